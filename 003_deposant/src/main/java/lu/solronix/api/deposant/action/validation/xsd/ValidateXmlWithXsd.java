/*
 * Checks that each report's working files conform to the XSD files listed, comma-separated, in the
 * XSD entry of the workflow space. validate checks every listed XSD path before executeLight runs.
 * executeLight goes through the reports that are not yet in error and hands each file whose name
 * contains ".xml_" or ".XML_" to XmlHelper, along with a fresh MyErrorHandler. Each SAX error or
 * fatal error becomes an AckTrace in the shared ACK_TRACE list. Any failure also adds a summary
 * AckTrace and marks the report as in error, and a tracking line goes to the SUIVI logger when the
 * space holds a SUIVI value.
 */
package lu.solronix.api.deposant.action.validation.xsd;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.AAction;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xml.XmlHelper;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.efile.jca.tasks.TaskHelper;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Validate an XML file with an xsd document.
 */
public class ValidateXmlWithXsd extends AAction {

	/**
	 * {@code Entry} for the path of xsd documents (String).
	 */
	public static final Entry XSD = new EntryImpl("XSD");

	/**
	 * Separate log4j logger named "SUIVI", written once per processed report with a SuiviLevel
	 * chosen from the report's status.
	 */
	private Logger logSuivi = Logger.getLogger("SUIVI");

	private String descriptionTask = "Validating XML with XSD ... ";
	private Log log = LogFactory.getLog(this.getClass());

	@Override
	public void validate(Space space) throws InvalidTaskParameterException {

		super.validate(space);

		// Makes sure the XSD entry is present before it is read and split below.
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[] { XSD });

		String xsdPathName = (String) space.read(XSD);
		// For example, "a.xsd,b.xsd" gives two paths that are checked in turn; String.split drops
		// trailing empty strings, so "a.xsd," gives only one.
		String[] xsdTab = xsdPathName.split(",");
		for (String xsdPath : xsdTab) {
			if (StringExtended.isStringNull(xsdPath)) {
				throw new InvalidTaskParameterException("Xsd file not defined (=null)!");
			}

			File xsd = new File(xsdPath);
			// A directory is rejected as well as a missing path.
			if ((!xsd.exists()) || (!xsd.isFile())) {
				throw new InvalidTaskParameterException("The Xsd file " + xsd.getAbsolutePath() + " doesn't exist!");
			}
		}
	}

	@Override
	public void executeLight(Space space) throws WorkflowExecutionException {

		String listenerId = space.read(LISTENER_ID);
		ProcessType process = space.read(ApiEntriesAndParameters.PROCESS);

		// Uses the same split as validate, so the File array matches the paths checked there.
		String[] xsdTab = ((String) space.read(XSD)).split(",");
		File[] xsdFileTab = new File[xsdTab.length];
		int i = 0;
		for (String xsd : xsdTab) {
			xsdFileTab[i] = new File(xsd);
			i++;
		}

		List<Report> listOfReport = space.read(REPORT_LIST);
		@SuppressWarnings("unchecked")
		List<AckTrace> listGlobaleAckTrace = (List<AckTrace>) space.read(ACK_TRACE);
		// If no earlier step created the trace list, it is created and stored in the space, so
		// every handler and later reader shares this one list.
		if (listGlobaleAckTrace == null) {
			listGlobaleAckTrace = new ArrayList<AckTrace>();
			space.write(ACK_TRACE, listGlobaleAckTrace);
		}

		for (Report report : listOfReport) {
			// Reports already in error are skipped entirely, including their tracking line.
			if (!report.isInStatusError()) {
				List<SourceFile> workingFiles = report.getWorkingFiles();
				// An empty or missing file list aborts the whole action instead of becoming an
				// AckTrace.
				if (workingFiles == null || workingFiles.isEmpty()) {
					throw new WorkflowExecutionException("No file binded to the report!");
				}
				for (File workingFile : workingFiles) {
					// Built once per file and reused in the start, OK and FAILED log lines.
					StringBuffer messageLog = new StringBuffer();
					messageLog.append("\n\t[" + LISTENER_ID + "= " + listenerId + "]");
					messageLog.append("\n\t[" + PROCESS + "= " + process.getId() + "]");
					for (File xsd : xsdFileTab) {
						messageLog.append("\n\t[Xsd= " + xsd.getName() + "]");
					}
					messageLog.append("\n\t[File= " + workingFile.getName() + "]");

					log.info(descriptionTask + messageLog);

					try {
						// A missing file is thrown into the catch below, so it gets the same
						// summary AckTrace as a validation failure.
						if (!workingFile.isFile()) {
							throw new Exception("The file to validate '" + workingFile.getAbsolutePath() + "' doesn't exist!");
						}
						// A new handler per file means hasError reflects only this file, while the
						// trace list keeps growing across files and reports.
						MyErrorHandler myErrorHandler = new MyErrorHandler(listGlobaleAckTrace, report);

						//si le fichier workingFile est un xml
						if ((workingFile.getName().contains(".xml_")) || (workingFile.getName().contains(".XML_"))) {
							// Files whose names lack ".xml_" or ".XML_" are not validated and go
							// straight to the OK log line.
							XmlHelper.validateXml(workingFile, xsdFileTab, true, myErrorHandler);
							// Each SAX error already has its own AckTrace; throwing here adds one
							// summary trace, whose exception text is the joined messages.
							if (myErrorHandler.hasError()) {
								throw new Exception(myErrorHandler.getSaxErrors().toString());
							}
						}
						
						log.info(descriptionTask + "OK" + messageLog);
					} catch (Exception e) {
						// Marks the report so the tracking line below uses the error level.
						report.setStatusToError(false);
						StringBuffer messageError = new StringBuffer();
						messageError.append(descriptionTask + "FAILED");
						messageError.append(messageLog);
						messageError.append("\n\t[Exception=" + e.getMessage() + "]");
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));
						messageError.append("\n\t[Trace=\n\t" + sw.getBuffer() + "\n]");

						// Creation de l'acktrace
						String message = "VALIDATE_XML_WITH_XSD_ERROR";
						Map<String, String> params = new HashMap<String, String>();
						// MESS holds the message followed by the full stack trace; xsd holds the
						// whole comma-separated entry, not a single file.
						params.put("MESS", e.getMessage() + "\n" + sw.getBuffer());
						params.put("xml", workingFile.getName());
						params.put("xsd", (String) space.read(XSD));
						AckTrace at = new AckTrace("error", report.getOriginalLine(), message, params, Boolean.TRUE, report.getOriginalFileName());
						listGlobaleAckTrace.add(at);
						log.error(messageError.toString());
					}
				}

				// Ecriture des traces pour le suivi
				if (space.read("SUIVI") != null) {
					// Chosen after all of the report's files, so a single failing file gives the
					// whole report the error level.
					SuiviLevel suiviLevel = (report.isInStatusError() ? SuiviLevel.SUIVI_ERROR_CTX_METIER : SuiviLevel.SUIVI_INFO_CTX_METIER);
					// The report's hashCode prefixes the line so entries for the same report can
					// be matched.
					logSuivi.log(suiviLevel, "[" + report.hashCode() + "]" + space.read("SUIVI"));
				}
			}
		}
	}

	/*--------------------------------------------------------------------------------------------
	 * INNER CLASSES
	 *------------------------------------------------------------------------------------------*/

	/**
	 * Customized {@code ErrorHandler} used by the {@link XmlHelper#validateXml(File, File[], boolean, ErrorHandler)} method that records errors
	 * into an Acktrace object (inserted in the process context).
	 * 
	 */
	public class MyErrorHandler implements ErrorHandler {

		/**
		 * Id.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * The {@code List} of {@code AckTrace}s.
		 */
		private List<AckTrace> localListGlobaleAckTrace;

		/**
		 * The {@code Report} the errors are recorded for.
		 */
		private Report localXmlReport;

		/**
		 * All errors found during the validatin process.
		 */
		private StringBuffer saxErrors = new StringBuffer();

		/**
		 * Prive constructor.
		 * 
		 * @param paramListGlobaleAckTrace
		 *            : The {@code List} of {@code AckTrace}s.
		 * @param paramXmlReport
		 *            : The {@code Report} the errors are recorded for.
		 */
		private MyErrorHandler(List<AckTrace> paramListGlobaleAckTrace, Report paramXmlReport) {
			this.localListGlobaleAckTrace = paramListGlobaleAckTrace;
			this.localXmlReport = paramXmlReport;
		}

		/**
		 * Records the message both as an AckTrace tied to the report's original line and file, and
		 * in saxErrors for hasError.
		 */
		@Override
		public void error(SAXParseException exception) {
			AckTrace at = new AckTrace("error", localXmlReport.getOriginalLine(), exception.getMessage(), Boolean.FALSE, localXmlReport.getOriginalFileName());
			localListGlobaleAckTrace.add(at);
			saxErrors.append("\n" + exception.getMessage());
		}

		/**
		 * Handled exactly like error, so both kinds make the file fail.
		 */
		@Override
		public void fatalError(SAXParseException exception) {
			AckTrace at = new AckTrace("error", localXmlReport.getOriginalLine(), exception.getMessage(), Boolean.FALSE, localXmlReport.getOriginalFileName());
			localListGlobaleAckTrace.add(at);
			saxErrors.append("\n" + exception.getMessage());
		}

		@Override
		public void warning(SAXParseException exception) {
			// Warnings are only logged; they create no AckTrace and do not make hasError true.
			log.warn(exception);
		}

		public boolean hasError() {
			// Each recorded error appends at least "\n", so one error, even one with a null
			// message, is enough to make this true.
			return saxErrors.length() > 0;
		}

		public StringBuffer getSaxErrors() {
			return saxErrors;
		}
	}
}
