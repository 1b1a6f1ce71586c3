package lu.solronix.services.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lecture des répertoires contenant des archives zip.<br>
 * Le contenu d'une archive <code>nom.zip</code> est extrait (sans arborescence) dans un répertoire <code>nom</code> :
 * à côté de l'archive (lecture directe) ou dans un répertoire temporaire (lecture sur copie).
 */
public class ZipFileAccess {

	/** Extension des archives */
	private static final String ZIP_EXTENSION = ".zip";

	/**
	 * @return les archives zip du répertoire (liste vide si le répertoire ne peut pas être lu)
	 */
	public static List<File> getZipFilesList(File dir) {
		List<File> zips = new ArrayList<File>();
		File[] files = dir.getAbsoluteFile().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && isZip(file)) {
					zips.add(file);
				}
			}
		}
		return zips;
	}

	/**
	 * Liste les fichiers contenus dans une archive, puis la ferme.
	 *
	 * @return un <code>File</code> par fichier de l'archive, nommé comme son entrée
	 */
	public static List<File> getFilesList(ZipFile zip) throws IOException {
		try {
			List<File> files = new ArrayList<File>();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory()) {
					files.add(new File(entry.getName()));
				}
			}
			return files;
		} finally {
			zip.close();
		}
	}

	/**
	 * @return l'archive dont le fichier a été extrait, ou null s'il ne vient pas d'une archive
	 */
	public static File getContainingZip(File extracted) {
		File dir = extracted.getAbsoluteFile().getParentFile();
		for (File zip : getZipFilesList(dir.getParentFile())) {
			if (baseName(zip).equals(dir.getName())) {
				return zip;
			}
		}
		return null;
	}

	/**
	 * Fichiers à lire d'un répertoire, y compris ceux de ses archives zip. Chaque archive est extraite à côté d'elle,
	 * une seule fois : ses fichiers y sont ensuite lus comme ceux du répertoire.
	 *
	 * @see FileAccess#filterFilesToRead(File, String[], String[], boolean, long)
	 */
	public static List<File> filterFilesToReadIncludingZips(File dir, String[] include, String[] exclude,
			boolean checkReadWrite, long timeout) throws IOException {
		List<File> files = filterFilesWithoutZips(dir, include, exclude, checkReadWrite, timeout);
		for (File zip : getZipFilesList(dir)) {
			File extractDir = new File(zip.getParentFile(), baseName(zip));
			if (!extractDir.exists()) {
				extract(zip, extractDir);
			}
			files.addAll(FileAccess.filterFilesToRead(extractDir, include, exclude, checkReadWrite, timeout));
		}
		return files;
	}

	/**
	 * Fichiers à lire d'un répertoire, y compris ceux de ses archives zip, extraites à nouveau à chaque appel
	 * dans <code>tempDir/nom</code> ; les archives elles-mêmes ne sont pas modifiées.
	 *
	 * @see FileAccess#filterFilesToRead(File, String[], String[], boolean, long)
	 */
	public static List<File> filterCopyFilesToReadIncludingZips(File dir, String[] include, String[] exclude,
			boolean checkReadWrite, long timeout, File tempDir) throws IOException {
		List<File> files = filterFilesWithoutZips(dir, include, exclude, checkReadWrite, timeout);
		for (File zip : getZipFilesList(dir)) {
			File copyDir = new File(tempDir, baseName(zip));
			FileAccess.deleteFilesOfDirectory(copyDir, true);
			extract(zip, copyDir);
			files.addAll(FileAccess.filterFilesToRead(copyDir, include, exclude, checkReadWrite, timeout));
		}
		return files;
	}

	/**
	 * Fichiers à lire du répertoire, hors archives zip.
	 */
	private static List<File> filterFilesWithoutZips(File dir, String[] include, String[] exclude,
			boolean checkReadWrite, long timeout) throws IOException {
		List<File> files = FileAccess.filterFilesToRead(dir, include, exclude, checkReadWrite, timeout);
		files.removeIf(ZipFileAccess::isZip);
		return files;
	}

	/**
	 * Extrait les fichiers d'une archive, sans leur arborescence, dans un répertoire (créé au besoin).
	 */
	private static void extract(File zip, File dir) throws IOException {
		if (!dir.mkdirs() && !dir.isDirectory()) {
			throw new IOException("Impossible de creer le repertoire '" + dir.getAbsolutePath() + "'.");
		}
		try (ZipFile zipFile = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory()) {
					File target = new File(dir, new File(entry.getName()).getName());
					try (InputStream in = zipFile.getInputStream(entry)) {
						Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}

	private static boolean isZip(File file) {
		return file.getName().toLowerCase().endsWith(ZIP_EXTENSION);
	}

	/**
	 * @return le nom de l'archive sans son extension
	 */
	private static String baseName(File zip) {
		return zip.getName().substring(0, zip.getName().length() - ZIP_EXTENSION.length());
	}
}
