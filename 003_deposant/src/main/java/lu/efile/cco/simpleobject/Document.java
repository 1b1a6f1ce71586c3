package lu.efile.cco.simpleobject;

import java.security.PrivateKey;

/**
 * Document recu dans une enveloppe e-file.
 * <p>
 * filePath est l'identifiant (pointe) du listener destinataire ; un contenu volumineux est depose dans un
 * fichier temporaire (temporaryFilePath) au lieu de fileData. Un document chiffre l'est soit en PKCS7, soit
 * avec une cle de session (cleSession) chiffree en RSA pour le certificat cert. status : null, "OK" ou "NOK".
 */
public class Document {

	private String nomFich;
	private String filePath;
	private byte[] fileData;
	private String temporaryFilePath;
	private boolean pkcs7;
	private boolean encrypted;
	private byte[] cleSession;
	private byte[] cert;
	private PrivateKey consigneePrivateKey;
	private String status;

	public String getNomFich() {
		return nomFich;
	}

	public void setNomFich(String nomFich) {
		this.nomFich = nomFich;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public byte[] getFileData() {
		return fileData;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}

	public String getTemporaryFilePath() {
		return temporaryFilePath;
	}

	public void setTemporaryFilePath(String temporaryFilePath) {
		this.temporaryFilePath = temporaryFilePath;
	}

	public boolean isPKCS7() {
		return pkcs7;
	}

	public void setPKCS7(boolean pkcs7) {
		this.pkcs7 = pkcs7;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setIsEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public byte[] getCleSession() {
		return cleSession;
	}

	public void setCleSession(byte[] cleSession) {
		this.cleSession = cleSession;
	}

	public byte[] getCert() {
		return cert;
	}

	public void setCert(byte[] cert) {
		this.cert = cert;
	}

	public PrivateKey getConsigneePrivateKey() {
		return consigneePrivateKey;
	}

	public void setConsigneePrivateKey(PrivateKey consigneePrivateKey) {
		this.consigneePrivateKey = consigneePrivateKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
