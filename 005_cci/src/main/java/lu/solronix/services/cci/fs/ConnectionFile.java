package lu.solronix.services.cci.fs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lu.solronix.services.cci.ConnectionImpl;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.InvalideConnectionParametersException;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.exceptions.ParameterException;
import lu.solronix.services.cci.exceptions.StatusFileException;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;

/**
 * Cette classe permet l'interfaçage avec le système de fichiers
 *
 */
public class ConnectionFile extends ConnectionImpl {

    private static Log log = LogFactory.getLog(ConnectionFile.class);

    /** Chemin du répertoire en écriture */
    public static final String FS_REMOTE_DIRECTORY = "remoteDirectory";
    /** Liste des patterns de fichier Regex (séparés par ";") à inclure lors d'une lecture */
    public static final String FS_FILTER_INCLUDE = "includeFileFilter";
    /** Liste des patterns de fichier Regex (séparés par ";") à exclure lors d'une lecture */
    public static final String FS_FILTER_EXCLUDE = "excludeFileFilter";
    /** Répertoire de travail et de backup */
    public static final String FS_TEMP_DIRECTORY = "tempDirectory";
    /** Permet de rajouter un timestamp au nom du fichier lors de son écriture */
    public static final String FS_TIMESTAMP = "timestamp";
    /** Permet de conserver ou non (booléen) les fichiers au terme d'un traitement*/
    public static final String FS_PRESERVE = "preserve";
    /** Extension de fichier pour le marquage de verrou*/
    public static final String FS_EXT_LOCK = "extLock";
    /** Extension de fichier pour la lecture*/
    public static final String FS_EXT_READ = "extRead";
    /** Extension de fichier pour l'écriture*/
    public static final String FS_EXT_WRITTEN = "extWritten";
    /** Motifs des noms de fichier de contexte (séparés par ";") à lire au moment de la lecture. */
    public static final String FS_CONTEXT_FILE = "contextFile";
    /** Chaine cron permettant l'exécution */
    public static final String SCHEDULER_CRON = "schedulerCron";
    
    /**
     * This is 60 * 1000 = 60000, passed as the timeout to FileAccess.filterFilesToRead for both
     * regular and context files.
     */
    protected static final long DEFAULT_TIMEOUT = 60*1000; 
	
    /**
     * Constructeur par défaut.
     */
    public ConnectionFile() {
        super();
    }

    /**
     * Constructeur avec identifiant.
     *
     * @param id identifiant
     */
    public ConnectionFile(String id) {
        super(id);
    }

    /**
     * Constructeur avec éléments de connexion.
     *
     * @param id    identifiant
     * @param props propriétés de la connexion
     */
    public ConnectionFile(String id, Properties props) {
        super(id, props);
    }

    /*
     * (non-Javadoc)
     * @see lu.solronix.services.cci.Connection#toString()
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb.append("CONNECTION [");
        sb.append(getClass().getName());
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
        sb.append("\t- contextFile\t\t\t=" + getProperty(FS_CONTEXT_FILE) + "\n");
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Initialiser la connexion `a partir des proprietes
     *
     * @throws UnknownConnectionException Connection Unknown
     */
    public void init() throws UnknownConnectionException {
        // Only the temporary directory is prepared here. The remote directory is neither checked
        // nor created.
        try {
            // 1 Valides il y a un repertoire temporaire
            String value = getProperty(FS_TEMP_DIRECTORY);
            // FS_TEMP_DIRECTORY must be set: new File(null) throws NullPointerException, which
            // neither catch block below handles.
            File dir = new File(value);

            // 2 S'il le repertoire n'existe pas, le creer
            if (!dir.exists() && !dir.isDirectory()) {

                int nbTentative = 3; // on va essayer de faire le répertoire au
                // maximum 3 fois
                int numTentative = 1; // numero de la tentative
                // mkdirs is tried at most twice here. The loop stops once numTentative reaches
                // nbTentative (3), so it runs for numTentative 1 and 2, with a 500 ms pause after
                // each failed attempt.
                while (nbTentative != numTentative && !dir.mkdirs()) {
                    numTentative++;
                    Thread.sleep(500);
                }
                // Success is judged by isDirectory rather than by the return value of mkdirs, so a
                // directory that appears in the meantime is also accepted.
                if (!dir.isDirectory()) {

                    throw new IOException(
                            "\tImpossible de creer le repertoire temporaire " + value + ".");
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

    /**
     * Verifie si les parametres de la connexion sont corrects
     *
     * @param silent vrai pour ne pas lever d'exception, faux pour lever une exception en cas d'erreur
     * @return vrai si ok
     */
    public boolean isCorrectLight(boolean silent) throws ParameterException {

        StringBuffer messageGlobal = new StringBuffer();
        String value; // variable temporaire pour les controles de valeurs
        String messageReturned; // variable temporaire pour les controles de
        // valeurs

        // Valide le nom du remoteDirectory

        value = getProperty(FS_REMOTE_DIRECTORY);

        // checkParameter returns a message describing the problem, or an empty one when the
        // parameter is fine. The directory itself is only checked when the parameter passed and
        // has a value.
        messageReturned = checkParameter(FS_REMOTE_DIRECTORY, File.class, true);

        if (isFilled(messageReturned)) {

            messageGlobal.append(messageReturned);
        } else if (isFilled(value)) {

            messageGlobal.append(checkDirectory(getProperty(FS_REMOTE_DIRECTORY)));
        }

        // Valide le nom du tempDirectory

        messageGlobal.append(checkParameter(FS_TEMP_DIRECTORY, String.class, true));

        if (isFilled(messageReturned)) {

            messageGlobal.append(messageReturned);
        } else if (isFilled(value)) {

            messageGlobal.append(checkDirectory(getProperty(FS_REMOTE_DIRECTORY)));
        }

        // Valide le nom du includeFileFilter

        value = getProperty(FS_FILTER_INCLUDE);

        messageReturned = checkParameter(FS_FILTER_INCLUDE, String.class, false);

        if (isFilled(messageReturned)) {

            messageGlobal.append(messageReturned);
        } else if (isFilled(value)) {

            // Each ';'-separated part is validated as its own regular expression. For example,
            // "a.*;b.*" gives two patterns to check.
            messageGlobal.append(checkRegularExpression(value.split(";")));
        }

        // Valide le nom du excludeFileFilter

        value = getProperty(FS_FILTER_EXCLUDE);

        messageReturned = checkParameter(FS_FILTER_EXCLUDE, String.class, false);

        if (isFilled(messageReturned)) {

            messageGlobal.append(messageReturned);
        } else if (isFilled(value)) {

            messageGlobal.append(checkRegularExpression(value.split(";")));
        }

        // Valide le nom du timestamp

        value = getProperty(FS_TIMESTAMP);

        if (!StringExtended.isStringNull(value)) {

            // "default" and "no" are compared after trimming and ignoring case. Any other value
            // must be a SimpleDateFormat pattern, checked untrimmed. For example, "yyyyMMddHHmmss"
            // passes, while "q" throws IllegalArgumentException because q is not a pattern letter.
            if ("default".equalsIgnoreCase(value.trim()) || "no".equalsIgnoreCase(value.trim())) {
                // valeurs reservees : aucun pattern a valider
            } else {

                try {

                    // Verifie que le pattern de date est valide
                    new SimpleDateFormat(value);
                } catch (NullPointerException e) {

                    messageGlobal.append("\t! Le parametre 'timestamp' est un pattern null!\n");
                } catch (IllegalArgumentException e) {

                    messageGlobal.append(
                            "\t! Le parametre 'timestamp' ne contient pas un pattern valide de format de date!\n");
                }
            }
        }

        // Valide le nom du preserve

        messageGlobal.append(checkParameter(FS_PRESERVE, Boolean.class, false));

        // Valide le nom du extLock
        messageGlobal.append(checkParameter(FS_EXT_LOCK, String.class, false));

        // Valide le nom du extRead
        messageGlobal.append(checkParameter(FS_EXT_READ, String.class, false));

        // Valide le nom du extWritten
        messageGlobal.append(checkParameter(FS_EXT_WRITTEN, String.class, false));

        // Every check appends to messageGlobal, so all problems are reported together in one
        // message. silent only decides between throwing ParameterException and returning false.
        if (messageGlobal.length() > 0) {
            if (!silent) {
                throw new ParameterException(messageGlobal.toString());
            }
        }

        return (messageGlobal.length() == 0);
    }

    /**
     * Connexion au systeme de fichiers (existence du repertoire de scan)
     *
     * @return etat de la connexion. return vrai si le repertoire de scan existe.
     */
    public boolean isConnected() {

        // Connexion est etablie si le repertoire de scan existe et est un
        // repertoire
        File remoteDirectory = new File(getProperty(FS_REMOTE_DIRECTORY));

        // FS_REMOTE_DIRECTORY must be set, since new File(null) throws NullPointerException. A
        // path that exists but is a plain file counts as not connected.
        return (remoteDirectory.exists() && remoteDirectory.isDirectory());
    }

    public void send(Record in) throws UnknownConnectionException {

        File dirOut;
        File tempDirectory;
        boolean preserve;
        try {

            Map<String, Record> fileRecords = in.getRecords();

            // An empty record set is only logged: nothing is written and no exception is raised.
            if (fileRecords.isEmpty()) {

                log.info("Aucun fichier a transmettre");
            } else {

                dirOut = new File(getProperty(FS_REMOTE_DIRECTORY));
                tempDirectory = new File(getProperty(FS_TEMP_DIRECTORY));

                // The remote directory must already exist, since send never creates it.
                if (!dirOut.isDirectory()) {

                    throw new UnknownConnectionException(
                            "Le repertoire de depot \"" + dirOut.getAbsolutePath()
                                    + "\" n'est pas un repertoire");
                } else {

                    FileWritingStateManager fwsm;
                    FileRecord fileRecord;

                    for (Iterator<Record> it = fileRecords.values().iterator(); it.hasNext(); ) {

                        // Every nested record must be a FileRecord, otherwise this cast throws
                        // ClassCastException, which is not turned into UnknownConnectionException.
                        fileRecord = (FileRecord) it.next();

                        // Par defaut, les fichiers sont preserves si le
                        // parametre n'est pas donne dans les properties
                        preserve = StringExtended.isStringNull(getProperty(FS_PRESERVE))
                                ? true : Boolean.parseBoolean(getProperty(FS_PRESERVE));
                        // Outside the default, Boolean.parseBoolean yields true only for "true"
                        // ignoring case, so values such as "yes" or "1" mean the files are not
                        // preserved.
                        fwsm = new FileWritingStateManager(
                                dirOut, fileRecord.getFilename(), tempDirectory,
                                getProperty(FS_EXT_LOCK),
                                getProperty(FS_EXT_WRITTEN),
                                getProperty(FS_TIMESTAMP), preserve);

                        // A failure on one record stops the loop. Records already written stay
                        // written, and the StatusFileException or IOException is rethrown wrapped
                        // in UnknownConnectionException.
                        fwsm.writeFile(fileRecord);
                    }
                }
            }
        } catch (StatusFileException e) {

            throw new UnknownConnectionException(e);
        } catch (IOException e) {

            throw new UnknownConnectionException(e);
        }
    }

    /**
     *
     * Permet d'envoyer un fichier et de retourner le nom qui à été transmis
     * dans le cas où le fichier est horodaté.
     *
     * @param in l'enregistrement qui comprend le fichier à envoyer
     * @return la liste des noms de fichiers transmis (horodatés ou non)
     * @throws UnknownConnectionException exception de connexion
     */
    public ArrayList<String> sendFile(Record in) throws UnknownConnectionException {
        File dirOut;
        File tempDirectory;
        boolean preserve;

        // Empty input gives an empty list, never null. Names come in the iteration order of the
        // record map, one per record written.
        ArrayList<String> result = new ArrayList<String>();

        try {
            Map<String, Record> fileRecords = in.getRecords();

            if (fileRecords.isEmpty()) {

                log.info("Aucun fichier a transmettre");
            } else {

                dirOut = new File(getProperty(FS_REMOTE_DIRECTORY));
                tempDirectory = new File(getProperty(FS_TEMP_DIRECTORY));

                if (!dirOut.isDirectory()) {

                    throw new UnknownConnectionException(
                            "Le repertoire de depot \"" + dirOut.getAbsolutePath()
                                    + "\" n'est pas un repertoire");
                } else {

                    FileWritingStateManager fwsm;
                    FileRecord fileRecord;

                    for (Iterator<Record> it = fileRecords.values().iterator(); it.hasNext(); ) {

                        fileRecord = (FileRecord) it.next();

                        // Par defaut, les fichiers sont preserves si le
                        // parametre n'est pas donne dans les properties
                        preserve = StringExtended.isStringNull(getProperty(FS_PRESERVE))
                                ? true : Boolean.parseBoolean(getProperty(FS_PRESERVE));
                        fwsm = new FileWritingStateManager(
                                dirOut, fileRecord.getFilename(), tempDirectory,
                                getProperty(FS_EXT_LOCK),
                                getProperty(FS_EXT_WRITTEN),
                                getProperty(FS_TIMESTAMP), preserve);

                        fwsm.writeFile(fileRecord);
                        // add filename with timestamp
                        result.add(fwsm.getOriginalFilename());
                    }
                }
            }

            return result;

        } catch (StatusFileException e) {

            throw new UnknownConnectionException(e);
        } catch (IOException e) {

            throw new UnknownConnectionException(e);
        }
    }
    
    /**
     *
     * Permet d'envoyer une alerte
     *
     * @param in l'enregistrement qui comprend le fichier à envoyer
     * @return la liste des noms de fichiers transmis (horodatés ou non)
     * @throws UnknownConnectionException exception de connexion
     */
    public ArrayList<String> sendAlert(Record in) throws UnknownConnectionException {
        File dirOut;
        File tempDirectory;
        boolean preserve;

        try {
            Map<String, Record> fileRecords = in.getRecords();
            // An empty record set returns this list empty, not null.
            ArrayList<String> result = new ArrayList<String>();

            if (fileRecords.isEmpty()) {

                log.info("Aucun fichier a transmettre");
            } else {
          	  //Utilisation d'une case "replies"
                String filePath = getProperty("repliesDirectory");
                // Alerts go to the directory named by the "repliesDirectory" property, not to
                // FS_REMOTE_DIRECTORY.
                dirOut = new File(filePath);
                // mkdir creates only the last path level and its result is ignored. The
                // isDirectory test below is what reports a directory that could not be created.
                if ( (dirOut.exists())==false) dirOut.mkdir();
                tempDirectory = new File(getProperty(FS_TEMP_DIRECTORY));

                if (!dirOut.isDirectory()) {

                    throw new UnknownConnectionException(
                            "Le repertoire de depot \"" + dirOut.getAbsolutePath()
                                    + "\" n'est pas un repertoire");
                } else {

                    FileWritingStateManager fwsm;
                    FileRecord fileRecord;

                    for (Iterator<Record> it = fileRecords.values().iterator(); it.hasNext(); ) {

                        fileRecord = (FileRecord) it.next();

                        // Par defaut, les fichiers sont preserves si le
                        // parametre n'est pas donne dans les properties
                        preserve = StringExtended.isStringNull(getProperty(FS_PRESERVE))
                                ? true : Boolean.parseBoolean(getProperty(FS_PRESERVE));
                        fwsm = new FileWritingStateManager(
                                dirOut, fileRecord.getFilename(), tempDirectory,
                                getProperty(FS_EXT_LOCK),
                                getProperty(FS_EXT_WRITTEN),
                                getProperty(FS_TIMESTAMP), preserve);

                        fwsm.writeFile(fileRecord);
                        // add filename with timestamp
                        result.add(fwsm.getOriginalFilename());
                    }
                }
            }

            return result;

        } catch (StatusFileException e) {

            throw new UnknownConnectionException(e);
        } catch (IOException e) {

            throw new UnknownConnectionException(e);
        }
    }


    /**
     * Motifs des fichiers à lire (includeFileFilter, séparés par ';'), tous les fichiers s'il n'est pas défini
     */
    protected String[] getIncludePatterns() {
        // An unset include filter falls back to ".*", so every file in the remote directory is a
        // candidate. An unset exclude filter excludes nothing.
        return getProperty(FS_FILTER_INCLUDE) != null ? getProperty(FS_FILTER_INCLUDE).split(";") : new String[] {".*"};
    }

    /**
     * Motifs des fichiers à ignorer (excludeFileFilter, séparés par ';'), aucun s'il n'est pas défini
     */
    protected String[] getExcludePatterns() {
        return getProperty(FS_FILTER_EXCLUDE) != null ? getProperty(FS_FILTER_EXCLUDE).split(";") : new String[0];
    }

    /**
     * Retourne l'enregistrement lu depuis la boîte aux lettres.
     * En cas d'absence de fichier, retourne un record nul
     *
     * @return le Record lu
     * @throws UnknownConnectionException
     */
    public Record receive() throws UnknownConnectionException {

        String[] listOfFilenamePatternToInclude;
        String[] listOfFilenamePatternToExclude;
        Record record;

        File remoteDirectory;
        File tempDirectory;

        try {

            record = new Record();

            // Recuperation des proprietes
            listOfFilenamePatternToInclude = getIncludePatterns();
            listOfFilenamePatternToExclude = getExcludePatterns();
            remoteDirectory = new File(getProperty(FS_REMOTE_DIRECTORY));

            StringBuffer tmpDir = new StringBuffer();
            tmpDir.append(getProperty(FS_TEMP_DIRECTORY));
            // Reads work in a per-connection subdirectory of the temporary directory. For example,
            // tempDirectory "/data/tmp" and id "in01" give "/data/tmp/in01" on Unix. The send
            // methods use the temporary directory itself.
            if (isFilled(getId())) {
                // Sous répertoire du répertoire de backup avec l'ID
                tmpDir.append(File.separatorChar);
                tmpDir.append(getId());
            }
            tempDirectory = new File(tmpDir.toString());

            // gestion  du logger
            String sLogger = getProperty("logger");
            // The logger flag is false when the property is absent, and also for any value other
            // than "true" in any letter case.
            boolean logger = getProperty("logger") != null ? Boolean.valueOf(sLogger).booleanValue() : false;


            // on repere les fichiers à traiter
            List<File> filteredFiles = FileAccess.filterFilesToRead(remoteDirectory,
            		listOfFilenamePatternToInclude,
            		listOfFilenamePatternToExclude,
                    true, DEFAULT_TIMEOUT, logger);


            if (filteredFiles.size() == 0) {

                log.info(id + " : Pas de fichier a traiter ...\n");
                // When no file matches, the result is null rather than an empty Record, so callers
                // must test for null.
                return null;
            } else {

                Iterator<File> it = filteredFiles.iterator();
                FileRecord fr;
                FileReadingStateManager frsm;
                File fileToProcess;

                while (it.hasNext()) {

                    fileToProcess = (File) it.next();

                    frsm = new FileReadingStateManager(fileToProcess, tempDirectory,
                            getProperty(FS_EXT_LOCK),
                            getProperty(FS_EXT_READ),
                            getProperty(FS_TIMESTAMP));

                    // Each file gets its own FileReadingStateManager. The resulting record is then
                    // named after the file as found in the remote directory.
                    fr = frsm.readFile(true);
                    fr.setFilename(fileToProcess.getName());

                    record.addRecord(fr);
                    log.info(id + " Traitement du fichier " + fileToProcess.getName());
                }

                // Valeur par défaut : aucun fichier de contexte
                if (getProperty(FS_CONTEXT_FILE) != null){
                    String[] filterContextFile = getProperty(FS_CONTEXT_FILE).split(";");
                    List<File> filteredContextFiles = FileAccess.filterFilesToRead(
                            remoteDirectory, filterContextFile, new String[0], true, DEFAULT_TIMEOUT, logger);

                    if (filteredContextFiles != null) {

                       // on reprend le système de récupération mis en place pour le traitement des fichiers.
                        for (File file : filteredContextFiles) {

                            frsm = new FileReadingStateManager(file, tempDirectory,
                                            getProperty(FS_EXT_LOCK),
                                            getProperty(FS_EXT_READ),
                                            getProperty(FS_TIMESTAMP));

                            fr = frsm.readFile(true);
                            fr.setFilename(file.getName());

                            record.addRecord(fr);
                            log.info(id + " Traitement du fichier de contexte " + file.getName());
                        }
                    }
                }
                return record;
            }
        } catch (StatusFileException e) {

            throw new UnknownConnectionException(e);
        } catch (IOException e) {

            throw new UnknownConnectionException(e);
        }
    }

    /**
     * non implementer pour le moment
     *
     */
    public Record sendReceive(Record in) {
        //TODO: A Completer
        return null;
    }

    /**
     * non implementer pour le moment
     *
     * @throws InvalideConnectionParametersException
     *
     * @throws UnknownConnectionException
     */
    public void connect() throws InvalideConnectionParametersException,
            UnknownConnectionException {
        //TODO: A Completer
    }

    /**
     * non implementer pour le moment
     *
     * @throws UnknownConnectionException
     */
    public void reconnect(String sessionId)
            throws InvalideConnectionParametersException, UnknownConnectionException {
        //TODO: A Completer
    }

    /**
     * non implementer pour le moment
     *
     */
    public boolean disconnect() {
        //TODO: A Completer
        return false;
    }

    /**
     * non implementer pour le moment
     *
     */
    public boolean isTransactionUsed() {
        //TODO: A Completer
        return false;
    }

    /**
     * non implementer pour le moment
     *
     * @throws UnknownConnectionException
     */
    public void beginTrans() throws UnknownConnectionException {
        //TODO: A Completer
    }

    /**
     * non implementer pour le moment
     *
     * @throws UnknownConnectionException
     */
    public void commitTrans() throws UnknownConnectionException {
        //TODO: A Completer
    }

    /**
     * non implementer pour le moment
     *
     * @throws UnknownConnectionException
     */
    public void rollbackTrans() throws UnknownConnectionException {
        //TODO: A Completer
    }
}
