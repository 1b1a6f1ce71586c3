package lu.efile.jca.exceptions;

/**
 * Erreur lors du desassemblage (signature, dechiffrement) d'un document PKCS7.
 */
public class DecryptionPkcs7Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public DecryptionPkcs7Exception(String message) {
		super(message);
	}

	public DecryptionPkcs7Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
