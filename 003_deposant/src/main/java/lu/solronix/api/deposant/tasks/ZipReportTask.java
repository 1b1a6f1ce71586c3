/*
 * Compresses the data of each addressee of every report in a group, doing the work only when the
 * workflow's current report is the main one of its group. validate asserts that the space holds
 * the REPORT entry, and executeLight reads it, skips groups already in error, and replaces each
 * addressee's data with the bytes returned by FileAccess.zipFile, working in the API temp
 * directory. A failure puts the main report in error and appends an error ack trace carrying the
 * exception message and stack trace.
 */
package lu.solronix.api.deposant.tasks;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.ReportAddressee;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.jca.tasks.TaskHelper;

/**
 * Compresses the report data of each addressee
 * 
 * 
 */

public class ZipReportTask extends Task {

	private final Log log = LogFactory.getLog(this.getClass());

	private final String descriptionTask = "Zip report ... ";

	public ZipReportTask() {
		super();
	}

	public ZipReportTask(Task myTarget) {
		super(myTarget);
	}

	@Override
	public void validate(Space space) throws InvalidTaskParameterException {

		// Asserts the REPORT entry exists, so executeLight can read and dereference it without a
		// null check.
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space,
				new Entry[] { ApiEntriesAndParameters.REPORT });

	}

	@Override
	public void executeLight(Space space) throws WorkflowExecutionException {

		StringBuffer messageError;

		Report report = (Report) space.read(ApiEntriesAndParameters.REPORT);

		// Non-main reports return at once; the main report zips the data of every report in its
		// group.
		if (!report.isMain()) {
			return;
		}

		// If the group is not in error
		if (!report.getGroup().isGroupInError()) {

			// Working files of the report
			List<SourceFile> workingFiles;

			// Foreach report in the group
			for (Report r : report.getGroup().getGroup()) {

				// If the report is not in error
				if (!r.isInStatusError()) {

					workingFiles = r.getWorkingFiles();

					// The body ends with break, so it runs at most once per report: with three
					// working files only the first is logged and the addressees are zipped once;
					// with no working file the addressees' data stays unzipped.
					for (Iterator<SourceFile> z = workingFiles
							.iterator(); z
							.hasNext();) {

						File workingFile = z.next();

						StringBuffer messageLog = new StringBuffer();
						messageLog
								.append("\n\t[File= "
										+ (workingFile == null ? "<Not defined>"
												: workingFile.getName()) + "]");

						log.info(descriptionTask + messageLog);

						// Rebuilt for each report so an error message holds only that report's
						// failure.
						messageError = new StringBuffer();
						try {

							// Ge the working path
							String workingDir = EnvironmentProperties
									.getApiTmpDirectory(true);

							// For each Addresseee
							for (ReportAddressee addressee : r
									.getListOfAddressees()) {

								// Zip File
								byte[] encryptedData = FileAccess.zipFile(
										addressee.getDataReport(), workingDir
												+ File.separator);

								// The addressee now holds zipped bytes, so running this task again
								// would zip already zipped data.
								addressee.setDataReport(encryptedData);

								log.info(descriptionTask + "OK" + messageLog);
							}
						} catch (Exception e) {

							messageError.append(descriptionTask + " FAILED");
							messageError.append(messageLog);
							messageError.append("\n\t[Exception="
									+ e.getMessage() + "]");
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							e.printStackTrace(pw);
							messageError.append("\n\t[Trace=\n\t"
									+ sw.getBuffer() + "\n]");

							e.printStackTrace(new PrintWriter(sw));

							List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space
									.read(ApiEntriesAndParameters.ACK_TRACE);

							// With no list in the space a local one is made, and the trace added
							// below goes only into it.
							if (listGlobaleAckTrace == null) {
								listGlobaleAckTrace = new ArrayList<AckTrace>();
							}

							// The error status goes on the main report read from the space, not on
							// the report r whose zip failed, and the ack trace carries the main
							// report's line and file name.
							report.setStatusToError(false, listGlobaleAckTrace);
							listGlobaleAckTrace.add(new AckTrace("error", report
									.getOriginalLine(), e.getMessage()
									+ sw.getBuffer(), false, report
									.getOriginalFileName()));

							log.error(messageError.toString(), e);

						}
						// The addressees' data of the report is zipped only once
						break;
					}
				}
			}
		}
	}
}
