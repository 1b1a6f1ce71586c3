package lu.solronix.migration.metier.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Fichier d'acquittement rendu par e-file (JSON) : nom, contenu (base64 en JSON) et listener destinataire (pointe).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystAcqFile {

	private byte[] data;
	private String fileIdListener;
	private String filename;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getFileIdListener() {
		return fileIdListener;
	}

	public void setFileIdListener(String fileIdListener) {
		this.fileIdListener = fileIdListener;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
