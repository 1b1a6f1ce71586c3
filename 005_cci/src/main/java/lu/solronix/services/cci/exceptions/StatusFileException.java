/*
 * An UnknownConnectionException subtype with a fixed serialVersionUID. Its four constructors add
 * nothing and pass message and cause through unchanged.
 */
package lu.solronix.services.cci.exceptions;

import lu.solronix.services.cci.UnknownConnectionException;

public class StatusFileException extends UnknownConnectionException {

	private static final long serialVersionUID = -5869824726038804759L;

	public StatusFileException() {
		super();
	}

	public StatusFileException(String message, Throwable cause) {
		super(message, cause);
	}

	public StatusFileException(String message) {
		super(message);
	}

	public StatusFileException(Throwable cause) {
		super(cause);
	}

}
