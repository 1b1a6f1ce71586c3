package lu.solronix.services.reflect;

import lu.solronix.services.util.StringExtended;

/**
 * Utilitaires sur les classes.
 */
public class ClassHelper {

	/**
	 * @return true si la chaîne contient autre chose que des blancs
	 */
	public static boolean isFill(String value) {
		return !StringExtended.isStringNull(value);
	}

	/**
	 * Test qu'une classe existe et étend (ou implémente) le type attendu.
	 * 
	 * @param className le nom de la classe
	 * @param classLoader le classloader qui chargera la classe. Si <code>null</code> alors utilisation du
	 * classloader par défaut.
	 * @param superClass le type que la classe doit étendre ou implémenter
	 * @param riseException si <code>true</code>, en cas d'erreur, une exception est levée.
	 * @return un message d'erreur (ou null).
	 * @throws Exception en cas d'erreur si riseException.
	 */
	public static String checkClassExtension(String className, ClassLoader classLoader, Class<?> superClass,
			boolean riseException) throws Exception {

		String message = null;
		try {
			Class<?> c;
			if (classLoader == null) {
				c = Class.forName(className);
			} else {
				c = Class.forName(className, true, classLoader);
			}
			if (!superClass.isAssignableFrom(c)) {
				message = "\t! The class '" + className + "' doesn't extend '" + superClass.getName() + "'.\n";
			}
		} catch (ClassNotFoundException cnfe) {
			message = "\t! The class '" + className + "' doesn't exist.\n";
		}

		if (isFill(message) && riseException) {
			throw new Exception(message);
		}

		return message;
	}
}
