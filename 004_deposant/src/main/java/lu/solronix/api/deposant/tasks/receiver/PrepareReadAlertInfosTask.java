/*
 * Takes the alert message from the workflow input and publishes it in the space under
 * MESSAGES_XML_A_PARSER as a list holding one Record. The input is either a multipart record with
 * an "alerte.xml" part or a single record whose value is the XML. An absent or empty message
 * writes a LIBERR text and throws WorkflowExecutionException, so later tasks only run with a
 * non-empty string. validate checks nothing, so the input is checked here, at execution time.
 */
package lu.solronix.api.deposant.tasks.receiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lu.solronix.services.cci.AlertRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.http.multipart.MultiPartRecord;
import lu.solronix.services.jca.Adapter;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.jca.tasks.TaskParameterInterface;
import lu.efile.workflow.EfileEntries;

/**
 * PrepareReadAlertInfosTask
 *
 * Preparation des donnees pour la tache de lecture
 * des alertes.
 * 
 *
 */

public class PrepareReadAlertInfosTask extends Task implements TaskParameterInterface {

	// -------------------------- ATTRIBUTES -------------------------------//
	/**
	 * Le logger.
	 */
	private Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * CONSTRUCTOR
	 */
	public PrepareReadAlertInfosTask() { super(); }
	
	/**
	 * CONSTRUCTOR
	 * @param myTarget
	 */
	public PrepareReadAlertInfosTask(Task myTarget){super(myTarget);}

	// --------------------------- METHODES --------------------------------//
	
	@Override
	public void validate(Space space){} 
	
	@Override
	public void executeLight(Space space) throws WorkflowExecutionException {
		
		log.info("PrepareReadAlertInfosTask ...");
       	Record inputRecord = (Record)space.read(Adapter.WORKFLOW_INPUT);
       	// Recup du message XML de l alerte multipart.
       	String messageXML = null;
       	
       	// Multipart input: only the part named "alerte.xml" is used and other parts are ignored. A
       	// missing part leaves messageXML null, which falls into the error branch below.
       	if(inputRecord instanceof MultiPartRecord){
       		MultiPartRecord multipartRecord = (MultiPartRecord)inputRecord;
       		Map<String,Record> records = multipartRecord.getRecords();
           	// Verification de la presence du message d'alerte XML.
           	String nom = "alerte.xml";
           	Record messageRecord = records.get(nom);
           	
           	// An AlertRecord with no value carries its XML as bytes. Any other part, or an
           	// AlertRecord that already has a value, is read through getValue.
           	if (messageRecord instanceof AlertRecord && messageRecord.getValue()==null) {
           		AlertRecord fileRecord = (AlertRecord)messageRecord;
           		try {
					byte[] content = fileRecord.getContent();
	           		// The bytes are decoded with the platform default charset.
	           		messageXML = new String(content);
				} catch (IOException e) {
					// On a read error messageXML stays null, so the empty-message check below
					// throws instead of continuing.
					e.printStackTrace();
				}
           	}else if (messageRecord != null){
           		messageXML = (String)messageRecord.getValue();
           	}
           	
           	// Le message XML est vide.
           	if(messageXML == null || messageXML.length()==0){
           		WorkflowExecutionException e = new WorkflowExecutionException();
           		StringBuffer sbf = new StringBuffer();
    	    	sbf.append("[Attente des parametres MULTIPART PART : alerte.xml (Entree WORKFLOW_INPUT) = ") ;
    			sbf.append("]");
           		e.setMessage(sbf.toString());
           		// LIBERR gets the French text followed by the exception message, for example "...
           		// Message d'erreur : [Attente des parametres MULTIPART PART : alerte.xml (Entree
           		// WORKFLOW_INPUT) = ]".
           		space.write(new EntryImpl("LIBERR"), "Le message xml de l'alerte multipart est vide , Message d'erreur : "+ e.getMessage());
           		log.info("PrepareReadAlertInfosTask ...FAILED");
           		throw e;
           	}else{
           		
           		// Les parametres d'entrees sont OK.
           		
           		// Ecriture du message XML dans l'espace de travail.
           		List<Record> descriptorList = new ArrayList<Record>();
				Record record = new Record();
				record.setName("");
				record.setValue(messageXML);
				descriptorList.add(record);
           		// On the multipart path this write is followed by a second one below, which
           		// carries the same message under a null name.
           		space.write(EfileEntries.MESSAGES_XML_A_PARSER, descriptorList);
           	}
       	}else{
       		// Single-part input: the record's own value is taken as the XML string.
       		messageXML = (String)inputRecord.getValue();
       		if(messageXML == null || messageXML.length()==0){
           		WorkflowExecutionException e = new WorkflowExecutionException();
           		StringBuffer sbf = new StringBuffer();
    	    	sbf.append("[Attente des parametres SINGLE PART : alerte.xml (Entree WORKFLOW_INPUT) = ") ;
    			sbf.append("]");
           		e.setMessage(sbf.toString());
           		space.write(new EntryImpl("LIBERR"), "Le message xml de l'alerte est vide , Message d'erreur : "+ e.getMessage());
           		log.info("PrepareReadAlertInfosTask ...FAILED");
           		throw e;
           	}
       	}
       	
       	// Les parametres d'entrees sont OK.
       	// Ecriture du message d'alerte XML dans l'espace de travail.
       	ArrayList messagesList = new ArrayList();
       	// Both paths reach this point once the message is non-empty; the Record has a null name
       	// and the XML as its value.
       	Record record = new Record(null,messageXML);
		messagesList.add(record);
       	space.write(EfileEntries.MESSAGES_XML_A_PARSER, messagesList);
    	
    	log.info("PrepareReadAlertInfosTask ...OK");
	}
}
