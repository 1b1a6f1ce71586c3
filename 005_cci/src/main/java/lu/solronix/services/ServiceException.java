/*
 * Checked exception shared by the services (API, workflows), with the four usual message and cause
 * constructors.
 */
package lu.solronix.services;

/**
 * Exception commune des services (API, workflows).
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}

	/**
	 * @return l'exception d'origine, ou null
	 */
	public Exception getLocalException() {
		// Null when there is no cause or when the cause is an Error rather than an Exception.
		return getCause() instanceof Exception ? (Exception) getCause() : null;
	}
}
