/*
 * A ConnectionListenerException subtype with the usual four constructors, each handing its message
 * and cause straight to the parent without extra state.
 */
package lu.solronix.services.cci;

public class UnknownListenerException extends ConnectionListenerException
{
	public UnknownListenerException() 
	{
		super();
	}
	
	public UnknownListenerException(String message) 
	{
	    super(message); 
	}
	    
	public UnknownListenerException(String message, Throwable cause) 
	{
	    super(message, cause); 
	}
	    
	public UnknownListenerException(Throwable cause) 
	{
		super(cause); 
	}
}
