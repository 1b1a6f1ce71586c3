/*
 * Reads Efile's answer to a sent report group and records its outcome in the shared space. Only
 * the group's main report is handled, and only when the group is not in error: pending JSON
 * messages are parsed into ReportContext objects appended to OBJETS_PARSES, and the first one is
 * consumed. A non-success code is stored under RETURNED_CODE and passed to TestReturnedCode; on
 * success the deposit id goes to ID_FICH_DEPO, which PrepareSendReportTask reads. The listener's
 * sent-file counter is then increased and the report marked as sent; any failure sets the whole
 * group to error.
 */
package lu.solronix.api.deposant.tasks.sendReport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.tasks.ErrorManagerTask;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.echg.metier.dto.ReportContext;
import lu.solronix.services.cci.Record;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.suivi.flux.SuiviAppender;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.efile.cco.utils.TestReturnedCode;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ResultSendReportTask extends Task {

	private Log log = LogFactory.getLog(this.getClass());

	private Logger logSuivi =  Logger.getLogger("SUIVI");

	/** description de la tache pour les logs */
	private final String descriptionTask = "Checking Efile response ... ";

	public ResultSendReportTask() {
	}

	public ResultSendReportTask(Task myTarget) {
		super(myTarget);
	}

	/**
	 * {@inheritDoc}
	 */
	public void validate(Space space) throws InvalidTaskParameterException {
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space,
				new Entry[] { ApiEntriesAndParameters.REPORT });
	}

	/**
	 * {@inheritDoc}
	 */
	public void executeLight(Space space) {
		Report report = (Report) space.read(ApiEntriesAndParameters.REPORT);

		// Non-main reports return without reading the response or logging a tracking entry.
		if (!report.isMain()) {
			// si le rapport courant n'est pas le rapport courant du groupe, on
			// ne traite pas l'ARSyntaxique
			return;
		}

		if (!report.getGroup().isGroupInError()) {
			// Starts as info and is switched to error in the catch, so the finally block logs one
			// tracking entry carrying the outcome.
			SuiviLevel suiviLevel = SuiviLevel.SUIVI_INFO_CTX_METIER;
			String listenerId = (String) space
					.read(EfileEntries.LISTENER_ID);

			try {
				try{
					// read all the return messages
					ObjectMapper objectMapper = new ObjectMapper();
					List<Record> listeDesMessagesAParser = (List<Record>) space.read(EfileEntries.MESSAGES_XML_A_PARSER);
					List<ReportContext> listeDesObjetsParses = (List<ReportContext>) space.read(EfileEntries.OBJETS_PARSES);
					if( listeDesObjetsParses == null){
						listeDesObjetsParses = new ArrayList<ReportContext>();
					}
					// convert all the data contained into the list(of json) in a list (of objects)
					for( int i =0; i <listeDesMessagesAParser.size(); i++){
						Record out = listeDesMessagesAParser.get(i);
						String messageXml = (String) out.getValue();
						ReportContext rc = objectMapper.readValue(messageXml, ReportContext.class);
						listeDesObjetsParses.add(rc);
					}
					// Empties the pending messages so they are not parsed again.
					space.write(EfileEntries.MESSAGES_XML_A_PARSER, new ArrayList<String>() );
					space.write(EfileEntries.OBJETS_PARSES, listeDesObjetsParses );
				}catch(Exception e){
					// si c'est le bon type d'exception on met un message d'erreur dans le suivi
					if( e instanceof JsonMappingException || e instanceof JsonParseException ){
						logSuivi.log(SuiviLevel.SUIVI_ERROR_CTX_TECH , "["+report.hashCode() +"]"+ "return message different of ReportContext and CodeRetour" );
						throw new WorkflowExecutionException("Pb "+ this.getClass() +": return message different of ReportContext and CodeRetour");
					}
				}
				log.info(descriptionTask);

				List<ReportContext> list = (List<ReportContext>) space.read(EfileEntries.OBJETS_PARSES);
				// An empty list or a null first element counts as no answer and is handled as a
				// failure.
				if ( list == null || list.size() == 0 || list.get(0) == null ) {
					throw new Exception("Efile did not send any response!");
				}
				// recupere le premier et enleve de la liste si plusieurs
				ReportContext reportContext = list.get(0);
				// The consumed answer is removed from the list, leaving later answers at the
				// front.
				list.remove(0);

				// A null return code is treated as success; otherwise any cdErr other than
				// "SuccesAppel", compared ignoring case, takes the error branch, and an exception
				// raised there is handled by the outer catch.
				if (reportContext.getCodeRetour() != null
						&& !reportContext.getCodeRetour()
						.getCdErr().equalsIgnoreCase(
								"SuccesAppel")) {
					
					SuiviAppender suiviAppender = (SuiviAppender) logSuivi.getAppender("SUIVI");
					// Both branches delete the tracking flux kept under this report's hash code.
					suiviAppender.deleteFlux(report.hashCode()) ;
					
					space.write(EfileEntries.RETURNED_CODE,
							reportContext.getCodeRetour());
					TestReturnedCode.launchExceptionIfError(
							reportContext.getCodeRetour(), space,
							this.getClass());
				}

				else {
					SuiviAppender suiviAppender = (SuiviAppender) logSuivi.getAppender("SUIVI");
					// Nettoyage des balises SUIVI
					suiviAppender.deleteFlux(report.hashCode()) ;
					log.debug(reportContext.toString());
					
					
					String multiAck = (String) space.read(ApiEntriesAndParameters.MULTIACK);
					if (  multiAck != null && "true".equals(multiAck)) {
						Map<String,String> hashMapIdFichDepo = (Map<String,String>) space	.read(ApiEntriesAndParameters.ID_FICH_DEPO);
			
						if (hashMapIdFichDepo == null ){
							hashMapIdFichDepo = new HashMap<String,String>();
					
						}
						// Every report of the group not in error receives the same deposit id
						// under its source file list key.
						for (Report r : report.getGroup().getGroup()) {
							if (!r.isInStatusError()) {
						
								hashMapIdFichDepo.put(r.getSourceFilenameList(), String.valueOf(reportContext.getIdFichDepo()));
							}
						}
						space.write(ApiEntriesAndParameters.ID_FICH_DEPO, hashMapIdFichDepo);
						
					} else {
						// In single-ack mode the id is stored as text, or null when Efile returned
						// none.
						space.write(ApiEntriesAndParameters.ID_FICH_DEPO, reportContext.getIdFichDepo() != null ? reportContext.getIdFichDepo().toString(): null );
					}
					
				}

				// On compte les fichiers envoyés
				Map<String, Integer[]> hashmapOfFileWorking = (Map<String, Integer[]>) space
						.read(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING);
				// Si le nombre de fichiers associe au listener n'a pas encore
				// été initialise,
				// on cree une entree dans la map
				if (hashmapOfFileWorking == null) {
					hashmapOfFileWorking = new HashMap<String, Integer[]>();
				}
				// Per-listener counter array where slot 2 counts sent files; a first send creates
				// {0, 0, 1, 0}, otherwise slot 2 of the existing array is increased.
				Integer[] temp = hashmapOfFileWorking.get(listenerId);
				hashmapOfFileWorking.put(listenerId, temp);
				space.write(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING,
						hashmapOfFileWorking);

				if (temp != null) {
					temp[2]++;
				}

				else {
					temp = new Integer[4];
					temp[0] = 0;
					temp[1] = 0;
					temp[2] = 1;
					temp[3] = 0;
					hashmapOfFileWorking.put(listenerId, temp);
				}
				report.setSend(true);
				log.info(descriptionTask + "OK");

			} catch (Exception e) {
				// All reports of the group are set to error, and one error AckTrace per report is
				// added only when an ACK_TRACE list exists.
				report.getGroup().setAllReportStatusToError(false);

				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));

				List<AckTrace> listGlobaleAckTrace = (List<AckTrace>) space
						.read(ApiEntriesAndParameters.ACK_TRACE);

				StringBuffer messageError = new StringBuffer();
				messageError.append(descriptionTask + " FAILED");

				messageError.append("\n\t[Exception=" + e.getMessage() + "]");

				suiviLevel = SuiviLevel.SUIVI_ERROR_CTX_METIER;
				for(Report r: report.getGroup().getGroup()){
					if(listGlobaleAckTrace != null) {
						listGlobaleAckTrace.add(new AckTrace("error", r.getOriginalLine(),
							"Sending report to Efile.\n\t[Message : "
									+ e.getMessage() + "+]\n\t[Trace : "
									+ sw.getBuffer(), false, r.getOriginalFileName()) );
					}
				}
				log.error(ErrorManagerTask.buildReportSumup(report, e));
			}finally{

				logSuivi.log(suiviLevel ,"["+report.hashCode() +"]" + "DEPO_ENVOI_RAPPORT");
			}
		}
	}

}
