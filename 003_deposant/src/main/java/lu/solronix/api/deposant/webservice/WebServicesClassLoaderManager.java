package lu.solronix.api.deposant.webservice;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLClassLoader;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

/**
 * Classloader des stubs clients des webservices (classes Axis générées), chargés depuis les JAR d'un répertoire.
 * <p>
 * Bean "webServicesClassLoaderManager" du fichier de beans des webservices ; chaque bean ConnectionSOAP reçoit le
 * classloader par une fabrique :
 * <pre>
 * &lt;bean id="webServicesClassLoaderManager" class="lu.solronix.api.deposant.webservice.WebServicesClassLoaderManager"/&gt;
 * &lt;bean id="verifierNoms" class="lu.solronix.api.deposant.services.cci.soap.ConnectionSOAP"&gt;
 *   &lt;constructor-arg&gt;&lt;bean factory-bean="webServicesClassLoaderManager" factory-method="getClassLoader"/&gt;&lt;/constructor-arg&gt;
 *   &lt;constructor-arg value="verifierNoms"/&gt;
 *   &lt;property name="endpoint" value="..."/&gt; ...
 * &lt;/bean&gt;
 * </pre>
 * Les beans ConnectionSOAP sont créés à la demande (WebserviceHelper), donc après {@link #loadJarFiles(File)}.
 */
public class WebServicesClassLoaderManager {

	private final Log log = LogFactory.getLog(getClass());

	/** Classloader des JAR chargés, ou null avant le chargement */
	private ClassLoader classLoader;

	/**
	 * Charge les JAR du répertoire dans un nouveau classloader, fils de celui de l'API.
	 *
	 * @param dir répertoire des JAR des stubs clients
	 * @throws FileNotFoundException si le répertoire n'existe pas
	 */
	public void loadJarFiles(File dir) throws Exception {
		File[] jars = dir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isFile() && file.getName().toLowerCase().endsWith(".jar");
			}
		});
		if (jars == null) {
			throw new FileNotFoundException("The webservices directory '" + dir.getAbsolutePath() + "' doesn't exist.");
		}
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			urls[i] = jars[i].toURI().toURL();
			log.debug("Webservices JAR loaded: " + jars[i].getAbsolutePath());
		}
		classLoader = new URLClassLoader(urls, getClass().getClassLoader());
	}

	/**
	 * @return le classloader des stubs clients, ou null si aucun JAR n'a été chargé
	 */
	public ClassLoader getClassLoader() {
		return classLoader;
	}
}
