/*
 * An UnknownConnectionException subtype with a fixed serialVersionUID and one-line constructors
 * that forward message and cause, so callers can catch it apart from its parent.
 */
package lu.solronix.services.cci.exceptions;

import lu.solronix.services.cci.UnknownConnectionException;

public class EncodingException extends UnknownConnectionException{

	private static final long serialVersionUID = -2169329045034581684L;

	public EncodingException() { super(); }
	public EncodingException(String message) { super(message); }
	public EncodingException(String message, Throwable cause) { super(message, cause); }
	public EncodingException(Throwable cause) { super(cause); }
}
