package lu.solronix.services.cci.fs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.InvalideConnectionParametersException;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.ZipFileRecord;
import lu.solronix.services.cci.exceptions.ParameterException;
import lu.solronix.services.cci.exceptions.StatusFileException;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.file.ZipFileAccess;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;

/**
 * File-system connection whose remote directory may hold zip archives as well as plain files.
 * receive() reads files copied out of the archives into the temporary directory, then rebuilds
 * each archive from its extracted copy.
 */
public class ConnectionZipCopyFile extends ConnectionFile {
	/** LOG **/
	private static Log log = LogFactory.getLog(ConnectionZipFile.class);

	/** REPERTOIRE DISTANT **/
	public static final String FS_REMOTE_DIRECTORY = "remoteDirectory";
	/** PATERN DES FICHIERS A INCLURE **/
	public static final String FS_FILTER_INCLUDE = "includeFileFilter";
	/** PATERN DES FICHIERS A EXCLURE **/
	public static final String FS_FILTER_EXCLUDE = "excludeFileFilter";
	/** REPERTOIRE TEMPORAIRE **/
	public static final String FS_TEMP_DIRECTORY = "tempDirectory";
	/** HORODATAGE **/
	public static final String DEFAULT_TIMESTAMP = "_yyyyMMddHHmmssSSS";
	public static final String FS_TIMESTAMP = "timestamp";
	/** PRESERVATION DE LA DATE DE DERNIERE MODIFICATION **/
	public static final String FS_PRESERVE = "preserve";
	/** EXTENSION UTILISEE POUR LE VEROUILLAGE DES FICHIERS **/
	public static final String FS_EXT_LOCK = "extLock";
	/** EXTENSION UTILISEE COMME MARQUEUR DE FICHIERS LUS **/
	public static final String FS_EXT_READ = "extRead";
	/** EXTENSION UTILISEE COMME MARQUEUR DE FICHIERS ECRITS **/
	public static final String FS_EXT_WRITTEN = "extWritten";

	/** DUREE MAXIMALE PAR DEFAUT POUR SI EXTLOCK RESTE BLOQUÉ **/
	protected static final long DEFAULT_TIMEOUT = 60000L;

	public ConnectionZipCopyFile() {
		super();
	}

	public ConnectionZipCopyFile(String id) {
		super(id);
	}

	public ConnectionZipCopyFile(String id, Properties props) {
		super(id, props);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CONNECTION [");
		sb.append(this.getClass().getName());
		sb.append("]\t\t[");
		sb.append(super.toString());
		sb.append("]\n");
		sb.append("\t- remoteDirectory\t\t=" + getProperty(FS_REMOTE_DIRECTORY) + "\n");
		sb.append("\t- includeFileFilter\t\t\t=" + getProperty(FS_FILTER_INCLUDE) + "\n");
		sb.append("\t- excludeFileFilter\t\t\t=" + getProperty(FS_FILTER_EXCLUDE) + "\n");
		sb.append("\t- tempDirectory\t\t\t=" + getProperty(FS_TEMP_DIRECTORY) + "\n");
		sb.append("\t- timestamp\t\t\t=" + getProperty(FS_TIMESTAMP) + "\n");
		sb.append("\t- preserve\t\t\t=" + getProperty(FS_PRESERVE) + "\n");
		sb.append("\t- extLock\t\t\t=" + getProperty(FS_EXT_LOCK) + "\n");
		sb.append("\t- extRead\t\t\t=" + getProperty(FS_EXT_READ) + "\n");
		sb.append("\t- extWritten\t\t\t=" + getProperty(FS_EXT_WRITTEN) + "\n");

		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void init() throws UnknownConnectionException {
		try {
			// CREATION DES REPERTOIRES TEMPORAIRES
			String value = this.getProperty(FS_TEMP_DIRECTORY);
			File dir = new File(value);

			// plusieurs tentatives avec une tempo
			if (!dir.exists() && !dir.isDirectory()) {
				// With numTentative starting at 1 and the loop stopping at 3, mkdirs is tried at
				// most twice, with a 500 ms pause after each failure.
				int nbTentative = 3;
				int numTentative = 1;
				while (nbTentative != numTentative && !dir.mkdirs()) {
					numTentative++;
					Thread.sleep(500);
				}

				// Checked again after the loop, because a failed mkdirs can still leave the
				// directory created by someone else.
				if (!dir.isDirectory()) {
					throw new IOException("\tImpossible de creer le repertoire temporaire " + value + ".");
				}
			}
		} catch (IOException e) {
			throw new UnknownConnectionException(
					"Erreur lors de l'initialisation de la connexion'" + getId() + "'", e);
		} catch (InterruptedException e) {
			throw new UnknownConnectionException(
					"Erreur lors de l'initialisation de la connexion'" + getId() + "'", e);
		}
	}

	@Override
	public boolean isCorrectLight(boolean silent) throws ParameterException {
		StringBuffer messageGlobal = new StringBuffer();

		// Verification des repertoirs
		String value = this.getProperty(FS_REMOTE_DIRECTORY);
		String messageReturned = this.checkParameter(FS_REMOTE_DIRECTORY, File.class, true);
		if (isFilled(messageReturned)) {
			messageGlobal.append(messageReturned);
		} else if (isFilled(value)) {
			messageGlobal.append(checkDirectory(this.getProperty(FS_REMOTE_DIRECTORY)));
		} // else : etant seul le parametre vide declanche une erreur provat

		// Verification des repertoirs temporaires
		messageGlobal.append(this.checkParameter(FS_TEMP_DIRECTORY, String.class, true));
		if (isFilled(messageReturned)) {
			messageGlobal.append(messageReturned);
		} else if (isFilled(value)) {
			messageGlobal.append(checkDirectory(this.getProperty(FS_REMOTE_DIRECTORY)));
		} // else : etant seul le parametre vide declanche une erreur provat

		// VERIFICIATION DES PATERN EXCLUS ET INCLUS
		value = this.getProperty(FS_FILTER_INCLUDE);
		messageReturned = this.checkParameter(FS_FILTER_INCLUDE, String.class, false);
		if (isFilled(messageReturned)) {
			messageGlobal.append(messageReturned);
		} else if (isFilled(value)) {
			messageGlobal.append(checkRegularExpression(value.split(";")));
		} // else : etant seul le parametre vide declanche une erreur provat

		value = this.getProperty(FS_FILTER_EXCLUDE);
		messageReturned = this.checkParameter(FS_FILTER_EXCLUDE, String.class, false);
		if (isFilled(messageReturned)) {
			messageGlobal.append(messageReturned);
		} else if (isFilled(value)) {
			messageGlobal.append(checkRegularExpression(value.split(";")));
		} // else : etant seul le parametre vide declanche une erreur provat

		// Verification de la synthaxe du timestamp
		value = this.getProperty(FS_TIMESTAMP);
		// "default" and "no" are keywords, not patterns, so they skip the SimpleDateFormat check.
		// An invalid pattern makes the constructor throw IllegalArgumentException.
		if (!StringExtended.isStringNull(value) && !"default".equalsIgnoreCase(value.trim()) && !"no".equalsIgnoreCase(value.trim())) {
			try {
				new SimpleDateFormat(value);
			} catch (NullPointerException e) {
				messageGlobal.append("\t! Le parametre 'timestamp' est un pattern null!\n");
			} catch (IllegalArgumentException e) {
				messageGlobal.append("\t! Le parametre 'timestamp' ne contient pas un pattern valide de format de date!\n");
			}
		}
		// pas d'autre verification sur des parametres null, le code non renseigné doit fonctionner comme si la
		// valeur par defaut etait renseignee

		// Verification des types si renseignement
		messageGlobal.append(this.checkParameter(FS_PRESERVE, Boolean.class, false));
		messageGlobal.append(this.checkParameter(FS_EXT_LOCK, String.class, false));
		messageGlobal.append(this.checkParameter(FS_EXT_READ, String.class, false));
		messageGlobal.append(this.checkParameter(FS_EXT_WRITTEN, String.class, false));

		// In silent mode problems are only reported through the false return. Otherwise all
		// collected messages are thrown at once.
		if (messageGlobal.length() > 0 && !silent) {
			throw new ParameterException(messageGlobal.toString());
		}
		return messageGlobal.length() == 0;
	}

	@Override
	public boolean isConnected() {
		File remoteDirectory = new File(this.getProperty(FS_REMOTE_DIRECTORY));

		// Connected only means the remote directory exists and is a directory. No session is
		// involved.
		return (remoteDirectory != null && remoteDirectory.exists() && remoteDirectory.isDirectory());
	}

	@Override
	public void send(Record in) throws UnknownConnectionException {
		try {
			Map fileRecords = in.getRecords();

			if (fileRecords.isEmpty()) {
				log.info("Aucun fichier a transmettre");
			} else {
				File dirOut = new File(this.getProperty(FS_REMOTE_DIRECTORY));
				File tempDirectory = new File(this.getProperty(FS_TEMP_DIRECTORY));

				// verification du repertoire de depot
				if (!dirOut.isDirectory()) {
					throw new UnknownConnectionException("Le repertoire de depot \""
							+ dirOut.getAbsolutePath() + "\" n'est pas un repertoire");
				}

				Iterator it = fileRecords.values().iterator();
				while (it.hasNext()) {
					FileRecord fileRecord = (FileRecord) it.next();
					// preserve defaults to true when the property is unset. Any value other than
					// "true", in any case, gives false.
					boolean preserve = StringExtended.isStringNull(this.getProperty(FS_PRESERVE)) ? true : Boolean.parseBoolean(this.getProperty(FS_PRESERVE));

					// A new state manager is built per file, so the lock, written marker and
					// timestamp apply to each file on its own.
					FileWritingStateManager fwsm = new FileWritingStateManager(dirOut, fileRecord.getFilename() , tempDirectory, this.getProperty(FS_EXT_LOCK), this.getProperty(FS_EXT_WRITTEN), this.getProperty(FS_TIMESTAMP), preserve);

					fwsm.writeFile(fileRecord);
				}

			}
		} catch (StatusFileException e) {
			throw new UnknownConnectionException(e);
		} catch (IOException e) {
			throw new UnknownConnectionException(e);
		}
	}

	@Override
	public Record receive() throws UnknownConnectionException {
		Record record = new Record();
		Map<String, List<ZipFileRecord>> mapListFile = new HashMap<String, List<ZipFileRecord>>();
		try {
			String[] listOfFilenamePatternToInclude = getIncludePatterns();
			String[] listOfFilenamePatternToExclude = getExcludePatterns();

			File remoteDirectory = new File(this.getProperty(FS_REMOTE_DIRECTORY));
			StringBuffer tmpDir = new StringBuffer();
			tmpDir.append(this.getProperty(FS_TEMP_DIRECTORY));

			// Each connection id gets its own subfolder, so connections sharing tempDirectory keep
			// their copies apart.
			if (isFilled(this.getId())) {
				tmpDir.append(File.separatorChar);
				tmpDir.append(this.getId());
			}

			File tempDirectory = new File(tmpDir.toString());
			// 60000 ms is the longest wait allowed when a lock marker stays in place.
			List<File> filteredFiles = ZipFileAccess.filterCopyFilesToReadIncludingZips(remoteDirectory, listOfFilenamePatternToInclude, listOfFilenamePatternToExclude, true, DEFAULT_TIMEOUT, tempDirectory);

			if (filteredFiles.size() == 0) {
				log.info("Pas de fichier a traiter ...");
				FileAccess.deleteFilesAndSubDirectories(tempDirectory, true, false);
				// Returns null rather than an empty Record when nothing matches. The
				// per-connection temp folder is cleared first.
				return null;
			}
			// On rappatrie tous les fichiers comprissent dans les fichiers zip
			// On les ajoutent a la liste des fichires zip
			// On les considere comme de fichiers a lire
			Iterator<File> it = filteredFiles.iterator();
			while (it.hasNext()) {
				File fileToProcess = it.next();

				FileReadingStateManager frsm = new FileReadingStateManager(fileToProcess, tempDirectory, this.getProperty(FS_EXT_LOCK), this.getProperty(FS_EXT_READ), this.getProperty(FS_TIMESTAMP));

				ZipFileRecord fr = frsm.readZipFile(true);
				// mettre a jour les noms de fichier car le fichier zip n'est pas a la racine du repertoire lu
				fr.setFilename(fileToProcess.getName());
				// A file whose parent is not the remote directory came out of an archive, so its
				// group is the parent folder name plus ".zip". For example, temp/id/orders/a.txt
				// goes under "orders.zip". Files at the root use the null key, which HashMap
				// accepts.
				fr.setZipFileName(!fileToProcess.getParent().equals(remoteDirectory.getAbsolutePath()) ? fileToProcess.getParentFile().getName() + ".zip" : null);
				// ajoute le fichier au Map qui associe la liste des fichiers a leur fichier Zip
				List<ZipFileRecord> listFile = mapListFile.get(fr.getZipFileName());
				if (listFile == null)
					listFile = new ArrayList<ZipFileRecord>();
				listFile.add(fr);
				mapListFile.put(fr.getZipFileName(), listFile);
				log.info("Traitement du fichier " + fileToProcess.getName());
			}
			// RECHERCHE DES FICHIERS DE CONTEXTE QUI PASSENT LE FILTRE
			if (this.getProperty("contextFile") != null) {
				// Context files are looked for in the temp folder and in every subfolder below it,
				// at any depth.
				List<File> listSubFile = listSubFiles(tempDirectory, 0);

				String[] filterContextFile = this.getProperty("contextFile").split(";");
				List<File> filteredContextFiles = FileAccess.filterFilesToRead(tempDirectory, filterContextFile, new String[] {}, true,  DEFAULT_TIMEOUT);
				for (int i = 0; i < listSubFile.size(); i++) {
					filteredContextFiles.addAll(FileAccess.filterFilesToRead(listSubFile.get(i), filterContextFile, new String[] {}, true,  DEFAULT_TIMEOUT));
				}

				if (filteredContextFiles != null) {
					for (File file : filteredContextFiles) {
						FileReadingStateManager frsm = new FileReadingStateManager(file, tempDirectory, this.getProperty(FS_EXT_LOCK), this.getProperty(FS_EXT_READ), this.getProperty(FS_TIMESTAMP));

						ZipFileRecord fr = frsm.readZipFile(true);
						fr.setFilename(file.getName());
						fr.setZipFileName(!file.getParent().equals(remoteDirectory.getAbsolutePath()) ? file.getParentFile().getName() + ".zip" : null);
						List<ZipFileRecord> listFile = mapListFile.get(fr.getZipFileName());
						if (listFile == null)
							listFile = new ArrayList<ZipFileRecord>();
						listFile.add(fr);
						mapListFile.put(fr.getZipFileName(), listFile);

						log.info(this.id + " Traitement du fichier de contexte " + file.getName());
					}
				}

			}
			// REGROUPER TOUS LES FICHIERS ZIPS POUR LES REMETTRE SOUS FORME DE ZIP
			List<File> listZipFile = ZipFileAccess.getZipFilesList(remoteDirectory);
			Iterator<File> itZip = listZipFile.iterator();
			while (itZip.hasNext()) {
				File zipFile = itZip.next();
				// The rebuilt archive is written under a ".lock" name first, so it does not take
				// the original name until the original is gone.
				String zipFileName = zipFile.getAbsolutePath() + ".lock";
				// Extraction folder for this archive: the archive name without its last extension.
				// "orders.zip" becomes tempDirectory/orders.
				File copyDirectory = new File(tempDirectory + File.separator + zipFile.getName().substring(0, zipFile.getName().lastIndexOf(".")));
				File newZip = new File(zipFileName);
				BufferedInputStream origin = null;
				FileOutputStream fos = new FileOutputStream(newZip);

				ZipOutputStream out = new ZipOutputStream(fos);
				int count;
				byte buffer1[] = new byte[1024];
				List<File> listFilesIntoDirectory = Arrays.asList(copyDirectory.listFiles());
				Iterator<File> itFile = listFilesIntoDirectory.iterator();

				while (itFile.hasNext()) {
					File file = itFile.next();
					FileInputStream fi = new FileInputStream(file);
					origin = new BufferedInputStream(fi, 1024);
					ZipEntry entry = new ZipEntry(file.getName());
					out.putNextEntry(entry);
					while ((count = origin.read(buffer1, 0, 1024)) != -1) {
						out.write(buffer1, 0, count);
					}
					origin.close();
				}
				out.close();
				// TODO deteter efficacement le fichier
				boolean success = false;
				int nbTent = 0;
				// Up to 11 delete attempts, with a one-second pause after each failure. An
				// interrupt during the pause is ignored and the loop carries on.
				while (!success && nbTent <= 10) {
					nbTent++;
					try {
						FileAccess.deleteFile(zipFile, true);
						success = true;
					} catch (IOException e) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
					}
				}
				// The original archive could not be removed, so the rebuilt copy is dropped and
				// that archive's files are left out of the returned record. The log says they are
				// handled on the next wake-up.
				if (!success) {
					log.error(this.id + " : Impossible de supprimer le fichier zip d'origine : " + zipFile.getAbsolutePath() + ". Il sera traite au prochain reveil");
					FileAccess.deleteFile(newZip, true);
					mapListFile.remove(zipFile.getName());
				} else {
					// Restores the original name by cutting at the first ".lock" in the absolute
					// path.
					FileAccess.renameFile(newZip, new File(newZip.getAbsolutePath().substring(0, newZip.getAbsolutePath().indexOf(".lock"))), false);
				}

				// The extraction folder is emptied and removed after every archive, whether the
				// delete succeeded or not.
				FileAccess.deleteFilesOfDirectory(copyDirectory, true);
				copyDirectory.delete();
			}
		} catch (StatusFileException e) {
			throw new UnknownConnectionException(e);
		} catch (IOException e) {
			throw new UnknownConnectionException(e);
		}
		// Records are added group by group. The order between archive groups follows HashMap
		// iteration and is not fixed.
		for (String nomZip : mapListFile.keySet()) {
			for (FileRecord fileRecord : mapListFile.get(nomZip)) {
				record.addRecord(fileRecord);
			}
		}
		return record;
	}

	/**
	 * Walks every subdirectory depth-first, parents before their children. The filter skips the
	 * replies folder at every depth.
	 */
	private List<File> listSubFiles(File directory, int level) {
		List<File> listSubFiles = new LinkedList<File>();
		File[] files = directory.listFiles(new SubFileFilter());
		for (File file : files) {
			listSubFiles.add(file);
			listSubFiles.addAll(listSubFiles(file, level + 1));
		}
		return listSubFiles;
	}

	@Override
	public Record sendReceive(Record in) {
		// Combined send and receive is not offered by this connection, and it always returns null.
		return null;
	}

	@Override
	public void connect() throws InvalideConnectionParametersException, UnknownConnectionException {
		// AUCUNE NECESSITE DE SE CONNECTER
	}

	@Override
	public void reconnect(String sessionId) throws InvalideConnectionParametersException, UnknownConnectionException {
		// AUCUNE NECESSITE DE SE RECONNECTER
	}

	@Override
	public boolean disconnect() {
		// AUCUNE NECESSITE DE SE DETCOONECTER
		return false;
	}

	@Override
	public boolean isTransactionUsed() {
		// AUCUNE NECESSITE DE TRAITER DES TRANSACTIONS
		return false;
	}

	@Override
	public void beginTrans() throws UnknownConnectionException {
		// AUCUNE NECESSITE DE TRAITER DES TRANSACTIONS
	}

	@Override
	public void commitTrans() throws UnknownConnectionException {
		// AUCUNE NECESSITE DE TRAITER DES TRANSACTIONS
	}

	@Override
	public void rollbackTrans() throws UnknownConnectionException {
		// AUCUNE NECESSITE DE TRAITER DES TRANSACTIONS
	}

	/**
	 * Horodate les fichiers zip du repertoire distant dont le contenu n'est pas entierement lu, et marque comme lus
	 * ceux dont tout le contenu a ete lu.
	 */
	public void stampContainingZips() {

		File remoteDirectory = new File(this.getProperty(FS_REMOTE_DIRECTORY));
		List<File> filteredFiles = ZipFileAccess.getZipFilesList(remoteDirectory);
		if (filteredFiles.size() == 0) {
			return;
		}
		for (File f : filteredFiles) {

			// An archive counts as fully read until an entry without the read extension is found.
			// An archive that cannot be opened leaves the list empty, so it also counts as fully
			// read.
			boolean traited = true;
			List<File> lf = new LinkedList<File>();
			try {
				lf = ZipFileAccess.getFilesList(new ZipFile(f));
			} catch (ZipException e) {

				// Nothing to do: zip file is not readable...
			} catch (IOException e) {
				// Nothing to do: zip file is not readable...
			}
			for (File ze : lf) {
				String extRead = this.getProperty(FS_EXT_READ);
				// With no read extension configured, no entry counts as read, so the archive is
				// only ever timestamped.
				if (extRead == null || !ze.getName().endsWith(extRead)) {
					traited = false;
					break;
				}
			}
			if (!traited) {
				// test si le fichier zip est horodate
				// sinon horodatage
				int nbdigit = 0;
				String name = f.getName();
				for (int i = 0; i < name.length(); i++) {
					char c = name.charAt(i);
					if (c <= '9' && c >= '0') {
						nbdigit++;
					}
				}

				String ts = getTimeStampPatern();
				if (ts != null && !"no".equals(ts) && nbdigit < ts.length() - 1) {
					// le fichier n'est pas horodate ou l'horodatage ne correspond pas au patern
					f.renameTo(FileAccess.buildStampedFilename(f, ts));
				}
			} else {

				String newName = f.getName() + this.getProperty(FS_EXT_READ);
				// The raw property is tested against "no" here. getTimeStampPatern then turns
				// "default" into the default pattern.
				if (this.getProperty(FS_TIMESTAMP) != null && !"no".equals(this.getProperty(FS_TIMESTAMP))) {
					newName = FileAccess.buildStampedFilename(newName, getTimeStampPatern());
				}
				File tmpRemoteFile = new File(f.getParentFile() + File.separator + newName);
				try {
					// A failed rename is ignored. The archive still matches on the next call and
					// is tried again.
					tmpRemoteFile = FileAccess.renameFile(f, tmpRemoteFile, true);
				} catch (IOException e) {
					// Nothing to do: this will be markup next time....
				}
			}
		}

	}

	/**
	 * Return the timestamp pattern. If <code>#FS_TIMESTAMP</code> property is set to <code>default</code> the
	 * pattern <code>#_yyyyMMddHHmmssSSS</code> is returned. Else, this method return the other value.
	 * 
	 * @return the timestamp pattern.
	 */
	private String getTimeStampPatern() {
		String ts = this.getProperty(FS_TIMESTAMP);
		// Only the exact lowercase "default" is swapped for the default pattern. Any other value,
		// null included, is returned unchanged.
		if ("default".equals(ts)) {
			ts = DEFAULT_TIMESTAMP;
		}
		return ts;
	}

	private class SubFileFilter implements FileFilter {
		/**
		 * Class constructor
		 */
		public SubFileFilter() {
			super();
		}

		/**
		 * Indique si le fichier est a prendre en compte. La methode retourne vrai si le fichier est un repertoire
		 * autre que le repertoire des reponses.
		 * 
		 * @param pathname
		 *            Fichier a considerer
		 * @return vrai si le fichier doit etre accepte
		 */
		public boolean accept(File pathname) {
			// The name is compared without case. When repliesDirectory is unset,
			// equalsIgnoreCase(null) is false, so every directory is accepted.
			return pathname.isDirectory() && !pathname.getName().equalsIgnoreCase(getProperty("repliesDirectory"));
		}
	}
}
