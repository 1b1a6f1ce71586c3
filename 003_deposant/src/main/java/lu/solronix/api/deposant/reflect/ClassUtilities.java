package lu.solronix.api.deposant.reflect;

import lu.solronix.services.reflect.ClassHelper;

/**
 * Utilitaires sur les classes.
 *
 */
public class ClassUtilities extends ClassHelper {

	/**
	 * Test de l'existence d'une méthode.
	 * 
	 * @param methodName le nom exact de la méthode
	 * @param classToCheck la classe
	 * @param riseException si <code>true</code>, en cas d'erreur, une exception est levée.
	 * @param parameterTypes methode parameter types
	 * @return un message d'erreur (ou null)
	 * @throws Exception en cas d'arrivée de l'exception.
	 */
	public static String checkMethod(String methodName, Class<?> classToCheck,
			boolean riseException, Class<?>... parameterTypes) throws Exception {
		
		String message = null;
		try {
			classToCheck.getDeclaredMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException cfe) {
			message = "\t! The method '" + methodName + "' doesn't exist.\n";
			if (riseException) {
				throw new Exception(message, cfe); 
			}
		} catch (Exception e) {
			if (riseException) {
				throw e; 
			}
			message = e.getMessage();
		}

		return message;
	}
	
	/**
	 * Test de l'existence d'une méthode.
	 * 
	 * @param methodName le nom exact de la méthode
	 * @param className le nom de la classe correspondante.
	 * @param classLoader le classloader qui chargera la classe. Si <code>null</code> alors utilisation du
	 * classloader par défaut.
	 * @param riseException si <code>true</code>, en cas d'erreur, une exception est levée.
	 * @param parameterTypes methode parameter types
	 * @return un message d'erreur (ou null).
	 * @throws Exception en cas d'arrivée de l'exception.
	 */
	public static String checkMethod(String methodName, String className, ClassLoader classLoader,
			boolean riseException, Class<?>... parameterTypes) throws Exception {
		
		String message = null;
		try {
			Class<?> c;
			if (classLoader == null) {
				c = Class.forName(className);
			} else {
				c = Class.forName(className, true, classLoader);
			}
			message = checkMethod(methodName, c, riseException, parameterTypes);
		} catch (ClassNotFoundException cnfe) {
			message = "\t! The class '" + className + "' doesn't exist.\n";
		}
		
		if (isFill(message) && riseException) {
			throw new Exception(message); 
		}
		
		return message;
	}
	
}
