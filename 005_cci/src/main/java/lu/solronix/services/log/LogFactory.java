package lu.solronix.services.log;

import org.apache.log4j.Logger;

/**
 * Fournit les journaux de l'API, par classe ou par nom (identifiant de listener, "resumeLogger"...).
 */
public class LogFactory {

	public static Log getLog(Class<?> clazz) {
		return new Log(Logger.getLogger(clazz));
	}

	public static Log getLog(String name) {
		return new Log(Logger.getLogger(name));
	}
}
