/*
 * A ConnectionListenerException subtype whose four constructors pass an optional message and cause
 * unchanged to the parent, so callers can catch it separately.
 */
package lu.solronix.services.cci;

public class ListenerStartingException extends ConnectionListenerException
{
	
	public ListenerStartingException() 
	{
		super();
	}

	public ListenerStartingException(String message) 
	{
		super(message);
	}

	public ListenerStartingException(String message, Throwable cause) 
	{
		super(message, cause);
	}

	public ListenerStartingException(Throwable cause) 
	{
		super(cause);
	}

}
