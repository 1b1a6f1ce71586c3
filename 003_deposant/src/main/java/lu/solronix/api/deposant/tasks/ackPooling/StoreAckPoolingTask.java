/*
 * Writes pooled acknowledgements to the connections of their listeners and logs a summary of the
 * run. For each AckPooling read from ACK_POOLING_LIST, executeLight normalises the file name,
 * rejects names that are not plain, and resolves a connection through findConnectionByListener.
 * That method may set the currentRepertoire field, which executeLight then passes as a
 * subdirectory to a ConnectionDeepFile and clears after each ack. Names that were written are
 * collected per listener and logged to "resumeLogger" at the end. If anything fails, the same
 * summary is logged as ENDKO before the exception is rethrown wrapped.
 */
package lu.solronix.api.deposant.tasks.ackPooling;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.ack.AckPooling;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.fs.ConnectionDeepFile;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;

/**
 * 
 * Task used to store ack of type Pooling.
 * Stores files in the directory in function of their listener.
 * Writes the result in the resume logger.
 * 
 * Inputs : 
 * <ul>
 * <li>ApiEntriesAndParameters.ACK_POOLING_LIST : 
 *  Result of task ParseResultAckPoolingTask (List<AckPooling>)
 * </ul>
 * 
 */
public class StoreAckPoolingTask extends Task {
  
	private Log log = LogFactory.getLog(this.getClass());
	/**
	 * Summary lines go to the logger named "resumeLogger", apart from the class's own debug log.
	 */
	private org.apache.commons.logging.Log logResume = org.apache.commons.logging.LogFactory.getLog("resumeLogger");
	/**
	 * Subdirectory built by findConnectionByListener for the current ack only; null means no
	 * subdirectory.
	 */
	private String currentRepertoire;
	public StoreAckPoolingTask() {}
	
	public StoreAckPoolingTask(final Task myTarget) { super(myTarget); }
	
	/**
	 * @see Task#validate(Space)
	 */
	public void validate(final Space space) {
	   
	}
	
	public void executeLight(final Space space) throws WorkflowExecutionException {
	  @SuppressWarnings("unchecked")
	  List<AckPooling> ackReceptionList  = (List<AckPooling>) space.read(ApiEntriesAndParameters.ACK_POOLING_LIST);
	  Map<String,String> hashmapOfAckForListener = new HashMap<String,String>();
	  int nbAckWrote = 0;
	  // Counts every ack in the list, including those later skipped for a bad name or a missing
	  // connection, so any skip turns the summary into ENDKO.
	  int nbAckReceived = ackReceptionList != null ? ackReceptionList.size() : 0;
	  try {
		  if (ackReceptionList != null) {
			  for (AckPooling ap : ackReceptionList) {
				  String idListener = ap.getIdListener();
				  String listAck = (String)hashmapOfAckForListener.get(idListener);
				  if(listAck == null) {
					  listAck = new String();
				  }
				  String fileName = ap.getFileName();
				  // Cuts the part between the first underscore after the second-to-last dot and
				  // the extension; for example "a.b_c.xml" splits into "a" + ".b_c" + ".xml" and
				  // becomes "a.b.xml". Names with fewer than two dots or no underscore there stay
				  // unchanged.
				  int indexOf = fileName.lastIndexOf(".");
				  if(indexOf != -1) {
					  String sub = fileName.substring(0,indexOf);
					  String ext = fileName.substring(indexOf);
					  indexOf = sub.lastIndexOf(".");
					  if(indexOf != -1) {
						  String end = sub.substring(indexOf);
						  String deb = sub.substring(0, indexOf);
						  indexOf = end.indexOf("_");
						  if(indexOf != -1) {
							String endfin = end.substring(0,indexOf);
							fileName = deb+endfin+ext;
						  }
					  }
				  }
		      
				  // The rewritten name must pass isPlainFileName; otherwise the ack is neither
				  // written nor listed.
				  if(!isPlainFileName(fileName)) {
					  continue;
				  }
		      
				  byte[] buffer = ap.getData();
		
				  Connection conn = findConnectionByListener(idListener);
		
				  if(conn != null) {
					  Record recordToSend = new Record();
		  
					  recordToSend.addRecord(new FileRecord(fileName,buffer));
					  // Only a ConnectionDeepFile receives the subdirectory gathered while
					  // resolving the listener.
					  if(conn instanceof ConnectionDeepFile) {
						((ConnectionDeepFile)conn).send(recordToSend,currentRepertoire);
					  } else {
						 conn.send(recordToSend);
					  }
					  nbAckWrote++;
					  // The map value is a comma-terminated list per listener id, such as
					  // "a.xml,b.xml,". Only listeners with at least one written file appear in
					  // it.
					  listAck = listAck.concat(fileName+",");
					  hashmapOfAckForListener.put(idListener,listAck);
				  }
				  // Clearing the field after every ack keeps one listener's subdirectory from
				  // being carried into the next ack.
				  currentRepertoire = null;
		      }
		    }
		    
		    // LOG RESUME
		    if(nbAckReceived > 0) {
		    	String end = "";
		    	// ENDOK only when the number of files written equals the number of acks received.
		    	if(nbAckReceived == nbAckWrote) {
		    		end = "ENDOK";
		    	} else {
		    		end = "ENDKO";
		    	}
		    	StringBuffer resume = new StringBuffer();
		    	resume.append("|"+end+"|AckPooling|Number of Ack(s) received :|"+nbAckReceived);
		    	resume.append("\n                       |"+end+"|Number of File(s) wrote|"+nbAckWrote);
		    	Iterator<String> it = hashmapOfAckForListener.keySet().iterator();
		    	while(it.hasNext()) {
		    		String listener = (String)it.next();
		    		resume.append("\n                       |"+end+
		    				"|File(s) wrote for the listener "+listener+"|" + hashmapOfAckForListener.get(listener));
		    	}
		    	logResume.info(resume);
		    }
		    log.debug("End of the task StoreAckPoolingTask...");
	  	}
	  	catch(Exception all) {
	  		// The partial counts and names reached before the failure are logged as ENDKO, then
	  		// the exception is rethrown.
	  		String end = "ENDKO";
	    	StringBuffer resume = new StringBuffer();
	    	resume.append("|"+end+"|AckPooling|Number of Ack(s) received :"+nbAckReceived);
	    	resume.append("\n                       |"+end+"|Number of File(s) wrote|"+nbAckWrote);
	    	Iterator<String> it = hashmapOfAckForListener.keySet().iterator();
	    	while(it.hasNext()) {
	    		String listener = (String)it.next();
	    		resume.append("\n                       |"+end+
	    				"|File(s) wrote for the listener "+listener+"|" + hashmapOfAckForListener.get(listener));
	    	}
	    	logResume.info(resume);
	    	throw new WorkflowExecutionException(all);
		}
	}
	
	/**
	 * True only for a non-null, non-empty name without '/' or '\' that is not "." or "..".
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0
			&& name.indexOf('/') == -1 && name.indexOf('\\') == -1
			&& !name.equals(".") && !name.equals("..");
	}
	
	/**
	 * Recursively drops the last dotted segment until a connection is found. Each dropped segment
	 * is put in front of currentRepertoire. Example: with no connection for "x.y.z" or "x.y" but
	 * one for "x", the result is the connection of "x" with currentRepertoire "y/z". Returns null
	 * when no prefix has a connection.
	 */
	private final Connection findConnectionByListener(String listener) throws ApiException
	{
	    Api api = Api.getInstance();
	    Connection conn = api.getConnectionByIdListener(listener);
	    if (conn == null) {
	      if(listener.lastIndexOf(".") != -1) {
	        //On retire la partie droite apres le dernier .
	    	String segment = listener.substring(listener.lastIndexOf(".")+1);
	    	// Stops the lookup when a non-empty segment contains a path separator. An empty
	    	// segment, from a trailing dot, is still prepended.
	    	if(segment.length() > 0 && !isPlainFileName(segment)) {
	    		return null;
	    	}
	    	currentRepertoire = (currentRepertoire != null) ? segment+"/"+currentRepertoire : segment;
	        return findConnectionByListener(listener.substring(0, listener.lastIndexOf(".")));
	      }
	      return null;
	    }
	    return conn;
	}
}
