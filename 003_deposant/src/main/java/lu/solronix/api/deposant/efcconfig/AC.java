package lu.solronix.api.deposant.efcconfig;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * AC level cofiguration for the XML configuration file
 * <p/>
 * <code>AC</code>
 * <pre>
 *     + attribut codifCssf : le code cssf de la société de gestion.
 *     + attribut sendAllTptToFinesti : si ce switch est a true on redirige vers Finesti (par défaut la valeur est a false).
 *     +----<code>OPC</code>*
 * </pre>
 *
 * <code>OPC</code>
 * <pre>
 *   *attribut codifCssf :  le code cssf du fonds d'investissement (à 5 chiffres)
 *   *attribut sendAllTptToFinesti : si ce switch est a true on redirige vers Finesti (par défaut la valeur est a false).
 *   *----<code>Compart</code>
 * </pre>
 *
 * <code>Compart</code>
 * <pre>
 *   *attribut codifCssf : le code cssf du compartiment (0 si non existant)
 *   *attribut sendAllTptToFinesti : si ce switch est a true on redirige vers Finesti (par défaut la valeur est a false).
 * </pre>
 *
 * */
public class AC extends AbstractConfigNode<String, Integer, OPC> {

    public AC(final Element element) {
        this(element.getAttribute(AbstractConfigItem.CODIF_CSSF),
                element.getAttribute(AbstractConfigItem.SEND_ALL_TPT_TO_FINESTI) == null ?  false
                        : Boolean.parseBoolean(element.getAttribute(AbstractConfigItem.SEND_ALL_TPT_TO_FINESTI)));
        // on charge la suite
        for(Node node=element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if(node instanceof Element &&
                    node.getNodeName().equals("OPC")) {
                final OPC opc = new OPC((Element)node);
                this.addNode(opc.getId(), opc);
            }

        }
    }

    public AC(final String id, final boolean  sendAllPtpToFinesti) {
        super(id, sendAllPtpToFinesti);
    }
}
