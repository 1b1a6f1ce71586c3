/*
 * An identifiable receiver whose onMessage handles an Event and may throw any Exception.
 */
package lu.solronix.services.cci;

public interface MessageListener {
	
	public String getId();
	
    public void onMessage(Event event) throws Exception;	

}
