/*
 * Exchanges files between the program and a local directory tree. send, sendFile and sendAlert
 * write each FileRecord of an incoming Record into a target directory through
 * FileWritingStateManager. receive gathers the files that match the include and exclude patterns
 * in the remote directory and its subdirectories, reads each through FileReadingStateManager, and
 * returns them in one Record. Settings come from the connection properties through getProperty and
 * are read again on every call. isCorrectLight validates those settings and is the only place that
 * sets deepLevel, so it must run before receive for subdirectories to be scanned; otherwise
 * deepLevel stays 0 and only the top directory is read.
 */
package lu.solronix.services.cci.fs;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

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
 * File-system connection that adds two things to ConnectionFile: scanning of subdirectories down
 * to a configured depth, and writing into a subdirectory or a replies directory.
 */
public class ConnectionDeepFile extends ConnectionFile {

    /**
     * Shared by all instances; receive prefixes its messages with the connection id.
     */
    private static Log log = LogFactory.getLog(ConnectionDeepFile.class);

    /**
     * Property key for the number of subdirectory levels that receive descends into; toString also
     * prints it.
     */
    public static final String FS_DEEP_LEVEL = "deeplevel";

    /**
     * Key of the sub-record that receive adds to each FileRecord, holding the path of the
     * directory the file was read from.
     */
    public static final String SOURCE_DIR = "SOURCE_DIR";

    /*
     * profondeur des sous repertoires a traiter
     */
    private Integer deepLevel = 0;

    public ConnectionDeepFile() {
        super();
    }

    public ConnectionDeepFile(String id) {
        super(id);
    }

    /**
     * Builds the connection from its id and properties; deepLevel is not read here and stays 0
     * until isCorrectLight parses it.
     */
    public ConnectionDeepFile(String id, Properties props) {
        super(id, props);
    }

    @Override
    public String toString() {
        // Prints each property the class reads on its own tab-indented line; a property for which
        // getProperty returns null shows as the text null through string concatenation.
        StringBuffer sb = new StringBuffer();
        sb.append("CONNECTION [");
        sb.append(this.getClass().getName());
        sb.append("]\t\t[");
        sb.append(super.toString());
        sb.append("]\n");
        sb.append("\t- remoteDirectory\t\t=" + getProperty("remoteDirectory") + "\n");
        sb.append("\t- includeFileFilter\t\t\t=" + getProperty("includeFileFilter") + "\n");
        sb.append("\t- excludeFileFilter\t\t\t=" + getProperty("excludeFileFilter") + "\n");
        sb.append("\t- tempDirectory\t\t\t=" + getProperty("tempDirectory") + "\n");
        sb.append("\t- timestamp\t\t\t=" + getProperty("timestamp") + "\n");
        sb.append("\t- preserve\t\t\t=" + getProperty("preserve") + "\n");
        sb.append("\t- extLock\t\t\t=" + getProperty("extLock") + "\n");
        sb.append("\t- extRead\t\t\t=" + getProperty("extRead") + "\n");
        sb.append("\t- extWritten\t\t\t=" + getProperty("extWritten") + "\n");
        sb.append("\t- contextFile\t\t\t=" + getProperty("contextFile") + "\n");
        sb.append("\t- deeplevel\t\t\t=" + getProperty(FS_DEEP_LEVEL) + "\n");
        sb.append("\t- schedulerCron\t\t\t=" + getProperty("schedulerCron") + "\n");

        sb.append("\n");
        return sb.toString();
    }

    @Override
    public boolean isCorrectLight(boolean silent) throws ParameterException {
        // Every check appends its message here instead of failing at once, so one call reports all
        // bad parameters together; an empty buffer at the end means the settings passed.
        StringBuffer messageGlobal = new StringBuffer();
        String value = this.getProperty("remoteDirectory");

        // Repertoire distant
        String messageReturned = checkParameter("remoteDirectory", File.class, true);
        // When checkParameter returns a message, the directory itself is not examined;
        // checkDirectory runs only when that check is clean and a value is set.
        if (isFilled(messageReturned)) {
            messageGlobal.append(messageReturned);
        } else if (isFilled(value)) {
            messageGlobal.append(checkDirectory(this.getProperty("remoteDirectory")));
        }
        
        messageGlobal.append(checkParameter("tempDirectory", String.class, true));

        // Repertoire distant
        if (isFilled(messageReturned)) {
            messageGlobal.append(messageReturned);
        } else if (isFilled(value)) {
            messageGlobal.append(checkDirectory(this.getProperty("remoteDirectory")));
        }

        // includeFileFilter
        value = this.getProperty("includeFileFilter");
        // Both filters are semicolon-separated lists of regular expressions, so "a.*;b.*" yields
        // two patterns, each checked by checkRegularExpression; an unset filter skips that check.
        messageReturned = checkParameter("includeFileFilter", String.class, false);
        if (isFilled(messageReturned)) {
            messageGlobal.append(messageReturned);
        } else if (isFilled(value)) {
            messageGlobal.append(checkRegularExpression(value.split(";")));
        }

        // excludeFileFilter
        value = this.getProperty("excludeFileFilter");
        messageReturned = checkParameter("excludeFileFilter", String.class, false);
        if (isFilled(messageReturned)) {
            messageGlobal.append(messageReturned);
        } else if (isFilled(value)) {
            messageGlobal.append(checkRegularExpression(value.split(";")));
        }

        // timestamp
        value = this.getProperty("timestamp");
        // "default" and "no", in any case and with surrounding spaces trimmed, skip the pattern
        // check; any other value must construct a SimpleDateFormat, which rejects a malformed
        // pattern with IllegalArgumentException.
        if (!StringExtended.isStringNull(value) && !"default".equalsIgnoreCase(value.trim())
                && !"no".equalsIgnoreCase(value.trim())) {
            try {
                new SimpleDateFormat(value);
            } catch (NullPointerException e) {
                messageGlobal.append("\t! Le parametre 'timestamp' est un pattern null!\n");
            } catch (IllegalArgumentException e) {
                messageGlobal
                        .append("\t! Le parametre 'timestamp' ne contient pas un pattern valide de format de date!\n");
            }
        }
        messageGlobal.append(checkParameter("preserve", Boolean.class, false));

        messageGlobal.append(checkParameter("extLock", String.class, false));
        messageGlobal.append(checkParameter("extRead", String.class, false));
        messageGlobal.append(checkParameter("extWritten", String.class, false));

        value = this.getProperty(FS_DEEP_LEVEL);
        // Parsing deeplevel here is a side effect of validation: "3" sets deepLevel to 3 even if
        // other parameters fail, "abc" adds a message and keeps the previous value, and "-1" is
        // accepted but makes listSubFiles return nothing, as 0 would.
        if (!StringExtended.isStringNull(value) && !"default".equalsIgnoreCase(value.trim())) {
            // Verifier si c'est un nombre entier
            try {
                deepLevel = new Integer(value);
            } catch (NumberFormatException nfe) {
                messageGlobal.append("\t! Le parametre 'deeplevel' n'est pas un entier!\n");
            }
        }

        // With silent true the result comes only through the return value; with silent false any
        // message becomes a ParameterException carrying the whole collected text.
        if (messageGlobal.length() > 0 && !silent) {
            throw new ParameterException(messageGlobal.toString());
        }
        return messageGlobal.length() == 0;
    }

    @Override
    public boolean isConnected() {
        // The connection counts as up only while remoteDirectory exists and is a directory;
        // nothing is opened or held.
        File remoteDirectory = new File(this.getProperty("remoteDirectory"));
        return (remoteDirectory.exists() && remoteDirectory.isDirectory());
    }

    /**
     * Writes every FileRecord of in into remoteDirectory/subDirectory. An empty record map only
     * logs. IO and status-file failures are rethrown wrapped in UnknownConnectionException.
     */
    public void send(Record in, String subDirectory) throws UnknownConnectionException {
        try {
            Map<String, Record> fileRecords = in.getRecords();
            if (fileRecords.isEmpty()) {
                log.info("Aucun fichier a transmettre");
            } else {
                File dirOut = null;
                // subDirectory is joined with "/", so "in/2" targets remoteDirectory/in/2; a null
                // subDirectory writes straight into remoteDirectory.
                if (subDirectory != null) {
                    dirOut = new File(getProperty("remoteDirectory") + "/" + subDirectory);
                } else {
                    dirOut = new File(getProperty("remoteDirectory"));
                }
                File tempDirectory = new File(getProperty("tempDirectory"));
                // A missing subdirectory is not created: writing falls back to remoteDirectory,
                // and only when that is not a directory either does the call fail.
                if (!dirOut.isDirectory()) {
                    log.warn("Impossible d'utiliser le repertoire " + dirOut.getAbsolutePath()
                            + ". Utilisation du repertoire de la connexion.");
                    dirOut = new File(getProperty("remoteDirectory"));
                    if (!dirOut.isDirectory()) {
                        throw new UnknownConnectionException("Le repertoire de depot \""
                                + dirOut.getAbsolutePath() + "\" n'est pas un repertoire");
                    }
                }
                for (Iterator<Record> it = fileRecords.values().iterator(); it.hasNext(); ) {
                    // Each entry must be a FileRecord; any other Record type makes this cast throw
                    // ClassCastException, which the catch clauses below do not cover.
                    FileRecord fileRecord = (FileRecord) it.next();
                    // An unset preserve property means true; a set one goes through
                    // Boolean.parseBoolean, so only "true" in any case gives true and a value such
                    // as "yes" gives false.
                    boolean preserve = StringExtended.isStringNull(getProperty("preserve")) ? true : 
                    	Boolean.parseBoolean(getProperty("preserve"));
                    // write file
                    FileWritingStateManager fwsm = new FileWritingStateManager(dirOut, fileRecord
                            .getFilename(), tempDirectory, getProperty("extLock"),
                            getProperty("extWritten"),
                            getProperty("timestamp"), preserve);
                    // Each file gets its own FileWritingStateManager carrying the lock,
                    // written-extension and timestamp settings, and files are written in the
                    // iteration order of the map.
                    fwsm.writeFile(fileRecord);
                }
            }
        } catch (StatusFileException e) {
            throw new UnknownConnectionException(e);
        } catch (IOException e) {
            throw new UnknownConnectionException(e);
        }
    }

    /** Variante du send qui renvoie les noms des fichiers crees.
     * 
     *  @param in
     *  @param subDirectory
     *  @return un tableau contenant les noms de tous les fichiers créés
     */
    public ArrayList<String> sendFile(Record in, String subDirectory) throws UnknownConnectionException {
    	// Follows the same directory choice and fallback as send. It also collects, for each
    	// written file, the name that FileWritingStateManager reports through getOriginalFilename,
    	// in write order; an empty record map yields an empty list.
    	ArrayList<String> result = new ArrayList<String>();
    	
    	try {
    		Map<String, Record> fileRecords = in.getRecords();
    		if (fileRecords.isEmpty()) {
    			log.info("Aucun fichier a transmettre");
    		} else {
    			File dirOut = null;
    			if (subDirectory != null) {
    				dirOut = new File(getProperty("remoteDirectory") + "/"
    						+ subDirectory);
    			} else {
    				dirOut = new File(getProperty("remoteDirectory"));
    			}
    			File tempDirectory = new File(getProperty("tempDirectory"));
    			if (!dirOut.isDirectory()) {
    				log.warn("Impossible d'utiliser le repertoire " + dirOut.getAbsolutePath()
    						+ ". Utilisation du repertoire de la connexion.");
    				dirOut = new File(getProperty("remoteDirectory"));
    				if (!dirOut.isDirectory()) {
    					throw new UnknownConnectionException("Le repertoire de depot \""
    							+ dirOut.getAbsolutePath() + "\" n'est pas un repertoire");
    				}
    			}
    			for (Iterator<Record> it = fileRecords.values().iterator(); it.hasNext(); ) {
    				FileRecord fileRecord = (FileRecord) it.next();
    				boolean preserve = StringExtended.isStringNull(getProperty("preserve")) ? true : 
    					Boolean.parseBoolean(getProperty("preserve"));
    				// write file
    				FileWritingStateManager fwsm = new FileWritingStateManager(dirOut, fileRecord
    						.getFilename(), tempDirectory, getProperty("extLock"),
    						getProperty("extWritten"),
    						"no", preserve);
    				// The timestamp argument is fixed to "no" whatever the property says;
    				// isCorrectLight accepts that value without a pattern check. send and
    				// sendAlert pass the timestamp property instead.
    				fwsm.writeFile(fileRecord);  
    				result.add(fwsm.getOriginalFilename());
    			}
    		}
    		return result;
    	} catch (StatusFileException e) {
    		throw new UnknownConnectionException(e);
    	} catch (IOException e) {
    		throw new UnknownConnectionException(e);
    	}
    }
    
    /** Permet de renvoyer le fichier de status dans le repertoire des reponses
     *  @param in
     *  @param subDirectory : contient le chemin long du fichier
     *  @return un tableau contenant les noms de tous les fichiers créés
     */
    public ArrayList<String> sendAlert(Record in, String subDirectory) throws UnknownConnectionException {
    	// Writes the records into a repliesDirectory chosen from a dotted subDirectory, creating
    	// that last directory level when needed, and returns the original names of the written
    	// files in write order.
    	try {
            Map<String, Record> fileRecords = in.getRecords();
            ArrayList<String> result = new ArrayList<>();
            
            if (fileRecords.isEmpty()) {
                log.info("Aucun fichier a transmettre");
            } else {
                // si le repertoire passe n'existe pas, on envoie directement
            	// dans le repertoire des reponses
                String finalSubDirectory = null;
                if (subDirectory != null) {
                    // Dots become path separators, so "a.b.c" is looked up as
                    // remoteDirectory/a/b/c.
                    finalSubDirectory = subDirectory.replaceAll("\\.", "/");
                } 
                File fileParent = new File(getProperty("remoteDirectory") + "/"
                		+ finalSubDirectory);
                String filePath;
                // When remoteDirectory/a/b/c exists, the target is
                // remoteDirectory/a/b/c/<repliesDirectory>; otherwise files go to
                // remoteDirectory/<repliesDirectory>.
                if (!fileParent.exists()) {
                	filePath = getProperty("remoteDirectory") + "/"
    					+ getProperty("repliesDirectory");
                	
                } else {
                	filePath = getProperty("remoteDirectory") + "/"
        					+ finalSubDirectory + "/" + getProperty("repliesDirectory");
                }
                File dirOut = new File(filePath);
                if (!dirOut.exists()) {
                	// mkdir creates only the last level, so the replies directory is made only
                	// under a parent that already exists; the isDirectory test below throws when
                	// the target is still not a directory.
                	dirOut.mkdir();
                }
                
                File tempDirectory = new File(getProperty("tempDirectory"));
                if (!dirOut.isDirectory()) {
                	throw new UnknownConnectionException("Le repertoire de depot \""
                                        + dirOut.getAbsolutePath() + "\" n'est pas un repertoire");
                }
                for (Iterator<Record> it = fileRecords.values().iterator(); it.hasNext(); ) {
                    FileRecord fileRecord = (FileRecord) it.next();
                    boolean preserve = StringExtended.isStringNull(getProperty("preserve")) ? true : 
                    	Boolean.parseBoolean(getProperty("preserve"));
                    // write file
                    FileWritingStateManager fwsm = new FileWritingStateManager(dirOut, fileRecord
                    		.getFilename(), tempDirectory, getProperty("extLock"),
                    		getProperty("extWritten"),
                    		getProperty("timestamp"), preserve);
					fwsm.writeFile(fileRecord);  
					// Unlike sendFile, the timestamp property is passed through here, and the name
					// returned is still the one given by getOriginalFilename.
					result.add(fwsm.getOriginalFilename());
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
     * Collects files from remoteDirectory and from every subdirectory found by listSubFiles, reads
     * each one into a FileRecord tagged with its source directory, and returns them all in one
     * Record. When no file passes the filters it returns null, not an empty Record.
     */
    @Override
    public Record receive() throws UnknownConnectionException {
        // return Record
        Record record = new Record();
        try {
            // Initialize filters :
            // includeFileFilter
            String[] listOfFilenamePatternToInclude = getIncludePatterns();
            // excludeFileFilter
            String[] listOfFilenamePatternToExclude = getExcludePatterns();

            File remoteDirectory = new File(this.getProperty("remoteDirectory"));

            // Ajout de l'ID de connexion au repertoire temporaire
            StringBuffer tmpDir = new StringBuffer();
            tmpDir.append(this.getProperty("tempDirectory"));
            // Each connection gets its own temporary subdirectory: tempDirectory "/tmp/cci" with
            // id "c1" gives "/tmp/cci/c1", and without an id the base directory is used.
            if (isFilled(this.getId())) {
                tmpDir.append(File.separatorChar);
                tmpDir.append(this.getId());
            }
            File tempDirectory = new File(tmpDir.toString());
            
            // RECUPERATION DU LOGGER
            String sLogger = this.getProperty("logger");
            // logger is true only when the property is set and reads "true" in any case, as
            // Boolean.valueOf treats it; it is handed to every filterFilesToRead call.
            boolean logger = (this.getProperty("logger") != null) ? Boolean.valueOf(sLogger).booleanValue() : false;

            // The subdirectory list is built once and used for both regular files and context
            // files.
            List<File> listSubFile = listSubFiles(remoteDirectory, 0);
            // list of files filtered and to check: read and write
            List<File> filteredFiles = FileAccess.filterFilesToRead(remoteDirectory,
                    listOfFilenamePatternToInclude, listOfFilenamePatternToExclude, true, 60000L,
                    logger);
            // Matches from the top directory come first, then those of each subdirectory in the
            // depth-first order returned by listSubFiles.
            for (int i = 0; i < listSubFile.size(); i++) {
                filteredFiles.addAll(FileAccess.filterFilesToRead(listSubFile.get(i),
                        listOfFilenamePatternToInclude, listOfFilenamePatternToExclude, true, 60000L,
                        logger));
            }

            if (filteredFiles.size() == 0) {
                // No file to process
                log.info(this.id + " : Pas de fichier a traiter ...\n");
                // Returning here also skips the context-file step, so context files are read only
                // when at least one regular file matched.
                return null;
            } else {
                for (Iterator<File> it = filteredFiles.iterator(); it.hasNext();) {
                    File fileToProcess = (File) it.next();

                    FileReadingStateManager frsm =
                            new FileReadingStateManager(fileToProcess, tempDirectory, this
                                    .getProperty("extLock"), this
                                    .getProperty("extRead"), this
                                    .getProperty("timestamp"));
                    
                    FileRecord fr = frsm.readFile(true);
                    
                    // SOURCE_DIR holds the parent of the remote file, which tells consumers which
                    // subdirectory each file came from.
                    Record recordSrcDir = new Record(SOURCE_DIR, frsm.getRemoteFile().getParent());
                    fr.addRecord(recordSrcDir);
                    // Only the bare name is kept, so files with the same name in different
                    // subdirectories carry the same filename, and only SOURCE_DIR tells them
                    // apart.
                    fr.setFilename(fileToProcess.getName());
                    record.addRecord(fr);
                            
                    log.info(this.id + " Traitement du fichier " + fileToProcess.getName());
                }
            }

            // Read context file if it exists
            if (this.getProperty("contextFile") != null) {
                // contextFile is a semicolon-separated list of patterns, matched with no exclude
                // patterns in the same directories as the regular files.
                String[] filterContextFile =
                        this.getProperty("contextFile").split(";");

                List<File> filteredContextFiles = FileAccess.filterFilesToRead(remoteDirectory,
                        filterContextFile, new String[0], true, 60000L,
                        logger);                 
                for (int i = 0; i < listSubFile.size(); i++) {
                    filteredContextFiles.addAll(FileAccess.filterFilesToRead(listSubFile.get(i),
                            filterContextFile, new String[0], true, 60000L,
                            logger));
                }
                if (filteredContextFiles != null) {
                    for ( File file : filteredContextFiles ) {
                        FileReadingStateManager frsm =
                            new FileReadingStateManager(file, tempDirectory, this
                                    .getProperty("extLock"), this
                                    .getProperty("extRead"), this
                                    .getProperty("timestamp"));
                        
                        FileRecord fr = frsm.readFile(true);
                        
                        // For context files the SOURCE_DIR value is taken from getWorkingFile
                        // rather than from getRemoteFile as for regular files.
                        Record recordSrcDir = new Record(SOURCE_DIR, frsm.getWorkingFile().getParent());
                        fr.addRecord(recordSrcDir);
                        fr.setFilename(file.getName());
                        record.addRecord(fr);
                                
                        log.info(this.id + " Traitement du fichier de contexte " + file.getName());
                    }
                }
            }
        } catch (StatusFileException e) {
            throw new UnknownConnectionException(e);
        } catch (IOException e) {
            throw new UnknownConnectionException(e);
        }

        return record;
    }

    /**
     * Request-reply exchange is not offered here and the method always returns null.
     */
    @Override
    public Record sendReceive(Record in) {
        return null;
    }

    @Override
    public void connect() 
    		throws InvalideConnectionParametersException, UnknownConnectionException {
    	// Rien à faire ici 
    }
    
    @Override
    public void reconnect(String sessionId) throws InvalideConnectionParametersException,
            UnknownConnectionException {
    	// Rien à faire ici 
    }
    
    /**
     * Always reports false, since connect keeps no session to release.
     */
    @Override
    public boolean disconnect() {
        return false;
    }

    /**
     * Always false, which tells callers there is no transaction support; beginTrans, commitTrans
     * and rollbackTrans below do nothing.
     */
    @Override
    public boolean isTransactionUsed() {
    	
        return false;
    }
    
    /* (non-Javadoc)
     * @see lu.solronix.services.cci.GenericConnection#beginTrans()
     */
    @Override
    public void beginTrans() throws UnknownConnectionException {
    	// Rien à faire ici 
    }
    
    /* (non-Javadoc)
     * @see lu.solronix.services.cci.GenericConnection#commitTrans()
     */
    @Override
    public void commitTrans() throws UnknownConnectionException {
    	// Rien à faire ici
    }
    
    /* (non-Javadoc)
     * @see lu.solronix.services.cci.GenericConnection#rollbackTrans()
     */
    @Override
    public void rollbackTrans() throws UnknownConnectionException {
    	// Rien à faire ici
    }

	/**
	 * Returns the subdirectories of directory depth-first, each parent before its children,
	 * stopping when level reaches deepLevel. With deepLevel 2 and children A and B, where A holds
	 * x, the list is A, A/x, B; x's own children are not listed because that call runs at level 2.
	 */
	private List<File> listSubFiles(File directory, int level) {
		List<File> listSubFiles = new LinkedList<File>();
		if ( level < deepLevel ) {
			// The filter keeps only directories whose name differs from repliesDirectory, ignoring
			// case; an excluded directory is neither listed nor descended into, so its files are
			// skipped by the subdirectory scan.
			File[] files = directory.listFiles(new SubFileFilter());
			for ( File file : files) {
				listSubFiles.add(file);
				listSubFiles.addAll(listSubFiles(file, level+1));
			}
		}
		return listSubFiles;
	}
	
	/**
	 * Declared as an inner class so that accept reads the enclosing connection's repliesDirectory
	 * property at each call.
	 */
	private class SubFileFilter implements FileFilter {

		public SubFileFilter() {
		}

		public boolean accept(File pathname) {
			return pathname.isDirectory() &&
				!pathname.getName().equalsIgnoreCase(getProperty("repliesDirectory"));
		}
		
	}
}
