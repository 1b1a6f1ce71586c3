/*
 * Handles a workflow failure by taking the stored workflow exception out of the space and finding
 * the first non-null message along its chain. It then logs a banner summary of the report and that
 * exception, and appends an error AckTrace when an ack trace list is in the space. It finishes by
 * throwing a manageable exception carrying the message.
 */
package lu.solronix.api.deposant.tasks;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowException;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.workflow.WorkflowManageableException;

public class ErrorManagerTask extends Task {
	private final Log log = LogFactory.getLog(this.getClass());
	
	
	public static final String SUCCESAPPEL = "SuccesAppel";
	public static final String CDERR = "CdErr";
	public static final String LIBERR = "LibErr";

	public ErrorManagerTask() {
		super();
	}

	public ErrorManagerTask(Task myTarget) {
		super(myTarget);
	}
	
	/**
	 * Does nothing, so this task accepts any space.
	 */
	public void validate(Space space) {
		return;
	}

	
	/**
	 * Always ends by throwing, even when no report, exception or ack trace list is in the space.
	 */
	public void executeLight(Space space) throws WorkflowExecutionException {
		Report report = (Report) space.read(ApiEntriesAndParameters.REPORT);
		if (report != null) {
			report.setStatusToError(false);
		}
		
		// Récuperation de la WorkflowException
		WorkflowException wfe = (WorkflowException) space.take(Entry.WORKFLOW_EXCEPTION);

		// Recherche du premier message non null dans la chaîne des exceptions
		String strPipoErrorMessage = null;
		Exception currentException = wfe;
		// On a null message, a WorkflowException's local exception is tried before the cause. For
		// example, a wrapper with no message whose local exception has none, but whose cause has
		// "timeout", yields "timeout".
		while (currentException != null) {
			strPipoErrorMessage = currentException.getMessage();
			if (strPipoErrorMessage != null) {
				break;
			} else {
				// On essaie de récuperer en local
				if ((currentException instanceof WorkflowException)
						&& (((WorkflowException) currentException).getLocalException() != null)) {
					currentException = ((WorkflowException) currentException).getLocalException();
					// On essaie de remonter d'un cran
				} else if ((Exception) currentException.getCause() != null) {
					currentException = (Exception) currentException.getCause();
				} else {

					break;
				}
			}
		}

		// currentException is the exception that supplied the message, or the last one reached if
		// none had a message, so the logged stack trace may come from deep in the chain.
		log.error(ErrorManagerTask.buildReportSumup(report, currentException));

		List<AckTrace> listGlobaleAckTrace = (List<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE);
		// The list read from the space is changed in place, so later readers of ACK_TRACE see the
		// added entry.
		if (listGlobaleAckTrace != null) {
			if (strPipoErrorMessage == null) {
				strPipoErrorMessage = "No exception message available";
			}
			listGlobaleAckTrace.add(new AckTrace("error", report != null ? report.getOriginalLine() : null, strPipoErrorMessage, false,
					report != null ? report.getOriginalFileName() : null));
		}

		throw new WorkflowManageableException(strPipoErrorMessage == null ? "No exception message available"
				: strPipoErrorMessage);
	}
	
	/**
	 * Either section is left out when its argument is null, leaving just the banner lines.
	 */
	public static String buildReportSumup(Report report, Throwable exception) {
		StringBuffer buff = new StringBuffer(
				"\n******************************************************************************");
		buff.append("\n*                              RAPPORT D'ERREUR                              *");
		buff.append("\n******************************************************************************");
		if (report != null) {
			buff.append("\n------------- Informations concernant le rapport -------------");
			buff.append(report.toString());
		}
		if (exception != null) {
			buff.append("\n\n------------- Informations concernant l'exception -------------\n");
			StringWriter sw = new StringWriter();
			exception.printStackTrace(new PrintWriter(sw));
			buff.append("\n" + sw.getBuffer());
		}
		buff.append("\n******************************************************************************\n\n\n");
		return buff.toString();
	}
}
