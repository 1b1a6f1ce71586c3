package lu.solronix.services.cci.ftp;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import lu.solronix.services.cci.ConnectionImpl;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.exceptions.ParameterException;
import lu.solronix.services.cci.http.multipart.MultiPartRecord;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;

/**
 * @see ConnectionImpl
 */
public class ConnectionFtp extends ConnectionImpl {

	private static Log log = LogFactory.getLog(ConnectionFtp.class);

	/**
	 * Nom du serveur FTP
	 */
	public static final String FTP_SERVERNAME = "servername";

	/**
	 * Port du serveur FTP
	 */
	public static final String FTP_PORT = "port";

	/**
	 * User du serveur FTP
	 */
	public static final String FTP_USER = "user";

	/**
	 * Password du serveur FTP
	 */
	public static final String FTP_PWD = "pwd";

	/**
	 * Repertoire distant
	 */
	public static final String FTP_REMOTE_DIRECTORY = "remoteDirectory";

	/**
	 * Filtre sur les fichiers a inclure
	 */
	public static final String FTP_FILTER_INCLUDE = "includeFileFilter";

	/**
	 * Filtre sur les fichiers a exclure
	 */
	public static final String FTP_FILTER_EXCLUDE = "excludeFileFilter";

	/**
	 * Repertoire de fichiers temporaires
	 */
	public static final String FTP_TEMP_DIRECTORY = "tempDirectory";

	/**
	 * Timestamp
	 */
	public static final String FTP_TIMESTAMP = "timestamp";

	/**
	 * Extension pour la lecture de fichiers
	 */
	public static final String FTP_EXT_READ = "extRead";

	/**
	 * Extension pour l'ecriture de fichier
	 */
	public static final String FTP_EXT_WRITTEN = "extWritten";

	private static final int DEFAULT_FTP_PORT = 21;

	private static final String DEFAULT_REMOTE_DIRECTORY = ".";

	/**
	 * Template des timestamp pour les fichiers envoyes par FTP
	 */
	public static final String DEFAULT_TIMESTAMP = "_yyyyMMddHHmmssSSS";

	/** Timeout de 1 minute */
	protected static final long DEFAULT_TIMEOUT = 60000;

	/** Classe representant la connection */
	private FTPClient ftp = new FTPClient();

	/** Nombre d'octets */
	int numOfBytes;

	/**
	 * Constructeur par defaut
	 */
	public ConnectionFtp() {
		super();
		// Defaults are port 21 and the current remote directory ".".
		addProperty(FTP_PORT, String.valueOf(ConnectionFtp.DEFAULT_FTP_PORT));
		addProperty(FTP_REMOTE_DIRECTORY, String.valueOf(ConnectionFtp.DEFAULT_REMOTE_DIRECTORY));
	}

	/**
	 * Constructeur d'un objet a partir de son identifiant
	 * 
	 * @param id
	 */
	public ConnectionFtp(String id) {
		super(id);
		addProperty(FTP_PORT, String.valueOf(ConnectionFtp.DEFAULT_FTP_PORT));
		addProperty(FTP_REMOTE_DIRECTORY, String.valueOf(ConnectionFtp.DEFAULT_REMOTE_DIRECTORY));
	}

	/**
	 * Constructeur d'un objet a partir de son identifiant et de ses proprietes
	 * 
	 * @param id
	 *            identifiant CCI du service
	 * @param props
	 *            proprietes du service
	 */
	public ConnectionFtp(String id, Properties props) {
		super(id, props);
		addProperty(FTP_PORT, String.valueOf(ConnectionFtp.DEFAULT_FTP_PORT));
		addProperty(FTP_REMOTE_DIRECTORY, String.valueOf(ConnectionFtp.DEFAULT_REMOTE_DIRECTORY));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() throws UnknownConnectionException {
		try {
			// initialisation du repertoire de fichiers temporaires
			String value = getProperty(FTP_TEMP_DIRECTORY);
			// This requires tempDirectory to be set.
			File dir = new File(value);
			if (!dir.exists()) {
				int nbTentative = 3;
				int numTentative = 1;
				// At most two mkdirs attempts are made, with a 500 ms pause after each failure.
				// The counter starts at 1 and the loop stops once it reaches 3, and the count test
				// runs first so mkdirs is not called a third time.
				while (nbTentative != numTentative && !dir.mkdirs()) {
					numTentative++;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				// This checks existence rather than the mkdirs result, because mkdirs returns
				// false when the directory already exists, for example if another process created
				// it during the pauses.
				if (!dir.exists()) {
					throw new IOException("\tImpossible de creer le repertoire temporaire " + value + ".");
				}
			}
		} catch (IOException e) {
			throw new UnknownConnectionException("Erreur lors de l'initialisation de la connexion'" + getId() + "':" + e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isCorrectLight(boolean silent) throws ParameterException {
		StringBuffer messageGlobal = new StringBuffer();
		// verification des parametres de la connexion FTP

		// Obligatoire Type_String
		messageGlobal.append(checkParameter(FTP_SERVERNAME, String.class, true));
		messageGlobal.append(checkParameter(FTP_PORT, Integer.class, false));
		// Obligatoire Type_String
		messageGlobal.append(checkParameter(FTP_USER, String.class, true));
		// Obligatoire Type_String
		messageGlobal.append(checkParameter(FTP_PWD, String.class, true));
		messageGlobal.append(checkParameter(FTP_REMOTE_DIRECTORY, String.class, false));
		// Obligatoire Type_String
		String messageReturned = checkParameter(ConnectionFtp.FTP_FILTER_INCLUDE, String.class, true);
		if (isFilled(messageReturned)) {
			messageGlobal.append(messageReturned);
		} else {
			// The filter holds several patterns separated by ";", so "a.*;b.*" is checked as two
			// regular expressions.
			String listeOfPattern[] = getProperty(ConnectionFtp.FTP_FILTER_INCLUDE).split(";");
			messageGlobal.append(checkRegularExpression(listeOfPattern));
		}

		// Obligatoire Type_String
		messageReturned = checkParameter(ConnectionFtp.FTP_FILTER_EXCLUDE, String.class, true);
		if (isFilled(messageReturned)) {
			messageGlobal.append(messageReturned);
		} else {
			String listeOfPattern[] = getProperty(ConnectionFtp.FTP_FILTER_EXCLUDE).split(";");
			messageGlobal.append(checkRegularExpression(listeOfPattern));
		}
		// Obligatoire Type_String
		messageGlobal.append(checkParameter(FTP_TEMP_DIRECTORY, String.class, true));
		messageGlobal.append(checkParameter(FTP_TIMESTAMP, String.class, false));
		messageGlobal.append(checkParameter(FTP_EXT_READ, String.class, false));
		messageGlobal.append(checkParameter(FTP_EXT_WRITTEN, String.class, false));

		// All parameter problems are gathered into one message. In silent mode they are reported
		// only through the false return value.
		if ((messageGlobal.length() > 0) && (!silent)) {
			throw new ParameterException(messageGlobal.toString());
		}
		return (messageGlobal.length() == 0);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CONNECTION [");
		sb.append(getClass().getName());
		sb.append("]\t\t[");
		sb.append(super.toString());
		sb.append("]\n"); //$NON-NLS-1$
		sb.append("	- " + FTP_SERVERNAME + "		=" + getProperty(FTP_SERVERNAME) + "\n");
		sb.append("	- " + FTP_PORT + "			=" + getProperty(FTP_PORT) + "\n");
		sb.append("	- " + FTP_USER + "			=" + getProperty(FTP_USER) + "\n");
		// The password is never printed, only a fixed mask.
		sb.append("	- " + FTP_PWD + "			=********\n");
		sb.append("	- " + FTP_REMOTE_DIRECTORY + "		=" + getProperty(FTP_REMOTE_DIRECTORY) + "\n");
		sb.append("	- " + ConnectionFtp.FTP_FILTER_INCLUDE + "		=" + getProperty(ConnectionFtp.FTP_FILTER_INCLUDE) + "\n");
		sb.append("	- " + ConnectionFtp.FTP_FILTER_EXCLUDE + "		=" + getProperty(ConnectionFtp.FTP_FILTER_EXCLUDE) + "\n");
		sb.append("	- " + FTP_TEMP_DIRECTORY + "		=" + getProperty(FTP_TEMP_DIRECTORY) + "\n");
		sb.append("	- " + FTP_TIMESTAMP + "			=" + getProperty(FTP_TIMESTAMP) + "\n");
		sb.append("	- " + FTP_EXT_READ + "			=" + getProperty(FTP_EXT_READ) + "\n");
		sb.append("	- " + FTP_EXT_WRITTEN + "			=" + getProperty(FTP_EXT_WRITTEN) + "\n");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * @see lu.solronix.services.cci.Connection#connect()
	 */
	public void connect() throws UnknownConnectionException {
		try {
			ftp.setRemoteHost(getProperty(ConnectionFtp.FTP_SERVERNAME));
			// The port must parse as an int; isCorrectLight validates it as an Integer.
			ftp.setRemotePort(Integer.parseInt(getProperty(ConnectionFtp.FTP_PORT)));
			ftp.connect();
			ftp.login(getProperty(ConnectionFtp.FTP_USER), getProperty(ConnectionFtp.FTP_PWD));
			// The directory change is skipped when isStringNull reports the remote directory as
			// unset.
			if (!StringExtended.isStringNull(getProperty(FTP_REMOTE_DIRECTORY))) {
				ftp.chdir(getProperty(ConnectionFtp.FTP_REMOTE_DIRECTORY));
			}

		} catch (FTPException e) {
			throw new UnknownConnectionException(e);
		} catch (IOException e) {
			throw new UnknownConnectionException(e);
		}
	}

	/**
	 * @see lu.solronix.services.cci.Connection#reconnect(java.lang.String)
	 */
	public void reconnect(String sessionId) throws UnknownConnectionException {
		// The sessionId is not used. connect runs even if disconnect reported a failure.
		disconnect();
		connect();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean disconnect() {
		try {
			ftp.quit();
		} catch (FTPException e) {
			log.error(e.getMessage(), e);
			return false;
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		// Only an FTPException yields false. An IOException is logged and still returns true.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isConnected() {
		return (ftp != null) && (ftp.connected());
	}

	/**
	 * This does not open the connection itself; connect must have been called first. It returns
	 * null, not an empty Record, when no file was fetched.
	 */
	public Record receive() throws UnknownConnectionException {
		// Recuperation des filtres
		String listOfFilenamePatternToInclude[] = getProperty(ConnectionFtp.FTP_FILTER_INCLUDE).split(";");
		String listOfFilenamePatternToExclude[] = getProperty(ConnectionFtp.FTP_FILTER_EXCLUDE).split(";");

		Record res = new Record();

		FTPFile[] listOfFiles;
		try {
			listOfFiles = listerContenuRepFtp();
			for (int index = 0; index < listOfFiles.length; index++) {

				FTPFile file = listOfFiles[index];
				// Directories and links are never downloaded.
				if (!file.isDir() && !file.isLink()) {
					String filename = file.getName();
					// Filtrage selon les motifs d'inclusion et d'exclusion
					if (FileAccess.checkFileNamePattern(filename, listOfFilenamePatternToInclude) && !FileAccess.checkFileNamePattern(filename, listOfFilenamePatternToExclude)) {
						String localPathName = FileAccess.buildFilePathname(getProperty(ConnectionFtp.FTP_TEMP_DIRECTORY), filename);
						File localFile = new File(localPathName);

						// Tentative de telechargement du fichier
						Date now1 = new Date();
						boolean timeoutReached = false;
						boolean fileRead = false;
						byte[] data = null;
						log.info("Tentative de telechargement FTP du fichier '" + filename + "' en cours ... ");
						// Only an FTPException is retried, every 2 seconds, until more than
						// DEFAULT_TIMEOUT (60000 ms) has passed since the first attempt, which is
						// roughly 30 tries. An IOException aborts the whole receive instead.
						while (!fileRead && !timeoutReached) {
							try {
								data = ftp.get(filename);
								fileRead = true;
							} catch (FTPException ftpException) {
								log.warn("ACCES '" + filename + "' ... FAILED:" + ftpException.getMessage());
								Date now2 = new Date();
								timeoutReached = ((now2.getTime() - now1.getTime()) > ConnectionFtp.DEFAULT_TIMEOUT);
								// essai toutes les 2 sec
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
								}
							}
						}

						// si le fichier n'a pas pu etre telecharge dans le delai imparti,
						// on le signale et on passe au suivant
						if (timeoutReached) {
							log.warn("ACCES '" + filename + "' ... TIMEOUT.");
						} else {
							log.info("ACCES '" + filename + "' ... SUCCESS.");
							localFile = FileAccess.writeFile(localFile, data, false, true);

							// Creation du FileRecord en modifiant le nom
							FileRecord fr = new FileRecord(localFile, true);
							// The record is built from the local copy and then given the remote
							// name, so callers see the name as it was on the server.
							fr.setFilename(file.getName());
							res.addRecord(fr);

							/* Renommage du fichier distant, avec un timestamp s'il est specifie */
							{
								String remoteFilename = filename;

								// s'il n'y a pas de timestamp specifie il n'est pas pris en compte
								String timestamp = getProperty(ConnectionFtp.FTP_TIMESTAMP);
								if (!StringExtended.isStringNull(timestamp)) {
									// The literal value "default" selects DEFAULT_TIMESTAMP. Any
									// other non-empty value is passed on as the timestamp
									// template.
									if ("default".equals(timestamp)) {
										timestamp = ConnectionFtp.DEFAULT_TIMESTAMP;
									}
									remoteFilename = FileAccess.buildStampedFilename(filename, timestamp);
								}

								// ajout de l'extension pour la lecture
								remoteFilename += getProperty(ConnectionFtp.FTP_EXT_READ);

								// tant que le nom donne se matche deja, on ajoute un suffixe de numero d'ordre
								int i = 1;
								// Collisions are checked against the listing taken before this
								// loop, so names produced by earlier renames in the same call are
								// not seen. The fallback name is built from the original filename
								// with ".1", ".2" and so on, without the timestamp.
								while (fileExists(listOfFiles, remoteFilename)) {
									remoteFilename = FileAccess.insertIntoFilename(filename, "." + Integer.toString(i)) + getProperty(ConnectionFtp.FTP_EXT_READ);
									i++;
								}
								
								// If this rename throws, the whole call fails and records already
								// collected are not returned, although their local copies were
								// written.
								ftp.rename(filename, remoteFilename);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UnknownConnectionException(e);
		} catch (FTPException e) {
			throw new UnknownConnectionException(e);
		}

		if (res.getRecords().size() == 0) {
			log.info("Pas de fichier a traiter ...");
			return null;
		}
		return res;
	}

	/**
	 * @param in
	 * @throws UnknownConnectionException
	 * 
	 * @see lu.solronix.services.cci.Connection#send(Record)
	 */
	public void send(Record in) throws UnknownConnectionException {

		try {
			if (!isConnected()){
				connect();
			}
			Map<String, Record> fileRecords = in.getRecords();
			if (fileRecords.isEmpty()) {
				// aucun fichier a transmettre
				log.info("Aucun fichier a transmettre");
			} else {

				Iterator<Record> it = fileRecords.values().iterator();
				while (it.hasNext()) {

					// Every record in the input must be a FileRecord, otherwise this cast throws
					// ClassCastException.
					FileRecord fileRecord = (FileRecord) it.next();
					String filename = fileRecord.getFilename();

					// s'il n'y a pas de timestamp specifie il n'est pas pris en compte
					String timestamp = getProperty(ConnectionFtp.FTP_TIMESTAMP);
					if (!StringExtended.isStringNull(timestamp)) {
						if ("default".equals(timestamp)) {
							timestamp = ConnectionFtp.DEFAULT_TIMESTAMP;
						}
						filename = FileAccess.buildStampedFilename(filename, timestamp);
					}

					// ajout de l'extension pour l'ecriture
					String remoteFilename = filename + getProperty(ConnectionFtp.FTP_EXT_WRITTEN);
					
					// tant que le nom donne se matche deja, on ajoute un suffixe de numero d'ordre
					int i = 1;
					// The remote directory is listed again for each candidate name, so files put
					// earlier in the same call are detected. The suffix here is "-1", "-2" and so
					// on, not the "." used in receive.
					while (fileExists(listerContenuRepFtp(), remoteFilename)) {
						remoteFilename = FileAccess.insertIntoFilename(filename, "-"+Integer.toString(i)) + getProperty(ConnectionFtp.FTP_EXT_WRITTEN);
						i++;
					}

					ftp.put(fileRecord.getContent(), remoteFilename);

				}

			}
			// The connection is closed after every successful send. It is not closed when an
			// exception is thrown.
			disconnect();
		} catch (IOException e) {
			throw new UnknownConnectionException(e);
		} catch (FTPException e) {
			throw new UnknownConnectionException(e);
		}

	}
	
	/**
	 * Teste si un fichier existe
	 * @param fileList liste des fichiers
	 * @param fileToFind fichier recherche
	 * @return vrai si le fichier existe, faux sinon
	 */
	private boolean fileExists(FTPFile [] fileList, String fileToFind) {
		// Names are compared exactly, including case.
		for (FTPFile f : fileList) {
			if (f.getName().equals(fileToFind))
				return true;
		}
		return false;
	}

	/**
	 * Liste le contenu du repertoire FTP
	 * 
	 * @return listes des fichiers
	 * @throws IOException
	 * @throws FTPException
	 */
	private FTPFile[] listerContenuRepFtp() throws FTPException, IOException {
		FTPFile[] res = null;
		try {
			// The French parser is tried first and English second. If both fail, an empty array is
			// returned, so receive finds no files and send detects no name collisions.
			ftp.setParserLocale(Locale.FRENCH);
			res = ftp.dirDetails("*");
		} catch (ParseException pe) {
			try {
				ftp.setParserLocale(Locale.ENGLISH);
				res = ftp.dirDetails("*");
			} catch (ParseException p) {
				log.warn("FTP reading impossible", p);
				res = new FTPFile[0];
			}
		}
		return res;
	}

	/**
	 * {@inheritDoc}
	 */
	public void prepareMultiPart(URLConnection conn, MultiPartRecord record) {
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean send(Record in, boolean stayConnected) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public Record receive(boolean stayConnected) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Record sendReceive(Record in) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isTransactionUsed() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void beginTrans() throws UnknownConnectionException {
	}

	/**
	 * {@inheritDoc}
	 */
	public void commitTrans() throws UnknownConnectionException {
	}

	/**
	 * {@inheritDoc}
	 */
	public void rollbackTrans() throws UnknownConnectionException {
	}

	/**
	 * @see lu.solronix.services.cci.Connection#byteRead
	 */
	public void byteRead(int bytes) {
		// Bytes read and written go into the same counter. It is an int, so it wraps past
		// 2,147,483,647.
		numOfBytes += bytes;
	}

	/**
	 * @see lu.solronix.services.cci.Connection#byteWrite
	 */
	public void byteWrite(int bytes) {
		numOfBytes += bytes;
	}
}
