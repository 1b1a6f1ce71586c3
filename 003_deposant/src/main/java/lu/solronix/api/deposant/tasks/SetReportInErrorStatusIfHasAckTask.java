package lu.solronix.api.deposant.tasks;

import java.util.List;

import lu.solronix.api.deposant.ack.AckHelper;
import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;

/**
 * 
 * Set the status to error for each report that has an ack trace error.
 * 
 * 
 */
public class SetReportInErrorStatusIfHasAckTask extends Task {

	public SetReportInErrorStatusIfHasAckTask() {
		super();
	}

	public SetReportInErrorStatusIfHasAckTask(Task myTarget) {
		super(myTarget);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void validate(Space space) {

		return;
	}

	/**
	 * executes the Task
	 */
	@Override
	public void executeLight(Space space) {

		// Retrieves the list of ack
		List<AckTrace> listAckTrace = (List<AckTrace>) space
				.read(ApiEntriesAndParameters.ACK_TRACE);

		// Retrieves the list of report
		List<Report> listOfReport = (List<Report>) space
				.read(ApiEntriesAndParameters.REPORT_LIST);

		// If the list of ack trace or the list of report are empty we cancel
		if (listAckTrace == null || listAckTrace.isEmpty() || listOfReport == null
				|| listAckTrace.isEmpty()) {
			return;
		}

		for (Report report : listOfReport) {

			// If the report has an error in the list of ackTrace we set it
			// in error
			if (AckHelper.checkIfReportHasOneAckError(report, listAckTrace)) {
				report.setStatusToError(false);
			}
		}

	}

}
