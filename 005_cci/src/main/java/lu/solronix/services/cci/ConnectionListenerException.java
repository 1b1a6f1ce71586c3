/*
 * Abstract base for listener-related connection exceptions, whose constructors only pass the
 * message and cause up to ConnectionException.
 */
package lu.solronix.services.cci;

public abstract class ConnectionListenerException extends ConnectionException {

	public ConnectionListenerException() {
	}

	public ConnectionListenerException(String arg0) {
		super(arg0);
	}

	public ConnectionListenerException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public ConnectionListenerException(Throwable arg0) {
		super(arg0);
	}

}
