package lu.solronix.services.cci.fs;

import java.io.File;
import java.io.IOException;

import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.exceptions.StatusFileException;
import lu.solronix.services.file.FileAccess;

/**
 * Gestion de l'ecriture d'un ensemble de fichiers dans un repertoire distant en respectant le cycle de traitement<br/>
 * Ecriture d'un fichier local dans un fichier distant :<br/>
 * 1. Charge le contenu du fichier dans un fichier local <code>file.ext.tmp
 * </code><br/>
 * 2. Copie du fichier en local sur le fichier distant <code>file.ext.tmp</code><br/>
 * 3. Mettre a jour le fichier distant du repertoire de transfert (<code>file.ext.tmp</code> =>
 * <code>file.ext.ok</code>)<br/>
 * 4. Suppression du fichier local.
 */
public class FileWritingStateManager extends FileStateManager {
   

	private File remoteDir;

	/**
     * Constructeur d'un fichier en etat local(a envoyer) vers un endroit distant
     *
     * @param filename
     *            nom du fichier a transferer
     * @param tempDirectory
     *            le repertoire local temporaire qui n'a pas a etre partage
     */
	public FileWritingStateManager(File remoteDir,
			String filename, File tempDirectory, String tmpExtension,
			String okExtension, String timestamp, boolean preserve) {
		super(tempDirectory, tmpExtension, preserve, timestamp);
		this.setOkFileExtension(okExtension);
		this.remoteDir = remoteDir;
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// interruption ignored
		}
		String originalStampedRemoteFileName = filename;
		if (this.getTimestamp() != null
				&& !this.NO_TIMESTAMP.equals(this.getTimestamp())) {
			originalStampedRemoteFileName = FileAccess.buildStampedFilename(
					originalStampedRemoteFileName, this.getTimestamp());
		}

		this.setOriginalFilename(originalStampedRemoteFileName);
	}
	
	/**
	 * Traiter le fichier local et l'envoyer dans un repertoire partage
	 * 
	 * @throws StatusFileException
	 * @throws IOException
	 */
	public void writeFile(FileRecord fr) throws IOException, StatusFileException {
		// Modifier le statut du fichier
		this.setCurrentStatus(this.STATUS_TEMPORARY);
		/*
		 * 1. construit le fichier local pour l'ecriture. ATT Le nom du fichier
		 * est son nom original
		 */
		this.writeInTmpFile(fr.getContent());
		// 2. copier le fichier local sur le fichier distant
		this.copyLocalFileToRemoteDir();
		// 3. Metre a jour le fichier distant
		this.putRemoteFileInOkState();
		// 4. Supprimer le fichier local
		this.deleteLocalFile();
	}

	/**
	 * Creer une copie du fichier locale sur un fichier distant. ATT : Cette
	 * methode duplique les donnees sur le disque local.
	 * 
	 * @throws IOException
	 *             impossible de copier le fichier local sur le fichier distant
	 * @throws StatusFileException
	 *             le fichier n'est pas dans l'etat temporaire
	 */
	private void copyLocalFileToRemoteDir() throws IOException,
			StatusFileException {
		if (!this.STATUS_TEMPORARY
				.equalsIgnoreCase(this.getCurrentStatus())) {
			throw new StatusFileException("Le fichier doit etre \ufffd l'\ufffdtat:"
					+ this.STATUS_TEMPORARY);
		}
		File localFilename = this.getWorkingFile();
		File remoteFile = new File(remoteDir.getAbsolutePath()
				+ File.separator + localFilename.getName());
		remoteFile = FileAccess.copyFile(localFilename, remoteFile, false,
				this.isPreserve());
		this.setRemoteFile(remoteFile);
		 

	}

	/**
	 * Creer le fichier temporaire(non verrouille) sur le disque local muni de
	 * l'extension temporaire
	 * 
	 * @throws StatusFileException
	 *             le fichier devrait etre dans un etat temporaire.
	 * @throws IOException
	 *             Une erreur a ete detectee lors de la creation du fichier
	 *             temporaire
	 */
	private void writeInTmpFile(byte[] data) throws StatusFileException,
			IOException {
		// Creer le fichier dans le repertoire temporaire local (sans verrouillage)
		if (!this.STATUS_TEMPORARY
				.equalsIgnoreCase(this.getCurrentStatus())) {
			throw new StatusFileException("Le fichier doit \ufffdtre \ufffd l'\ufffdtat:"
					+ this.STATUS_TEMPORARY);
		}
		File dirOfTmpFile = this.getTmpDir();
		File tmpFile = new File(dirOfTmpFile.getAbsoluteFile()
				+ File.separator + this.getOriginalFilename()
				+ this.getTmpFileExtension());
		this.setWorkingFile(FileAccess.writeFile(tmpFile, data,
				false, this.isPreserve()));
		
	}

}
