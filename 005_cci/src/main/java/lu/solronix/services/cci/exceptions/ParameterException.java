package lu.solronix.services.cci.exceptions;

/**
 * Paramètre de connexion ou d'appel absent ou invalide.
 */
public class ParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterException(String message) {
		super(message);
	}
}
