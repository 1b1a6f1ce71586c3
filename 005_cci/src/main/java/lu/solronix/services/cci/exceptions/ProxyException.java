/*
 * An UnknownConnectionException subtype that adds no fields or behaviour. Each constructor
 * forwards its arguments, and a catch of the parent also catches this type.
 */
package lu.solronix.services.cci.exceptions;

import lu.solronix.services.cci.UnknownConnectionException;

public class ProxyException extends UnknownConnectionException {

	private static final long serialVersionUID = -3070149887129147351L;

	public ProxyException() {
		super();
	}

	public ProxyException(String message) {
		super(message);
	}

	public ProxyException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProxyException(Throwable cause) {
		super(cause);
	}
	
}
