/*
 * A ConnectionListenerException subtype with no state of its own; each constructor hands its
 * message and cause straight to the parent.
 */
package lu.solronix.services.cci;

public class ListenerStoppingException extends ConnectionListenerException
{
	
	public ListenerStoppingException() 
	{
		super();
	}

	public ListenerStoppingException(String message) 
	{
		super(message);
	}

	public ListenerStoppingException(String message, Throwable cause) 
	{
		super(message, cause);
	}

	public ListenerStoppingException(Throwable cause) 
	{
		super(cause);
	}

}
