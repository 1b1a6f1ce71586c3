/*
 * Configuration node built from a DOM element, identified by an integer taken from an attribute
 * and carrying a send-all flag. The element's Compart child elements become child nodes keyed by
 * their own ids.
 */
package lu.solronix.api.deposant.efcconfig;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OPC extends AbstractConfigNode<Integer, Integer, Compart> {

    public OPC(final Element element) {
        // Integer.valueOf throws NumberFormatException when the code attribute is not numeric;
        // parseBoolean yields true only for "true", ignoring case.
        this(Integer.valueOf(element.getAttribute(AbstractConfigItem.CODIF_CSSF)),
                element.getAttribute(AbstractConfigItem.SEND_ALL_TPT_TO_FINESTI) == null ?  false
                        : Boolean.parseBoolean(element.getAttribute(AbstractConfigItem.SEND_ALL_TPT_TO_FINESTI)));
        // on charge la suite
        for(Node node=element.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Only direct child elements named exactly Compart are loaded; text nodes, other
            // elements and deeper descendants are skipped.
            if(node instanceof Element &&
                    node.getNodeName().equals("Compart")) {
                final Compart compart = new Compart((Element)node);
                this.addNode(compart.getId(), compart);
            }

        }
    }


    public OPC(final Integer id, final boolean  sendAllPtpToFinesti) {
        super(id, sendAllPtpToFinesti);
    }
}
