/*
 * Turns JSON web-service responses held in the workflow space into FilesMessaging objects, then
 * splits the first object's file list into AckPooling entries. validate checks that the input
 * entry exists before executeLight runs. executeLight reads the message records and deserializes
 * each one with Jackson. It appends the results to any already-parsed list, empties the input
 * entry, and writes the parsed list and the first object's return code back to the space. It then
 * builds one AckPooling per file, groups file names by listener for a summary log, publishes the
 * ack list and drops the consumed first object.
 */
package lu.solronix.api.deposant.tasks.ackPooling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.ack.AckPooling;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.migration.metier.dto.FilesMessaging;
import lu.solronix.migration.metier.dto.SystAcqFile;
import lu.solronix.services.cci.Record;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.cco.utils.TestReturnedCode;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.Base64;

/**
 * 
 * Task used to parse ack of type pooling.
 * All informéation is extracted in FilesMessaging.
 * 
 * Inputs : 
 * <ul>
 * <li>EfileEntries.MESSAGES_XML_A_PARSER : Result of webservice (JSON format : FilesMessaging object)
 * </ul>
 * 
 * Ouputs :
 * <ul>
 * <li>EfileEntries.OBJETS_PARSES : list of the objects parsed
 * <li>ApiEntriesAndParameters.ACK_POOLING_LIST : list of AckPooling entities
 * </ul>
 * 
 */

public class ParseResultAckPoolingTask extends Task {
	
	/**
	 * Named logger "resumeLogger" that receives the acknowledgement summary built in executeLight.
	 */
	private Log logResume = LogFactory.getLog("resumeLogger");
  
  /**
   * Constructor
   */
  public ParseResultAckPoolingTask() { }
  
  /**
   * Constructor
   */
  public ParseResultAckPoolingTask(final Task myTarget) { super(myTarget); }

  /**
   * @see Task#validate(Space)
   */
  public void validate(final Space space) throws InvalidTaskParameterException {
 
    try {
      // Any failure from the helper, such as the input entry being absent, is rethrown as
      // InvalidTaskParameterException.
      TaskHelper.assertSpaceEntriesExist(this.getClass(), space,new Entry[] { EfileEntries.MESSAGES_XML_A_PARSER });
	} catch(Exception all) {
		throw new InvalidTaskParameterException(all);
	}
  }
  
  @SuppressWarnings("unchecked")
public void executeLight(final Space space) throws WorkflowExecutionException {
	try {
		ObjectMapper objectMapper = new ObjectMapper();
		// Each Record's value is cast to a String holding the JSON form of a FilesMessaging
		// object.
		List<Record> listeDesMessagesAParser = (List<Record>)space.read(EfileEntries.MESSAGES_XML_A_PARSER);
		
		Record out;
		String messageXml;
		FilesMessaging rc;
		// Objects left by earlier runs stay in OBJETS_PARSES, and the new ones are appended to
		// them rather than replacing them.
		List<FilesMessaging> listeDesObjetsParses = (List<FilesMessaging>) space.read(EfileEntries.OBJETS_PARSES);
		if(listeDesObjetsParses == null) {
			listeDesObjetsParses = new ArrayList<FilesMessaging>();
		}
		
		for(int i=0;i<listeDesMessagesAParser.size();i++) {
			out = (Record)listeDesMessagesAParser.get(i);
			
			messageXml = (String)out.getValue();
		    // Jackson maps the JSON fields onto FilesMessaging; malformed JSON throws and ends in
		    // the WorkflowExecutionException below.
		    rc = (FilesMessaging)objectMapper.readValue(messageXml, FilesMessaging.class);
		    
		    listeDesObjetsParses.add(rc);
		}
		
		// Resultat du parsing
		space.write(EfileEntries.MESSAGES_XML_A_PARSER, new ArrayList<Record>());
		// The input entry was just replaced with an empty list so the same messages are not parsed
		// again; the combined parsed list is then stored.
		space.write(EfileEntries.OBJETS_PARSES, listeDesObjetsParses);
		
		// Ecriture du code status dans le space
		if(listeDesObjetsParses != null && listeDesObjetsParses.size() > 0) {
			// Only the first parsed object's return code is published, and that same code is
			// checked next.
			space.write(EfileEntries.RETURNED_CODE,listeDesObjetsParses.get(0).getCodeRetour());
		}
		// Hands that code to TestReturnedCode before any file is turned into an acknowledgement.
		TestReturnedCode.launchExceptionIfError(listeDesObjetsParses.get(0).getCodeRetour(), space, this.getClass());
		FilesMessaging fm = null;

	    Base64.Decoder decoder = Base64.getDecoder();
	    if (listeDesObjetsParses != null) {
	      // Only the first FilesMessaging is expanded into acks, and its files keep the order of
	      // getFilesList.
	      fm = (FilesMessaging) listeDesObjetsParses.get(0);
  
	      List<AckPooling> ackList = new ArrayList<AckPooling>();
	      
	      List<SystAcqFile> filesList = fm.getFilesList();
	      Iterator<SystAcqFile> fileIt = filesList.iterator();
	      int nbFiles = filesList.size();
	      StringBuffer resume = new StringBuffer();
	      int i=0;
	      AckPooling ackpooling;
	      // Maps each listener id to a comma-terminated string of its file names; it is used only
	      // for the summary log.
	      Map<String,String> hashmapOfAckForListener = new HashMap<String,String>();
	      while (fileIt.hasNext()) {
	    	SystAcqFile file = fileIt.next();
	        byte[] fileData = file.getData();
	        String idListener = file.getFileIdListener();
	
	        String listAck = (String)hashmapOfAckForListener.get(idListener);
	        if(listAck == null) {
	        	listAck = new String();
	        }
	        // Example: files a.xml then b.xml for listener L1 leave the entry L1 ->
	        // "a.xml,b.xml,".
	        listAck = listAck.concat(file.getFilename()+",");
	        
	        // Each file yields its own AckPooling carrying the listener id, file name and data
	        // bytes, even when a listener repeats.
	        ackpooling = new AckPooling(idListener,file.getFilename(),fileData);
	        ackList.add(ackpooling);
	        hashmapOfAckForListener.put(idListener,listAck);
	        i++;
	      }
	      // Resultat du parsing
	      space.write(ApiEntriesAndParameters.ACK_POOLING_LIST,ackList);
	      
	      // LOG RESUME
	      if(nbFiles != 0) {
	    	  // The summary is written only when at least one file arrived, and it starts with the
	    	  // total file count.
	    	  resume.append("|BEGIN|AckPooling|Number of Ack(s) received :" + nbFiles);
	    	  Iterator<String> it = hashmapOfAckForListener.keySet().iterator();
	  		  while(it.hasNext()) {
	  			  String listener = (String)it.next();
	  			// Adds one indented line per listener; HashMap iteration gives no fixed listener
	  			// order.
	  			resume.append("\n                       |BEGIN|File(s) for the listener "+listener+"|" + hashmapOfAckForListener.get(listener));
	  		  }
	    	  logResume.info(resume);
	      }
	      
	      // Drops the first object now that its acks have been written to the space.
	      listeDesObjetsParses.remove(0);
	    }
	}
	catch(Exception e) {
	  // Any exception, including JSON parsing and space errors, reaches the workflow as a
	  // WorkflowExecutionException.
	  throw new WorkflowExecutionException(e);
	}
  }
}
