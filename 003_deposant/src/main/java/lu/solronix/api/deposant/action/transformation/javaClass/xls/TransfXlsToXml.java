/*
 * Converts the single working file of each non-failed report from a spreadsheet into XML and
 * writes the result into the remote directory of the connection bound to the listener.
 * executeLight reads the listener id, process and report list from the shared Space, then calls
 * generatexml to build the XML bytes and createFile to choose the target path before writing. Any
 * failure during generation or writing is caught per report by logError, which marks that report
 * as failed and appends an acknowledgement trace to the shared list in the Space, so the remaining
 * reports are still processed.
 */
package lu.solronix.api.deposant.action.transformation.javaClass.xls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.AAction;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.efile.commun.formulaire.xml.GenerateXMLManager;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.fs.ConnectionDeepFile;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;

import org.apache.poi.util.IOUtils;

/**
 * Pivot task to transform a XLS file in a XML file
 *
 */
public class TransfXlsToXml extends AAction {

	private final String descriptionTask = "Transformation from XML to XLS ... ";
	protected Log log = LogFactory.getLog(getClass());

	@Override
	public void validate(Space space) throws InvalidTaskParameterException {
		super.validate(space);
	}

	@Override
	public void executeLight(Space space) throws WorkflowExecutionException {
		String listenerId = (String) space.read(LISTENER_ID);
		ProcessType process = (ProcessType) space.read(PROCESS);

		@SuppressWarnings("unchecked")
		List<Report> reports = (List<Report>) space.read(REPORT_LIST);
		// Reports already in error are skipped, so a report that fails here is not reprocessed by
		// later tasks that use the same check.
		for (int i = 0; i < reports.size(); i++) {
			Report report = reports.get(i);

			if ( !report.isInStatusError() )
			{

				List<SourceFile> workingFiles = report.getWorkingFiles();
				// Both checks throw out of the loop rather than going through logError, so a
				// report with zero or several files aborts the whole task, including reports not
				// yet processed.
				if ( workingFiles.size() > 1 )
				{
					throw new WorkflowExecutionException("This task has not been designed to manage several files in one time!");
				}
				if ( workingFiles.size()==0 )
				{
					throw new WorkflowExecutionException("No file binded to the report!");
				}

				// After the two checks exactly one file remains, so this index is always 0.
				SourceFile file = workingFiles.get(workingFiles.size()-1);

				StringBuffer messageLog = new StringBuffer();
				messageLog.append("\n\t[" + LISTENER_ID + "= " + listenerId + "]");
				messageLog.append("\n\t[" + PROCESS + "= " + process.getId() + "]");
				messageLog.append("\n\t[XLS= " + file.getName() + "]");
				log.info(descriptionTask + messageLog);
				File newFile = null;
				ByteArrayOutputStream out = null;
				try {

					out = generatexml(file, report, space);

					// Nothing is written when createFile returns null, which happens if the
					// listener has no connection or the target directory does not exist; no error
					// is recorded in that case.
					if (out != null) {
						newFile = createFile(listenerId, report);
						if (newFile != null) {
							final byte[] bytes = out.toByteArray();
							FileAccess.writeFile(newFile, bytes, false, false);
						}
					}
				}  catch (Exception e) {
					logError(report, messageLog, e, space);
				}
				finally {
					if (out != null) {
						// The stream is closed even when generation or writing throws, after
						// logError has already run.
						IOUtils.closeQuietly(out);
					}
				}
			}
		}

	}

	private ByteArrayOutputStream generatexml(SourceFile file, Report report, Space space) throws IOException, Exception {
		FileInputStream fis = new FileInputStream(file);
		ByteArrayOutputStream out= null;

		try {
			// A non-numeric document type makes Integer.valueOf throw NumberFormatException, which
			// reaches the catch in executeLight and is reported through logError.
			int idTypeDoc = Integer.valueOf(report.getIdTypeDoc());
			out = GenerateXMLManager.genereFromXls(idTypeDoc, fis);
		} catch (Exception e) {
			throw (e);
		} finally {
			// The input file stream is closed on both success and failure.
			IOUtils.closeQuietly(fis);
		}

		return out;
	}

	private File createFile(String listenerId, Report report) throws ApiException {
		File newFile = null;
		Api api = Api.getInstance();
		Connection conn = api.getConnectionByIdListener(listenerId);
		if (conn != null) {
			// Replace the original extension (or append one) with .xml
			String fileName = report.getOriginalFileName();
			// Only the last extension is replaced because \w excludes dots: "a.b.xls" becomes
			// "a.b.xml", while "report" becomes "report.xml".
			if (fileName.matches(".*\\.\\w+$")) {
				fileName = fileName.replaceAll("\\.\\w+$", ".xml");
			} else {
				fileName = fileName + ".xml";
			}
			if(conn instanceof ConnectionDeepFile)
			{
				log.debug("Sending report to connection '" + conn.getId() + "' ... ");

				File dirOut = null;
				// For deep-file connections the report's source subdirectory is kept under the
				// remote directory; the file is only targeted if that subdirectory already exists.
				if (report.getSourceDirectory() != null) {
					dirOut = new File(conn.getProperty("remoteDirectory") + File.separator + report.getSourceDirectory());
					if (dirOut.exists()) {
						newFile = new File(conn.getProperty("remoteDirectory") + File.separator + report.getSourceDirectory() + File.separator + fileName);
					}
				} else {
					dirOut = new File(conn.getProperty("remoteDirectory"));
					if (dirOut.exists()) {
						newFile = new File(conn.getProperty("remoteDirectory") + File.separator + fileName);
					}
				}
			}
			else{

				File dirOut = new File(conn.getProperty("remoteDirectory"));
				if (dirOut.exists()) {
					newFile = new File(conn.getProperty("remoteDirectory") + File.separator + fileName);
				}
			}
			// The containment check covers every branch; the IllegalArgumentException is caught in
			// executeLight and logged as a failed report.
			if (newFile != null && !isInside(new File(conn.getProperty("remoteDirectory")), newFile)) {
				throw new IllegalArgumentException("Output file '" + newFile.getPath() + "' is outside of the remote directory");
			}
		}
		return newFile;
	}

	private static boolean isInside(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			// Appending the separator stops a sibling such as /data/out2 from matching base
			// /data/out; with canonical paths, /data/out/../x.xml resolves to /data/x.xml and is
			// rejected.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			// If either path cannot be resolved, the target is treated as outside the base.
			return false;
		}
	}

	private void logError(Report report, Object messageLog, Exception e, Space space) {
		report.setStatusToError(false);
		StringBuffer messageError = new StringBuffer();
		messageError.append(descriptionTask + "FAILED");
		messageError.append(messageLog);
		messageError.append("\n\t[Exception=" + e.getMessage() + "]");
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		messageError.append("\n\t[Trace=\n\t" + sw.getBuffer() + "\n]");

		@SuppressWarnings("unchecked")
		ArrayList<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE);

		String message = "PARSING_XLS_TO_XML_ERROR";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MESS", e.getMessage() + "\n" + sw.toString());
		AckTrace at = new AckTrace("error", report.getOriginalLine(), message, params, true, report.getOriginalFileName());
		listGlobaleAckTrace.add(at);

		log.error(messageError.toString());
	}

}
