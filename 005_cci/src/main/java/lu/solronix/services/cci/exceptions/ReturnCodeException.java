/*
 * An UnknownConnectionException subtype carrying no extra state. All four constructors forward
 * message and cause to the parent, so a catch of UnknownConnectionException also receives this
 * type.
 */
package lu.solronix.services.cci.exceptions;

import lu.solronix.services.cci.UnknownConnectionException;

public class ReturnCodeException extends UnknownConnectionException{

	private static final long serialVersionUID = 4336101275258046372L;

	public ReturnCodeException() {
		super();
	}

	/**
	 * @param message
	 */
	public ReturnCodeException(String message) {
		super(message);
	}

	/**
	 *
	 * @param message
	 * @param cause
	 */
	public ReturnCodeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public ReturnCodeException(Throwable cause) {
		super(cause);
	}

}
