package lu.solronix.api.deposant.tasks;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import lu.solronix.api.deposant.action.AAction;
import lu.solronix.api.deposant.action.transformation.xsl.TransfUsingXsl;
import lu.solronix.api.deposant.action.validation.xsd.ValidateXmlWithXsd;
import lu.solronix.api.deposant.action.validation.xsl.ValidateUsingXsl;
import lu.solronix.api.deposant.action.xsl.AActionUsingXsl;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ActionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ConditionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DataType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ReturnType;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

/**
 * Task executing a list of actions
 */
public class ExecuteActionsTask extends Task {

	/** Action Transformation type name */
	public static String TYPE_ACTION_TRANSFORMATION="transformation";
	/** Action validation type name */
	public static String TYPE_ACTION_VALIDATION="validation";

	/** Local log */
	private final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Constructeur
	 */
	public ExecuteActionsTask(){	}

	/**
	 * Check the space entries and global space entries
	 * @see lu.solronix.services.workflow.Task#validate(lu.solronix.services.workflow.Space)
	 */
	@Override
	public void validate(Space space) throws InvalidTaskParameterException {
		ConfigTransfersAdapter.isInitialized(true);

		TaskHelper.assertSpaceEntriesExist(getClass(), space, new Entry[]{
				ApiEntriesAndParameters.PROCESS,
				EfileEntries.LISTENER_ID
		});				
	}	

	/**
	 * Execute each action defined in the coififuration file (see action type)
	 * A new list of report is created after each action (merge all the report)
	 * @see lu.solronix.services.workflow.Task#executeLight(lu.solronix.services.workflow.Space)
	 */
	@Override
	public void executeLight(Space space) {

		ProcessType process			= null;
		List<Report> listOfReport	= null;
		String idListener			= null;

		process			= (ProcessType)space.read(ApiEntriesAndParameters.PROCESS);
		listOfReport	= (List<Report>)space.read(ApiEntriesAndParameters.REPORT_LIST);
		idListener		= (String)space.read(EfileEntries.LISTENER_ID);
		
		if (listOfReport==null || listOfReport.size()==0 || process==null || process.getActions()==null || 
				process.getActions().getActionList()==null || process.getActions().getActionList().size()==0){
			//warning, il n'y a pas d'action possible, donc on les fera pas
			return;
		}		

		try {
			/* Init */
			List<ActionType> listOfAction	= null;
			List<Report> listOfReturnedReport	= new ArrayList<Report>();
			List<Report> listOfMatchedReport	= new ArrayList<Report>();
			StringBuffer path = new StringBuffer();
			path.append(EnvironmentProperties.getApiTmpDirectory(true));
			path.append(File.separator);
			path.append(idListener);
			path.append(File.separator);
			path.append(process.getId());
			path.append(File.separator);
			File dirToUse = new File(path.toString());
			if(ExecuteActionsTask.TYPE_ACTION_TRANSFORMATION.equalsIgnoreCase(process.getType()) && !dirToUse.exists()){
				//si les transformations sont activee et que le dossier de travail n'existe pas => on le cree
				dirToUse.mkdirs();
			}
			
			/****************************************************************************************************/
			//				La liste des actions à effectuées doit être parcourue ... et les actions faites
			/****************************************************************************************************/
			listOfAction = process.getActions().getActionList();
			for (ActionType action : listOfAction){
				if (action.getExec()==null){
					//il n'y a rien a executer, passe ton chemin le programmeur
					continue;
				}
				
				List<Report> listOfReportFillingConditions = new ArrayList<Report>();
				
				for (Report report : listOfReport) {
					
					if(report.getCdLang().length()==0){
						report.setCdLang(EnvironmentProperties.getEnvironnementProperty("lang.code"));
					}

					/**************************************************/
					/*						Tests			 		  */
					/**************************************************/

					//Test si element dans le document
					if (action.getConditions()!=null && action.getConditions().getConditionList()!=null && !action.getConditions().getConditionList().isEmpty()){
						
						for ( ConditionType conditionType : action.getConditions().getConditionList() ) {
							boolean allDataConditionAreFullfilled = true;
							List<DataType> listOfDataToCheckBefore = conditionType.getDataList();
							if(listOfDataToCheckBefore!=null && !listOfDataToCheckBefore.isEmpty()){
								allDataConditionAreFullfilled = ConfigTransfersAdapter.checkSpaceEntriesValue(listOfDataToCheckBefore, report.getSpaceOfReport(), 
										true,false);
							}
							
							if(allDataConditionAreFullfilled){
								//one condition is fulfilled => we can execute the action
								listOfReportFillingConditions.add(report);
								break;
							}
						}
						
					} else { //sinon ca vaut pour tous
						listOfReportFillingConditions = listOfReport;
					}
				}
				
				if (listOfReportFillingConditions.isEmpty()){
					//il n'y a rien a executer, passe ton chemin le programmeur
					continue;
				}
				addDistinct(listOfMatchedReport, listOfReportFillingConditions);
				
				/**************************************************/
				/*						Execution		 		  */
				/**************************************************/

				//Si validation XSD
				if (!StringExtended.isStringNull(action.getExec().getXsd())){
					executeXsd(action, action.getExec().getXsd(), listOfReportFillingConditions, space);			
					addDistinct(listOfReturnedReport, listOfReportFillingConditions);					
				} else
				//Si validation XSL
				if (!StringExtended.isStringNull(action.getExec().getXsl())){
					if (ExecuteActionsTask.TYPE_ACTION_VALIDATION.equalsIgnoreCase(process.getType())){
						//Validation avec report a jour
						executeValidationXsl(action, action.getExec().getXsl(), listOfReportFillingConditions, space);			
						addDistinct(listOfReturnedReport, listOfReportFillingConditions);						
						
					} else
					//Si Transformation
					if (ExecuteActionsTask.TYPE_ACTION_TRANSFORMATION.equalsIgnoreCase(process.getType())){
						List<Report> listOfResult = executeTransfoXsl(action, action.getExec().getXsl(), listOfReportFillingConditions, dirToUse, space);
						addDistinct(listOfReturnedReport, listOfResult);
					}
				} else
				//Si class Java
				if(!StringExtended.isStringNull(action.getExec().getClass1())){
					addDistinct(listOfReturnedReport, executeJavaClass(action, listOfReportFillingConditions, dirToUse, space));
				}
			}	
			
			/****************************************************************************************************/
			/*																												*/
			/*						Check out error in list device																			*/
			/*																												*/
			/****************************************************************************************************/
			for (Report report : listOfReturnedReport) {
				report.getSpaceOfReport().setFatherSpace(space);
			}
			//On ajoute a la nouvelle liste de report retourne les reports deja en erreur, et ceux qu'aucune action ne concerne, et ca evite de devoir ajouter des conditions sur chaque task appeles
			List<Report> currentlistOfReport = (List<Report>)space.read(ApiEntriesAndParameters.REPORT_LIST);
			List<Report> newlistOfReport = listOfReturnedReport;
			for (Report temp1 : currentlistOfReport) {
				if((temp1.isInStatusError() || !listOfMatchedReport.contains(temp1)) && !newlistOfReport.contains(temp1)){
					newlistOfReport.add(temp1);
				}
			}
			space.write(ApiEntriesAndParameters.REPORT_LIST, newlistOfReport);

		} catch (Exception e) {
			StringBuffer messageError = new StringBuffer();
			messageError.append("Execute Action ... FAILED");
			messageError.append("\n\t[" + EfileEntries.LISTENER_ID + "= " + idListener + "]");
			messageError.append("\n\t[Process= " + process.getId() + "]");
			messageError.append("\n\t[Exception=" + e.getMessage() + "]");
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			messageError.append("\n\t[Trace=\n\t" + sw.getBuffer() + "\n]");
			log.error(messageError.toString(), e);
		}
	}

	/**
	 * Add each report of the source to the target if not already present
	 * @param target	The list to fill
	 * @param source	The reports to add
	 */
	private void addDistinct(List<Report> target, List<Report> source) {
		for (Report report : source) {
			if (!target.contains(report)) {
				target.add(report);
			}
		}
	}
	
	/**
	 * Validation Transformation using XSD
	 * @param action			The action description
	 * @param xsdPathName		The main XSD to work on
	 * @param listOfReportFillingConditions		The list of report and their working file
	 * @param spaceOfWorkflow 
	 * @throws Exception
	 */
	private void executeXsd(ActionType action, String xsdPathName, List<Report> listOfReportFillingConditions, Space spaceOfWorkflow) throws Exception {
		
		/* Envoi des infos necessaires au validateur */
		Space spaceOfAction = Space.getSafe();
		
		spaceOfAction.write(ApiEntriesAndParameters.REPORT_LIST, listOfReportFillingConditions);
		spaceOfAction.write(ApiEntriesAndParameters.ACK_TRACE, spaceOfWorkflow.read(ApiEntriesAndParameters.ACK_TRACE));
		spaceOfAction.write(EfileEntries.LISTENER_ID, spaceOfWorkflow.read(EfileEntries.LISTENER_ID));
		spaceOfAction.write(ApiEntriesAndParameters.PROCESS, spaceOfWorkflow.read(ApiEntriesAndParameters.PROCESS));
		
		//Fichier XSD
		spaceOfAction.write(ValidateXmlWithXsd.XSD, xsdPathName);
		
		//Ajout des params necessaire a l'action
		if (action.getExec().getParamList()!=null){
			for (ParamType param : action.getExec().getParamList()){
				if(StringExtended.isStringNull(param.getName())){
					continue;
				}
				if (!StringExtended.isStringNull(param.getValue())){
					spaceOfAction.write(param.getName(), param.getValue());
				} else {
					if (!StringExtended.isStringNull(param.getRef())){
						Object objectFromSpace = spaceOfWorkflow.read(param.getRef());
						if(objectFromSpace == null){
							objectFromSpace = spaceOfWorkflow.readInGlobalSpace(param.getRef());
						}
						spaceOfAction.write(param.getName(), objectFromSpace);
					}
				}
			}
		}
			
		ValidateXmlWithXsd xsdValidator = new ValidateXmlWithXsd();
		xsdValidator.validate(spaceOfAction);
		xsdValidator.executeLight(spaceOfAction);		
	}
	
	/**
	 * Validation Transformation using class
	 * @param action			The action description
	 * @param listOfReportFillingConditions		The list of report and their working file
	 * @param dirToUse			The directory to use to execute the action
	 * @return					the list of report and their working file already transformed/generated
	 * @throws Exception
	 */
	private List<Report> executeJavaClass(ActionType action, List<Report> listOfReportFillingConditions, File dirToUse, Space spaceOfWorkflow) throws Exception {
		
		/* Envoi des infos necessaires au validateur */
		Space spaceOfAction = Space.get();
		spaceOfAction.write(ApiEntriesAndParameters.REPORT_LIST, listOfReportFillingConditions);
		spaceOfAction.write(ApiEntriesAndParameters.ACK_TRACE, spaceOfWorkflow.read(ApiEntriesAndParameters.ACK_TRACE));
		spaceOfAction.write(EfileEntries.LISTENER_ID, spaceOfWorkflow.read(EfileEntries.LISTENER_ID));
		spaceOfAction.write(ApiEntriesAndParameters.PROCESS, spaceOfWorkflow.read(ApiEntriesAndParameters.PROCESS));
		
		//Le dossier de travail
		spaceOfAction.write(ApiEntriesAndParameters.DIR_TO_USE, dirToUse);
		//Ajout des données necessaires
		spaceOfAction.write(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING, spaceOfWorkflow.read(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING));
		spaceOfAction.write(ApiEntriesAndParameters.HASHMAP_OF_LIB_FUND_AND_SHARE, spaceOfWorkflow.read(ApiEntriesAndParameters.HASHMAP_OF_LIB_FUND_AND_SHARE));
		
		//Ajout des params necessaire a l'action
		if (action.getExec().getParamList()!=null){
			for (ParamType param : action.getExec().getParamList()){
				if(StringExtended.isStringNull(param.getName())){
					continue;
				}
				if (!StringExtended.isStringNull(param.getValue())){
					spaceOfAction.write(param.getName(), param.getValue());

				} else {
					if (!StringExtended.isStringNull(param.getRef())){
						Object objectFromSpace = spaceOfWorkflow.read(param.getRef());
						if(objectFromSpace == null){
							objectFromSpace = spaceOfWorkflow.readInGlobalSpace(param.getRef());
						}
						spaceOfAction.write(param.getName(), objectFromSpace);
					}
				}
			}
		}
		
		Class actionClass = Class.forName(action.getExec().getClass1());
		if (actionClass.isInterface()){
			throw new Exception("The action '" + action.getExec().getClass1() + " is not instanciable!");
		}

		AAction actionInstance = ((AAction)actionClass.newInstance());
		if (actionInstance==null){
			throw new Exception("Impossible to have an instance '" + action.getExec().getClass1() + "'!");
		}
	
		actionInstance.validate(spaceOfAction);
		actionInstance.executeLight(spaceOfAction);
		
		List<Report> listOfReportReturned = (List<Report>)spaceOfAction.read(ApiEntriesAndParameters.REPORT_LIST);
		
		//Stockage des valeurs retournees si necessaire
		List<ReturnType> listOfReturn = action.getExec().getReturnList();
		if(listOfReturn != null){
			for (ReturnType ret : listOfReturn){
				String name = ret.getName();
				if(StringExtended.isStringNull(name)){
					//Ce paramètre de retour est à ignorer sans bomber
					continue;
				}
				if(!StringExtended.isStringNull(ret.getValue())){
					spaceOfWorkflow.write(name, ret.getValue());
				} else {
					spaceOfWorkflow.write(name, spaceOfAction.read(ret.getRef()));
				}
			}
		}
		
		return listOfReportReturned;
	}

	/**
	 * Validation Transformation using XSLT for transformation
	 * @param action				The action description
	 * @param xslPathName			The main XSL to work on
	 * @param listOfReportFillingConditions			The list of report and their working file
	 * @param dirToUse				The directory to use to execute the action
	 * @param spaceOfWorkflow 
	 * @return				the list of report and their working file already transformated
	 * @throws Exception
	 */
	private List<Report> executeTransfoXsl(ActionType action, String xslPathName, List<Report> listOfReportFillingConditions, File dirToUse, Space spaceOfWorkflow) throws Exception {
		/* Envoi des infos necessaires au validateur */
		Space spaceOfAction = Space.get();
		spaceOfAction.write(ApiEntriesAndParameters.REPORT_LIST, listOfReportFillingConditions);
		spaceOfAction.write(ApiEntriesAndParameters.ACK_TRACE, spaceOfWorkflow.read(ApiEntriesAndParameters.ACK_TRACE));
		spaceOfAction.write(EfileEntries.LISTENER_ID, spaceOfWorkflow.read(EfileEntries.LISTENER_ID));
		spaceOfAction.write(ApiEntriesAndParameters.PROCESS, spaceOfWorkflow.read(ApiEntriesAndParameters.PROCESS));
		
		//Fichier XSL
		spaceOfAction.write(AActionUsingXsl.XSL, xslPathName);
		
		//MAPPING
		spaceOfAction.write(AActionUsingXsl.MAPPING, spaceOfWorkflow.readInGlobalSpace(ApiEntriesAndParameters.MAPPING));
		
		//Le dossier de travail
		spaceOfAction.write(ApiEntriesAndParameters.DIR_TO_USE, dirToUse);
		//Ajout des données necessaires
		spaceOfAction.write(ApiEntriesAndParameters.HASHMAP_OF_LIB_FUND_AND_SHARE, spaceOfWorkflow.read(ApiEntriesAndParameters.HASHMAP_OF_LIB_FUND_AND_SHARE));
	
		//Ajout des params necessaire a l'action
		if (action.getExec().getParamList()!=null){
			for (ParamType param : action.getExec().getParamList()){
				if(StringExtended.isStringNull(param.getName())){
					continue;
				}
				if (!StringExtended.isStringNull(param.getValue())){
					spaceOfAction.write(param.getName(), param.getValue());
				} else {
					if (!StringExtended.isStringNull(param.getRef())){
						Object objectFromSpace = spaceOfWorkflow.read(param.getRef());
						if(objectFromSpace == null){
							objectFromSpace = spaceOfWorkflow.readInGlobalSpace(param.getRef());
						}
						spaceOfAction.write(param.getName(), objectFromSpace);
					}
				}
			}
		}
		
		//La transfo
		TransfUsingXsl xslTransfo = new TransfUsingXsl(); 
		xslTransfo.validate(spaceOfAction);
		xslTransfo.executeLight(spaceOfAction);
		
		List<Report> listOfReportReturned = (List<Report>)spaceOfAction.read(ApiEntriesAndParameters.REPORT_LIST);

		return listOfReportReturned;
	}
	
	/**
	 * Validation avec XSLT
	 * @param action				The action description
	 * @param xslPathName			The main XSL to work on
	 * @param listOfReportFillingConditions			The list of report and their working file
	 * @param spaceOfWorkflow 
	 * @throws Exception
	 */
	private void executeValidationXsl(ActionType action, String xslPathName, List<Report> listOfReportFillingConditions, Space spaceOfWorkflow) throws Exception {
		
		/* Envoi des infos necessaires au validateur */
		Space spaceOfAction = Space.get();
		spaceOfAction.write(ApiEntriesAndParameters.REPORT_LIST, listOfReportFillingConditions);
		spaceOfAction.write(ApiEntriesAndParameters.ACK_TRACE, spaceOfWorkflow.read(ApiEntriesAndParameters.ACK_TRACE));
		spaceOfAction.write(EfileEntries.LISTENER_ID, spaceOfWorkflow.read(EfileEntries.LISTENER_ID));
		spaceOfAction.write(ApiEntriesAndParameters.PROCESS, spaceOfWorkflow.read(ApiEntriesAndParameters.PROCESS));
		
		//Fichier XSL
		spaceOfAction.write(AActionUsingXsl.XSL, xslPathName);
		
		//MAPPING
		spaceOfAction.write(AActionUsingXsl.MAPPING, spaceOfWorkflow.readInGlobalSpace(ApiEntriesAndParameters.MAPPING));
		
		//Ajout des données necessaires
		spaceOfAction.write(ApiEntriesAndParameters.HASHMAP_OF_LIB_FUND_AND_SHARE, spaceOfWorkflow.read(ApiEntriesAndParameters.HASHMAP_OF_LIB_FUND_AND_SHARE));
	
		//Ajout des params necessaire a l'action
		if (action.getExec().getParamList()!=null){
			for (ParamType param : action.getExec().getParamList()){
				if(StringExtended.isStringNull(param.getName())){
					continue;
				}
				if (!StringExtended.isStringNull(param.getValue())){
					spaceOfAction.write(param.getName(), param.getValue());
				} else {
					if (!StringExtended.isStringNull(param.getRef())){
						Object objectFromSpace = spaceOfWorkflow.read(param.getRef());
						if(objectFromSpace == null){
							objectFromSpace = spaceOfWorkflow.readInGlobalSpace(param.getRef());
						}
						spaceOfAction.write(param.getName(), objectFromSpace);
					}
				}
			}
		}
		
		//La validation
		ValidateUsingXsl xslValidation = new ValidateUsingXsl();
		xslValidation.validate(spaceOfAction);
		xslValidation.executeLight(spaceOfAction);
	}
	
}
