package lu.solronix.api.deposant.services.cci.soap;

import java.io.File;

/**
 * Fichier attaché à un appel de webservice : son nom (passé au webservice) et le fichier.
 */
public class AttachmentFile {

	/** Nom du fichier attaché */
	private final String filename;
	/** Le fichier */
	private final File file;

	public AttachmentFile(String filename, File file) {
		this.filename = filename;
		this.file = file;
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}
}
