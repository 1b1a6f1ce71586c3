/*
 * Builds the Efile "getContextRapport" request for the main report of a group. If the report is
 * not the group's main report, the task returns and does nothing. Otherwise it stores the transfer
 * credentials in the space. It then builds one MultiPartRecord with those credentials, the
 * optional process and file type codes, and one indexed IdTypeDoc field for each group report not
 * in error. The record is written as a one-element list to DATA_TO_SEND. On failure it does not
 * rethrow: it marks every report of the group as in error, adds one AckTrace per report to the
 * shared ACK_TRACE list, and logs a SUIVI error line.
 */
package lu.solronix.api.deposant.tasks.getReportContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.http.multipart.MultiPartRecord;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.jca.tasks.TaskParameterInterface;
import lu.efile.workflow.EfileEntries;

import org.apache.log4j.Logger;

/**
 * 
 * Task used to prepare the Efile request (action "getContextRapport") which retrieves the addressees
 * of the reports of the group of the main Report.
 * 
 * Inputs : 
 * <ul>
 * <li>ApiEntriesAndParameters.REPORT : main Report of the group
 * <li>ApiEntriesAndParameters.TRANSF_LOGIN / TRANSF_PASSWORD : credentials of the transfer
 * <li>ApiEntriesAndParameters.CD_TYPE_DOS : optional file type code
 * </ul>
 * 
 * Ouputs :
 * <ul>
 * <li>EfileEntries.DATA_TO_SEND : set to List<MultiPartRecord>
 * <li>ApiEntriesAndParameters.ACK_TRACE : traces added on error
 * </ul>
 * 
 */
public class PrepareGetReportContextTask extends Task implements TaskParameterInterface {
	
	/**
	 * Entries that validate requires in the space. CD_TYPE_DOS and ACK_TRACE are optional and are
	 * read in executeLight.
	 */
	private static final Entry[] ENTRIES_TO_ASSERT = { 
		ApiEntriesAndParameters.REPORT,
		ApiEntriesAndParameters.TRANSF_LOGIN ,
		ApiEntriesAndParameters.TRANSF_PASSWORD	
	};
	private Log log = LogFactory.getLog(this.getClass());
	private Logger logSuivi = Logger.getLogger("SUIVI");
	
	private static final String descriptionTask = "Preparing Efile request to get addressees ... " ;
	private static final String MESS_PARAM_OBLIGATOIRE   = "Parameter required not defined or null:";

	public PrepareGetReportContextTask() {}
	
	public PrepareGetReportContextTask(Task target) {
		super(target);
	}
	
	public void validate(Space space) throws InvalidTaskParameterException {
		ConfigTransfersAdapter.isInitialized(true);
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, ENTRIES_TO_ASSERT);
	}
	

	@SuppressWarnings("unchecked")
	public void executeLight(final Space space) 
	{
		log.info(descriptionTask);
		
		Report report =  (Report)space.read(ApiEntriesAndParameters.REPORT);
		if(!report.isMain()) {
			return;
		}
		List<AckTrace> listGlobaleAckTrace  = (List<AckTrace>)space.read(ApiEntriesAndParameters.ACK_TRACE);
		// The trace list is created before the try, so both catch blocks always have a list to add
		// to.
		if(listGlobaleAckTrace == null) {
			listGlobaleAckTrace = new ArrayList<AckTrace>();
			space.write(ApiEntriesAndParameters.ACK_TRACE, listGlobaleAckTrace);
		}
		try {
			String transfLogin = (String)space.read(ApiEntriesAndParameters.TRANSF_LOGIN);
			String transfPassword = (String)space.read(ApiEntriesAndParameters.TRANSF_PASSWORD);
			// The credentials and the remember-me setting are also stored in the space under these
			// fixed keys, besides the multipart fields below.
			space.write("j_username", transfLogin);
			space.write("j_password", transfPassword);
			space.write("_acegi_security_remember_me", EnvironmentProperties.getEnvironnementProperty("efile.connection.rememberMe"));

			 List<MultiPartRecord> dataToSend = new ArrayList<MultiPartRecord>();

			 MultiPartRecord mpr = new MultiPartRecord(null);
			 if(StringExtended.isStringNull(transfLogin)) {
				 throw new WorkflowExecutionException(MESS_PARAM_OBLIGATOIRE + "userName");
			 } else {
				 mpr.addField("userName", transfLogin);
			 }
			 
			 if(StringExtended.isStringNull(transfLogin)) {
				 throw new WorkflowExecutionException(MESS_PARAM_OBLIGATOIRE + "userPwd");
			 } else {
				 mpr.addField("userPwd", transfPassword);
			 }
			 mpr.addField("action","getContextRapport");
			 
			 // Index for the IdTypeDoc fields. It only advances for reports that have a document
			 // type, so the indices stay contiguous: if the second of three reports has none and
			 // is optional, the fields are IdTypeDoc.0 and IdTypeDoc.1.
			 int i = 0;
			 // IdTypeProc
			 if(report.getGroup().getIdTypeProc() != null) {
				 mpr.addField("idTypeProc", report.getGroup().getIdTypeProc());
			 }
			 
			 // IdTypeDos
			 String cdtypeDos = (String)space.read(ApiEntriesAndParameters.CD_TYPE_DOS);
			 // The optional file type code is added as a named Record, not as a plain string
			 // field.
			 if(cdtypeDos != null) {
				 Record cdtypeDosRecord = new Record("CD_TYPE_DOS", cdtypeDos);
				 mpr.addField(cdtypeDosRecord);
			 }
			 for(Report r : report.getGroup().getGroup()) {
				 // Reports already in error status add no field and are not checked again.
				 if(!r.isInStatusError()) {
					 if(StringExtended.isStringNull(r.getIdTypeDoc())) {
						 if(r.isMandatory()) {
							 // Reassigning report makes the error traces and the SUIVI line cite
							 // the mandatory report that lacked its document type, instead of the
							 // main report.
							 report = r;
							 throw new WorkflowExecutionException(MESS_PARAM_OBLIGATOIRE + "IdTypeDoc");
						 } else {
							 r.setStatusToError(false);
						 }
					 } else {
						 mpr.addField("IdTypeDoc."+i,r.getIdTypeDoc());
						 i++;
					 }
				 }
			 }
			 dataToSend.add(mpr);
			 space.write(EfileEntries.DATA_TO_SEND, dataToSend);

			log.info(descriptionTask + "OK");
			return;
		} 
		catch(WorkflowExecutionException wee) {
			StringBuffer messageError = new StringBuffer();
			messageError.append(descriptionTask + " FAILED");
			messageError.append("\n\t[Exception=" + wee.getMessage() + "]");
			// The full stack trace is captured as text so that each AckTrace message can include
			// it.
			StringWriter sw = new StringWriter();
			wee.printStackTrace(new PrintWriter(sw));
			
			// One trace per report of the group. Each trace carries the failing report's original
			// line and the member's own original file name.
			for(Report r : report.getGroup().getGroup()) {
				// Cas ou le WF s'execute sur un parent et pas un report standalone
				report.getGroup().setAllReportStatusToError(false);
				
				
				String message = "GetContext" + "\n" 
					+ "[Exception : " + wee.getMessage() + "\n\t" 
					+ "Trace : " + sw.getBuffer();
				AckTrace at = new AckTrace("error", report.getOriginalLine(), message, false, r.getOriginalFileName());
				listGlobaleAckTrace.add(at);
			}
			// The report's hash code tags the SUIVI line. The method then returns normally, so the
			// failure is visible only through statuses, traces and this log.
			logSuivi.log(SuiviLevel.SUIVI_ERROR_CTX_METIER,"["+report.hashCode()+"]" + "DEPO_RECUP_DEST");
		}
		catch(ApiException ae) {
			
			StringBuffer messageError = new StringBuffer();
			messageError.append(descriptionTask + " FAILED");
			messageError.append("\n\t[Exception=" + ae.getMessage() + "]");
			StringWriter sw = new StringWriter();
			ae.printStackTrace(new PrintWriter(sw));
			// Same handling as the workflow failure, except that the group is marked as in error
			// once, before the loop.
			report.getGroup().setAllReportStatusToError(false);
			for(Report r : report.getGroup().getGroup()) {
				String message = "GetContext" + "\n"
					+ "[Exception : " + ae.getMessage() + "\n\t"
					+ "Trace : " + sw.getBuffer();
				AckTrace at = new AckTrace("error", report.getOriginalLine(), message, false, r.getOriginalFileName());
				listGlobaleAckTrace.add(at);
			}
			logSuivi.log(SuiviLevel.SUIVI_ERROR_CTX_METIER,"["+report.hashCode()+"]" + "DEPO_RECUP_DEST");
		}
	}
}
