package lu.solronix.services.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.xml.ParameterException;

/**
 * Accès aux fichiers : lecture, écriture, copie, renommage, suppression, sélection par motifs,
 * horodatage des noms et compression des données.<br>
 * Le paramètre <code>preserve</code> conserve la date de dernière modification des fichiers.
 */
public class FileAccess {

	private static Log log = LogFactory.getLog(FileAccess.class);

	/** Attente entre deux essais d'accès à un fichier verrouillé (ms) */
	private static final long RETRY_DELAY = 500;

	/** Nom de l'unique fichier des archives produites par zipFile */
	private static final String ZIP_ENTRY_NAME = "data";

	/**
	 * @return le chemin du fichier <code>filename</code> dans le répertoire <code>dir</code>
	 */
	public static String buildFilePathname(String dir, String filename) {
		return new File(dir, filename).getPath();
	}

	/**
	 * Insère un texte dans un nom de fichier juste avant sa dernière extension,
	 * ou à la fin s'il n'en a pas : ("a.xml", "-1") donne "a-1.xml".
	 */
	public static String insertIntoFilename(String filename, String insert) {
		int dot = filename.lastIndexOf('.');
		if (dot <= 0) {
			return filename + insert;
		}
		return filename.substring(0, dot) + insert + filename.substring(dot);
	}

	/**
	 * Horodate un nom de fichier : la date courante, formatée selon le pattern, est insérée avant la dernière extension.
	 *
	 * @param timestampPattern pattern de <code>SimpleDateFormat</code>, par ex. "_yyyyMMddHHmmssSSS"
	 */
	public static String buildStampedFilename(String filename, String timestampPattern) {
		return insertIntoFilename(filename, new SimpleDateFormat(timestampPattern).format(new Date()));
	}

	/**
	 * @return le fichier horodaté (même répertoire, nom horodaté) ; le fichier n'est pas renommé
	 */
	public static File buildStampedFilename(File file, String timestampPattern) {
		return new File(file.getParentFile(), buildStampedFilename(file.getName(), timestampPattern));
	}

	/**
	 * @return vrai si le nom correspond entièrement à l'une des expressions régulières
	 */
	public static boolean checkFileNamePattern(String filename, String[] regexes) {
		for (String regex : regexes) {
			if (filename.matches(regex)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see #filterFilesToRead(File, String[], String[], boolean, long, boolean)
	 */
	public static List<File> filterFilesToRead(File dir, String[] include, String[] exclude,
			boolean checkReadWrite, long timeout) throws IOException {
		return filterFilesToRead(dir, include, exclude, checkReadWrite, timeout, false);
	}

	/**
	 * Liste les fichiers d'un répertoire (sans ses sous-répertoires) à lire : ceux dont le nom
	 * correspond à un motif d'inclusion et à aucun motif d'exclusion.
	 *
	 * @param checkReadWrite ne garder que les fichiers accessibles en lecture et en écriture et non verrouillés
	 * @param timeout durée maximale (ms) d'attente de la levée du verrou d'un fichier
	 * @param trace trace le choix fait pour chaque fichier
	 * @return liste modifiable des fichiers retenus
	 * @throws IOException le répertoire ne peut pas être lu
	 */
	public static List<File> filterFilesToRead(File dir, String[] include, String[] exclude,
			boolean checkReadWrite, long timeout, boolean trace) throws IOException {
		File[] files = dir.getAbsoluteFile().listFiles();
		if (files == null) {
			throw new IOException("Le repertoire '" + dir.getAbsolutePath() + "' ne peut pas etre lu.");
		}
		List<File> result = new ArrayList<File>();
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			String name = file.getName();
			if (!checkFileNamePattern(name, include) || checkFileNamePattern(name, exclude)) {
				if (trace) {
					log.info("Fichier ignore (filtres) : " + file.getAbsolutePath());
				}
			} else if (checkReadWrite && !isReadWriteAccessible(file, timeout)) {
				log.warn("Fichier ignore (inaccessible en lecture/ecriture) : " + file.getAbsolutePath());
			} else {
				if (trace) {
					log.info("Fichier retenu : " + file.getAbsolutePath());
				}
				result.add(file);
			}
		}
		return result;
	}

	/**
	 * Un fichier est accessible s'il peut être lu et écrit et si aucun autre processus ne le verrouille ;
	 * tant qu'il est verrouillé, nouvel essai jusqu'à <code>timeout</code> ms.
	 */
	private static boolean isReadWriteAccessible(File file, long timeout) {
		if (!file.canRead() || !file.canWrite()) {
			return false;
		}
		long limit = System.currentTimeMillis() + timeout;
		while (true) {
			try (RandomAccessFile raf = new RandomAccessFile(file, "rw"); FileLock lock = raf.getChannel().tryLock()) {
				if (lock != null) {
					return true;
				}
			} catch (IOException | OverlappingFileLockException e) {
				// fichier en cours d'utilisation : nouvel essai
			}
			if (System.currentTimeMillis() >= limit) {
				return false;
			}
			try {
				Thread.sleep(RETRY_DELAY);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/**
	 * @return vrai si le fichier existe et est un fichier normal
	 */
	public static boolean isFile(File file) {
		return file.isFile();
	}

	/**
	 * @return le contenu du fichier
	 */
	public static byte[] readFile(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}

	/**
	 * Écrit des données dans un fichier, en créant au besoin son répertoire.
	 *
	 * @param append ajoute les données à la fin du fichier au lieu de le remplacer
	 * @param preserve conserve la date de dernière modification d'un fichier existant
	 * @return le fichier écrit
	 */
	public static File writeFile(File file, byte[] data, boolean append, boolean preserve) throws IOException {
		long lastModified = file.lastModified();
		createParentDirectory(file);
		try (OutputStream out = new FileOutputStream(file, append)) {
			out.write(data);
		}
		if (preserve && lastModified != 0L) {
			file.setLastModified(lastModified);
		}
		return file;
	}

	/**
	 * Copie un fichier, en créant au besoin le répertoire de destination.
	 *
	 * @param append ajoute le contenu à la fin de la destination au lieu de la remplacer
	 * @param preserve donne à la copie la date de dernière modification de l'original
	 * @return la destination
	 */
	public static File copyFile(File source, File destination, boolean append, boolean preserve) throws IOException {
		createParentDirectory(destination);
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination, append)) {
			in.transferTo(out);
		}
		if (preserve) {
			destination.setLastModified(source.lastModified());
		}
		return destination;
	}

	/**
	 * Renomme (déplace) un fichier ; une destination existante est remplacée.
	 *
	 * @param preserve conserve la date de dernière modification, sinon le fichier renommé prend la date courante
	 * @return la destination
	 */
	public static File renameFile(File source, File destination, boolean preserve) throws IOException {
		Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
		if (!preserve) {
			destination.setLastModified(System.currentTimeMillis());
		}
		return destination;
	}

	/**
	 * Crée un fichier vide s'il n'existe pas.
	 *
	 * @param createDirectories crée au besoin les répertoires parents
	 * @return le fichier
	 */
	public static File createFile(File file, boolean createDirectories) throws IOException {
		if (createDirectories) {
			createParentDirectory(file);
		}
		file.createNewFile();
		return file;
	}

	/**
	 * Supprime un fichier (ou un répertoire vide).
	 *
	 * @param mandatory lève une exception si le fichier existe encore après la tentative
	 */
	public static void deleteFile(File file, boolean mandatory) throws IOException {
		if (!file.delete() && file.exists() && mandatory) {
			throw new IOException("Le fichier '" + file.getAbsolutePath() + "' n'a pas pu etre supprime.");
		}
	}

	/**
	 * Supprime les fichiers d'un répertoire, sans toucher à ses sous-répertoires ni au répertoire lui-même.
	 *
	 * @param mandatory lève une exception si un fichier n'a pas pu être supprimé
	 */
	public static void deleteFilesOfDirectory(File dir, boolean mandatory) throws IOException {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					deleteFile(file, mandatory);
				}
			}
		}
	}

	/**
	 * Supprime tout le contenu d'un répertoire.
	 *
	 * @param mandatory lève une exception si un élément n'a pas pu être supprimé
	 * @param deleteDirectory supprime aussi le répertoire lui-même
	 */
	public static void deleteFilesAndSubDirectories(File dir, boolean mandatory, boolean deleteDirectory)
			throws IOException {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteFilesAndSubDirectories(file, mandatory, true);
				} else {
					deleteFile(file, mandatory);
				}
			}
		}
		if (deleteDirectory) {
			deleteFile(dir, mandatory);
		}
	}

	/**
	 * Compresse des données en une archive zip d'un seul fichier, construite dans le répertoire de travail.
	 *
	 * @return le contenu de l'archive
	 */
	public static byte[] zipFile(byte[] data, String workingDir) throws IOException {
		File zip = File.createTempFile("zip", ".zip", new File(workingDir));
		try {
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
				out.putNextEntry(new ZipEntry(ZIP_ENTRY_NAME));
				out.write(data);
				out.closeEntry();
			}
			return readFile(zip.getAbsolutePath());
		} finally {
			zip.delete();
		}
	}

	/**
	 * Décompresse le premier fichier d'une archive zip, déposée le temps du traitement dans le répertoire temporaire.
	 *
	 * @return le contenu du fichier décompressé
	 * @throws ParameterException les données ne sont pas une archive zip ou l'archive ne contient aucun fichier
	 */
	public static byte[] unzipFile(byte[] data, String tmpDir) throws IOException, ParameterException {
		File zip = File.createTempFile("unzip", ".zip", new File(tmpDir));
		try {
			writeFile(zip, data, false, false);
			try (ZipFile zipFile = new ZipFile(zip)) {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (!entry.isDirectory()) {
						try (InputStream in = zipFile.getInputStream(entry)) {
							return in.readAllBytes();
						}
					}
				}
				throw new ParameterException("L'archive zip ne contient aucun fichier.");
			} catch (ZipException e) {
				throw new ParameterException("Les donnees ne sont pas une archive zip : " + e.getMessage());
			}
		} finally {
			zip.delete();
		}
	}

	/**
	 * Crée au besoin le répertoire parent d'un fichier.
	 */
	private static void createParentDirectory(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (!parent.mkdirs() && !parent.isDirectory()) {
			throw new IOException("Impossible de creer le repertoire '" + parent.getAbsolutePath() + "'.");
		}
	}
}
