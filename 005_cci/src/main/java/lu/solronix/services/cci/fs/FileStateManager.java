package lu.solronix.services.cci.fs;

import java.io.File;
import java.io.IOException;

import lu.solronix.services.cci.exceptions.StatusFileException;
import lu.solronix.services.file.FileAccess;

public abstract class FileStateManager {
	private static final long serialVersionUID = -2637703587261239797L;

	/** Pattern utilise pour generer un timestamp. Valeur par defaut=_yyyyMMddHHmmssSSS */
    public static final String DEFAULT_TIMESTAMP = "_yyyyMMddHHmmssSSS";
    public static final String NO_TIMESTAMP = "no";
    
    
    /** Pattern utilise pour modifier un timestamp, "default" for _yyyyMMddHHmmssSSS, "no" for no timestamp */
    private String timestamp;
    
    /** Extension pour les fichier temporaires. Valeur par defaut=.tmp */
    public static final String DEFAULT_EXT_TMP = ".tmp";
    /** Chemin du repertoire temporaire des fichiers */
    private File tmpDir;
    /** Extension des fichiers temporaires */
    private String tmpFileExtension = DEFAULT_EXT_TMP;
    /** Extension des fichiers en etat OK */
    private String okFileExtension;
    
    public File getTmpDir() {
		return tmpDir;
	}
	private void setTmpDir(File localDir) {
		if(localDir != null) {
			this.tmpDir = localDir;
		}
	}
	public String getOkFileExtension() {
		return okFileExtension;
	}
	protected void setOkFileExtension(String okFileExtension) {
		this.okFileExtension = (okFileExtension == null) ? "" : okFileExtension;
	}
	public String getTmpFileExtension() {
		return tmpFileExtension;
	}
	private void setTmpFileExtension(String tmpFileExtension) {
		if(tmpFileExtension != null) {
			this.tmpFileExtension = tmpFileExtension;
		}
	}
	private boolean preserve = true;
    /** Nom du fichier a traiter. */                                                                                                                                         
    private String originalFilename;
    /** Fichier a traiter dans le systeme distant */
    private File remoteFile;
    /** Fichier local a traiter */
    private File workingFile;
    public boolean isPreserve() {
		return preserve;
	}
	/**
	 * Speficifer si le fichier distant doit etre preserve
	 * @param preserve
	 */
	private void setPreserve(boolean preserve) {
		this.preserve = preserve;
	}
	public File getRemoteFile() {
		return remoteFile;
	}
	protected void setRemoteFile(File fileToProcess) {
		this.remoteFile = fileToProcess;
	}
	public File getWorkingFile() {
		return workingFile;
	}
	public void setWorkingFile(File workingFile) {
		this.workingFile = workingFile;
	}
    private String currentStatus = STATUS_ORIGINAL;
    protected static final String STATUS_ORIGINAL = "original";
    protected static final String STATUS_TEMPORARY = "inProgress";
    protected static final String STATUS_PROCESSED = "processed";
    /**
     * return the etat du fichier a traiter.
     */
    public String getCurrentStatus(){
        return this.currentStatus;
    }
    protected void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}
	/**
     * @param tmpDir repertoire de traitement
     */
    public FileStateManager(File tmpDir, String tmpFileExtension, boolean preserve, String timestamp){
    	this.setPreserve(preserve);
        this.setTmpDir(tmpDir);
        this.setTmpFileExtension(tmpFileExtension);
        this.setTimestamp(timestamp);
    }
    /**
     * Mettre a jour le fichier dans le systeme distant. Changer la version de
     * <code>file.ext.tmp</code> en <code>file.ext.ok</code>.
     *
     * @throws IOException Probleme de mise a jour du fichier distant.
     * @throws StatusFileException le fichier n'existe pas a l'etat <code>inProgress</code>.
     */
    protected void putRemoteFileInOkState() throws StatusFileException, IOException{
        if(!this.STATUS_TEMPORARY.equalsIgnoreCase(this.getCurrentStatus())){
            throw new StatusFileException("Le fichier doit etre \ufffd l'\ufffdtat:" + this.STATUS_TEMPORARY);
        }
        File tmpRemoteFile = this.getRemoteFile();
        File okRemoteFile = new File(tmpRemoteFile.getParent() + File.separator + this.originalFilename + this.okFileExtension);
        okRemoteFile = FileAccess.renameFile(tmpRemoteFile, okRemoteFile, this.isPreserve());
        this.setRemoteFile(okRemoteFile);
        this.setCurrentStatus(this.STATUS_PROCESSED);
    }
    /**
     * Supprimer le fichier dans les local.
     *
     * @throws IOException Erreur lors de la suppression du fichier d'origine.
     * @throws StatusFileException le fichier n'est pas dans l'etat "processed"
     */
    protected void deleteLocalFile() throws IOException, StatusFileException{
        if(!this.STATUS_PROCESSED.equalsIgnoreCase(this.getCurrentStatus())){
            throw new StatusFileException("Le fichier doit etre \ufffd l'\ufffdtat:" + this.STATUS_PROCESSED);
        }
        File remoteFilename = this.getRemoteFile();
        if(this.tmpDir!= null && !remoteFilename.equals(this.getWorkingFile())){
            File localFilename = this.getWorkingFile();
            if(!localFilename.delete()) {
                throw new IOException("Le fichier: " + localFilename.getAbsolutePath() + "n'a pas pu \ufffdtre supprim\ufffd.");
            }
        }
    }
	public String getOriginalFilename() {
		return originalFilename;
	}
	protected void setOriginalFilename(String originalFilename) {
		this.originalFilename = originalFilename;
	}
	protected String getTimestamp() {
		return timestamp;
	}
	protected void setTimestamp(String timestamp) {
		if(this.NO_TIMESTAMP.equalsIgnoreCase(timestamp)){
			this.timestamp = timestamp;
		}else {
			if(timestamp != null && !"".equals(timestamp.trim())){
				if("default".equals(timestamp)){
					this.timestamp = DEFAULT_TIMESTAMP;
				}else {
					this.timestamp = timestamp;
				}
			}
		}
	}

    
    
}
