package lu.solronix.api.deposant.exception;

/**
 * Exception liée au code CSSF.
 *
 */
public class CssfCodeException extends Exception {

	/**
	 * Serial UID.
	 */
	private static final long serialVersionUID = -5877114809973642731L;

	/**
	 * Constructor.
	 * 
	 */
	public CssfCodeException() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param message message
	 */
	public CssfCodeException(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param cause previous exception.
	 */
	public CssfCodeException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor.
	 * 
	 * @param message message
	 * @param cause previous exception
	 */
	public CssfCodeException(String message, Throwable cause) {
		super(message, cause);
	}

}
