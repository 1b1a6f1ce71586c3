package lu.solronix.api.deposant.ack;

/**
 * Fichier d'acquittement reçu d'e-file par le pooling des acks, à déposer dans le répertoire de son listener.
 */
public class AckPooling {

	/** Identifiant du listener du rapport acquitté */
	private final String idListener;
	/** Nom du fichier d'acquittement */
	private final String fileName;
	/** Contenu du fichier */
	private final byte[] data;

	public AckPooling(String idListener, String fileName, byte[] data) {
		this.idListener = idListener;
		this.fileName = fileName;
		this.data = data;
	}

	public String getIdListener() {
		return idListener;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}
}
