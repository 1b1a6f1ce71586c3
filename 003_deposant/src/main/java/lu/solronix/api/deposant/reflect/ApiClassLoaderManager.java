package lu.solronix.api.deposant.reflect;

/**
 * Classloader.
 *
 */
public class ApiClassLoaderManager {
	
	/**
	 * Webservices classloader.
	 */
	private ClassLoader webservicesClassLoader;

	/**
	 * Getter.
	 * @return the webservicesClassLoader
	 */
	public ClassLoader getWebservicesClassLoader() {
		return webservicesClassLoader;
	}
}
