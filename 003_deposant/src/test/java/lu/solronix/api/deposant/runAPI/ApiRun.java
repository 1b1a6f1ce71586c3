package lu.solronix.api.deposant.runAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lu.efile.stub.EfileServer;
import lu.solronix.services.cci.scheduler.SchedulerHelper;
import lu.solronix.services.jca.Api;

import org.apache.log4j.PropertyConfigurator;
import org.quartz.Scheduler;

/**
 * Le programme tel que le démarre le README, pour les tests des travaux : une copie de config/ dans un répertoire
 * temporaire (les chemins run/ et config/ y pointant), le serveur e-file de substitution sur des ports libres, puis
 * l'API démarrée sur cette configuration. Les chemins et adresses de la configuration livrée sont ainsi ceux testés.
 */
public class ApiRun {

	/** Répertoire du travail : config/, run/ et efile/ (ce que le serveur e-file a reçu) */
	public final Path dir;

	public final EfileServer efile;

	public ApiRun() throws Exception {
		dir = Files.createTempDirectory("api");
		// Port 0 lets the stub choose free ports; they are read back below when the configuration
		// is rewritten.
		efile = new EfileServer(0, 0, null, dir.resolve("efile").toFile());
		String base = dir.toString() + File.separator;
		try (Stream<Path> files = Files.walk(Paths.get("../config"))) {
			for (Path source : (Iterable<Path>) files::iterator) {
				// Both paths are resolved from the working directory, so tests must run from the
				// module directory, next to ../config.
				Path target = dir.resolve("config").resolve(Paths.get("../config").relativize(source).toString());
				if (Files.isDirectory(source)) {
					Files.createDirectories(target);
				} else if (source.toString().endsWith(".xml") || source.toString().endsWith(".properties")) {
					// Only .xml and .properties files are rewritten: relative run/ and config/
					// paths following a quote or '=' become absolute under the temp directory,
					// stubs/ becomes absolute, and ports 8443 and 8089 are replaced by the stub's
					// ports.
					Files.writeString(target, Files.readString(source, StandardCharsets.UTF_8)
							.replace("\"run/", "\"" + base + "run/").replace("\"config/", "\"" + base + "config/")
							.replace("=run/", "=" + base + "run/")
							.replace("\"stubs/", "\"" + new File("../stubs").getCanonicalPath() + "/")
							.replace("127.0.0.1:8443", "127.0.0.1:" + efile.getHttpsPort())
							.replace("\"port\" value=\"8443\"", "\"port\" value=\"" + efile.getHttpsPort() + "\"")
							.replace("127.0.0.1:8089", "127.0.0.1:" + efile.getHttpPort()));
				} else {
					// Other files are copied as they are; the target directory is new, so the copy
					// finds no existing file.
					Files.copy(source, target);
				}
			}
		}
		// les répertoires de run/ (boîtes des listeners), comme dans le dépôt
		try (Stream<Path> runs = Files.list(Paths.get("../run"))) {
			for (Path run : (Iterable<Path>) runs::iterator) {
				if (Files.isDirectory(run)) {
					// Only the directories are created, not their contents, so every run starts
					// with empty listener boxes.
					Files.createDirectories(dir.resolve("run").resolve(run.getFileName().toString()));
				}
			}
		}
		// A system property, so it applies to the whole JVM and to every later test in it.
		System.setProperty("efile.ws.endpoint", "http://127.0.0.1:" + efile.getHttpPort() + "/services/DocumentWS");
	}

	/**
	 * Démarre l'API, config/ sur le classpath comme dans la commande du README.
	 */
	public Api start() throws Exception {
		// un seul programme par JVM : les jobs Quartz d'un démarrage précédent (mêmes noms) s'arrêtent avec le scheduler
		SchedulerHelper.getScheduler().shutdown();
		PropertyConfigurator.configure(dir.resolve("config/log4j.properties").toString());
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		// Puts config/ on the class loader used during startup; the previous loader is restored in
		// finally.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { dir.resolve("config").toUri().toURL() }, loader));
		try {
			String config = dir.resolve("config/api-config.xml").toString();
			Api api = Api.getInstance("file:" + config);
			api.start(new String[] { config });
			return api;
		} finally {
			thread.setContextClassLoader(loader);
		}
	}

	/** Dépose un fichier dans un répertoire du travail, écrit puis renommé comme le ferait un déposant */
	public Path drop(String directory, String name, byte[] content) throws IOException {
		Path target = Files.createDirectories(dir.resolve(directory)).resolve(name);
		// The hidden dot name sits in the same directory, so the move is a rename and the final
		// name appears only once the content is complete.
		Path part = target.resolveSibling("." + name);
		Files.write(part, content);
		return Files.move(part, target);
	}

	/** @return les enregistrements, dans l'ordre, des requêtes de cette action ou opération reçues par le serveur e-file */
	public List<Path> records(String action) throws IOException {
		try (Stream<Path> records = Files.list(dir.resolve("efile"))) {
			// Sorted by file name, so the order follows the names the stub gives its records.
			return records.filter(r -> r.getFileName().toString().endsWith("-" + action)).sorted().collect(Collectors.toList());
		}
	}

	/** @return les paramètres et champs d'une requête enregistrée par le serveur e-file */
	public static Properties request(Path record) {
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(record.resolve("request.properties"))) {
			properties.load(in);
		} catch (IOException e) {
			// A missing or unreadable request.properties fails the test.
			throw new AssertionError(e);
		}
		return properties;
	}

	/** @return le contenu du fichier, "" s'il n'existe pas (encore) */
	public static String read(Path file) {
		try {
			return Files.readString(file);
		} catch (Exception e) {
			// Any failure reads as "", so await can poll files that do not exist yet.
			return "";
		}
	}

	/** Attend la condition, 60 s au plus */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 200 ms until the condition holds or 60 s have passed.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 60 s");
			}
			Thread.sleep(200);
		}
	}
}
