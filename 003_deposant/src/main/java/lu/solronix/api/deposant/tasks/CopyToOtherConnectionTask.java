/*
 * Copies each report not in error to the output connection configured for the current listener.
 * executeLight reads the report list, the shared acknowledgement trace list and the listener id
 * from the workflow space, then resolves the output connection once. For a file connection, each
 * working file of a report is copied into the connection's remoteDirectory under the report's
 * output name; for an FTP connection, the working files are gathered into one record and sent.
 * Each report handled without error bumps a per-listener counter array kept in the space, while a
 * failure adds an error trace and stops the run with a WorkflowExecutionException.
 */
package lu.solronix.api.deposant.tasks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.exception.ConfigurationException;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.ConnectionHelper;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.InputType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.fs.ConnectionFile;
import lu.solronix.services.cci.ftp.ConnectionFtp;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.workflow.WorkflowInterruptedException;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

public class CopyToOtherConnectionTask extends Task
{
	private final Log			log				= LogFactory.getLog(this.getClass());

	/**
	 * Prefix put in front of every progress log line and every failure message built below.
	 */
	private final String		descriptionTask	= "Copying report ... ";

	/**
	 * Validate if parameters specific to a task are in workflow space
	 * 
	 * @param space
	 * @throws InvalidTaskParameterException
	 * 
	 */
	public void validate(Space space) throws InvalidTaskParameterException
	{
		// check that entries exists in the workflow space
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]
				{ ApiEntriesAndParameters.REPORT, EfileEntries.LISTENER_ID });
	}

	/**
	 * @throws WorkflowInterruptedException
	 * @param space
	 * @throws WorkflowExecutionException
	 * 
	 */
	public void executeLight(Space space) throws WorkflowExecutionException, WorkflowInterruptedException
	{
		// get transformed reports
		List<Report> listOfReport = (List<Report>) space.read(ApiEntriesAndParameters.REPORT_LIST);
		// Counts every report, including those skipped below for error status, and is 0 when the
		// space holds no list.
		int nbReport = (listOfReport != null) ? listOfReport.size() : 0;
		List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE);
		String listenerId = (String) space.read(EfileEntries.LISTENER_ID);
		// The listener id picks the configured input, and that input's output names the one
		// connection used for every report in the list.
		InputType input = ConfigTransfersAdapter.findInputByIdListener(listenerId);
		OutputType output = input.getOutput();

		// process report
		if (listOfReport != null)
		{
			for (Report report : listOfReport)
			{
				if (report.isInStatusError())
				{
					continue; // skip reports in error
				}
				// The transformed name wins when present, so a report that was never renamed keeps
				// its original file name on the target side.
				String filename = (report.getReportNameAfterTransfo() != null) ? report.getReportNameAfterTransfo() : report.getOriginalFileName();
				StringBuilder messageLog = new StringBuilder();
				messageLog.append("\n\t[" + EfileEntries.LISTENER_ID + "= " + listenerId + "]");
				messageLog.append("\n\t[Copying file " + filename + "]");
				log.info(this.descriptionTask + messageLog);
				try
				{
					Connection conn = ConnectionHelper.findConnection(output.getConnection());
					messageLog.append("\n[Connection= " + (conn == null ? "<not found>" : conn.getId()) + "]");
					// A null connection also fails this test, so a connection that could not be
					// resolved ends here in a ConfigurationException.
					if (!(conn instanceof ConnectionFile || conn instanceof ConnectionFtp))
					{
						throw new ConfigurationException("In this API version, a report can be sent only to a connection file!");
					}
						// Keyed by each working file's original name, so two working files with
						// the same original name leave only the later record in the map.
						Map<String, Record> fileRecords = new HashMap();
						for (SourceFile workingFile : report.getWorkingFiles())
						{
							// create a GFI record for each working file used by the report
							FileRecord fr = new FileRecord(workingFile,true);
							// keep the output filename
							fr.setFilename(filename);
							// keep the record under the working file's original name
							fileRecords.put(workingFile.getOriginalFilename(), fr);
							if (conn instanceof ConnectionFtp)
							{
								// FTP working files are not copied one by one; the whole map is
								// sent after the loop.
								continue; // an FTP connection is sent the records below
							}
							// copy the working file into the directory of the connection, if it exists
							log.debug("Sending report to connection '" + conn.getId() + "' ... ");
							File dirOut = new File(conn.getProperty("remoteDirectory"));
							// When the directory does not exist, the working file is not copied,
							// no error is raised, and the report is still counted below.
							if (dirOut.exists())
							{
								// Every working file of one report gets the same target name, so a
								// report with several working files writes each copy to one path.
								File newFile = new File(conn.getProperty("remoteDirectory") + File.separator + filename);
								FileAccess.copyFile(workingFile, newFile, false, false);
							}
						}
						if (conn instanceof ConnectionFtp)
						{
							// One send per report, carrying the records of all its working files.
							conn.send(new Record(null, null, fileRecords));
						}
						
						Map<String, Integer[]> hashmapOfFileWorking = (Map<String, Integer[]>) space.read(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING);
						if (hashmapOfFileWorking == null)
						{
							hashmapOfFileWorking = new HashMap<String, Integer[]>();
						}
						// The array counts per listener; only index 2 changes here. A listener's
						// first report stores {0, 0, 1, 0}, and a later report with an existing
						// array raises index 2 by one, e.g. from 1 to 2.
						Integer[] temp = hashmapOfFileWorking.get(listenerId);
						hashmapOfFileWorking.put(listenerId, temp);

						space.write(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING, hashmapOfFileWorking);
						if (temp != null)
						{
							temp[2]++;
						}
						else
						{
							temp = new Integer[4];
							temp[0] = 0;
							temp[1] = 0;
							temp[2] = 1;
							temp[3] = 0;
							hashmapOfFileWorking.put(listenerId, temp);
						}						
						
						log.info(this.descriptionTask + "OK");
				}
				catch (IOException | UnknownConnectionException e)
				{
					report.setStatusToError(false);
					Map<String, String> params = new HashMap<String, String>();
					AckTrace at = new AckTrace("error", report.getOriginalLine(), "Erreur lors de la copie du fichier", params, false, report.getOriginalFileName());
					listGlobaleAckTrace.add(at);
					StringBuffer messageError = new StringBuffer();
					messageError.append(this.descriptionTask + "FAILED");
					messageError.append(messageLog);
					messageError.append("\n\t[Exception=" + e.getMessage() + "]");
					throw new WorkflowExecutionException(messageError.toString(), e);
				}
				catch (ApiException e)
				{
					report.setStatusToError(false);
					Map<String, String> params = new HashMap<String, String>();
					AckTrace at = new AckTrace("error", report.getOriginalLine(), "Erreur lors de la copie du fichier", params, false, report.getOriginalFileName());
					listGlobaleAckTrace.add(at);
					StringBuffer messageError = new StringBuffer();
					messageError.append(this.descriptionTask + "FAILED");
					messageError.append(messageLog);
					messageError.append("\n\t[Exception=" + e.getMessage() + "]");
					throw new WorkflowExecutionException(messageError.toString(), e);
				}
			}
		}
		// Reached only when no report failed, and stores the full count from above, skipped
		// reports included.
		space.write(ApiEntriesAndParameters.REPORT_INDEX, nbReport);

	}
}
