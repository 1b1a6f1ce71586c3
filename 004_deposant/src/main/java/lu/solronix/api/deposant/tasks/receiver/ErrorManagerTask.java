/*
 * Marks an envelope's documents as failed after a processing error, deletes the source files of
 * documents already accepted, delivers the received alert to a listener's connection and writes an
 * end-of-run summary to a dedicated logger. executeLight reads the envelope, the "LISTENOMS" name
 * list, the alerts map, "CURRENT_ALERT" and "LIBERR" from the workflow space. The target listener
 * comes from the documents' file paths, or else from the first usable path in the current alert.
 * The alert file is named from the procedure and envelope ids, and the summary counts received and
 * failed files per listener.
 */
package lu.solronix.api.deposant.tasks.receiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lu.solronix.services.cci.AlertRecord;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.fs.ConnectionFile;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.workflow.WorkflowInterruptedException;
import lu.efile.cco.messages.AlerteEnveloppeHttpV2;
import lu.efile.cco.messages.InfoDocumentCompletHttpV1;
import lu.efile.cco.messages.InfoProcedureEnveloppeHttpV1;
import lu.efile.cco.messages.ListeInfoDocumentHttpV1;
import lu.efile.cco.messages.ProcedureListEnvHttpV1;
import lu.efile.cco.simpleobject.Document;
import lu.efile.cco.simpleobject.Enveloppe;
import lu.efile.jca.tasks.TaskParameterInterface;
import lu.efile.workflow.EfileEntries;

/**
 * Cette tache gere les erreurs de traitement d'une enveloppe : les documents sont passes en erreur,
 * l'alerte (alerte.xml) est ecrite dans le repertoire du listener et un resume est journalise.
 * 
 */
public class ErrorManagerTask extends Task implements TaskParameterInterface{
	private Log log = LogFactory.getLog(this.getClass());
	/**
	 * Logger named "resumeLogger" that receives only the summary built at the end of executeLight.
	 */
	private final Log logResume = LogFactory.getLog("resumeLogger");
	
	/**
	 * CONSTRUCTOR
	 */
	public ErrorManagerTask(){super();}
	
	/**
	 * CONSTRUCTOR
	 * @param myTarget
	 */
	public ErrorManagerTask(Task myTarget){super(myTarget);}
	
	/**
	 * No entries are checked here, because executeLight tolerates a missing envelope and missing
	 * space entries.
	 */
	@Override
	public void validate(Space space) throws InvalidTaskParameterException {}

	@Override
	public void executeLight(Space space) throws WorkflowExecutionException,
			WorkflowInterruptedException {
		log.info("... ErrorManagerTask ...");
		Enveloppe enveloppe = (Enveloppe) space.read(EfileEntries.ENVELOPPE);
		// Maps each listener to the names of documents found without a status, each name followed
		// by a comma; it is used only for the summary lines, and a null listener is a valid key.
		HashMap<String,ArrayList<String>> hashmapOfAlertNOKForListener = new HashMap<String, ArrayList<String>>();
		int nbFileInError = 0;
		int nbFileReceived = 0;
		Api api = Api.getInstance();
		// Starting from "" lets the first document set the listener; if that document has a null
		// path it stays null, since "".equals(null) is false.
		String listenerForAlerte = "";
		Integer idEnv = null;
		Integer idProc = null;
		
		if (enveloppe != null) {
			@SuppressWarnings("unchecked")
			ArrayList<String> listeNom = (ArrayList<String>) space.read(new EntryImpl("LISTENOMS"));
			List<Document> listDocComplet = enveloppe.getDocumentsList();
			idEnv = enveloppe.getIdEnv();
			idProc = enveloppe.getProcedureID();
			nbFileReceived = listDocComplet.size();
			Iterator<Document> iterator = listDocComplet.iterator();
			while (iterator.hasNext()) {
				Document document = iterator.next();
				String listener = document.getFilePath();
				// A missing listener is only warned about; the document is still counted and
				// grouped under that null or "null" key.
				if(listener == null || "null".equals(listener)){
					log.warn("WARNING!!! The listener for the document "+document.getNomFich()+" isn't declare. So the alert wasn't write.");
				}
				if("".equals(listenerForAlerte)){
					listenerForAlerte = listener;
				}
				// A null status means the document was never processed and counts as an error;
				// "OK" has its file deleted and becomes NOK without being counted; "NOK" is
				// counted; any other status is left as is.
				if (document.getStatus() == null) {
					document.setStatus("NOK");
					nbFileInError++;
					ArrayList<String> listFile = hashmapOfAlertNOKForListener.get(listener);
					if(listFile == null){
						listFile = new ArrayList<String>();
					}
					listFile.add(document.getNomFich()+",");
					hashmapOfAlertNOKForListener.put(listener, listFile);
				} else if (document.getStatus().equals("OK")) {
					try {
						String filename = "";
						// Matches the document name without its extension against the received
						// names, e.g. "facture.pdf" gives "facture", so a listed "facture.pdf.p7m"
						// becomes the file to delete; when the list is non-empty and nothing
						// matches, the extensionless name is used.
						for (String nom : listeNom) {
							filename = document.getNomFich();
							filename = filename.lastIndexOf(".") >= 0 ? filename.substring(0,filename.lastIndexOf(".")) : filename;
							if (nom.contains(filename) == true) {
								filename = nom;
								break;					
							}
						}
						ConnectionFile conn = (ConnectionFile) api.getConnectionByIdListener(listener);
						// The file is resolved under the listener connection's "remoteDirectory"
						// property and the result of delete is not checked.
						File file = new File(conn.getProperty("remoteDirectory")+File.separator+filename);
						file.delete();
					}catch (ApiException e) {
						log.warn("Impossible de supprimer le fichier :"+document.getNomFich());
					}
					// The status becomes NOK even when the connection lookup failed and nothing
					// was deleted.
					document.setStatus("NOK");
				} else if (document.getStatus().equals("NOK")) {
					nbFileInError++;
				}
			}
		}else{
			log.warn("Enveloppe inexistante");
		}
		// Fallback when no document gave a listener: the first non-empty, non-"null" document path
		// in the current alert's procedures is used, and trouve stops the outer loop.
		if(listenerForAlerte == null || listenerForAlerte.equalsIgnoreCase("")){
			AlerteEnveloppeHttpV2 alerte = (AlerteEnveloppeHttpV2) space.read(new EntryImpl("CURRENT_ALERT"));
			if(alerte != null){
				ProcedureListEnvHttpV1 listeProc =alerte.getPoInfoEnveloppeHttpV1().getInfoProcedureHttpV1().getProcedureListEnvHttpV1();
				List<InfoProcedureEnveloppeHttpV1> liste = listeProc.getInfoProcedureEnveloppeHttpV1Liste();
				Iterator<InfoProcedureEnveloppeHttpV1> iterator = liste.iterator();
				boolean trouve = false;
				while(iterator.hasNext()){
					InfoProcedureEnveloppeHttpV1 infoProc = iterator.next();
					ListeInfoDocumentHttpV1 listeDocHttpV1 = infoProc.getListeInfoDocumentHttpV1();
				    List<InfoDocumentCompletHttpV1> listeDoc = listeDocHttpV1.getInfoDocumentCompletHttpV1Liste();
					for (InfoDocumentCompletHttpV1 doc : listeDoc) {
						if (doc.getCheminFich() != null && !"null".equalsIgnoreCase(doc.getCheminFich()) && !"".equalsIgnoreCase(doc.getCheminFich())) {
							trouve = true;
							listenerForAlerte = doc.getCheminFich();
							break;						
						}
					}
					if(trouve){
						break;
					}
				}
			}
		}
		@SuppressWarnings("unchecked")
		HashMap<String,Record> listAlerts = (HashMap<String,Record>) space.read(EfileEntries.ALERTS);		
		String alerteFilename = null;
		// For example, procedure 12 and envelope 345 give "ENVINF-12-345.err"; without both ids
		// the name is "alerte.err".
		if(idProc != null && idEnv != null){
			alerteFilename = "ENVINF-"+idProc+"-"+idEnv+".err";
		}else{
			alerteFilename = "alerte.err";
		}
		// The alert is sent only when the alerts map exists and a real listener was found;
		// otherwise its content goes to the error log.
		if(listAlerts != null && listenerForAlerte != null && !"null".equals(listenerForAlerte) && !"".equals(listenerForAlerte)){
			try {
				ConnectionFile conn = (ConnectionFile) api.getConnectionByIdListener(listenerForAlerte);
				// Ecriture de l'alerte	de traitement
				AlertRecord alerteRecord = (AlertRecord) listAlerts.get("alerte.xml");
				Record recordToSend = new Record();
				recordToSend.addRecord(new FileRecord(alerteFilename,alerteRecord.getContent()));
				conn.sendAlert(recordToSend);
			} catch (ApiException e) {
				log.error("Impossible d'ecrire l'alerte  ",e);
				AlertRecord alerteRecord = (AlertRecord) listAlerts.get("alerte.xml");
				try {
					log.error(alerteRecord.getContent().toString());
				} catch (IOException e1) {
					log.warn("Impossible d'ecrire l'alerte dans la log");
				}
			} catch (UnknownConnectionException e) {
				log.error("Impossible d'ecrire l'alerte  ",e);
				AlertRecord alerteRecord = (AlertRecord) listAlerts.get("alerte.xml");
				try {
					log.error(alerteRecord.getContent().toString());
				} catch (IOException e1) {
					log.warn("Impossible d'ecrire l'alerte dans la log");
				}
			} catch (IOException e) {
				log.error("Impossible d'ecrire l'alerte  ",e);
				AlertRecord alerteRecord = (AlertRecord) listAlerts.get("alerte.xml");
				try {
					log.error(alerteRecord.getContent().toString());
				} catch (IOException e1) {
					log.warn("Impossible d'ecrire l'alerte dans la log");
				}
			}
		}else{
			if(listAlerts != null){
				AlertRecord alerteRecord = (AlertRecord) listAlerts.get("alerte.xml");
				try {
					log.error(alerteRecord.getContent().toString());			
					// Set only after the content was logged, so the summary names "error.log" as
					// where the alert went.
					alerteFilename = "error.log";
				} catch (IOException e) {
					log.warn("Impossible d'ecrire l'alerte dans la log");
				}
			}
		}
		// Marks the shared current alert in place with status ERR and the label stored under
		// "LIBERR", so later readers of the space see the error.
		AlerteEnveloppeHttpV2 alerteEnveloppe = (AlerteEnveloppeHttpV2) space.read(new EntryImpl("CURRENT_ALERT"));	
		if (alerteEnveloppe != null) {
			alerteEnveloppe.getPoAlertInfoHttpV2().setCdStatusAler("ERR");
			String libErr = (String) space.read(new EntryImpl("LIBERR"));
			alerteEnveloppe.getPoAlertInfoHttpV2().setLibStatusAler(libErr);
		}
		
		// For example, three documents with statuses null, NOK and OK report 3 received and 2 in
		// error, with one named line for the null-status document; "wrote" is always 0 here.
		if(nbFileReceived > 0){
			String end = "ENDKO";	
			StringBuffer resume = new StringBuffer();
			resume.append("|"+end+"|AlertHttp|Number of File(s) received :|"+nbFileReceived);
			resume.append("\n                       |"+end+"|Number of File(s) wrote|0");
			resume.append("\n                       |"+end+"|Number of file(s) in error|"+nbFileInError);
			Iterator it = hashmapOfAlertNOKForListener.keySet().iterator();
			while(it.hasNext()){
				String listener = (String) it.next();
				ArrayList<String> listfile = hashmapOfAlertNOKForListener.get(listener);
				for (String filename : listfile) {
					resume.append("\n                       |"+end+"|Name of file in error for the listener "+listener+"|"+filename);
				}
			}
			// The "Alert wrote" line appears only when a real listener was found, even though
			// alerteFilename may then name "error.log" or an unsent file.
			if(listenerForAlerte != null && !"null".equals(listenerForAlerte) && !"".equals(listenerForAlerte)){
				resume.append("\n                       |"+end+"|Alert wrote|"+alerteFilename);
			}
			logResume.info(resume);
		}else{
			// With no documents received, the summary is a single line naming the alert file.
			String end = "ENDKO";	
			StringBuffer resume = new StringBuffer();
			resume.append("|"+end+"|AlertHttp|Alert wrote |"+alerteFilename);
			logResume.info(resume);
		}
	}

}
