package lu.solronix.api.deposant.efcconfig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Root level cofiguration for the XML configuration file
 * <p/>
 * <code>root</code>
 * <pre>
 *     + Note that this configuration doesn't need to have an id compared to the sub-levels
 *     + attribut sendAllTptToFinesti : si ce switch est a true on redirige vers Finesti les AC non configurees
 *     (par défaut la valeur est a false).
 *     +----<code>AC</code>*
 * </pre>
 *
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
public class Reporter extends AbstractConfigNode<String, String, AC> {

    /**
     * We store the root identifier for the Reporter
     */
    private static final String ROOT = "root";

    public Reporter(final boolean sendAllPtpToFinesti) {
        super(ROOT, sendAllPtpToFinesti);
    }

    /**
     * Create a reporter from the root configuration of the XML document.
     * The sub elements must be the AC configuration sections
     * @param document the XML configuration document
     */
    public Reporter(final Document document) {
        this(document.getDocumentElement().getAttribute(AbstractConfigItem.SEND_ALL_TPT_TO_FINESTI) == null ?  false
                : Boolean.parseBoolean(document.getDocumentElement().getAttribute(AbstractConfigItem.SEND_ALL_TPT_TO_FINESTI)));

        Element element = document.getDocumentElement();

        // on charge la suite
        for(Node node=element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if(node instanceof Element &&
                    node.getNodeName().equals("AC")) {
                final AC ac = new AC((Element)node);
                this.addNode(ac.getId(), ac);
            }
        }
    }

    /**
     * Check if a transmission on the given path must be sent to FINESTI
     * @param compartPath the given transmission place
     * @return true if the transmission must be sent to FINESTI
     */
    public boolean isToSendToFinesti(final CompartPath compartPath){
        final AC ac = this.get(compartPath.getIdAC());
        if(ac == null) {
            /** The AC is missing nothing to do except relay
             the root setting
             */
            return this.isSendAllPtpToFinesti();
        } else {
            final OPC opc = ac.get(compartPath.getIdOPC());
            if(opc == null) {
                /**
                 * The OPC is missing nothing to do except relay
                 * the AC setting
                 */
                return ac.isSendAllPtpToFinesti();
            } else {
                final Compart compart = opc.get(compartPath.getIdCompart());
                if(compart == null) {
                    /**
                     * The Compart is missing nothing to do except relay
                     * the OPC setting
                     */
                    return ac.isSendAllPtpToFinesti() || opc.isSendAllPtpToFinesti();
                } else {
                    /**
                     * We send to FINESTI only if the compart, its OPC or its AC
                     * is explicitly configured to send to FINESTI.
                     */
                    return ac.isSendAllPtpToFinesti() || opc.isSendAllPtpToFinesti() || compart.isSendAllPtpToFinesti();
                }
            }
        }
    }
}
