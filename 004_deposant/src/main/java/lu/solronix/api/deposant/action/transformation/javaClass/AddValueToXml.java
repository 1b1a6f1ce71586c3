/*
 * For each report not in error, takes its single working file, asks a web service for an
 * OpcRefeComposite using credentials from environment properties and the report's type doc, type
 * proc and original file name, then regenerates the XML with GenerateXMLManager and overwrites the
 * working file with the result. The listener id, process and report list come from the workflow
 * Space. Any failure for a report goes through logError, which adds an ENRICHMENT_ERROR AckTrace
 * to the Space's ACK_TRACE list, and then a WorkflowExecutionException ends the task, so later
 * reports in the list are not handled.
 */
package lu.solronix.api.deposant.action.transformation.javaClass;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.AAction;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.efile.commun.formulaire.xml.GenerateXMLManager;
import lu.solronix.refe.metier.dto.OpcRefeComposite;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;

import org.apache.poi.util.IOUtils;

public class AddValueToXml extends AAction {

	/**
	 * Prefix shared by the info log in executeLight and the FAILED message built in logError.
	 */
	private final String descriptionTask = "Ajout des donneees en base dans un xml ... ";
	protected Log log = LogFactory.getLog(getClass());

	@Override
	public void validate(Space space) throws InvalidTaskParameterException {
		super.validate(space);
	}

	@Override
	public void executeLight(Space space) throws WorkflowExecutionException {

		String listenerId = (String) space.read(LISTENER_ID);
		ProcessType process = (ProcessType) space.read(PROCESS);
		List<Report> reports = (List<Report>) space.read(REPORT_LIST);

		for (int i = 0; i < reports.size(); i++) {

			Report report = reports.get(i);

			// only working file not in ERROR
			if (!report.isInStatusError()) {
				List<SourceFile> workingFiles = report.getWorkingFiles();

				// check if only one file
				if (workingFiles.size() > 1) {
					// Throwing here aborts the whole loop, not just this report, so one report
					// with two files stops every report after it.
					throw new WorkflowExecutionException(
							"This task has not been designed to manage several files in one time!");
				}
				if (workingFiles.size() == 0) {
					throw new WorkflowExecutionException("No file binded to the report!");
				}

				// take the last working file
				SourceFile file = workingFiles.get(workingFiles.size() - 1);

				StringBuffer messageLog = new StringBuffer();
				messageLog.append("\n\t[" + LISTENER_ID + "= " + listenerId + "]");
				messageLog.append("\n\t[" + PROCESS + "= " + process.getId() + "]");
				messageLog.append("\n\t[XML= " + file.getName() + "]");
				log.info(descriptionTask + messageLog);

				ByteArrayOutputStream out = null;
				try {

					// The report's type doc, type proc and original file name are sent with the
					// configured login and password; the returned composite feeds transfoXml.
					OpcRefeComposite opc = WebserviceHelper.callObtenirInfoReportingCSSF(
							EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
							EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
							report.getIdTypeDoc(), report.getIdTypeProc(),report.getOriginalFileName());

					transfoXml(file, report, opc);

				} catch (Exception e) {
					// The ack trace is recorded before throwing, so the failure reaches the
					// acknowledgement list even though the task stops.
					logError(report, messageLog, e, space);
					throw new WorkflowExecutionException("Problem when mapping xml");
				} finally {
					if (out != null) {
						IOUtils.closeQuietly(out);
					}
				}
			}
		}

	}

	private void transfoXml(SourceFile file, Report report,OpcRefeComposite opc) throws IOException, Exception {

		// The input stream is opened before the try, so a missing file throws straight to
		// executeLight's catch.
		FileInputStream fis = new FileInputStream(file);
		
		ByteArrayOutputStream out = null;
		FileOutputStream fos = null;
		try {
			// The type doc is kept as a string on the report; a non-numeric value throws
			// NumberFormatException here, which executeLight reports as a mapping failure.
			int idTypeDoc = Integer.valueOf(report.getIdTypeDoc());
			out = GenerateXMLManager.genereFromXml(idTypeDoc, fis, opc, null);			
			
			// The whole generated XML is already buffered in memory, so the input is closed before
			// the same file is reopened for writing and truncated.
			IOUtils.closeQuietly(fis);
			fos = new FileOutputStream(file);
			out.writeTo(fos);
			IOUtils.closeQuietly(fos);
		} catch (Exception e) {
			throw e;
		} finally {
			// Repeats the closes so both streams are released when generation or writing throws
			// midway.
			IOUtils.closeQuietly(fis);
			IOUtils.closeQuietly(fos);
		}
	}

	private void logError(Report report, Object messageLog, Exception e, Space space) {

		// The report is flagged with the argument false, and the trace below is added to the list
		// held in the Space.
		report.setStatusToError(false);

		StringBuffer messageError = new StringBuffer();
		messageError.append(descriptionTask + "FAILED");
		messageError.append(messageLog);
		messageError.append("\n\t[Exception=" + e.getMessage() + "]");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		messageError.append("\n\t[Trace=\n\t" + sw.getBuffer() + "\n]");

		ArrayList<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE);
		String message = "ENRICHMENT_ERROR";
		HashMap<String, String> params = new HashMap<String, String>();
		// MESS carries both the exception message and the full stack trace text, unlike the log
		// line that splits them into two bracketed parts.
		params.put("MESS", e.getMessage() + "\n" + sw.toString() + "");

		AckTrace at = new AckTrace("error", report.getOriginalLine(), message, params, true,
				report.getOriginalFileName());
		listGlobaleAckTrace.add(at);

		log.error(messageError.toString());
	}

}
