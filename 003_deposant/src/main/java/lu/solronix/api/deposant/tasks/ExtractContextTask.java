/*
 * Runs the context-extraction definitions found for the current process id against every working
 * file of each report that is not already in error. validate must confirm that the process, report
 * list and listener id are in the space before executeLight reads them. For each file, a
 * definition's preconditions are checked against the report's space, its XSL is run with the
 * global mapping, and its expected values are then checked and gathered into a per-report buffer.
 * A failure marks the report in error and adds an ack trace. After a report's files are done, one
 * tracking line goes to the SUIVI logger.
 */
package lu.solronix.api.deposant.tasks;

import java.io.File;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.xsl.XslManager;
import lu.solronix.api.deposant.mapping.MappingHelper;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ConditionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ContextType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DataType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DefinitionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.solronix.suivi.flux.SuiviTraductionManager;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

import org.apache.log4j.Logger;

public class ExtractContextTask extends Task {
	
	private final Log log = LogFactory.getLog(getClass());
	/**
	 * Separate logger that gets one tracking line per processed report, at a level chosen by the
	 * report's error status at that point.
	 */
	private final Logger logSuivi = Logger.getLogger("SUIVI");
	/**
	 * Prefix shared by the start, OK and FAILED log lines of each file.
	 */
	private final String descriptionTask = "Extracting data from report ... ";

	public ExtractContextTask(){
		super();
	}
	
	public ExtractContextTask(Task myTarget) {
		super(myTarget);
	}	
	
	/**
	 * Check the space entries and global space entries
	 * @see lu.solronix.services.workflow.Task#validate(lu.solronix.services.workflow.Space)
	 */
	@Override
	public void validate(Space space) throws InvalidTaskParameterException {
		
		// check context mandatory entries
		TaskHelper.assertSpaceEntriesExist(getClass(), space, new Entry[]{
				ApiEntriesAndParameters.PROCESS,
				ApiEntriesAndParameters.REPORT_LIST,
				EfileEntries.LISTENER_ID
		});				
		
		//check config
		ConfigTransfersAdapter.isInitialized(true);
	}

	/**
	 * Extract the context from file according to the definitions and action defined in the mapping file into the report space
	 */
	@Override
	public void executeLight(Space space) {

		ProcessType process	= null;
		ContextType context	= null;
		StringBuffer suiviListeValeur;
		
		process		= (ProcessType)space.read(ApiEntriesAndParameters.PROCESS);
		// A null context is allowed: files are then only checked for existence and logged as OK.
		context		= ConfigTransfersAdapter.findContextByIdProcess(process.getId());
		List<Report> listOfReport	= (List<Report>)space.read(ApiEntriesAndParameters.REPORT_LIST);
		String listenerId			= (String)space.read(EfileEntries.LISTENER_ID);
		
		for (Report report : listOfReport) {
			// Reports already in error are skipped entirely and produce no tracking line.
			if (!report.isInStatusError()) {
				// A new buffer for each report, passed to the post-extraction value checks of all
				// its files and definitions.
				suiviListeValeur = new StringBuffer();
				for (File workingFile : report.getWorkingFiles()) {
					StringBuffer messageLog = logReport(process, listenerId, workingFile);
					try {
						MappingHelper mapping = (MappingHelper)space.readInGlobalSpace(ApiEntriesAndParameters.MAPPING);
						
						if (!FileAccess.isFile(workingFile)) {
							throw new Exception("The file to valid '" + workingFile.getAbsolutePath() + "' doesn't exist!");
						}
						
						if (context != null) {
							List<DefinitionType> definitionList = context.getDefinitions().getDefinitionList();
							for (DefinitionType definition : definitionList) {
								// at least one of the preconditions must be fulfilled
								boolean atLeastOneConditionIsFulfilled = true;
								if ( definition.getConditions() != null ) {
									atLeastOneConditionIsFulfilled = false;
									List<ConditionType> listOfCondition = definition.getConditions().getConditionList();
									for (ConditionType conditionType : listOfCondition) {
										List<DataType> listOfDataToCheckBefore = conditionType.getDataList();
										atLeastOneConditionIsFulfilled |= ConfigTransfersAdapter.checkSpaceEntriesValue(listOfDataToCheckBefore, 
												report.getSpaceOfReport(), true,false);
									}
								}
								// Throwing here abandons the remaining definitions for this file
								// only. The catch below handles it, and the loop moves on to the
								// next file.
								if(!atLeastOneConditionIsFulfilled){
									throw new Exception("None of preconditions before context extraction can't be satisfied.");
								}

								// contexte metier
								//context file
								File xslFile = new File(definition.getExtract().getXsl());
								// The definition's XSL path becomes a File and is run over the
								// working file with the report's space and the mapping, with
								// System.out as the output stream.
								XslManager.executeXsl(xslFile, workingFile, System.out, report.getSpaceOfReport(), mapping);
								
								// The optional data list is checked after extraction, with the
								// suivi buffer passed along.
								if (definition.getList() != null) {									
									List<DataType> listOfDataToCheckAfter = definition.getList().getDataList();
									ConfigTransfersAdapter.checkSpaceEntriesValue(listOfDataToCheckAfter, 
											report.getSpaceOfReport(), true, true, suiviListeValeur);									
								}
							}
						}
						log.info(descriptionTask + "OK" + messageLog);
					} catch (Exception e) {
						// Once this is set, later working files of the same report are still
						// processed, and the tracking line below switches to the error level. The
						// ACK_TRACE list is read from the space here.
						report.setStatusToError(false);
						List<AckTrace> listGlobaleAckTrace = (List<AckTrace>)space.read(ApiEntriesAndParameters.ACK_TRACE);
						listGlobaleAckTrace.add(new AckTrace("error", report.getOriginalLine(), "Error while extracting data from report : " + e.getMessage(), false, report.getOriginalFileName()));
						
						StringBuffer messageError = new StringBuffer();
						messageError.append(descriptionTask + "FAILED");
						log.error(messageError.toString(), e);
					}
				}
				// Each line is tagged with the report's hashCode and carries the translated text
				// built from the buffer.
				logSuivi.log(report.isInStatusError() ? SuiviLevel.SUIVI_ERROR_CTX_METIER : SuiviLevel.SUIVI_INFO_CTX_METIER, "[" + report.hashCode() + "]"
						+ SuiviTraductionManager.getCdTrad_DEPO_EXTRACT_CTX(suiviListeValeur.toString()));
			}
		}
	}

	/**
	 * Logs the listener id, process id and file name as the file's start line, and returns them so
	 * the OK line repeats the same details.
	 */
	private StringBuffer logReport(ProcessType process, String listenerId, File workingFile) {
		StringBuffer messageLog = new StringBuffer();
		messageLog.append("\n\t[" + EfileEntries.LISTENER_ID + "= " + listenerId + "]");
		messageLog.append("\n\t[" + ApiEntriesAndParameters.PROCESS + "= " + process.getId() + "]");
		messageLog.append("\n\t[File=" + workingFile.getName() + "]");
		log.info(descriptionTask + messageLog);
		return messageLog;
	}
}
