package lu.solronix.services.cci;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

/**
 * Basic Listening Thread.
 * Accepts a Connection and provides continuous listening as Thread. 
 * Provides container functionalities to handle Messages and Connection object functionalities.
 * <ul>
 * <li><b>Configuration 	:</b></li>
 * 	<ul>
 *	<li><b>Connection    	:</b> Connection to listen to. See {@link Connection}</li>
 *	<li><b>Delay         	:</b> Delay between listening (in milliseconds).</li>
 * 	<li><b>EventIdTag    	:</b> Tag where the eventId is available</li>
 * 	</ul>
 * 	<li><b>invokers			:</b>Interfaces available where to send messages. See {@link MessageListener}</li>
 * </ul>
 * <br/>
 * <b>Events Warning :</b>
 * 		<ul>
 * 		<li>This listener runs in its own thread, it must be manually stopped when object destroyed</li>
 * 		</ul>
 * @see ConnectionListener
 * @see Connection
 * @see MessageListener
 *  
 */
public class ConnectionListenerThread extends ConnectionListenerImpl{

	/**EventId Tag where the eventId is available */
	private String eventIdTag = null;
	public String getEventIdTag() {
		return eventIdTag;
	}

	public void setEventIdTag(String eventIdTag) {
		this.eventIdTag = eventIdTag;
	}

	/** Delay between two receptions, in milliseconds */
	private long delay = 60000;
	
	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public class MyThread extends Thread {

		/** Runs the listening loop of the enclosing listener */
		public void run() {
			listen();
		}
	}
		
	/** the thread containing the listening*/
	protected MyThread myThread = new MyThread();
	
	/** Default constructor */
	public ConnectionListenerThread() {
		this(null, null);
	}
	
	/**
	 * Accepts a Connection and provides continuous listening as Thread. 
	 * Provides container functionalities to handle Messages and Connection object functionalities.
	 * 
	 * @param id The ID of this listener
	 * @param _connection The Connection to use
	 */
	public ConnectionListenerThread(String id, Connection _connection) {
		super(id, _connection);
	}
	
	/**
	 * Describe this listener, its thread state and its connection.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("LISTENER [");
		sb.append(this.getClass().getName());
		sb.append("]\t\t[");
		sb.append(this.getId());
		sb.append("]\n");
		
		sb.append("\t- Delay\t\t\t=");
		sb.append(getDelay());
		sb.append("\n");
		
		sb.append(super.toString());
		
		sb.append("\t- Thread Alive\t\t=");
		sb.append(myThread.isAlive());
		sb.append("\n");
		
		sb.append("  -->\t");
		sb.append(getConnection().toString());

		return sb.toString();
	}

	protected void wakeUp(long t) {
		try {
			// Interrupting the thread only cuts this wait short; the loop ends only when the
			// status leaves ACTIVE.
			Thread.sleep(t);
		} catch (Exception e) {
		}
	}

	/**
	 * Only requests the stop: the loop sees it after the current receive and sleep, so stopping
	 * may take up to one full delay.
	 */
	protected void stopListenerLight() {
		// stop pending
		setListenerStatus(ConnectionListener.STATUS_STOP);
	}

	protected void startListenerLight() {
		// started
		setListenerStatus(ConnectionListener.STATUS_ACTIVE);
		// The thread object is created once per listener and a Java thread can be started only
		// once, so a second start throws IllegalThreadStateException.
		myThread.start();
	}

	public void listen() {
		Connection conn = null;
		Log log = null;
		try {
			log = LogFactory.getLog(this.id);
			conn = this.getConnection();
			if (conn != null) {
					if (!conn.isConnected()){
						conn.connect();
					}
				// started, unless a stop is already pending
				if (getListenerStatus() != ConnectionListener.STATUS_STOP) {
					setListenerStatus(ConnectionListener.STATUS_ACTIVE);
				}
				// init var of heart beat
				long tpsLastHB = System.currentTimeMillis();

				while (getListenerStatus() == ConnectionListener.STATUS_ACTIVE) {
					// get new msg
					try {
						if (conn.isTransactionUsed()){
							conn.beginTrans();
						}

						Record record = conn.receive();

						if (record != null) {
							Record eventIdRecord = record.getRecordValue(this.getEventIdTag());
							// A non-String tag value throws here and is handled like a receive
							// error, so the transaction is rolled back.
							record.setEventId(eventIdRecord != null ? (String)eventIdRecord.getValue() : null);
							if (record.getEventId() == null) {
								record.setEventId(eventIdByDefault);
							}
							record.setName(this.id);
							fireMessage(record); 
						}
						
						// commit the transaction if one is used
						if (conn.isTransactionUsed()){
							conn.commitTrans();
						}

						// heart beat
						long lastSending = System.currentTimeMillis() - tpsLastHB;
						// Logs at most once a minute, and only after a receive.
						if (lastSending > (1000 * 60)) {
							log.info("Ping listener");
							tpsLastHB = System.currentTimeMillis();
						}

						// make new sleep
						wakeUp(this.getDelay());

					} catch (Exception ex) {
						// A failed iteration does not end the listener, but a failing rollback
						// escapes to the outer catch and does.
						log.error(ex);
						loggerError.error("Connection Listener Error");
						if (conn != null && conn.isTransactionUsed()){
							conn.rollbackTrans();
						}
						// wait before the next attempt
						wakeUp(this.getDelay());
					}
				}
			}
		} catch (Exception e) {
			// stopped
			setListenerStatus(ConnectionListener.STATUS_STANDBY);
			if (log!=null){
				log.error(e);
			}
			loggerError.error("Connection Listener Error");
		}finally{
			// Every exit, including a null connection or a failed connect, ends in STANDBY and
			// disconnected.
			setListenerStatus(ConnectionListener.STATUS_STANDBY);
			if (conn!=null && conn.isConnected()){
				conn.disconnect();
			}
		}	
	}
	
	/**
	 * Check this object consistency.
	 * @return true if the delay is not negative and the eventId tag is set
	 */
	public boolean isCorrect()
	{
		// A zero delay is accepted and means polling with no pause.
		return (this.delay>=0 && this.eventIdTag!=null);
	}

}
