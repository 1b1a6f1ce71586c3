/*
 * Reads e-file's JSON reply to the report-context request and turns it into a ReportContext. It
 * takes the first queued message and parses it, then empties the queue. A reply whose return code
 * is an error fails the task. Otherwise the context is stored under REPORTCONTEXT for later tasks.
 * A report whose group is already in error is skipped without touching the space.
 */
package lu.solronix.api.deposant.tasks.getReportContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lu.efile.cco.utils.TestReturnedCode;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;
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

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Lit la réponse d'e-file à la demande de contexte (action getContextRapport) : le ReportContext, en JSON, du
 * message de EfileEntries.MESSAGES_XML_A_PARSER est écrit dans ApiEntriesAndParameters.REPORTCONTEXT.
 * Un code retour d'erreur fait échouer la tâche.
 */
public class ReadReportContextTask extends Task {

	private Log log = LogFactory.getLog(this.getClass());

	private final String descriptionTask = "Reading Efile report context ... ";

	public ReadReportContextTask() {
		super();
	}

	public ReadReportContextTask(Task myTarget) {
		super(myTarget);
	}

	/**
	 * Only REPORT is checked here. A missing or empty message list is found at run time and fails
	 * the task instead.
	 */
	public void validate(Space space) throws InvalidTaskParameterException {
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[] { ApiEntriesAndParameters.REPORT });
	}

	@SuppressWarnings("unchecked")
	public void executeLight(Space space) throws WorkflowExecutionException {
		Report report = (Report) space.read(ApiEntriesAndParameters.REPORT);
		// For a group already in error, this leaves both the message queue and REPORTCONTEXT
		// untouched.
		if (report.getGroup().isGroupInError()) {
			return;
		}
		List<Record> messages = (List<Record>) space.read(EfileEntries.MESSAGES_XML_A_PARSER);
		// A null or empty queue means no reply arrived, and that is fatal for the task.
		if (messages == null || messages.isEmpty()) {
			throw new WorkflowExecutionException(descriptionTask + "Efile did not send any response!");
		}
		ReportContext reportContext;
		try {
			// Only the first message is parsed, and any later ones are dropped when the queue is
			// cleared. ReportContext ignores unknown JSON fields, so only malformed JSON raises
			// the IOException.
			reportContext = new ObjectMapper().readValue((String) messages.get(0).getValue(), ReportContext.class);
		} catch (IOException e) {
			throw new WorkflowExecutionException(descriptionTask + "the answer is not a ReportContext", e);
		}
		// Clearing happens before the return-code check, so the queue is already empty when that
		// check throws.
		space.write(EfileEntries.MESSAGES_XML_A_PARSER, new ArrayList<Record>());
		// A null return code passes. Any cdErr other than SuccesAppel, compared without case,
		// throws, and REPORTCONTEXT is then never written.
		TestReturnedCode.launchExceptionIfError(reportContext.getCodeRetour(), space, this.getClass());
		space.write(ApiEntriesAndParameters.REPORTCONTEXT, reportContext);
		log.info(descriptionTask + reportContext);
	}
}
