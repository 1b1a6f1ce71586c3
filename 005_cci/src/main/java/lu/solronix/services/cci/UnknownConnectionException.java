/*
 * A ConnectionException subtype that forwards message and cause unchanged; the exceptions package
 * extends it with more specific subtypes.
 */
package lu.solronix.services.cci;

public class UnknownConnectionException extends ConnectionException
{
	public UnknownConnectionException()
	{
		super();
	}
	
	public UnknownConnectionException(String message)
	{
		super(message);
	}

	public UnknownConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public UnknownConnectionException(Throwable cause)
	{
		super(cause);
	}
	
}
