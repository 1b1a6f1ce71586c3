package lu.solronix.api.deposant.tasks;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.workflow.WorkflowInterruptedException;

/**
 * 
 * This task retrieves the current exception if it has occured, sets the
 * current report in error and adds an error ack trace for the other reports
 * of the listReport
 * 
 */
public class VerifyExceptionTask extends Task {

	private final Log log = LogFactory.getLog(this.getClass());

	/**
	 * Default ctor.
	 */
	public VerifyExceptionTask() {
		super();
	}

	/**
	 * Constructor with a next task
	 * 
	 * @param nextTask
	 */
	public VerifyExceptionTask(Task nextTask) {
		super(nextTask);
	}

	/**
	 * Executes the Task
	 * 
	 * @param space
	 */
	@Override
	public void executeLight(Space space) throws WorkflowExecutionException,
			WorkflowInterruptedException {

		// Retrieves the exception if an exception has occured
		Exception e = (Exception) space
				.read(ApiEntriesAndParameters.CURRENT_EXCEPTION);

		// If the exception is not null we do something
		if (e != null) {

			// Retrieves the report for this listener
			Report current_report = (Report) space
					.read(ApiEntriesAndParameters.REPORT);

			// Retrieves the global list of AckTrace if it exists
			List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space
					.read(ApiEntriesAndParameters.ACK_TRACE);

			if (listGlobaleAckTrace == null) {
				listGlobaleAckTrace = new ArrayList<AckTrace>();
			}

			// Set the report to error
			current_report.setStatusToError(false, listGlobaleAckTrace);

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);

			// Add an AckTrace line in the list of all AckTrace
			listGlobaleAckTrace.add(new AckTrace("error", current_report
					.getOriginalLine(), e.getMessage() + sw.getBuffer(), false,
					current_report.getOriginalFileName()));

			// We retrieve the list of reports in space to add an error ack
			// line for each other report
			@SuppressWarnings("unchecked")
			List<Report> reports = (List<Report>) space
					.read(ApiEntriesAndParameters.REPORT_LIST);

			for (Iterator<Report> it = reports.iterator(); it.hasNext();) {

				Report report = it.next();

				if (!report.equals(current_report)) {
					// Add an error ack line for the other report

					listGlobaleAckTrace
							.add(new AckTrace(
									"error",
									report.getOriginalLine(),
									"An error occured for previous report : "
											+ current_report
													.getOriginalFileName()
											+ "\n Please see the err file linked to this report",
									false, report.getOriginalFileName()));
				}
			}
		}

	}

	/**
	 * Validates the task entries and params.
	 * 
	 * @param space
	 * @throws InvalidTaskParameterException
	 */
	@Override
	public void validate(Space space) throws InvalidTaskParameterException {

	}
}
