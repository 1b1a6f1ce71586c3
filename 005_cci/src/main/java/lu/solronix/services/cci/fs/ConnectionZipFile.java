/*
 * Connects to a remote directory of files configured through Properties read with getProperty, and
 * moves each file through lock and read or written extensions so that other processes skip a file
 * while it is being transferred. send gives each FileRecord of a Record to its own
 * FileWritingStateManager, which writes a local temporary copy, copies it into the remote
 * directory and renames it there. receive gives each matching file, which may sit inside a zip
 * archive, to a FileReadingStateManager and collects the resulting ZipFileRecord objects. init
 * creates the temp directory that both directions copy through, isCorrectLight validates the
 * settings, and stampContainingZips renames the zip archives afterwards. The connection and
 * transaction methods do nothing here.
 */
package lu.solronix.services.cci.fs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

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

public class ConnectionZipFile extends ConnectionFile{    
    private static Log log = LogFactory.getLog(ConnectionZipFile.class);

    /** Chemin du repertoire de traitement */
    public static final String FS_REMOTE_DIRECTORY = "remoteDirectory";
    /** Filtre d'inclusion. Syntaxe Pattern */
    public static final String FS_FILTER_INCLUDE = "includeFileFilter";
    /** Filtre d'exclusion. Syntaxe Pattern */
    public static final String FS_FILTER_EXCLUDE = "excludeFileFilter";
    /** Chemin du répertoire temporaire. */
    public static final String FS_TEMP_DIRECTORY = "tempDirectory";
    /** Pattern utilise pour generer un timestamp. Valeur par defaut=_yyyyMMddHHmmssSSS */
    public static final String DEFAULT_TIMESTAMP = "_yyyyMMddHHmmssSSS";
    /** Pattern utilise pour generer un timestamp, "default" for _yyyyMMddHHmmssSSS, "no" for no timestamp. */
    public static final String FS_TIMESTAMP = "timestamp";
    /** Specifie s'il faut garder en copie les fichiers traites. Valeur par defaut=true */
    public static final String FS_PRESERVE = "preserve";
    /** L'extension a ajouter au fichier dans le repertoire distant lorsqu'il est en cours d'ecriture ou de lecture. Valeur par defaut=.tmp */
    public static final String FS_EXT_LOCK = "extLock";
    /** L'extension a ajouter au fichier dans le repertoire distant lorsqu'il est lu. Valeur par defaut=.ok */
    public static final String FS_EXT_READ = "extRead";
    /** L'extension a ajouter au fichier dans le repertoire distant lorsqu'il est ecrit. */
    public static final String FS_EXT_WRITTEN = "extWritten";

    /**
     * 60 * 1000 = 60000; passed as the last argument of both filterFilesToReadIncludingZips calls
     * in receive.
     */
    protected static final long DEFAULT_TIMEOUT = 60*1000;

    public ConnectionZipFile() {
        super();
    }

    public ConnectionZipFile(String id) {
        super(id);
    }
    /**
     * Constructeur de la connexion avec relevement des parametres
     * @param id
     * @param props
     */
    public ConnectionZipFile(String id, Properties props) {
        super(id, props);
    }
    /**
     * String correspondant a la connexion
     * @return String
     */
    public String toString() {
        // A missing property prints as "null" through string concatenation, so the dump works on
        // an unconfigured connection.
        StringBuffer sb = new StringBuffer();
        sb.append("CONNECTION [");
        sb.append(this.getClass().getName());
        sb.append("]\t\t[");
        sb.append(super.toString());
        sb.append("]\n");
        sb.append("\t- remoteDirectory\t\t=" + this.getProperty(FS_REMOTE_DIRECTORY) + "\n");
        sb.append("\t- includeFileFilter\t\t\t=" + this.getProperty(FS_FILTER_INCLUDE) + "\n");
        sb.append("\t- excludeFileFilter\t\t\t=" + this.getProperty(FS_FILTER_EXCLUDE) + "\n");
        sb.append("\t- tempDirectory\t\t\t=" + this.getProperty(FS_TEMP_DIRECTORY) + "\n");
        sb.append("\t- timestamp\t\t\t=" + this.getProperty(FS_TIMESTAMP) + "\n");
        sb.append("\t- preserve\t\t\t=" + this.getProperty(FS_PRESERVE) + "\n");
        sb.append("\t- extLock\t\t\t=" + this.getProperty(FS_EXT_LOCK) + "\n");
        sb.append("\t- extRead\t\t\t=" + this.getProperty(FS_EXT_READ) + "\n");
        sb.append("\t- extWritten\t\t\t=" + this.getProperty(FS_EXT_WRITTEN) + "\n");
        sb.append("\n");
        return sb.toString();

    }

    public void init() throws UnknownConnectionException {
        try {

            String value = this.getProperty(ConnectionZipFile.FS_TEMP_DIRECTORY);
            File dir = new File(value);
            // Creation is attempted only when nothing exists at the path; an existing directory
            // skips the whole block.
            if(!dir.exists() && !dir.isDirectory()) {
                //make N attemps to create the tmpdir
                final int nbTentative = 3;
                int numTentative = 1;
                // nbTentative != numTentative is tested first, so mkdirs is skipped once the
                // counter reaches 3. Trace with repeated failures: mkdirs fails at 1, then sleeps
                // 500; fails at 2, then sleeps 500; the loop then stops, giving at most two mkdirs
                // calls and one second of waiting.
                while(nbTentative != numTentative && !dir.mkdirs()) {
                    // keep trying...
                    numTentative++;
                    Thread.sleep(500);
                }
                // Checking the directory rather than the mkdirs result also accepts a directory
                // that appeared between attempts, since mkdirs returns false when the path already
                // exists.
                if(!dir.isDirectory()) {
                    throw new IOException("\tImpossible de creer le repertoire temporaire " + value + ".");
                }
            }
        }catch(IOException e){
        	// Both failure kinds are wrapped with the connection id, so callers handle a single
        	// exception type.
        	throw new UnknownConnectionException("Erreur lors de l'initialisation de la connexion'" + getId() + "'",e);
        }catch(InterruptedException e){
        	throw new UnknownConnectionException("Erreur lors de l'initialisation de la connexion'" + getId() + "'",e);
        }
    }

    /**
     * Each check appends its message to messageGlobal, so every problem is reported at once. With
     * silent true the method only returns false; otherwise any message becomes a
     * ParameterException.
     */
    public boolean isCorrectLight(boolean silent) throws ParameterException {
        StringBuffer messageGlobal = new StringBuffer();
        String value = this.getProperty(ConnectionZipFile.FS_REMOTE_DIRECTORY);
        // The remote directory is required. Its existence is checked with checkDirectory only when
        // the type check produced no message and a value is set.
        String messageReturned = this.checkParameter(ConnectionZipFile.FS_REMOTE_DIRECTORY, File.class, true);
        if(this.isFilled(messageReturned)) {
            messageGlobal.append(messageReturned);
        }else if(this.isFilled(value)) {
            messageGlobal.append(this.checkDirectory(this.getProperty(ConnectionZipFile.FS_REMOTE_DIRECTORY)));
        }

        messageGlobal.append(this.checkParameter(ConnectionZipFile.FS_TEMP_DIRECTORY, String.class, true));
        if(this.isFilled(messageReturned)) {
            messageGlobal.append(messageReturned);
        }else if(this.isFilled(value)) {
            messageGlobal.append(this.checkDirectory(this.getProperty(ConnectionZipFile.FS_REMOTE_DIRECTORY)));
        }
        //real including filter
        value = this.getProperty(ConnectionZipFile.FS_FILTER_INCLUDE);
        messageReturned = this.checkParameter(ConnectionZipFile.FS_FILTER_INCLUDE, String.class, false);
        if(this.isFilled(messageReturned)) {
            messageGlobal.append(messageReturned);
        }else if(this.isFilled(value)) {
            // A filter may hold several patterns separated by ";"; each piece is checked as its
            // own regular expression.
            messageGlobal.append(this.checkRegularExpression(value.split(";")));
        }
        //excluding filter
        value = this.getProperty(ConnectionZipFile.FS_FILTER_EXCLUDE);
        messageReturned = this.checkParameter(ConnectionZipFile.FS_FILTER_EXCLUDE, String.class, false);
        if(this.isFilled(messageReturned)) {
            messageGlobal.append(messageReturned);
        }else if(this.isFilled(value)) {
            messageGlobal.append(this.checkRegularExpression(value.split(";")));
        }
        value = this.getProperty(ConnectionZipFile.FS_TIMESTAMP);
        // A missing value, "default" and "no" (in any case, after trim) need no validation. Any
        // other value must be a SimpleDateFormat pattern, e.g. "_qq" is rejected because 'q' is
        // not a pattern letter, which raises IllegalArgumentException.
        if(!StringExtended.isStringNull(value) 
                && !"default".equalsIgnoreCase(value.trim()) 
                && !"no".equalsIgnoreCase(value.trim())) {
            try {
                new SimpleDateFormat(value);
            }catch(NullPointerException e) {
                messageGlobal.append("\t! Le parametre '"+ConnectionZipFile.FS_TIMESTAMP+"' est un pattern null!\n");
            }catch(IllegalArgumentException e) {
                messageGlobal.append("\t! Le parametre '"+ConnectionZipFile.FS_TIMESTAMP+"' ne contient pas un pattern valide de format de date!\n");
            }
        }
        // The remaining settings are optional and only type-checked.
        messageGlobal.append(this.checkParameter(ConnectionZipFile.FS_PRESERVE, Boolean.class, false));
        messageGlobal.append(this.checkParameter(ConnectionZipFile.FS_EXT_LOCK, String.class, false));
        messageGlobal.append(this.checkParameter(ConnectionZipFile.FS_EXT_READ, String.class, false));
        messageGlobal.append(this.checkParameter(ConnectionZipFile.FS_EXT_WRITTEN, String.class, false));
        if(messageGlobal.length() > 0 && !silent) {
            throw new ParameterException(messageGlobal.toString());
        }
        return messageGlobal.length() == 0;
    }

    public boolean isConnected() {
        // True when the configured remote directory exists and is a directory; no other connection
        // state exists in this class.
        File remoteDirectory = new File(this.getProperty(ConnectionZipFile.FS_REMOTE_DIRECTORY));
        if(remoteDirectory != null && remoteDirectory.exists() && remoteDirectory.isDirectory()) {
            return true;
        }else return false;
    }

    public void send(Record in) throws UnknownConnectionException  {
        try {
            Map fileRecords = in.getRecords();

            // An empty record is logged and returns without checking either directory.
            if(fileRecords.isEmpty()) {
                log.info("Aucun fichier a transmettre");
            }else {
                File dirOut = new File(this.getProperty(FS_REMOTE_DIRECTORY));
                File tempDirectory = new File(this.getProperty(FS_TEMP_DIRECTORY));
                //vérification
                if(!dirOut.isDirectory()) {
                    throw new UnknownConnectionException(
                            "Le repertoire de depot \"" +
                            dirOut.getAbsolutePath() +
                            "\" n'est pas un repertoire"
                    );
                }
                Iterator it = fileRecords.values().iterator();

                while(it.hasNext()) {
                    FileRecord fileRecord = (FileRecord)it.next();
                    // A missing preserve setting means true. Otherwise parseBoolean applies, so
                    // any value other than "true" in any case, such as "yes", gives false.
                    boolean preserve = (StringExtended.isStringNull(this.getProperty(FS_PRESERVE))) ? true : Boolean.parseBoolean(this.getProperty(FS_PRESERVE));
                    //transmission du fichier
                    FileWritingStateManager fwsm = new FileWritingStateManager(
                    		dirOut,
                    		fileRecord.getFilename(),
                    		tempDirectory, 
                    		this.getProperty(FS_EXT_LOCK), 
                    		this.getProperty(FS_EXT_WRITTEN),
                    		this.getProperty(FS_TIMESTAMP),
                    		preserve
                    );
                    // Runs the write cycle: a local file named from the stamped name plus the lock
                    // extension, a copy into dirOut, a rename to the stamped name plus extWritten,
                    // then deletion of the local copy.
                    fwsm.writeFile(fileRecord);
                }

            }
        }catch(StatusFileException e) {
            // A failure stops the loop; records already written stay in the remote directory.
            throw new UnknownConnectionException(e);
        }catch(IOException e) {
            throw new UnknownConnectionException(e);
        }
    }

    public Record receive() throws UnknownConnectionException {
        Record record = new Record();
        try {
            String[] listOfFilenamePatternToInclude = getIncludePatterns();
            // the exclusion filter is optional
            String[] listOfFilenamePatternToExclude = getExcludePatterns();
            File remoteDirectory = new File(this.getProperty(FS_REMOTE_DIRECTORY));
            // Local copies go into a subdirectory named after the connection id when one is set,
            // e.g. tempDirectory "/var/tmp" and id "in1" give "/var/tmp/in1".
            StringBuffer tmpDir = new StringBuffer();
            tmpDir.append(this.getProperty(FS_TEMP_DIRECTORY));
            if(isFilled(this.getId())){
            	tmpDir.append(File.separatorChar);
            	tmpDir.append(this.getId());
            }
            
            File tempDirectory = new File(tmpDir.toString());

            List<File> filteredFiles = ZipFileAccess.filterFilesToReadIncludingZips(
            		remoteDirectory, 
            		listOfFilenamePatternToInclude, 
            		listOfFilenamePatternToExclude, 
            		true, 
            		DEFAULT_TIMEOUT);
            // No match returns null rather than an empty Record, and context files are then not
            // looked at, so callers must handle null.
            if(filteredFiles.size()==0){
                log.info("Pas de fichier a traiter ...");
                return null;
            }
            Iterator<File> it = filteredFiles.iterator();
            while (it.hasNext()) {
                File fileToProcess = (File)  it.next();
                // With extLock ".tmp", extRead ".ok" and timestamp "no", "a.xml" is renamed to
                // "a.xml.tmp", copied into tempDirectory, then renamed to "a.xml.ok". Null
                // extensions fall back to ".tmp" and ".ok".
                FileReadingStateManager frsm = new FileReadingStateManager(
                		fileToProcess,
                		tempDirectory,
                		this.getProperty(FS_EXT_LOCK), 
                		this.getProperty(FS_EXT_READ),
                		this.getProperty(FS_TIMESTAMP)
                );
                // directAccess true keeps the local copy in tempDirectory after the record is
                // built.
                ZipFileRecord fr = frsm.readZipFile(true);
                
                // The record keeps the name the file had when listed, not its renamed remote name.
                fr.setFilename(fileToProcess.getName());
                // Null when the file is not inside a zip archive; otherwise the archive's own
                // name.
                fr.setZipFileName((ZipFileAccess.getContainingZip(fileToProcess)!=null) ? ZipFileAccess.getContainingZip(fileToProcess).getName() : null);
                record.addRecord(fr);
                log.info("Traitement du fichier " + fileToProcess.getName());
            }
            
            //get the context file if any
            if(this.getProperty("contextFile")!=null){
	            String[] filterContextFile = this.getProperty("contextFile").split(";");
	            List<File> filteredContextFiles = ZipFileAccess.filterFilesToReadIncludingZips(remoteDirectory, filterContextFile, new String[0], true, DEFAULT_TIMEOUT);
	            
	            if(filteredContextFiles!=null)
	            {
		            // Context files go through the same read cycle as data files and are added to
		            // the same Record after them.
		            for (File file : filteredContextFiles)
		            {
		                FileReadingStateManager frsm = new FileReadingStateManager(
		                		file,
		                		tempDirectory,
		                		this.getProperty(FS_EXT_LOCK), 
		                		this.getProperty(FS_EXT_READ),
		                		this.getProperty(FS_TIMESTAMP)
		                );
		                ZipFileRecord fr = frsm.readZipFile(true);
		                
		                fr.setFilename(file.getName());
		                fr.setZipFileName((ZipFileAccess.getContainingZip(file)!=null) ? ZipFileAccess.getContainingZip(file).getName() : null);
		                record.addRecord(fr);
		                log.info(this.id + " Traitement du fichier de contexte " + file.getName());
		            }
	            }
            }

            return record;
        }catch(StatusFileException e) {
            throw new UnknownConnectionException(e);
        }catch(IOException e) {
            throw new UnknownConnectionException(e);
        }
    }

    /**
     * Always returns null. The connect, transaction and disconnect methods below are likewise
     * empty or return false.
     */
    public Record sendReceive(Record in) {
        return null;
    }

    public void connect() throws InvalideConnectionParametersException,
            UnknownConnectionException {

    }

    public void reconnect(String sessionId)
            throws InvalideConnectionParametersException,
            UnknownConnectionException {

    }

    public boolean disconnect() {
        return false;
    }

    public boolean isTransactionUsed() {
        return false;
    }

    public void beginTrans() throws UnknownConnectionException {

    }

    public void commitTrans() throws UnknownConnectionException {

    }

    public void rollbackTrans() throws UnknownConnectionException {

    }
    
    /**
     * check for .ok files extensions and modify the name of the zip files with the stamp 
     */
    public void stampContainingZips(){
    	
        File remoteDirectory = new File(this.getProperty(FS_REMOTE_DIRECTORY));
        
        //get the list of the zip file in the directory
        List<File> filteredFiles = ZipFileAccess.getZipFilesList(remoteDirectory);
        // With no zip archives in the remote directory there is nothing to rename.
        if(filteredFiles.size()==0){
            return;
        }
        
        //evaluate whether the files in this zip file are .ok files
        for (File f : filteredFiles) {
        	// The flag starts true, so an archive with an empty entry list, including one that
        	// could not be opened, skips the check loop and is marked as read.
        	boolean traited = true;
        	List<File> lf = new LinkedList<File>();
        	try {
				lf = ZipFileAccess.getFilesList(new ZipFile(f));
			} catch (ZipException e) {
				// unreadable zip: handled as an empty list
			} catch (IOException e) {
				// unreadable zip: handled as an empty list
			}
        	//if all files in the zip file end  with the ok extension the zip is written
			for (File ze : lf) {
				
				// Without an extRead setting no entry can match, so every non-empty archive takes
				// the stamping branch.
				if(this.getProperty(FS_EXT_READ) == null || !ze.getName().endsWith(this.getProperty(FS_EXT_READ))){
					traited=false;
					break;
				}
			}
			
			//if one of the files is not .ok, then the zip is not written
			if(!traited){
				//check zip file name is stamped
				int nbdigit = 0;
				String name = f.getName();
				// Counts digits to guess whether the name already carries a timestamp. The default
				// pattern "_yyyyMMddHHmmssSSS" has length 18, giving a threshold of 17, which is
				// the digit count that pattern produces (4+2+2+2+2+2+3). "batch_2.zip", with one
				// digit, would therefore be stamped.
				for (int i = 0; i < name.length(); i++) {
					char c= name.charAt(i);
					if(c<='9' && c>='0'){
						nbdigit++;
					}
				}
			// A missing timestamp setting gives null, which skips stamping; "default" is turned
			// into DEFAULT_TIMESTAMP.
			String ts = this.getTimeStampPatern();
				//if the name lacks the time stamp add it
				if(ts != null && !"no".equals(ts) && nbdigit < ts.length()-1){
					f.renameTo(FileAccess.buildStampedFilename(f, ts));
				}
			}else{
				//the zip contains the ok files, and will be marked as such
				String newName = f.getName() + this.getProperty(FS_EXT_READ);
				if((this.getProperty(FS_TIMESTAMP)!=null) && (!"no".equals(this.getProperty(FS_TIMESTAMP)))){
					//add the time stamp
					newName = FileAccess.buildStampedFilename(newName, getTimeStampPatern());
				}
				// The renamed archive stays in the same directory as the original.
				File tmpRemoteFile = new File(f.getParentFile() + File.separator + newName);
				try {
					//rename the zip file
					tmpRemoteFile = FileAccess.renameFile(f, tmpRemoteFile, true);
				} catch (IOException e) {
					// rename failure is ignored
				}

			}
		}
    	
    }

	/**
	 * Only the exact, lower-case "default" is replaced. Any other value, including null and "no",
	 * is returned unchanged.
	 */
	private String getTimeStampPatern() {
		String ts = this.getProperty(FS_TIMESTAMP);
        if("default".equals(ts)){
        	ts=DEFAULT_TIMESTAMP;
        }
		return ts;
	}

}
