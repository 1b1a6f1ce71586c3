package lu.solronix.api.deposant.efcconfig;

import org.w3c.dom.Element;

/**
 * Compart level cofiguration for the XML configuration file
 * <p/>
 * <code>Compart</code>
 * <pre>
 *     + attribut codifCssf : le code cssf du compartiment (0 si non existant)
 *     + attribut sendAllTptToFinesti : si ce switch est a true on redirige vers Finesti (par défaut la valeur est a false).
 * </pre>
 * */
public class Compart extends AbstractConfigItem<Integer> {

    /**
     * Create a compart from the XML item
     * @param element the XML configuration
     */
    public Compart(final Element element) {
       this(Integer.valueOf(element.getAttribute(CODIF_CSSF)),
               element.getAttribute(SEND_ALL_TPT_TO_FINESTI) == null ?  false
                       : Boolean.parseBoolean(element.getAttribute(SEND_ALL_TPT_TO_FINESTI)));
    }

    /**
     * Creates a compart having the given identifier and transmission mode
     * @param id the identifier
     * @param sendAllPtpToFinesti the tranmission mode
     */
    public Compart(final Integer id, final boolean sendAllPtpToFinesti) {
        super(id, sendAllPtpToFinesti);
    }
}
