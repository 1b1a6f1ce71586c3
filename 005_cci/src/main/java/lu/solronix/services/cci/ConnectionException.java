/*
 * Checked exception for connection and listener failures; each constructor only passes its message
 * or cause to Exception.
 */
package lu.solronix.services.cci;

/**
 * Exception commune des connexions et des listeners.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException() {
		super();
	}

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConnectionException(Throwable cause) {
		super(cause);
	}
}
