package lu.solronix.services.util;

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
}
