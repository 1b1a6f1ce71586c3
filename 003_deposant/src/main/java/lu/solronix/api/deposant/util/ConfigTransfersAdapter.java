package lu.solronix.api.deposant.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lu.solronix.api.deposant.xml.XmlHelper;
import lu.solronix.api.deposant.xmlbeans.configTransfers.AckType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ActionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ContextType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DataType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DefinitionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DomainType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.FileType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.InputType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.TransfersDocument;
import lu.solronix.api.deposant.xmlbeans.configTransfers.WsType;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;

import org.apache.xmlbeans.XmlObject;

/**
 * Classe qui permet d'accèder à la configuration des transferts.
 */
public class ConfigTransfersAdapter {
	
	/** valeur du type de processus de transformation dans le fichier configTransfers.xml:process/@type */
	public static final String CODE_PROCESS_TRANSFORMATION = "transformation";
	/** valeur du type de processus de validation dans le fichier configTransfers.xml:process/@type */
	public static final String CODE_PROCESS_VALIDATION = "validation";
	/** Séparateur utilisé dans la propriété transfert du fichier configTransfers.xml à savoir "p1,p2,p3" ou p1, p2 et p3 sont des identifiants de process tels que défini dans l'attribut id du process*/
	public static final String PROCESS_SEPARATOR_TOKEN = ",";
	
	/** Système de logs. */
	private static Log log = LogFactory.getLog(ConfigTransfersAdapter.class);

	/** Instance de la classe d'accès au fichier configTransfers.xml. */
	private static TransfersDocument transfers = null;
	
	/**
	 * Retourne le nom et l'emplacement du fichier de configuration des transferts (configTransferts.xml).
	 *  
	 * @return fichier de configuration des transferts
	 */
	public static File getConfigExtFile() throws ApiException {
		return new File(EnvironmentProperties.getConfigTransfersXmlFile(true));
	}
	
	/**
	 * Charge le fichier de configuration des transferts.<br/>
	 * @throws Exception Si le fichier de configuration n'est pas valide (les erreurs sont retournées).
	 */
	public static void loadConfig() throws Exception {
		
		// Ouvre le fichier XML.
		String configTransfersXmlFileName = EnvironmentProperties.getConfigTransfersXmlFile(true);
		File configTransfersFile = new File(configTransfersXmlFileName);
		if (!configTransfersFile.isFile()) {
			StringBuffer sbf = new StringBuffer();
			sbf.append("[The file '"); 
			sbf.append(configTransfersFile.getAbsolutePath()); 
			sbf.append("' doesn't exist.]");
			throw new FileNotFoundException(sbf.toString());
		}

		// Valide le fichier de transferts via l'un des fichiers XSD puis recuperation dans une structure au format XMLBeans.
		String configTransfersXsdFilename = EnvironmentProperties.getConfigTransfersXsdFile(false); // null accepted
		if (configTransfersXsdFilename != null) {
			// On valide seulement si le fichier XSD est défini...
			String[] xsd = configTransfersXsdFilename.split(",");
			File[] xsdFile = new File[xsd.length];
			for (int i=0; i<xsd.length; i++) {
				xsdFile[i] = new File(xsd[i]);
				if (!xsdFile[i].isFile()) {
					throw new FileNotFoundException("The xsd file:" + xsdFile[i].getAbsolutePath() + " doesn't exist."); 
				}
			}
			XmlHelper.validateXml(configTransfersFile, xsdFile, true);
		}
		// Récupère la racine du document.
		log.info("Parsing XML file '" + configTransfersFile.getAbsolutePath() + "'...");
		XmlObject xmlObjExpected = XmlObject.Factory.parse(configTransfersFile);
		log.info("OK");
		if (!(xmlObjExpected instanceof TransfersDocument)) {
			throw new WorkflowExecutionException("The XML '" + configTransfersFile.getAbsolutePath() + "' " +
					"doesn't represent Java object 'TransfersDocument'");
		}
		transfers = (TransfersDocument)xmlObjExpected;
		
		String message = checkBasicRules();
		if (message!=null && !"".equals(message)) {
			throw new Exception(message);
		}
	}
	
	/**
	 * Indique si la configuration est chargée.
	 * 
	 * @param riseException Si true, on rise une exception.
	 * @return true si la configuration est bien chargée, false sinon.
	 * @throws InvalidTaskParameterException Si la configuration n'est pas chargée et que riseException est true.
	 */
	public static boolean isInitialized(boolean riseException) throws InvalidTaskParameterException {
		boolean res = transfers != null;
		if (!res && riseException) {
			throw new InvalidTaskParameterException("The transfers configuration was not loading in memory");
		}
		return res;
	}
	
	/**
	 * Retourne l'enregistrement sous la forme XML du domaine ayant le nom passé en paramètre.
	 * 
	 * @param descr nom du domaine ayant pour id.  
	 * @return ensemble des informations sur le domaine.
	 */
	public static DomainType findDomainByDescr(String descr) {
		List<DomainType> domainList = transfers.getTransfers().getDomainList();
		for (DomainType domainType : domainList) {
			if (domainType.getDescr().equalsIgnoreCase(descr)) {
				return domainType;
			}
		}
		return null;
	}	
	
	/**
	 * Retourne l'enregistrement sous la forme XML du domaine ayant le listener passé en paramètre.
	 * 
	 * @param idListener identifiant du listener 
	 * @return ensemble des informations sur le domaine.
	 */
	public static DomainType findDomainByIdListener(String idListener) {
		List<DomainType> domainList = transfers.getTransfers().getDomainList();
		for (DomainType domainType : domainList) {
			List<InputType> listenerList = domainType.getInputList();
			for (InputType inputType : listenerList) {
				if (idListener.equalsIgnoreCase(inputType.getListener())) {
					return domainType;
				}
			}
		}
		return null;
	}
	
	/**
	 * Retourne les informations un listener depuis son id
	 * 
	 * @param idListener identifiant du listener 
	 * @return le listener si il existe, null sinon.
	 */	
	public static InputType findInputByIdListener(String idListener) {
		List<DomainType> domainList = transfers.getTransfers().getDomainList();
		for (DomainType domainType : domainList) {
			List<InputType> listenerList = domainType.getInputList();
			for (InputType inputType : listenerList) {
				if (idListener.equalsIgnoreCase(inputType.getListener())) {
					return inputType;
				}
			}
		}
		return null;
	}	
		
	/**
	 * Retourne la liste des données d'environnement associée au domaine ayant le listener passé en paramètre 
	 * 
	 * @param idListener identifiant du listener 
	 * @return liste des données d'environnement (peut etre null).
	 */
	public static List<DataType> findEnvByIdListener(String idListener) {
		DomainType domain = findDomainByIdListener(idListener);
		if (domain.getEnv()!=null) {
			return domain.getEnv().getDataList();
		}
		
		return null;
	}	
	
	/**
	 * Retourne la liste des process définis dans le default configTransfers.xml à savoir la liste des <process> 
	 * 
	 * @return liste des process dans le fichier de configuration XML
	 */
	public static List<ProcessType> getAllProcessList() {
		return getProcessList(null);
	}
	
	/**
	 * Retourne la liste des process de validation (i.e. de type="validation") définis dans le default configTransfers.xml à savoir la liste des <process type="validation">
	 * 
	 * @return liste des process  de type validation
	 */
	public static List<ProcessType> getValidationList() {
		return getProcessList(CODE_PROCESS_VALIDATION);
	}
	
	/**
	 * Retourne la liste des process de transformation (i.e. de type="transformation") définis dans le default configTransfers.xml à savoir la liste des <process type="transformation">
	 * 
	 * @return liste des process de type transformation
	 */
	public static List<ProcessType> getTransformationList() {
		return getProcessList(CODE_PROCESS_TRANSFORMATION);
	}
	
	/**
	 * Retourne la liste des process définis dans le default configTransfers.xml en fonction du type
	 *  -Si le type n'est pas précisé, cela retourne la liste des <process> 
	 *  -Sinon le type doit être soit "transformation" soit "validation"
	 * 
	 * @param type type des process retourné (optionnel)
	 * @return liste des process en fonction du type (ou tous les types)
	 */
	private static List<ProcessType> getProcessList(String type) {
		List<ProcessType> listOfProcess = new ArrayList<ProcessType>();
		if (transfers.getTransfers().getProcesses()!=null && transfers.getTransfers().getProcesses().getProcessList()!=null) {
			if (StringExtended.isStringNull(type)) {
				return transfers.getTransfers().getProcesses().getProcessList();
			} else {
				for (ProcessType process : transfers.getTransfers().getProcesses().getProcessList()) {
					if (type.equalsIgnoreCase(process.getType())) {
						listOfProcess.add(process);
					}
				}
			}
		}
		return listOfProcess;
	}
	
	/**
	 * Retourne la liste des process associée au listener passé en paramètre
	 * 
	 * @param listenerId identifiant du listener 
	 * @return liste des process (vide si aucun).
	 */
	public static List<ProcessType> findProcessesByIdListener(String listenerId) {
		List<ProcessType> listOfProcess = new ArrayList<ProcessType>();
		if (StringExtended.isStringNull(listenerId)) {
			return listOfProcess;
		}
		InputType input = findInputByIdListener(listenerId);
		if (input==null) {
			return listOfProcess;
		}
		String listOfProcessId = input.getTransf();
		if (StringExtended.isStringNull(listOfProcessId)) {
			return listOfProcess;
		}
		// Recherche les process dans la liste des process définie dans le fichier XML
		String[] arrayOfProcessId = listOfProcessId.split(PROCESS_SEPARATOR_TOKEN);
		if (arrayOfProcessId == null || arrayOfProcessId.length==0) {
			// Aucun process associé
			return listOfProcess;
		}
		for (int i=0; i< arrayOfProcessId.length; i++) {
			String processId = arrayOfProcessId[i];
			ProcessType processType = findProcessById(processId);
			if (processType != null) {
				listOfProcess.add(processType);
			}
		}
		return listOfProcess;
	}

	/**
	 * Retourne le processus correspondant à l'idendifiant passé en paramètre
	 * 
	 * @param processId identifiant du process encodé dans la propriété "transfert" du fichier XML (ex: p1,p2) et définis dans le <processes> du fichier de configuration XML (ex: processId2)
	 * @return process
	 */
	private static ProcessType findProcessById(String processId) {
		if (StringExtended.isStringNull(processId)) {
			return null;
		}
		if ( transfers.getTransfers().getProcesses() == null
				|| transfers.getTransfers().getProcesses().getProcessList() == null ) {
			return null;
		}
		List<ProcessType> processList = transfers.getTransfers().getProcesses().getProcessList();
		for (ProcessType processType : processList) {
			if (processId.equalsIgnoreCase(processType.getId())) {
				return processType;
			}
		}
		return null;
	}

	/**
	 * Retourne le contexte courant correspondant à l'idendifiant du processus passé en paramètre
	 * 
	 * @param idProcess identifiant du processus
	 * @return contexte du processus
	 */
	public static final ContextType findContextByIdProcess(String idProcess) {		
		ProcessType process = findProcessById(idProcess);
		return process.getContext();		
	}
	
	/**
	 * Retourne la configuration de la balise ack depuis l'id du listener
	 * 
	 * @param listenerId
	 *            identifiant du listener
	 * @return La configuration de la balise du listener, si il y en a une. <br>
	 *         Null sinon
	 */
	public static AckType findAckByIdListener(String listenerId) {

	    InputType it = findInputByIdListener(listenerId);
	    if (it == null) return null;
        
        AckType at = it.getAck();
	    
	    return at;
	}

	/**
	 * Boucle sur la liste des variables et vérifie leur valeur dans l'espace de travail.
	 * 
	 * @param listOfDataToCheck liste des variables à tester
	 * @param space espaces de travail
	 * @param includeSpaceFather
	 * @param riseException si true, lance une exception si une des vérifications n'est pas bonne
	 * 
	 * @return <b>false si une des vérifications n'est pas bonne, true sinon<b>
	 * @throws Exception si une des vérifications n'est pas bonne et que riseException est true
	 */
	public static boolean checkSpaceEntriesValue(
			List<DataType> listOfDataToCheck, Space space,
			boolean includeSpaceFather, boolean riseException)
					throws Exception {
		return checkSpaceEntriesValue(listOfDataToCheck, space, includeSpaceFather, riseException, null);
	}
	
	/**
	 * Idem checkSpaceEntriesValue(List<DataType> listOfDataToCheck, Space space, boolean includeSpaceFather, boolean riseException)
	 * mais renvoie de plus en param dans la chaine suivi la liste des valeurs utilisées.
	 */
	public static boolean checkSpaceEntriesValue(List<DataType> listOfDataToCheck, Space space, boolean includeSpaceFather, boolean riseException, StringBuffer suiviListeValeur)
					throws Exception {
		
		StringBuffer strBuff = new StringBuffer();
		String valueFromSpace;
		
		if (suiviListeValeur==null){
			suiviListeValeur = new StringBuffer();
		}
		
		Iterator<DataType> iloddtc = listOfDataToCheck.iterator();
		while (iloddtc.hasNext()) {
			
			DataType dataType = iloddtc.next();
			
			valueFromSpace = (String) space.read(dataType.getName(),includeSpaceFather);
			
			suiviListeValeur.append(dataType.getName()).append("=").append(valueFromSpace).append(";");
			// si variable picker by description et pas de valeur associe dans le fichier de conf -> erreur
			if (dataType.getValue() == null	&& (valueFromSpace == null || "".equals(valueFromSpace))) {
				strBuff.append("\nThe entry value '").append(dataType.getName())
						.append("' of the space (=").append(valueFromSpace)
						.append(") was not initialised.");
			} else if (dataType.getValue() != null
					&& !dataType.getValue().equals(valueFromSpace)) {
				strBuff.append("\nThe entry value '").append(dataType.getName())
						.append("' of the space (=").append(valueFromSpace)
						.append(") has not the expected value (=")
						.append(dataType.getValue()).append(").");
			}
		}
		if (strBuff.length()>0 && riseException)
			throw new Exception(strBuff.toString());
		return strBuff.length()==0;
	}//checkSpaceEntriesValue
	
	/**
	 * Retourne la liste des connexions aux webservices utilisés par le processus correspondant à l'idendifiant passé en paramètre
	 * @param idProcess
	 * @return
	 */
	public static List<WsType> getWebserviceControllerConnectionList(String idProcess) {				
		ProcessType process = findProcessById(idProcess);
		ContextType context = process.getContext();
		if (context == null || context.getControlers()==null || context.getControlers().getWsList()==null) {
			return new ArrayList<WsType>();
		}
		return context.getControlers().getWsList();
	}
	
	/**
	 * Contrôle la cohérence de la configuration chargée (domaines, unicité des AC et des listeners, processus).
	 * 
	 * @return une chaine vide si aucune erreur
	 */
	private static String checkBasicRules() {
		StringBuffer strBuff = new StringBuffer();
		Map<String,String> transfs = new HashMap<String,String>();
		strBuff.append(checkDomainList(transfers.getTransfers().getDomainList(), transfs));
		strBuff.append(checkAcIdUnicity(transfers.getTransfers().getDomainList()));
		strBuff.append(checkListenerUnicity(transfers.getTransfers().getDomainList()));
		if (transfers.getTransfers().getProcesses()!=null && transfers.getTransfers().getProcesses().getProcessList()!=null) {
			strBuff.append(checkProcesses(transfers.getTransfers().getProcesses().getProcessList(), transfs));
		}
		return strBuff.toString();
	}
	
	/**
	 * Vérifie que les processus sont valides 
	 * 
	 * @param processTypeList 
	 *            liste XML des processus (process) du fichier de configuration
	 * @param transfs
	 * 			  liste des transferts des listeners     
	 * @return une chaine vide si aucune erreur
	 */
	private static Object checkProcesses(List<ProcessType> processTypeList, Map<String,String> transfs) {
		StringBuffer strBuff = new StringBuffer();
		Map<String, String> inputFormats = new HashMap<String, String>();
		Map<String, String> outputFormats = new HashMap<String, String>();
		Set<String> processIds = new TreeSet<String>();
		for(String transf: transfs.values()) {
			for(String id: transf.split(",")) {
				processIds.add(id);
			}
		}
		for (ProcessType processType : processTypeList) {
			processIds.remove(processType.getId());
			if (processType.getInputFormat() != null) {
				inputFormats.put(processType.getId(),processType.getInputFormat());
			}
			if (processType.getOutputFormat() != null) {
				outputFormats.put(processType.getId(), processType.getOutputFormat());
			}
			if (processType.getActions() != null) {
				for (ActionType action : processType.getActions().getActionList()) {
					String s = action.getExec().getClass1();
					if (!StringExtended.isStringNull(s)) {
						try {
							Class.forName(s);
						} catch(ClassNotFoundException cnfe) {
							strBuff.append("\nThe class ").append(s).append (
									" specified in a process' action " + processType.getId() ).append(" doesn't exist.");
						}
					} else if (!StringExtended.isStringNull(s = action.getExec().getXsl())) {
						File file = new File(s);
						strBuff.append(checkIfFileExists(file));
					} else if (!StringExtended.isStringNull(s = action.getExec().getXsd())){
						String[] xsd = s.split(",");
						for (int i = 0; i < xsd.length; i++) {
							File file = new File(xsd[i]);
							strBuff.append(checkIfFileExists(file));
						}
					}
				}
			}
            			
            if (processType.getContext() != null && processType.getContext().getDefinitions() != null){
            	for (DefinitionType defType: processType.getContext().getDefinitions().getDefinitionList()) {
                    if (defType.getExtract() != null) {
                    	String xsl = defType.getExtract().getXsl(); 
                        File file = new File(xsl);
                    	strBuff.append(checkIfFileExists(file));
                    }
                }
            }
		}//for processTypeList
		if (processIds.size() > 0) {
			strBuff.append("\nProcesses ");
			for (String id: processIds) {
				strBuff.append(id).append(" ");
			}
			strBuff.append(" are not defined.");
		}
		for (String listener: transfs.keySet()) {
			String transf = transfs.get(listener);
			String[] ids = transf.split(",");
			if (ids.length>1) {
				ArrayList<String> outputFormatsPrecedents = new ArrayList<String>();
				for(int i=1; i<ids.length;i++) {
					String output = outputFormats.get(ids[i-1]);
					if (!StringExtended.isStringNull(output)) {
						outputFormatsPrecedents.add(output);
					}
					String input = inputFormats.get(ids[i]);
					if (!outputFormatsPrecedents.contains(input)) {
						strBuff.append("\nIn the transformation suite ").append(transf).append(" of the listener ").append(listener).
						append(", inputformat=").append(input).append(" of the process ").append(ids[i]).append(" don't match with any outputformat."); 
					}
				}
			}
		}
		return strBuff.toString();
	}
	
	/**
	 * Vérifie que les identifiants des AC sont des unique
	 * 
	 * @param domainList
	 *            liste des domaines du fichier de configuration
	 * @return une chaine vide si aucune erreur
	 */
	private static String checkAcIdUnicity(List<DomainType> domainList) {
		StringBuffer strBuf = new StringBuffer();
        // Vérifie que les AC sont uniques.
		for (int i=0; i < domainList.size(); i++) {
			for (int j=i+1; j < domainList.size(); j++) {
				log.debug("acList[i].getId()=" + domainList.get(i).getDescr() + "/acList[j].getId()=" + domainList.get(j).getDescr());

				if (domainList.get(i).getDescr().equals(domainList.get(j).getDescr())) {
					strBuf.append("\nThe id '").append(domainList.get(i).getDescr());
					strBuf.append("' of the AC '").append(domainList.get(j).getDescr());
					strBuf.append("' is already used by the AC '").append(domainList.get(i).getDescr() + "'");
					break;
				}
			}
		}
		return strBuf.toString();
	}
	

	/**
	 * Vérifie que les listeners sont uniques
	 * 
	 * @param domainList
	 *            liste des domaines du fichier de configuration
	 * @return une chaine vide si aucune erreur
	 */
	private static String checkListenerUnicity(List<DomainType> domainList) {
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < domainList.size(); i++) {
			
			List<InputType> listenerList1 = domainList.get(i).getInputList();
			
			for (int j = i; j < domainList.size() && listenerList1.size()>0; j++) {
				List<InputType> listenerList2 = domainList.get(j).getInputList();

			    for (int l1 = 0; l1 < listenerList1.size(); l1++) {
                    int l2=(i==j?l1+1:0);
                    while (l2<listenerList2.size()) {
						if (listenerList1.get(l1).getListener().equalsIgnoreCase(listenerList2.get(l2).getListener())) {
							strBuf.append("\nThe listener '").append(listenerList2.get(l2).getListener());
							strBuf.append("' of the AC '").append(domainList.get(j).getDescr());
							strBuf.append("' is already used by the AC '").append(domainList.get(i).getDescr() + "'");
							break;
						}
                        l2++;
					}
				}
			}
		}
		return strBuf.toString();
	}
	
	
	/**
	 * Vérifie si les fichiers xsd,xsl,... existent: (  des erreurs risquent de se produire lors de la validation) 
	 * 
	 * @param domainList
	 *            liste des domaines
	 *            
	 *            
	 * @return une chaine vide si aucune erreur
	 */
	private static String checkDomainList(List<DomainType> domainList, Map<String,String> transfs) {
		StringBuffer strBuf = new StringBuffer();
		if (domainList!=null) {
			
			for (DomainType domainType : domainList) {
				strBuf.append(checkDomain(domainType, transfs));
			}
		}
		return strBuf.toString();
	}
	
	/**
	 * Vérifie si les fichiers xsd,xsl,... existent:  ( des erreurs risquent de se produire lors de la validation) 
	 * 
	 * @param domainType
	 *            le domaine
	 * @return une chaine vide si aucune erreur
	 */
	private static String checkDomain(DomainType domainType, Map<String,String> transfs) {
		StringBuffer strBuf = new StringBuffer();
		if (domainType!=null) {
			List<InputType> inputTypeList = domainType.getInputList();
			if (inputTypeList!=null) { 
				for (InputType inputType : inputTypeList) {
					strBuf.append(checkInput(inputType, transfs));
				}
			}
		}
		return strBuf.toString();
	}	
	
	/**
	 * Vérifie si les fichiers xsd,xsl,... existent:  ( des erreurs risquent de se produire lors de la validation) 
	 * 
	 * @param inputType
	 *            l'input
	 * @param transfs 
	 * @return une chaine vide si aucune erreur
	 */
	private static String checkInput(InputType inputType, Map<String, String> transfs) {
		StringBuffer strBuf = new StringBuffer();
		if (inputType!=null) {
			AckType ackType = inputType.getAck();
			strBuf.append(checkInputAck(ackType));
			if ( inputType.getTransf() != null ) {
				transfs.put(inputType.getListener(), inputType.getTransf());
			}
		}
		return strBuf.toString();
	}	
	
	/**
	 * Vérifie si les fichiers xsd,xsl,... existent:  ( des erreurs risquent de se produire lors de la validation) 
	 * 
	 * @param ackType
	 *            définition du ack 
	 * 
	 * @return une chaine vide si aucune erreur
	 */
	private static String checkInputAck(AckType ackType) {
		StringBuffer strBuf = new StringBuffer();
		if (ackType!=null && ackType.getFileList()!=null) {
			for (FileType fileType : ackType.getFileList()) {
				if (fileType.getXsl()!=null) {
					strBuf.append(checkIfFileExists(new File(fileType.getXsl())));
				}
			}
		}
		return strBuf.toString();
	}	
	
	/**
	 * Vérifie si les fichiers xsd,xsl,... existent:  ( 
	 * des erreurs risquent de se produire lors de la validation
	 * 
	 * @return une chaine vide si aucune erreur
	 */
	private static String checkIfFileExists(File f) {
		if (f==null){
			return "File NULL inexistant.";
		} else if (!f.exists()) {
			return  "The file " + f.getAbsolutePath() + " doesn't exist.";
		} else if (!f.isFile()) {
			return "The file " + f.getAbsolutePath() + " is not a file but is a directory.";
		}
		return "";
	}	
  
}//ConfigTransfersAdapter
