package lu.solronix.services.cci;

/**
 * Invalid connection parameters (host, port, ...).
 */
public class InvalideConnectionParametersException extends ConnectionException {

	public String getMessage() {
		return super.getMessage();
	}
}
