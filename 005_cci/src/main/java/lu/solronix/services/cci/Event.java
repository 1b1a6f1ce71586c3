package lu.solronix.services.cci;

/**
 * Interfaces available where to send messages<br/>
 * @see Record
 */
public interface Event {
	
	/**
	 * Get The eventId
	 * @return eventId
	 */
	public String getEventId();

	public void setEventId(String eventId);
	
	public Object getDatas();
}
