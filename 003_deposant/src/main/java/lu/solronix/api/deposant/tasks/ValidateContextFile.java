package lu.solronix.api.deposant.tasks;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.ReportGroup;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xml.XmlHelper;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.workflow.WorkflowInterruptedException;

public class ValidateContextFile extends Task {

	/*
	 * Creates a Log object for this class
	 */
	private Log log = LogFactory.getLog(this.getClass());

	private String descriptionTask = "Validating XML Context files with XSD ... ";

	/**
	 * Default ctor.
	 */
	public ValidateContextFile() {
		super();
	}

	/**
	 * Ctor taking the next task.
	 * 
	 * @param nextTask
	 */
	public ValidateContextFile(Task nextTask) {
		super(nextTask);
	}

	/**
	 * Validates the Task entries and params.
	 * 
	 * @param space
	 * @throws InvalidTaskParameterException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void validate(Space space) throws InvalidTaskParameterException {

	}

	/**
	 * Executes the Task.
	 * 
	 * @param space
	 */
	@Override
	public void executeLight(Space space) throws WorkflowExecutionException,
			WorkflowInterruptedException {

		// Retrieve the list of report group
		List<ReportGroup> listReportGroup = (List<ReportGroup>) space.read(
				ApiEntriesAndParameters.REPORT_GROUP, true);

		// Retrieve the list of ack trace
		List<AckTrace> listGlobaleAckTrace = (List<AckTrace>) space
				.read(ApiEntriesAndParameters.ACK_TRACE);

		if (listReportGroup != null) {

			for (ReportGroup reportGroup : listReportGroup) {

				// If the group is not in error
				if (!reportGroup.isGroupInError()) {

					Report contextReport = reportGroup.getContextFile();

					// If the context report exists
					if (contextReport != null) {

						List<SourceFile> listSourceFile = contextReport
								.getWorkingFiles();

						if (!listSourceFile.isEmpty()) {

							File contextFile = listSourceFile
									.get(0);
	
							String xsdFilePath = null;

							try {

									xsdFilePath = lu.solronix.api.deposant.util.EnvironmentProperties
											.getContextXsdFile(false);

									if (xsdFilePath != null) {

										// Create an array of xsd files
										String[] xsd = xsdFilePath.split(",");

										File[] xsdFile = new File[xsd.length];

										for (int i = 0; i < xsd.length; i++) {
											xsdFile[i] = new File(xsd[i]);
										}

										StringBuffer messageLog = new StringBuffer();
										messageLog.append("\n\t[Xsd= "
												+ xsdFilePath + "]");
										messageLog.append("\n\t[File= "
												+ contextFile.getName() + "]");

										// Adds in the log
										log.info(descriptionTask + messageLog);

										// Validates the file
										XmlHelper.validateXml(contextFile,
												xsdFile, true);
										
									

										log.info(descriptionTask + "OK");
									}
							} catch (Exception e) {

								String message = "VALIDATE_XML_WITH_XSD_ERROR";

								// Puts some params
								Map<String, String> params = new HashMap<String, String>();
								params.put("MESS", e.getMessage());
								params.put("xml", contextFile.getName());
								params.put("xsd", xsdFilePath);

								// In case of an exception we set the report in
								// error and add an ack trace
								Set<Report> setReport = reportGroup.getGroup();

								for (Report report : setReport) {

									AckTrace at = new AckTrace("error", 0,
											message, params, true, report
													.getOriginalFileName());
									listGlobaleAckTrace.add(at);
									report.setStatusToError(false,
											listGlobaleAckTrace);
								}

								log
										.error("Erreur lors de la validation du fichier de contexte: "
												+ contextReport
														.getOriginalFileName());

							}

						}
					}
				}
			}
		}
	}
}
