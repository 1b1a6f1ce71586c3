package lu.solronix.services.util;

import java.util.Map;

/**
 * Méthodes utilitaires sur les chaînes.
 */
public class StringExtended {

	/**
	 * @return true si la chaîne est null ou ne contient que des blancs
	 */
	public static boolean isStringNull(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Remplace dans un texte chaque variable <code>?nom?</code> par la valeur du paramètre <code>nom</code>.
	 *
	 * @param template texte contenant des variables (les libellés traduits des messages)
	 * @param params valeurs des variables, par nom
	 * @return le texte avec les variables remplacées (inchangé si template ou params est null)
	 */
	public static String replaceVariable(String template, Map<String, String> params) {
		if (template == null || params == null) {
			return template;
		}
		String result = template;
		for (Map.Entry<String, String> param : params.entrySet()) {
			result = result.replace("?" + param.getKey() + "?", String.valueOf(param.getValue()));
		}
		return result;
	}
}
