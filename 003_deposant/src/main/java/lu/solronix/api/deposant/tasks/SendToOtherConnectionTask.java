/*
 * Delivers a report's working files to the output connection configured for the current listener,
 * as one step of a workflow. validate checks that the listener id and report are in the task
 * space, checks the ID_TIERS_REFE entry in the global space, and calls
 * ConfigTransfersAdapter.isInitialized(true). executeLight finds the listener's input section,
 * then its output connection, and builds a Record whose shape depends on the connection type
 * (SOAP, deep file, or file/FTP). On IOException, UnknownConnectionException or ApiException,
 * every report in REPORT_LIST is put in error and the failure is rethrown as a
 * WorkflowExecutionException carrying the collected context.
 */
package lu.solronix.api.deposant.tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.exception.ConfigurationException;
import lu.solronix.api.deposant.services.cci.soap.ConnectionSOAP;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.ConnectionHelper;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.InputType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.fs.ConnectionDeepFile;
import lu.solronix.services.cci.fs.ConnectionFile;
import lu.solronix.services.cci.ftp.ConnectionFtp;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

/**
 * Sends the report to the CCI connection configured as output of the listener.
 */
public class SendToOtherConnectionTask extends Task {

	/**
	 * Logger keyed on the runtime class, so a subclass logs under its own name.
	 */
	private final Log log = LogFactory.getLog(this.getClass());

	/**
	 * Prefix shared by the start, success and failure messages.
	 */
	private final String descriptionTask = "Sending report ... ";

	public SendToOtherConnectionTask() {
		super();
	}

	public SendToOtherConnectionTask(Task myTarget) {
		super(myTarget);
	}

	@Override
	public void validate(Space space) throws InvalidTaskParameterException {

		// Both entries must already be in the task space, because executeLight reads them without
		// null checks.
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space,
				new Entry[] { EfileEntries.LISTENER_ID, ApiEntriesAndParameters.REPORT });

		TaskHelper.assertSpaceEntriesExist(this.getClass(), Space
				.getGlobalSpace(), new Entry[] { ApiEntriesAndParameters.ID_TIERS_REFE });

		ConfigTransfersAdapter.isInitialized(true);

		return;
	}

	/**
	 * Executes the Task
	 */
	@Override
	public void executeLight(Space space) throws WorkflowExecutionException {

		// Retrieves the listenerId
		String listenerId = (String) space
				.read(EfileEntries.LISTENER_ID);

		// Collects context (listener id, then connection id); it is reused in the success log and
		// in every failure message.
		StringBuilder messageLog = new StringBuilder();
		messageLog.append("\n\t[" + EfileEntries.LISTENER_ID + "= "
				+ listenerId + "]");

		log.info(descriptionTask + messageLog);

		try {

			Report report = (Report) space
					.read(ApiEntriesAndParameters.REPORT);

			// Stays empty unless the SOAP branch fills it from the output's extra parameters.
			String[][] paramsConn = new String[0][0];

			// Retrieves the input section
			InputType input = ConfigTransfersAdapter
					.findInputByIdListener(listenerId);

			// Retrieves the output section
			OutputType output = input.getOutput();

			// Retrieves the connection to send the report to
			Connection conn = ConnectionHelper.findConnection(output
					.getConnection());

			// A missing connection is logged as <not found>; a null conn then fails every
			// instanceof test below and ends in the ConfigurationException branch.
			messageLog.append("\n[Connection= "
					+ (conn == null ? "<not found>" : conn.getId()) + "]");

			// Retrieves extra parameters if some
			List<ParamType> paramList = output.getParamList() != null ? output
					.getParamList() : new ArrayList<ParamType>();

			// If the connection type is a soap connection
			if (conn instanceof ConnectionSOAP) {

				// Builds extra parameters
				paramsConn = ConnectionHelper.buildArrayExtraParams(paramList,
						space);

				// Puts these extra parameters in a new record
				Record paramRecord = new Record("", paramsConn);

				// The SOAP record is a parent named "" that holds the extra parameters, with one
				// child record per working file, named by its original filename.
				SourceFile workingFile;

				// Puts the report working files in the other
				// record
				for (Iterator<SourceFile> iterator = report
						.getWorkingFiles().iterator(); iterator.hasNext();) {
					workingFile = (SourceFile) iterator
							.next();
					paramRecord.addRecord(new Record(workingFile
							.getOriginalFilename(), workingFile));
				}

				log.debug("Sending report to connection '" + conn.getId()
						+ "' ... ");

				// Sends the report
				conn.sendReceive(paramRecord);

				log.debug("Report sent!");

				// If the connection type is a connection deep file
			} else if (conn instanceof ConnectionDeepFile) {
				SourceFile workingFile;

				// Keyed by original filename, so two working files with the same original name
				// leave only the later one in the map and only that one is sent.
				Map<String, Record> fileRecords = new HashMap<String, Record>();

				FileRecord fr;

				// Create a new record
				for (Iterator<SourceFile> iterator = report
						.getWorkingFiles().iterator(); iterator.hasNext();) {
					workingFile = iterator.next();
					fr = new FileRecord(workingFile, true);
					fileRecords.put(workingFile.getOriginalFilename(), fr);
				}

				// Has no name or parameters, only the file map; unlike the file/FTP branch, this
				// send also receives the report's source directory.
				Record paramRecord = new Record(null, null, fileRecords);

				log.debug("Sending report to connection deep file'"
						+ conn.getId() + "' ... ");

				// Sends report
				((ConnectionDeepFile) conn).send(paramRecord, report
						.getSourceDirectory());

				log.debug("Report sent!");

				// If the connection type is a connection file or a
				// connection ftp
			} else if (conn instanceof ConnectionFile
					|| conn instanceof ConnectionFtp) {

				SourceFile workingFile;

				Map<String, Record> fileRecords = new HashMap<String, Record>();

				FileRecord fr;

				// Create a new record
				for (Iterator<SourceFile> iterator = report
						.getWorkingFiles().iterator(); iterator.hasNext();) {
					workingFile = iterator.next();
					fr = new FileRecord(workingFile, true);
					fileRecords.put(workingFile.getOriginalFilename(), fr);
				}

				// Same record shape as the deep file branch, but sent through the generic send
				// without a source directory.
				Record paramRecord = new Record(null, null, fileRecords);

				log.debug("Sending report to connection '" + conn.getId()
						+ "' ... ");

				// Sends report
				conn.send(paramRecord);

				log.debug("Report sent!");

			} else {
				// Reached when conn is null or its type matches none of the branches above.
				throw new ConfigurationException(
						"In this API version, a report can be sent only to a webservice!");
			}

			// Logged only after the chosen send call returns without throwing.
			log.info(descriptionTask + "OK" + messageLog);

			// Catches IOException, UnknownConnectionException and
			// ApiException
		} catch (IOException e) {

			// Reads REPORT_LIST rather than the single REPORT entry, so every report in the list
			// is marked, not only the one being sent.
			List<Report> listReport = (List<Report>) space
					.read(ApiEntriesAndParameters.REPORT_LIST);
			
			// We set all the list of report in error
			for (Report report : listReport) {
				report.setStatusToError(false);
			}

			// Failure message is the prefix plus FAILED, then the collected context and the
			// exception message; the original exception is kept as the cause.
			StringBuffer messageError = new StringBuffer();
			messageError.append(descriptionTask + "FAILED");
			messageError.append(messageLog);
			messageError.append("\n\t[Exception=" + e.getMessage() + "]");

			throw new WorkflowExecutionException(messageError.toString(), e);
		} catch (UnknownConnectionException e) {

			// Same handling as the IOException branch, applied to a connection lookup failure.
			List<Report> listReport = (List<Report>) space
					.read(ApiEntriesAndParameters.REPORT_LIST);

			// We set all the list of report in error
			for (Report report : listReport) {
				report.setStatusToError(false);
			}

			StringBuffer messageError = new StringBuffer();
			messageError.append(descriptionTask + "FAILED");
			messageError.append(messageLog);
			messageError.append("\n\t[Exception=" + e.getMessage() + "]");

			throw new WorkflowExecutionException(messageError.toString(), e);
		} catch (ApiException e) {

			// Same handling again, for ApiException raised while sending.
			List<Report> listReport = (List<Report>) space
					.read(ApiEntriesAndParameters.REPORT_LIST);

			// We set all the list of report in error
			for (Report report : listReport) {
				report.setStatusToError(false);
			}

			StringBuffer messageError = new StringBuffer();
			messageError.append(descriptionTask + "FAILED");
			messageError.append(messageLog);
			messageError.append("\n\t[Exception=" + e.getMessage() + "]");

			throw new WorkflowExecutionException(messageError.toString(), e);
		}
	}
}
