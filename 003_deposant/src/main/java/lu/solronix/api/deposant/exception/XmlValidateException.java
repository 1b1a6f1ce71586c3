package lu.solronix.api.deposant.exception;

/**
 * Cette classe définit un type d'exception type lié à la mauvaise validation des fichiers de l'API.
 *
 */
public class XmlValidateException extends Exception {

	/**
	 * Serial UID.
	 */
	private static final long serialVersionUID = 546259532227255305L;

	/**
	 * Constructor.
	 * 
	 */
	public XmlValidateException() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param message message
	 */
	public XmlValidateException(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param cause previous exception.
	 */
	public XmlValidateException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor.
	 * 
	 * @param message message
	 * @param cause previous exception
	 */
	public XmlValidateException(String message, Throwable cause) {
		super(message, cause);
	}

}
