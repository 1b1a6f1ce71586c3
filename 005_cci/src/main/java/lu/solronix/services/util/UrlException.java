package lu.solronix.services.util;

/**
 * URL invalide ou qui répond en erreur.
 */
public class UrlException extends Exception {

	private static final long serialVersionUID = 1L;

	public UrlException(String message) {
		super(message);
	}

	public UrlException(String message, Throwable cause) {
		super(message, cause);
	}
}
