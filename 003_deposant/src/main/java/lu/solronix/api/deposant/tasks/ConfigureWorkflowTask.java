/*
 * Turns the workflow input record into the starting state of a run and writes it into the workflow
 * space. From the listener id it loads environment data, the transfer password, per-listener file
 * counters and file-name lists. When files are present it also loads the input's init data, report
 * groups, sub-processes, the post-transformation send action and the ack flag. executeLight drives
 * the flow and calls convertToReport, which groups the file records into Report and ReportGroup
 * objects. ConfigTransfersAdapter must be initialized, which validate checks, and the input record
 * needs a non-empty name.
 */
package lu.solronix.api.deposant.tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.exception.ConfigurationException;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.ConnectionHelper;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.ReportGroup;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DataType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.InitType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.InputType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.ZipFileRecord;
import lu.solronix.services.cci.group.GroupBuilder;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.jca.Adapter;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.suivi.flux.SuiviAppender;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

import org.apache.log4j.Logger;

/**
 * Initializes the context of the processing from the workflow input: listener's Id, environment, reports to process,
 * sub-processes to run and the action to execute after the transformation.
 */
public class ConfigureWorkflowTask extends Task
{

	// ******************************************************************************************************************
	// * Attributs
	// ******************************************************************************************************************

	private final Log log = LogFactory.getLog(this.getClass());
	private final Logger		logSuivi		= Logger.getLogger("SUIVI");
	private final org.apache.commons.logging.Log logResume = org.apache.commons.logging.LogFactory.getLog("resumeLogger");

	// ******************************************************************************************************************
	// * constructors
	// ******************************************************************************************************************

	/**
	 * Constructor
	 */
	public ConfigureWorkflowTask()
	{
		super();
	}

	/**
	 * Constructor with a target task
	 */
	public ConfigureWorkflowTask(Task myTarget)
	{
		super(myTarget);
	}

	// ******************************************************************************************************************
	// * Overrided methods
	// ******************************************************************************************************************

	// ------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------
	/**
	 * this task needs the workflow input in the workflowSpace
	 */
	public void validate(Space space) throws InvalidTaskParameterException
	{
		// verify that all external parameter which need to be read on startup are properly initialized
		ConfigTransfersAdapter.isInitialized(true);
		// The workflow input is the only space entry this task needs up front; every other entry
		// it uses is written by executeLight itself.
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[] { Adapter.WORKFLOW_INPUT });
	}

	// ------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------
	/**
	 * execution
	 */
	public void executeLight(Space space) throws WorkflowExecutionException
	{
		// Collects the summary lines that are logged in a single info message at the end of
		// executeLight.
		StringBuffer sumUp = new StringBuffer();
		
		// get the workflow input
		Record in = (Record) space.read(Adapter.WORKFLOW_INPUT);
		
		// get listener id
		if (StringExtended.isStringNull(in.getName()))
		{
			throw new ConfigurationException("Waiting for parameters : listener's Id not defined");
		}
		// The listener id keys every configuration lookup below and both per-listener maps.
		String listenerId = in.getName();
		// store the listener's ID
		space.write(EfileEntries.LISTENER_ID, listenerId);
		sumUp.append("\nlistener's Id:" + listenerId);
		// retrieve hashmap of file working
		@SuppressWarnings("unchecked")
		Map<String, Integer[]> hashmapOfFileWorking = (Map<String, Integer[]>) space.read(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING);
		// If the space already holds this map from an earlier write, it is reused so counts add up
		// per listener id; otherwise an empty map is used.
		if (hashmapOfFileWorking == null)
		{
			hashmapOfFileWorking = new HashMap<String, Integer[]>();
		}
		@SuppressWarnings("unchecked")
		Map<String, String> hashmapOfNameFileWorking = (Map<String, String>) space.read(ApiEntriesAndParameters.HASHMAP_OF_NAME_FILE_WORKING);
		if (hashmapOfNameFileWorking == null)
		{
			hashmapOfNameFileWorking = new HashMap<String, String>();
		} 
		// Any tracking already held by the SUIVI appender is cleared before this run is
		// configured.
		SuiviAppender suiviAppender = (SuiviAppender) logSuivi.getAppender("SUIVI");
		suiviAppender.clearSuivi();
			
		// find all environments
		List<DataType> envList = ConfigTransfersAdapter.findEnvByIdListener(listenerId);
		// Each environment data item becomes a space entry named after the item, so later tasks
		// read it by that name.
		for (DataType dataType : envList)
		{
			space.write(dataType.getName(), dataType.getValue());
		}
		// set the efile's password
		try
		{
			space.write(ApiEntriesAndParameters.TRANSF_PASSWORD, EnvironmentProperties.getEfilePassword(false));
		}
		catch (ApiException e)
		{
			// ApiException is checked, so it is wrapped because executeLight may only throw
			// workflow exceptions.
			throw new WorkflowExecutionException(e);
		}
		@SuppressWarnings("unchecked")
		Map<String, Record> hashmapOfFileRecord = in.getRecords() != null ? in.getRecords() : new HashMap<String, Record>();
		space.write(ApiEntriesAndParameters.HASHMAP_OF_FILE_RECORD, hashmapOfFileRecord);
		sumUp.append("\nfile number to process:" + hashmapOfFileRecord.size());
		// Counter array per listener, four slots: slot 0 adds up the number of files received, and
		// slot 2 is set to 0 here and raised by CopyToOtherConnectionTask for each copied report.
		if(!hashmapOfFileWorking.containsKey(listenerId)) {
			Integer[] temp = new Integer[4];
			temp[0] = hashmapOfFileRecord.size();
			// For listener ids that contain reportingOPC, reportingVni or reportingDividende,
			// except the three listed sub-variants, slots 1 and 3 start at 0 and are then left
			// unchanged; for all other listeners slot 3 mirrors slot 0 and slot 1 is -1.
			if((listenerId.contains("reportingOPC") || listenerId.contains("reportingVni") || listenerId.contains("reportingDividende"))
					&& !(listenerId.contains("reportingOPC.semiAuto.aEnvoyer")
							|| listenerId.contains("reportingOPC.automatique.xml")
							|| listenerId.contains("reportingOPC.semiAuto.xml.aEnvoyer"))){
				temp[3] = 0;
				temp[1] = 0;
			} else {
				temp[3] = temp[0];
				temp[1] = -1;
			}
			temp[2] = 0;
			hashmapOfFileWorking.put(listenerId, temp);
		}else {
			Integer[] temp = hashmapOfFileWorking.get(listenerId);
			// Example for a non-reporting listener: a first run with 3 files gives [3,-1,0,3], and
			// a later run with 2 more files gives [5,-1,0,5].
			temp[0] = temp[0] + hashmapOfFileRecord.size();
			if((listenerId.contains("reportingOPC") || listenerId.contains("reportingVni") || listenerId.contains("reportingDividende"))
					&& !(listenerId.contains("reportingOPC.semiAuto.aEnvoyer")
							|| listenerId.contains("reportingOPC.automatique.xml")
							|| listenerId.contains("reportingOPC.semiAuto.xml.aEnvoyer"))){
				// counters of these reporting listeners are kept as they are
			} else {
				temp[3] = temp[0];
				temp[1] = -1;
			}
			hashmapOfFileWorking.put(listenerId, temp);
		}
		
		Iterator<Record> it = hashmapOfFileRecord.values().iterator();
		StringBuffer listName = new StringBuffer();
		while(it.hasNext()) {
			// Every record must be a FileRecord, or this cast throws ClassCastException.
			FileRecord element = (FileRecord) it.next();
			listName.append(element.getFilename());
			listName.append(',');
		}
		// Names are joined in the map's iteration order and each is followed by a comma, for
		// example "a.txt,b.txt,"; the entry for this listener is replaced, not appended to.
		hashmapOfNameFileWorking.put(listenerId, listName.toString());
		space.write(ApiEntriesAndParameters.HASHMAP_OF_NAME_FILE_WORKING, hashmapOfNameFileWorking);		
		space.write(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING, hashmapOfFileWorking);
		List<AckTrace> listAck = new ArrayList<AckTrace>();
		// A new empty ack list is shared by all report groups built below and by later tasks
		// through the ACK_TRACE entry.
		space.write(ApiEntriesAndParameters.ACK_TRACE, listAck);

		// convert GFI record to Report object in order to facilitate the processing
		if (hashmapOfFileRecord.size() > 0)
		{
			// This is reached only when at least one file was received, so a listener with files
			// must have an Input in the configuration or the run stops here.
			InputType input = ConfigTransfersAdapter.findInputByIdListener(listenerId);
			try
			{
				if (input == null)
				{
					throw new ConfigurationException("The listener '" + listenerId + "' is not associated to any Input" + " in the configuration file:\n" + ConfigTransfersAdapter.getConfigExtFile().getName());
				}
				// other parameters
				InitType init = input.getInit();
				if (init != null && init.getDataList() != null)
				{
					for (DataType data : init.getDataList())
					{
						// Init data entries are written after the environment entries, so an init
						// item with the same name replaces the environment value.
						space.write(data.getName(), data.getValue());
					}
				}

				// group reports
				space.write(ApiEntriesAndParameters.REPORT_LIST, convertToReport(space, hashmapOfFileRecord, listAck));
			}
			catch (ApiException all)
			{
				throw new WorkflowExecutionException(all);
			}

			// initiate the Map of fund and share libraries
			space.write(ApiEntriesAndParameters.HASHMAP_OF_LIB_FUND_AND_SHARE, new HashMap<String, Map<String, String>>());

			// store the list of sub-processes to run during the processing
			List<ProcessType> listOfProcess = ConfigTransfersAdapter.findProcessesByIdListener(listenerId);
			// Sub-processes are stored in configuration order for the later processing steps.
			space.write(ApiEntriesAndParameters.PROCESS_LIST, listOfProcess);
			sumUp.append("\nNumber of Process to execute:" + listOfProcess.size());

			// initiate the action to execute after the transformation of the document
			String sendTo = "sendToOtherConnection";
			// The send action is chosen like this: no output or a blank connection gives null, an
			// eFile connection gives "sendToEfile", an output parameter isToCopy=true gives
			// "copyToOtherConnection", and otherwise "sendToOtherConnection" stays.
			if (input.getOutput() == null || StringExtended.isStringNull(input.getOutput().getConnection()))
			{
				sendTo = null; // no send task if no specified connection
			}
			else
			{
				String conn = input.getOutput().getConnection();
				if (ConnectionHelper.isEfileConnection(conn))
				{
					sendTo = "sendToEfile";
					// Tracking is switched on only for eFile connections.
					space.write(ApiEntriesAndParameters.SUIVI_ACTIVATED, Boolean.toString(true));
				}
				else
				{
					List<ParamType> listParam = input.getOutput().getParamList();
					for (ParamType paramType : listParam)
					{
						// The parameter name is matched case-insensitively; a false or blank value
						// leaves the default action unchanged.
						if (paramType.getName().equalsIgnoreCase("isToCopy"))
						{
							if (!StringExtended.isStringNull(paramType.getValue()) && Boolean.valueOf(paramType.getValue()))
							{
								sendTo = "copyToOtherConnection";
							}
						}
					}
				}
			}
			space.write(ApiEntriesAndParameters.ACTION_SEND, sendTo);
			sumUp.append("\nSending report:" + sendTo);

			// active the ack mode
			if (input.getAck() != null)
			{
				// The flag is written only when an ack element is configured; otherwise the entry
				// is not written by this task.
				space.write(ApiEntriesAndParameters.ACTION_SEND_ACK, Boolean.toString(true));
			}
		}

		StringBuffer resumeStart = new StringBuffer();
		// Example resume line: "|BEGIN|L1|a.txt,b.txt," followed by the total file count for this
		// run.
		resumeStart.append("|BEGIN|"+listenerId+"|" + hashmapOfNameFileWorking.get(listenerId));
		resumeStart.append("\n                       |BEGIN|Number of total file(s)|"+ hashmapOfFileRecord.size());
		logResume.info(resumeStart);

		
		log.info("Workflow configuration :\n" + sumUp);
	}

	// ******************************************************************************************************************
	// * static methods
	// ******************************************************************************************************************

	/**
	 * Converts the file records into reports and groups them; the report groups are written in the space.
	 * 
	 * @param spaceParent
	 *            workflow space, father of the spaces of the reports
	 * @param hashmapOfFileRecord
	 *            Map of File Records
	 * @param listAck
	 *            list of ack traces given to the report groups
	 * @return List of Report
	 * @throws ApiException 
	 */
	private static List<Report> convertToReport(Space spaceParent, Map<String, Record> hashmapOfFileRecord, List < AckTrace > listAck) throws ApiException
	{
		// Context files are not added, so the returned list can be shorter than the record map.
		List<Report> res = new ArrayList<Report>(hashmapOfFileRecord.size());
		
		String listenerId = (String) spaceParent.read(EfileEntries.LISTENER_ID);
		// The grouping criteria configured for the listener split the records into collections;
		// each collection is then filled into one or more ReportGroups.
		GroupBuilder<FileRecord> groupBuilder = new GroupBuilder<FileRecord>(Api.getInstance().getGroupingCriteriaByIdListener(listenerId));
 		// A null filter leaves each report's mandatory flag as the Report object sets it.
 		String[] mandatoryfilter = Api.getInstance().getMadatoryFileterByIdListener(listenerId);
		Collection<List<FileRecord>> groups = groupBuilder.group(hashmapOfFileRecord.values());
		Connection conn = Api.getInstance().getConnectionByIdListener(listenerId);
		// The connection's contextFile property is a regular expression; String.matches below
		// tests it against the whole file name.
		String filteredContextFile = (String) ((Connection) conn).getProperty("contextFile");

		

		// creation of the report group
		List<ReportGroup> listReportGroup = new LinkedList<ReportGroup>();
		// copy all the records form the hashmap
		for (List<FileRecord> lfr : groups)
		{
			// Reset for each builder group, so records of different groups never share a
			// ReportGroup.
			ReportGroup rg = null;
			
			
			for (FileRecord fr : lfr)
			{
				
				SourceFile sfile = new SourceFile(fr.getSourceFile());
				// The original name is kept because both the mandatory-pattern check and the later
				// copy step use it.
				sfile.setOriginalFilename(fr.getFilename());
				Report report = new Report(sfile);
				
				// source directory relative to the remote directory of the connection
				 if (fr.getRecordValue("SOURCE_DIR") != null)
				 {
					 String sourceDirectory = (String) fr.getRecordValue("SOURCE_DIR").getValue(); 
					 if (sourceDirectory != null)
					 {
						 // Turns the absolute source directory into a path relative to the
						 // connection's remote directory; a source path that is not longer than
						 // the remote path gives null.
						 String conn_RemoteDirectory = (String) ((Connection) conn).getProperty("remoteDirectory");
						 if(conn_RemoteDirectory.length() < sourceDirectory.length() )
						 {
							 if(conn_RemoteDirectory.lastIndexOf("/") == conn_RemoteDirectory.length()-1)
							 {
								 // Example: remote "/data/in/" and source "/data/in/sub" give
								 // substring(9), which is "sub".
								 sourceDirectory = sourceDirectory.substring(conn_RemoteDirectory.lastIndexOf("/")+1);
							 }
							 else
							 {
								 // Example: remote "/data/in" and source "/data/in/sub" give index
								 // 0 + 8 + 1 = 9, which is "sub".
								 sourceDirectory =  sourceDirectory.substring(sourceDirectory.indexOf(conn_RemoteDirectory)+conn_RemoteDirectory.length()+1); 
							 }
						 }
						 else
						 { sourceDirectory = null;
						 }
					 }
					 report.setSourceDirectory(sourceDirectory);
				 }
				// The first record of each builder group seeds the new ReportGroup, even when that
				// record is a context file.
				if (rg == null)
				{
					rg = new ReportGroup(report, Api.getInstance().getGroupingCriteriaByIdListener(listenerId), listAck, filteredContextFile);
					listReportGroup.add(rg);
				}
				

				// A context file is attached to its group as non-mandatory and is not returned as
				// a report, so it gets no report space and no mandatory check.
				if (fr.getFilename().matches(filteredContextFile))
				{
					report.setMandatory(false);
					rg.setContextFile(report);
				}
				else
				{
					Space spaceOfReport = report.getSpaceOfReport();
					// Links the report's own space under the workflow space.
					spaceOfReport.setFatherSpace(spaceParent);
					
					if (fr instanceof ZipFileRecord) {
						report.setZipFileName(((ZipFileRecord) fr).getZipFileName());
					}
					if (mandatoryfilter != null) {
						report.setMandatory(FileAccess.checkFileNamePattern(report.getOriginalFileName(), mandatoryfilter));
					}
					
					// When the current group cannot take this report, a new group starts with it
					// and takes over the previous group's context file, so each split group keeps
					// that file.
					if (rg.isGroupFull(report))
					{
						Report reportContext =  rg.getContextFile() ;
						rg = new ReportGroup(report, Api.getInstance().getGroupingCriteriaByIdListener(listenerId), listAck, filteredContextFile);
						listReportGroup.add(rg);
						rg.setContextFile(reportContext);
					}
					rg.addReport(report);
					if (rg.getMainReport() == null)
					{
						// The first real report added to a group becomes its main report, unless
						// one is already set.
						rg.setMainReport(report);
					}
					res.add(report);
				}
			}
		}
		// The groups go into the space here, while the caller writes the returned flat list as
		// REPORT_LIST.
		spaceParent.write(ApiEntriesAndParameters.REPORT_GROUP, listReportGroup);

		return res;
	}
}
