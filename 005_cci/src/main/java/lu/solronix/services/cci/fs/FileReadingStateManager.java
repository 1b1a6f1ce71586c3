package lu.solronix.services.cci.fs;

import java.io.File;
import java.io.IOException;

import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.ZipFileRecord;
import lu.solronix.services.cci.exceptions.StatusFileException;
import lu.solronix.services.file.FileAccess;

/**
 * Gestion de la lecture d'un ensemble de fichiers depuis un répertoire distant en respectant le cycle de traitement<br/>
 * <br/>
 * Lecture d'un fichier distant sur le disque local :<br/>
 * 1. Mettre le fichier à traiter dans un etat temporaire afin d'éviter qu'il soit traite par d'autres processus.<br/>
 * 2. Copier le fichier TMP à traiter dans un répertoire local.<br/>
 * 3. Lire le fichier local.<br/>
 * 4. Mettre en version OK les fichiers traites sur le système distant.
 *
 */
public class FileReadingStateManager extends FileStateManager{

    public static final String DEFAULT_EXT_OK = ".ok";
    public static final boolean DEFAULT_PRESERVE_VALUE = true;

    public FileReadingStateManager(File fileToRead, File tempDirectory, String tmpExtension, String okExtension, String timestamp) throws IOException{
        super(tempDirectory, tmpExtension, true, timestamp);
        this.setOkFileExtension((okExtension==null) ? DEFAULT_EXT_OK : okExtension);
        this.setOriginalFilename(fileToRead.getName());
        this.setRemoteFile(fileToRead);
        if(!FileAccess.isFile(this.getRemoteFile())){
            throw new IOException("Le fichier a lire '" + this.getRemoteFile().getAbsolutePath() + "' n'existe pas.");
        }
    }
    
    /**
     * Lire un fichier 
     * 1. Change le status du fichier original dans le repertoire distant en TMP
     * 2. copie le fichier dans un fichier local
     * 3. lit le fichier local
     * 4. change le status du fichier original dans le repertoire distant en OK
     * 5. supprime le fichier local si directAccess est a false
     *
     * @param directAccess true if you want to access the file presently copied in local directory.
     * @return Un FileRecord si le fichier est en etat original.
     * @throws StatusFileException Le fichier n'etat pas dans un etat valide pour etre lu.
     * @throws IOException Erreur de lecture du fichier.
     */
    public FileRecord readFile(boolean directAccess) throws StatusFileException, IOException{
        //Etape 1 - Modifier le statut
        this.putRemoteFileInTmpState();
        //Etape 2 - Copie du fichier dans le repertoire local
        this.copyWorkingFileToLocalDir();
        //Etape 3 - lecture du fichier du repertoire local => ne change pas
        FileRecord fr = new FileRecord(this.getWorkingFile(), directAccess);
        //Etape 4 - passage du fichier distant en etat OK
        this.putRemoteFileInOkState();
        //Etape 5 - suppression du fichier temporaire local
        if(!directAccess) this.deleteLocalFile();

        return fr;
    }
    
    /**
     * Lire un fichier d'une archive zip
     * 1. Change le status du fichier original dans le repertoire distant en TMP
     * 2. copie le fichier dans un fichier local
     * 3. lit le fichier local
     * 4. change le status du fichier original dans le repertoire distant en OK
     * 5. supprime le fichier local si directAccess est a false
     *
     * @param directAccess true if you want to access the file presently copied in local directory.
     * @return Un ZipFileRecord si le fichier est en etat original.
     * @throws StatusFileException Le fichier n'etat pas dans un etat valide pour etre lu.
     * @throws IOException Erreur de lecture du fichier.
     */
    public ZipFileRecord readZipFile(boolean directAccess) throws StatusFileException, IOException{
        //Etape 1 - Modifier le statut
        this.putRemoteFileInTmpState();
        //Etape 2 - Copie du fichier dans le repertoire local
        this.copyWorkingFileToLocalDir();
        //Etape 3 - lecture du fichier du repertoire local => ne change pas
        ZipFileRecord fr = new ZipFileRecord(this.getWorkingFile(), directAccess);
        //Etape 4 - passage du fichier distant en etat OK
        this.putRemoteFileInOkState();
        //Etape 5 - suppression du fichier temporaire local
        if(!directAccess) this.deleteLocalFile();

        return fr;
    }


    /**
     * Change le statut du fichier original en status temporaire
     *
     * @throws StatusFileException Le fichier n'etat pas dans un etat valide pour etre lu.
     * @throws IOException Erreur de lecture du fichier.
     */
    private void putRemoteFileInTmpState() throws StatusFileException, IOException{
        if(!this.STATUS_ORIGINAL.equalsIgnoreCase(this.getCurrentStatus())){
            throw new StatusFileException("Le fichier doit etre \ufffd l'\ufffdtat:" + this.STATUS_ORIGINAL);
        }
        File originalRemoteFile = this.getRemoteFile();
//      1. transforme le fichier dans un etat temporaire
        String originalStampedRemoteFile = originalRemoteFile.getName() + this.getTmpFileExtension();
        if(this.getTimestamp() != null && !this.NO_TIMESTAMP.equals(this.getTimestamp())) {
            originalStampedRemoteFile = FileAccess.buildStampedFilename(originalStampedRemoteFile, this.getTimestamp());
 			String orginalName = originalStampedRemoteFile.substring(0, originalStampedRemoteFile.lastIndexOf("."));
			this.setOriginalFilename(orginalName);
        }
        File tmpRemoteFile = new File(originalRemoteFile.getParentFile() + File.separator + originalStampedRemoteFile);
        tmpRemoteFile = FileAccess.renameFile(originalRemoteFile, tmpRemoteFile, this.isPreserve());
        this.setRemoteFile(tmpRemoteFile);
        this.setCurrentStatus(this.STATUS_TEMPORARY);
        this.setWorkingFile(tmpRemoteFile);
    }

    /**
     * Copie le fichier distant en cours de traitement dans un fichier local
     *
     * @throws StatusFileException Le fichier n'etat pas dans un etat valide pour etre traite.
     * @throws IOException Erreur de lecture du fichier.
     */
    private void copyWorkingFileToLocalDir() throws StatusFileException, IOException{
        if(!this.STATUS_TEMPORARY.equalsIgnoreCase(this.getCurrentStatus())){
            throw new StatusFileException("Le fichier doit etre \ufffd l'\ufffdtat:" + this.STATUS_TEMPORARY);
        }
        File remoteWorkingFilename = this.getWorkingFile();
        File localFilename = new File(this.getTmpDir().getAbsolutePath() + File.separator + remoteWorkingFilename.getName());
        localFilename = FileAccess.copyFile(remoteWorkingFilename, localFilename, false, this.isPreserve());
        this.setWorkingFile(localFilename);
    }

}
