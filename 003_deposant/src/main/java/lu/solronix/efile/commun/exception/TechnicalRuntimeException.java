package lu.solronix.efile.commun.exception;

/**
 * Erreur technique non controlee (par exemple un resultat de webservice impossible a convertir).
 */
public class TechnicalRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TechnicalRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
