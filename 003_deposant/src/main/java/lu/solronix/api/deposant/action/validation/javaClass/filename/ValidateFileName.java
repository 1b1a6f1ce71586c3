package lu.solronix.api.deposant.action.validation.javaClass.filename;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.AAction;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.solronix.ws.business.documentws.FileNameVerificationResult;
import lu.solronix.ws.business.documentws.VerifierNomsResponse;

import org.apache.log4j.Logger;

/**
 * Valide le nom du fichier.
 */
public class ValidateFileName extends AAction
{

	/**
	 * PDF : Key = [PDRREPxxxxx-PS] or [DOCREP-Ixxxxxxxx-PS-xx-]
	 */
	static final String PS_PDF = "^(PDRREP.*-PS\\.[pP][dD][fF])|(DOCREP.*-PS-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxx-RO] or [DOCREP-Ixxxxxxxx-RO-xx-]
	 */
	private static final String RO_PDF = "^(PDRREP.*-RO\\.[pP][dD][fF])|(DOCREP.*-RO-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxx-RS] or [DOCREP-Ixxxxxxxx-SR-xx-]
	 */
	private static final String RS_PDF = "^(PDRREP.*-RS\\.[pP][dD][fF])|(DOCREP.*-SR-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxx-MP] or [DOCREP-Ixxxxxxxx-PM-xx-]
	 */
	private static final String MP_PDF = "^(PDRREP.*-MP\\.[pP][dD][fF])|(DOCREP.*-PM-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxx-DE] or [DOCREP-Ixxxxxxxx-DE-xx-]
	 */
	private static final String DE_PDF = "^(PDRREP.*-DE\\.[pP][dD][fF])|(DOCREP.*-DE-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxx-PC] or [DOCREP-Ixxxxxxxx-PC-xx-]
	 */
	private static final String PC_PDF = "^(PDRREP.*-PC\\.[pP][dD][fF])|(DOCREP.*-PC-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxx-LE] or [DOCREP-Ixxxxxxxx-LE-xx-]
	 */
	private static final String LE_PDF = "^(PDRREP.*-LE\\.[pP][dD][fF])|(DOCREP.*-LE-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [DOCREP-Ixxxxxxxx-AR-xx-]
	 */
	private static final String RA_PDF = "^(DOCREP.*-AR-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxx-ML]
	 */
	private static final String ML_PDF = "^(PDRREP.*-ML\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxx-AR] or [DOCREP-Ixxxxxxxx-RR-xx-]
	 */
	private static final String AR_PDF = "^(PDRREP.*-AR\\.[pP][dD][fF])|(DOCREP.*-RR-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxxx-LF]
	 */
	private static final String LF_PDF = "^(PDRREP.*-LF\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [DOCREP-Ixxxxxxxx-KI-xx-]
	 */
	private static final String KI_PDF = "^(DOCREP.*-KI-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxx-AI] or [DOCREP-Ixxxxxxxx-AI-xx-]
	 */
	private static final String AI_PDF = "^(PDRREP.*-AI\\.[pP][dD][fF])|(DOCREP.*-AI-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PDRREPxxxxx-MR] or [DOCREP-Ixxxxxxxx-MR-xx-]
	 */
	private static final String MR_PDF = "^(PDRREP.*-MR\\.[pP][dD][fF])|(DOCREP.*-MR-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [DOCREP-Ixxxxxxxx-CP-xx-]
	 */
	private static final String CP_PDF = "^(DOCREP.*-CP-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	// *************************** LETTRE DE NOTIFICATION ******
	/**
	 * PDF : Key = [DOCREP-Ixxxxxxxx-LN-xx-]
	 */
	private static final String LN_PDF = "^(DOCREP.*-LN-[A-Za-z]{2}-.*\\.[pP][dD][fF])$";

	/**
	 * XML : Key = [DOCREP-Ixxxxxxxx-LN-xx-]
	 */
	private static final String LN_XML = "^(DOCREP.*-LN-[A-Za-z]{2}-.*\\.[xX][mM][lL])$";
	
	/**
	 * PDF,DOC, XLS,ppt... : Key = [DOCREP-Ixxxxxxxx-LF-xx-]
	 */
	private static final String LF_DOC = "^(DOCREP.*-LF-[A-Za-z]{2}-.*\\.([pP][dD][fF]|[dD][oO][cC]|[xX][lL][sS]|[pP][pP][tT]|[dD][oO][cC][xX]|[xX][lL][sS][xX]|[pP][pP][tT][xX]))$";
	
	/**
	 * PDF,DOC, XLS,ppt... : Key = [DOCREP-Ixxxxxxxx-ML-xx-]
	 */
	private static final String ML_DOC = "^(DOCREP.*-ML-[A-Za-z]{2}-.*\\.([pP][dD][fF]|[dD][oO][cC]|[xX][lL][sS]|[pP][pP][tT]|[dD][oO][cC][xX]|[xX][lL][sS][xX]|[pP][pP][tT][xX]))$";
	
	/**
	 * PDF,DOC, XLS,ppt... : Key = [DOCREP-Ixxxxxxxx-AR-xx-]
	 */
	private static final String AR_DOC = "^(DOCREP.*-AR-[A-Za-z]{2}-.*\\.([pP][dD][fF]|[dD][oO][cC]|[xX][lL][sS]|[pP][pP][tT]|[dD][oO][cC][xX]|[xX][lL][sS][xX]|[pP][pP][tT][xX]))$";
	
	/**
	 * PDF,DOC, XLS,ppt... : Key = [DOCREP-Ixxxxxxxx-CO-xx-]
	 */
	private static final String CO_DOC = "^(DOCREP.*-CO-[A-Za-z]{2}-.*\\.([pP][dD][fF]|[dD][oO][cC]|[xX][lL][sS]|[pP][pP][tT]|[dD][oO][cC][xX]|[xX][lL][sS][xX]|[pP][pP][tT][xX]))$";
	
	/**
	 * PDF,DOC, XLS,ppt... : Key = [DOCREP-Ixxxxxxxx-GR-xx-]
	 */
	private static final String GR_DOC = "^(DOCREP.*-GR-[A-Za-z]{2}-.*\\.([pP][dD][fF]|[dD][oO][cC]|[xX][lL][sS]|[pP][pP][tT]|[dD][oO][cC][xX]|[xX][lL][sS][xX]|[pP][pP][tT][xX]))$";
	
	/**
	 * PDF,DOC, XLS,ppt... : Key = [DOCREP-Ixxxxxxxx-IA-xx-]
	 */
	private static final String IA_DOC = "^(DOCREP.*-IA-[A-Za-z]{2}-.*\\.([pP][dD][fF]|[dD][oO][cC]|[xX][lL][sS]|[pP][pP][tT]|[dD][oO][cC][xX]|[xX][lL][sS][xX]|[pP][pP][tT][xX]))$";
	
	/**
	 * PDF,DOC, XLS,ppt... : Key = [DOCREP-Ixxxxxxxx-IC-xx-]
	 */
	private static final String IC_DOC = "^(DOCREP.*-IC-[A-Za-z]{2}-.*\\.([pP][dD][fF]|[dD][oO][cC]|[xX][lL][sS]|[pP][pP][tT]|[dD][oO][cC][xX]|[xX][lL][sS][xX]|[pP][pP][tT][xX]))$";
	
	/**
	 * PDF,DOC, XLS,ppt... : Key = [DOCREP-Ixxxxxxxx-RC-xx-]
	 */
	private static final String RC_DOC = "^(DOCREP.*-RC-[A-Za-z]{2}-.*\\.([pP][dD][fF]|[dD][oO][cC]|[xX][lL][sS]|[pP][pP][tT]|[dD][oO][cC][xX]|[xX][lL][sS][xX]|[pP][pP][tT][xX]))$";
	
	/**
	 * PDF,DOC, XLS,ppt... : Key = [DOCREP-Ixxxxxxxx-RP-xx-]
	 */
	private static final String RP_DOC = "^(DOCREP.*-RP-[A-Za-z]{2}-.*\\.([pP][dD][fF]|[dD][oO][cC]|[xX][lL][sS]|[pP][pP][tT]|[dD][oO][cC][xX]|[xX][lL][sS][xX]|[pP][pP][tT][xX]))$";
	
	/**
	 * PDF,DOC, XLS,ppt... : Key = [DOCREP-Ixxxxxxxx-SC-xx-]
	 */
	private static final String SC_DOC = "^(DOCREP.*-SC-[A-Za-z]{2}-.*\\.([pP][dD][fF]|[dD][oO][cC]|[xX][lL][sS]|[pP][pP][tT]|[dD][oO][cC][xX]|[xX][lL][sS][xX]|[pP][pP][tT][xX]))$";
	
	
	
	/**
	 * PDF : Key = [CPROSPxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String PC_FIN = "^(CPROSP.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [SPROSPxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String PS_FIN = "^(SPROSP.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [ANNREPxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String AR_FIN = "^(ANNREP.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [SEMREPxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String SR_FIN = "^(SEMREP.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [KIIDOCxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String KI_FIN = "^(KIIDOC.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [KIDDOCxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String KIDD_FIN = "^(KIDDOC.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [ARTINCxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String AI_FIN = "^(ARTINC.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [MANREGxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String MR_FIN = "^(MANREG.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [FACSHTxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String FC_FIN = "^(FACSHT.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PAYAGAxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String CAP_FIN = "^(PAYAGA.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [PAYMCFxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String CP_FIN = "^(PAYMCF.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [MKPROVxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String MP_FIN = "^(MKPROV.*\\.[pP][dD][fF])$";

	/**
	 * XML : Key = [NOTLETxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String LN_FIN_XML = "^(NOTLET.*\\.[xX][mM][lL])$";

	/**
	 * PDF : Key = [NOTLETxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String LN_FIN_PDF = "^(NOTLET.*\\.[pP][dD][fF])$";
	
	/**
	 * PDF : Key = [ADDPROxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String ADDPRO_FIN = "^(ADDPRO.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [SUPPROxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String SUPPRO_FIN = "^(SUPPRO.*\\.[pP][dD][fF])$";
	
	/**
	 * PDF : Key = [DSCERTxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String DEHO_FIN = "^(DSCERT.*\\.[pP][dD][fF])$";
	
	/**
	 * PDF : Key = [POADOCxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String COMA_FIN = "^(POADOC.*\\.[pP][dD][fF])$";
	
	/**
	 * PDF : Key = [UPDDESxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String DECH_FIN = "^(UPDDES.*\\.[pP][dD][fF])$";
	
	/**
	 * PDF : Key = [TRCERTxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String TRAD_FIN = "^(TRCERT.*\\.[pP][dD][fF])$";

	/**
	 * XML : Key = [OPCREPxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String OPC_REP = "^(OPCREP.*\\.[xX][Mm][lL])$";

	/**
	 * XML : Key = [U11REPxxxxxxxxxx_yyyyddmmssss]
	 */
	private static final String U11 = "^(U11REP.*\\.[xX][Mm][lL])$";

	/**
	 * PDF : Key = [PDRREP-OXXXXXxxxxx]
	 */
	private static final String PDRREP = "^(PDRREP-O[0-9]{5}.*\\.[pP][dD][fF])$";

	/**
	 * PDF : Key = [DOCREP-[KVO]xxxxxxxx]
	 */
	private static final String DOCREP = "^(DOCREP-[KVO][0-9]{8}.*\\.[pP][dD][fF])$";

	/**
	 * Layout pour les rapports de type XXXXXX_L1_YYYYMM
	 */
	private static final String LAYOUT = "^L[0-9]$";

    /**
     * Codification SICAR pour les rapports de type TPT
     */
    private static final String CODIF_SICAR = "^K[0-9]{9}$";

	// ----------------------------------------
	// Constantes liees a la description de la regle.
	// ----------------------------------------
	/** Nom du fichier. */
	public static final Entry EXP_REG_FILENAME = new EntryImpl("EXP_REG_FILENAME");

	/** Caractere separateur utilise dans le nom de fichier. */
	public static final Entry CHAR_SEPARATOR = new EntryImpl("CHAR_SEPARATOR");

	/** Espace associe au ensemble de regles executees. */
	public static final Entry RULES = new EntryImpl("RULES");

	// ----------------------------------------

	private final Logger logSuivi = Logger.getLogger("SUIVI");

	// ----------------------------------------
	// Contantes liees a la description de la tache
	// ----------------------------------------

	/**
	 * description de la tache.
	 */
	private static final String DESCRIPTION_TASK = "Validating filenames ... ";

	/** objet permettant d'acceder aux logs. */
	private final Log log = LogFactory.getLog(this.getClass());

	/**
	 * Constantes du nombre maximum de fichiers passés dans la méthode de validation<br>
	 * Parametre Webservice!
	 */
	private final static int NB_BY_LOTS = 50;

	/**
	 * Contient le TPT et l'id_ac_prestatire correspondant pour eviter d'envoyer des requêtes inutiles au Webservice
	 */
	private final Map<String, String> codeCssfTpt = new HashMap<String, String>();

	/**
	 * Execute la tache.
	 * 
	 * @param space
	 *            Donnees echangees entre la tache et l'agent. La regle s'execute sur un report.
	 * @throws WorkflowExecutionException
	 *             exception generee en cas d'erreur Api.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void executeLight(final Space space) throws WorkflowExecutionException
	{
		// ---------------------------------------------------------------
		// Recupere les informations necessaires a l'ecriture dans les logs.
		// ---------------------------------------------------------------

		String listenerId = (String) space.read(LISTENER_ID);
		ProcessType process = (ProcessType) space.read(PROCESS);
		List<Report> listOfReport = (List<Report>) space.read(REPORT_LIST);

		// -------------------------------------------
		// porteurs d'information pour l'acquittement.
		List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ACK_TRACE);
		if (listGlobaleAckTrace == null)
		{
			listGlobaleAckTrace = new ArrayList<AckTrace>();
		}
		// Gestion Webservice
		int nbRapport = 0;
		List<List<String[]>> listeNoms = new ArrayList<List<String[]>>();
		// Webservice pour determiner les types de documents inconnus
		Boolean typeDocToDetermine = false;
		int i = -1;
		List<Integer> repToGetTypeDoc = new ArrayList<Integer>();
		// ---------------------------------------
		// Boucle sur chaque report.
		// ---------------------------------------
		for (Report report : listOfReport)
		{
			i++;
			StringBuffer messageLog = new StringBuffer();
			if (!report.isInStatusError())
			{
				// ---------------------------------------
				// Execute la regle sur chacun des fichiers composant le report.
				// ---------------------------------------
				List<SourceFile> workingFiles = report.getWorkingFiles();
				if (workingFiles == null)
				{
					throw new WorkflowExecutionException("pas de fichier associé au report!");
				}
				for (SourceFile workingFile : workingFiles)
				{
					// ---------------------------------------
					// Recupere les informations pour l'ecriture des logs.
					// ---------------------------------------
					String filename = workingFile.getOriginalFilename();
					messageLog.append("\n\t[" + LISTENER_ID + "= " + listenerId + "]");
					messageLog.append("\n\t[" + PROCESS + "= " + process.getId() + "]");
					messageLog.append("\n\t[File= " + filename + "]");

					// Logguer niveau 'INFO' : log du debut de la tache.
					log.info(DESCRIPTION_TASK + messageLog);

					String cle = "";
					String fileNameToVerify = (report.getReportNameAfterTransfo() != null) ? report.getReportNameAfterTransfo() : filename;
					if (report.getIdTypeDoc() == null || report.getIdTypeDoc().length() == 0)
					{
						// Type Doc non spécifique
						// on essaye de deduire son type de document lié à la procedure
						if (report.getGroup().getIdTypeProc() != null && report.getGroup().getIdTypeProc().length() > 0)
						{
							if (report.getGroup().getIdTypeProc().equals("5066"))
							{					
								try
								{						
									String idTypeDoc = SetIdTypeDoc.getIdTypeDocOfFile(this.getIdAc(fileNameToVerify), workingFile);
									if (idTypeDoc != null && idTypeDoc.length() > 0)
									{								
										if (idTypeDoc.equals("211") || idTypeDoc.equals("212") || idTypeDoc.equals("376"))
										{
											report.setIdTypeDoc(idTypeDoc);
										} else {
											// si le id type doc est different de ceux-ci, on passe le report en statut error
											this.reportError(report, listGlobaleAckTrace, "A TPTOBS for that fund cannot be sent to finesti. Either you don't have permission "
													+ "to send report for that fund, or you have to configure the funds that can be sent to finesti in the corresponding config file.", null, false);
										}
									} else {
										this.reportError(report, listGlobaleAckTrace, "The Type of Document can't be detected", null, false);
									}
								}
								catch (ApiException ae)
								{
									throw new WorkflowExecutionException("List of Doc is not defined in Environnement.properties:" + ae.getMessage(), ae);
								}
								catch (FileNotFoundException fnfe)
								{
									throw new WorkflowExecutionException("The file couldn't be located :" + fnfe.getMessage(), fnfe);
								}
								catch (IOException ioe)
								{
									throw new WorkflowExecutionException("The file couldn't be read: " + ioe.getMessage(), ioe);
								}
								catch (Exception e)
								{
									throw new WorkflowExecutionException("An error occured while processing the file: " + e.getMessage(), e);
								}
								// On fabrique la cle pour l'appel WebService
								cle = report.getIdTypeDoc();
							} else {
								String cdTypeEnvoi = (String) report.getSpaceOfReport().read(ApiEntriesAndParameters.CD_TYPE_ENVOI, true);
								if (cdTypeEnvoi != null)
								{
									checkForSuffix(report, fileNameToVerify, listGlobaleAckTrace, cdTypeEnvoi);
								} else {
									checkForSuffix(report, fileNameToVerify, listGlobaleAckTrace);
								}
								cle = report.getIdTypeProc() + "_" + report.getIdTypeDoc();
								checkForOPC08371(report, fileNameToVerify);								
							}
						} else {
							if (!checkOpcXmlReport(report, fileNameToVerify))
							{
								try
								{
										String idTypeDoc = SetIdTypeDoc.getIdTypeDocOfFile(this.getIdAc(fileNameToVerify), workingFile);
										if (idTypeDoc != null && idTypeDoc.length() > 0)
										{
											report.setIdTypeDoc(idTypeDoc);
										}
										else
										{
											this.reportError(report, listGlobaleAckTrace, "The Type of Document can't be detected", null, false);
										}

								}
								catch (ApiException ae)
								{
									throw new WorkflowExecutionException("List of Doc is not defined in Environnement.properties:" + ae.getMessage(), ae);
								}
								catch (FileNotFoundException fnfe)
								{
									throw new WorkflowExecutionException("The file couldn't be located :" + fnfe.getMessage(), fnfe);
								}
								catch (IOException ioe)
								{
									throw new WorkflowExecutionException("The file couldn't be read: " + ioe.getMessage(), ioe);
								}
								catch (Exception e)
								{
									throw new WorkflowExecutionException("An error occured while processing the file: " + e.getMessage(), e);
								}
							}
							// Le Type de document est-il seul?
							// On fabrique la cle pour l'appel WebService
							cle = (report.getIdTypeProc() != null) ? report.getIdTypeProc() + "_" + report.getIdTypeDoc() : report.getIdTypeDoc();
						}
					} else { 
						// On fabrique la cle pour l'appel WebService
						cle = (report.getIdTypeProc() != null) ? report.getIdTypeProc() + "_" + report.getIdTypeDoc() : report.getIdTypeDoc();
						// extraction du code CSSF pour les rapports PDRREP / DOCREP
						checkForOPC08371(report, fileNameToVerify);
					}
					// Document to verify
					if (report.getIdTypeDoc() != null)
					{
						if ("0".equals(report.getIdTypeDoc()))
						{
							// Type Doc inconnu
							typeDocToDetermine = true;
							repToGetTypeDoc.add(Integer.valueOf(i));
						}
						
						String nbFiles = null;
						try 
						{
							nbFiles = EnvironmentProperties.getEnvironnementProperty("NB_FILES_BY_VALIDATE");
						}
						catch(ApiException ae)
						{
							// nothing to do
						}
						if (nbFiles == null)
						{
							// Default : 
							nbFiles = "50";
						}
						
						int iNbFiles = 50;
						try
						{
							iNbFiles = Integer.parseInt(nbFiles);
						}
						catch(NumberFormatException nfe)
						{
							// Default (if does not contains a parsable integer)
							iNbFiles = 50;
						}
						// Enregistrement des rapport à verifier sous forme de tableau
						// NomRapport, cle associée
						String[] rapr = {fileNameToVerify, cle};

						int index = nbRapport/iNbFiles;

						List<String[]> lsttemp;
						if (listeNoms.size() > index)
						{
							lsttemp = listeNoms.get(index);
						}
						else
						{
							lsttemp = new ArrayList<String[]>();
						}
						lsttemp.add(rapr);
						if (listeNoms.size() <= index)
						{
							listeNoms.add(index, lsttemp);
						}
						nbRapport++;
					}
				}
			}
		}

		// Validation type Doc Unique
		VerifierNomsResponse resp = null;
		if (listeNoms.size() != 0)
		{
			for (List<String[]> noms : listeNoms)
			{
				try
				{
					if (typeDocToDetermine)
					{
						log.info("Call Webservice for " + noms.size() + " files and to determine TypeDoc");
						resp = WebserviceHelper.callVerifierNomAndTypeDoc(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
								EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"), noms.toArray(new String[0][0]), true);

						l1: for (int j = 0; j < repToGetTypeDoc.size(); j++)
						{
							String docName = listOfReport.get(repToGetTypeDoc.get(j)).getOriginalFileName();
							if (resp.get(docName) != null)
							{
								String typeDoc = resp.get(docName).getGenericTypeDoc();
								listOfReport.get(repToGetTypeDoc.get(j)).setIdTypeDoc(typeDoc);

								for (String[] nomFile : noms)
								{
									if (docName.equalsIgnoreCase(nomFile[0]))
									{
										nomFile[1] = nomFile[1].split("_")[0] + "_" + typeDoc;
										continue l1;
									}
								}
							}
						}
					}

					log.info("Call Webservice for " + noms.size() + " files");
					resp = WebserviceHelper.callVerifierNoms(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
							EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"), noms.toArray(new String[0][0]), true);
				}
				catch (Exception e)
				{
					// --------------------------------------
					// Creation des parametres pour la trace.
					Map<String, String> params = new HashMap<String, String>();
					params.put("MESS", "" + e.getMessage() + "");

					// ---------------------------------------
					// Creation de la trace et ajout.
					// La trace sera ajoutee
					// a la liste des acquittements contenue dans l'espace.
					// ----------------------------------------
					for (int k = 0; k < noms.size(); k++)
					{
						for (Report rep : listOfReport)
						{
							if (noms.get(k)[0].equalsIgnoreCase(rep.getOriginalFileName()) || noms.get(k)[0].equalsIgnoreCase(rep.getReportNameAfterTransfo()))
							{
								if (!rep.isInStatusError())
								{
									rep.setStatusToError(false);
									AckTrace at = new AckTrace("error", rep.getOriginalLine(), "WEBSERVICE_ERROR", params, true, rep.getOriginalFileName());
									listGlobaleAckTrace.add(at);
								}
								break;
							}
						}
					}
					log.error("Error when connecting WS!", e);
				}

				if (resp != null && resp.size() > 0)
				{
					for (Map.Entry<String, FileNameVerificationResult> result : resp.entrySet())
					{
						// ---------------------------------------
						// Boucle sur chaque Report.
						// ---------------------------------------
						for (Report report : listOfReport)
						{
							addIdDecla(result, report);

							this.processReportResult(listGlobaleAckTrace, result, report);

							// Ajout de log Suivi
							if (space.read("SUIVI") != null)
							{

								SuiviLevel suiviLevel = (report.isInStatusError()) ? SuiviLevel.SUIVI_ERROR_CTX_METIER : SuiviLevel.SUIVI_INFO_CTX_METIER;
								logSuivi.log(suiviLevel, "[" + report.hashCode() + "]" + space.read("SUIVI"));
							}
						}
					}
				}
			}
		}
		else
		{
			log.info("Validating filenames ... OK");
		}
	}

	/**
	 * Récupère l'id_ac_prestataire en fonction du TPT donné.
	 * Stock en mémoire le tpt et id_ac_prestataire afin de limiter les appels Webservice
	 * @param filename nom du fichier d'un reporting
	 * @return id_ac_prestataire associé au TPT dans le filename
	 */
	private String getIdAc(String filename)
	{
		if (filename.startsWith("TPTOBS") && filename.indexOf("NAF") < 0)
		{
			try
			{
				String codeCssfOpc = filename.substring(26, 31);
				if (filename.indexOf("L2") != - 1){
					codeCssfOpc = filename.substring(29, 34);
				}
				if (this.codeCssfTpt.containsKey(codeCssfOpc))
				{
					return this.codeCssfTpt.get(codeCssfOpc);
				}
				else
				{
					log.info("Call Webservice obtenirAcForOpc for file" + filename);
					String resp = WebserviceHelper.callObtenirAcForOpc(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
							EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"), codeCssfOpc, true);
	
					this.codeCssfTpt.put(codeCssfOpc, resp);
					return resp;
				}
			}
			catch (Exception e)
			{
				log.warn(e, e);
				return "";
			}
		}
		else
		{
			return "";
		}
	}

	/**
	 * Applique le resultat de verification du Webservice aux fichiers du report concernes.
	 * 
	 * @param listGlobaleAckTrace liste des acquittements
	 * @param result resultat de verification pour un nom de fichier
	 * @param report report a traiter
	 */
	private void processReportResult(final List<AckTrace> listGlobaleAckTrace,
			final Map.Entry<String, FileNameVerificationResult> result, final Report report)
	{
		try
		{
			List<SourceFile> workingFiles = report.getWorkingFiles();
			if (workingFiles == null)
			{
				throw new WorkflowExecutionException("Pas de fichier correpondant aux report!");
			}
			String list_grpdocs = Api.getEnvironnementProperty("liste.grpdocs", true);
			List<String> listeGrpDocs = new ArrayList<String>();
			if (list_grpdocs != null)
			{
				String[] arrayGrpDocs = list_grpdocs.split(";");

				for (String grpDocs : arrayGrpDocs)
				{
					listeGrpDocs.add(grpDocs);
				}
			}

			for (SourceFile workingFile : workingFiles)
			{
				// ---------------------------------------
				// Recupere les informations pour l'ecriture des logs.
				// ---------------------------------------
				String filename = workingFile.getOriginalFilename();
				String renameFile = report.getReportNameAfterTransfo();

				// Controle de concordance entre le nom de fichier reçu et celui renvoyé par le WS
				// ---------------------------------------

				if (filename.equalsIgnoreCase(result.getKey()) || (renameFile != null && renameFile.equalsIgnoreCase(result.getKey())))
				{
					if (result.getValue().isValid() == false)
					{
						this.reportError(report, listGlobaleAckTrace, result.getValue().getListErrorMessage(), null, false);
					}
					else
					{
						// Controle des dates d'envoi des reportings trimestriels:
						// Dates concernees: à partir de 01/12/2014
						if (listeGrpDocs.contains(result.getValue().getGenericTypeDoc()))
						{
							if (!controlRapBclDate(filename))
							{
								this.reportError(report, listGlobaleAckTrace, "The sending of this version is not allowed for the period given in the filename. "
										+ "Thank you to refer you to the relevant "
										+ "Circular for more information", null, false);
								result.getValue().setValid(false);
							}
						}
					}
					if (result.getValue().getGenericTypeDoc().equals("RAPBCL"))
					{
						// Extraction de la date de fin d'exercice (InputENR Finesti)
						extractRapbclFinPeriode(report);

						// Extraction du numero du fond UCITS et du compartiment (InputENR Finesti)
						extractCodeCssfRapbcl(report, filename);
					}
					else if (result.getValue().getGenericTypeDoc().equals("TPTOBS_2014")
							|| result.getValue().getGenericTypeDoc().equals("S213_2014")
							|| result.getValue().getGenericTypeDoc().equals("S103_2014")
							|| result.getValue().getGenericTypeDoc().equals("S106_2014"))
					{
						// Extraction de la date de fin d'exercice (InputENR Finesti)
						extractRapbcl2014FinPeriode(report);

						// Extraction du numero du fond UCITS et du compartiment (InputENR Finesti)
						extractCodeCssfRapbcl2014(report, filename);
					}
					// -------------------------------------------
					// Loggue la trace si le niveau de log le permet.
					// ----------------------------------------
					if (result.getValue().isValid())
						log.info(DESCRIPTION_TASK + "OK");
				}
			}

		}
		catch (Exception e)
		{

			// --------------------------------------------------------------
			// Ajout d'une trace dans la liste globale.
			// --------------------------------------------------------------

			this.reportError(report, listGlobaleAckTrace, "Une erreur est survenue lors de la verification du nom :" + e.getMessage(), new HashMap<String, String>(),
					false);
			log.error(e.getMessage(), e);

		}
	}

	/**
	 * Stocke le numero de declaration renvoye par le Webservice dans l'espace du report.
	 * 
	 * @param result resultat de verification pour un nom de fichier
	 * @param report report a traiter
	 */
	private static void addIdDecla(final Map.Entry<String, FileNameVerificationResult> result, final Report report)
	{
		if (report.getOriginalFileName().equalsIgnoreCase(result.getKey()) && result.getValue().isValid())
		{
			// On ne stocke que le numero d'une declaration pour un rapport donne(Instr ou Tiers)
			if (!result.getValue().getIdDeclaInstr().equals("NA"))
			{
				report.getSpaceOfReport().write(Report.ID_INSTRDECLA, result.getValue().getIdDeclaInstr());
			}
			else if (!result.getValue().getIdDeclaTiers().equals("NA"))
			{
				report.getSpaceOfReport().write(Report.ID_TIERSDECLA, result.getValue().getIdDeclaTiers());
			}
		}
	}

	/**
	 * Extrait le code CSSF de l'OPC des noms de fichiers PDRREP et DOCREP.
	 * 
	 * @param report report a traiter
	 * @param filename nom du fichier
	 */
	private static void checkForOPC08371(final Report report, final String filename)
	{
		if (filename.matches(PDRREP))
		{
			// Extract the code OPC
			// PDRREP-OXXXXXxxxxxxxx-YYYYddmmHHMM.pdf
			// XXXXX = code CSSF
			report.getSpaceOfReport().write(Report.CODE_CSSF_OPC, String.valueOf(Integer.parseInt(filename.substring(8, 13))));
		}
		else if (filename.matches(DOCREP))
		{
			// DOCREP-[KVO]XXXXXXXX-IC-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
			// XXXXXXXX = code CSSF
			report.getSpaceOfReport().write(Report.CODE_CSSF_OPC, String.valueOf(Integer.parseInt(filename.substring(8, 16))));

		}
	}

	/**
	 * check suffix for all processes
	 * 
	 * @param report
	 * @param filename
	 * @param listGlobaleAckTrace
	 */
	private void checkForSuffix(final Report report, final String filename, final List<AckTrace> listGlobaleAckTrace)
	{

		// ===============================//
		// DOCUMENT SUFFIX //
		// ===============================//

		// check if the procedure has a fixed document type

		if (report.getGroup().getIdTypeProc().equals("5163") || (filename.startsWith("PDRREP") || filename.startsWith("DOCREP")))
		{
			if (report.getGroup().getIdTypeProc().equals("10030"))
			{
				// EXEMPLE PDRREPxxxxxxxxxx-yyyyddmmssss.pdf
				if (Pattern.compile(LE_PDF).matcher(filename).matches())
				{
					// LE : LETTRES
					// PDRREPxxxxxxxxxx-LE.pdf or DOCREP-Ixxxxxxxx-LE-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("30");
				}
				else if (Pattern.compile(PC_PDF).matcher(filename).matches())
				{
					// PC : PROSPECTUS COMPLET
					// PDRREPxxxxxxxxxx-PC.pdf or DOCREP-Ixxxxxxxx-PC-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("1");
				}
				else if (Pattern.compile(PS_PDF).matcher(filename).matches())
				{
					// PS : PROSPECTUS SIMPLIFIE
					// PDRREPxxxxxxxxxx-PS.pdf or DOCREP-Ixxxxxxxx-PS-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("35");
				}
				else
				{
					report.setIdTypeDoc("0");
				}

			}
			else if (report.getGroup().getIdTypeProc().equals("5004"))
			{
				// EXEMPLE PDRREPxxxxxxxxxx_yyyyddmmssss.pdf

				if (filename.matches(LE_PDF))
				{
					// LE : LETTRES
					// PDRREPxxxxxxxxx-LE.pdf or DOCREP-Ixxxxxxxx-LE-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("30");
				}
				else if (filename.matches(RO_PDF))
				{
					// RO : RAPPORT ANNUEL DU GESTIONNAIRE DE RISQUE
					// PDRREPxxxxxxxxx-RO.pdf or DOCREP-Ixxxxxxxx-RO-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("22");
				}
				else if (filename.matches(RA_PDF))
				{
					// RAPPORT ANNUEL
					// DOCREP-Ixxxxxxxx-AR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("3");
				}
				else if (filename.matches(RS_PDF))
				{
					// RS : RAPPORT SEMESTRIEL
					// PDRREPxxxxxxxxx-RS.pdf or DOCREP-Ixxxxxxxx-SR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("4");
				}
				else if (filename.matches(MP_PDF))
				{
					// MP : PROJET D'ENTREPRISE ET DOCUMENTS WITH DATE
					// PDRREPxxxxxxxxxx-MP.pdf or DOCREP-Ixxxxxxxx-PM-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("10130");
				}
				else
				{
					report.setIdTypeDoc("0");
				}
			}
			else if (report.getGroup().getIdTypeProc().equals("10032"))
			{
				// EXEMPLE PDRREPxxxxxxxxxx-yyyyddmmssss.pdf
				if (filename.matches(DE_PDF))
				{
					// DE : LETTRES
					// PDRREPxxxxxxxxxx-DE.pdf or DOCREP-Ixxxxxxxx-DE-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("10126");
				}
				else if (filename.matches(LE_PDF))
				{
					// LE : LETTRES
					// PDRREPxxxxxxxxxx-LE.pdf or DOCREP-Ixxxxxxxx-LE-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("30");
				}
				else if (filename.matches(PC_PDF))
				{
					// PC : PROSPECTUS COMPLET
					// PDRREPxxxxxxxxxx-PC.pdf or DOCREP-Ixxxxxxxx-PC-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("10127");
				}
				else
				{
					report.setIdTypeDoc("0");
				}

			}
			else if (report.getGroup().getIdTypeProc().equals("10033"))
			{
				// EXEMPLE PDRREPxxxxxxxxxx-yyyyddmmssss.pdf
				if (filename.matches(LE_PDF))
				{
					// LE : LETTRES
					// PDRREPxxxxxxxxxx-LE.pdf or DOCREP-Ixxxxxxxx-LE-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("30");
				}
				else if (filename.matches(RA_PDF))
				{
					// RAPPORT ANNUEL
					// DOCREP-Ixxxxxxxx-AR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("10128");
				}
				else if (filename.matches(RS_PDF))
				{
					// RS : RAPPORT SEMESTRIEL
					// PDRREPxxxxxxxxx-RS.pdf or DOCREP-Ixxxxxxxx-SR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("188");
				}
				else if (filename.matches(RO_PDF))
				{
					// RO : RAPPORT ANNUEL DU GESTIONNAIRE DE RISQUE
					// PDRREPxxxxxxxxx-RO.pdf or DOCREP-Ixxxxxxxx-RO-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("189");
				}
				else if (filename.matches(MP_PDF))
				{
					// MP : PROJET D'ENTREPRISE ET DOCUMENTS WITH DATE
					// PDRREPxxxxxxxxxx-MP.pdf or DOCREP-Ixxxxxxxx-PM-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("10130");
				}
				else
				{
					report.setIdTypeDoc("0");
				}

			}
			else if (report.getGroup().getIdTypeProc().equals("5012"))
			{
				if (filename.matches(ML_PDF))
				{
					// ML : Management Letter
					// PDRREPxxxxxxxxxx-ML.pdf
					report.setIdTypeDoc("24");
				}
				else if (filename.matches(AR_PDF))
				{
					// AR : ANNUAL REPORT
					// PDRREPxxxxxxxxxx-AR.pdf or DOCREP-Ixxxxxxxx-RR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("198");
				}
				else
				{
					report.setIdTypeDoc("0");
				}

			}
			else if (report.getGroup().getIdTypeProc().equals("10031"))
			{
				// AUDIT partie fiscale
				if (filename.matches(LF_PDF))
				{
					// LF : LETTRE FISCALE
					// PDRREPxxxxxxxxxx-LF.pdf
					report.setIdTypeDoc("10124");
				}
				else if (filename.matches(AR_PDF))
				{
					// AR : ANNUAL REPORT
					// PDRREPxxxxxxxxxx-AR.pdf or DOCREP-Ixxxxxxxx-RR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("198");
				}
				else
				{
					report.setIdTypeDoc("0");
				}

			}
			else if (report.getGroup().getIdTypeProc().equals("5068"))
			{
				if (filename.matches(LF_DOC))
				{
					// DOCREP-Ixxxxxxxx-LF-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.[pdf,doc,xls,ppt,docx,xlsx,pptx]
					// doc type id : 215
					report.setIdTypeDoc("215");
				}
				else if (filename.matches(ML_DOC))
				{
					// DOCREP-Ixxxxxxxx-ML-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.[pdf,doc,xls,ppt,docx,xlsx,pptx]
					// doc type id : 214
					report.setIdTypeDoc("214");
				}
				else if (filename.matches(AR_DOC))
				{
					// DOCREP-Ixxxxxxxx-AR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.[pdf,doc,xls,ppt,docx,xlsx,pptx]
					// doc type id : 407
					report.setIdTypeDoc("407");
				}
				else if (filename.matches(CO_DOC))
				{
					// DOCREP-Ixxxxxxxx-CO-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.[pdf,doc,xls,ppt,docx,xlsx,pptx]
					// doc type id : 408
					report.setIdTypeDoc("408");
				}
				else if (filename.matches(GR_DOC))
				{
					// DOCREP-Ixxxxxxxx-GR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.[pdf,doc,xls,ppt,docx,xlsx,pptx]
					// doc type id : 409
					report.setIdTypeDoc("409");
				}
				else if (filename.matches(IA_DOC))
				{
					// DOCREP-Ixxxxxxxx-IA-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.[pdf,doc,xls,ppt,docx,xlsx,pptx]
					// doc type id : 410
					report.setIdTypeDoc("410");
				}
				else if (filename.matches(IC_DOC))
				{
					// DOCREP-Ixxxxxxxx-IC-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.[pdf,doc,xls,ppt,docx,xlsx,pptx]
					// doc type id : 411
					report.setIdTypeDoc("411");
				}
				else if (filename.matches(RC_DOC))
				{
					// DOCREP-Ixxxxxxxx-RC-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.[pdf,doc,xls,ppt,docx,xlsx,pptx]
					// doc type id : 412
					report.setIdTypeDoc("412");
				}
				else if (filename.matches(RP_DOC))
				{
					// DOCREP-Ixxxxxxxx-RP-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.[pdf,doc,xls,ppt,docx,xlsx,pptx]
					// doc type id : 413
					report.setIdTypeDoc("413");
				}
				else if (filename.matches(SC_DOC))
				{
					// DOCREP-Ixxxxxxxx-SC-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.[pdf,doc,xls,ppt,docx,xlsx,pptx]
					// doc type id : 414
					report.setIdTypeDoc("414");
				}
				else
				{
					report.setIdTypeDoc("0");
				}
			}
			else if (report.getGroup().getIdTypeProc().equals("5163"))
			{
				if (filename.matches(PC_FIN) || filename.matches(PC_PDF))
				{
					// PC : PROSPECTUS COMPLET
					// CPROSPxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-PC.pdf or
					// DOCREP-Ixxxxxxxx-PC-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("1");
				}
				else if (filename.matches(PS_FIN) || filename.matches(PS_PDF))
				{
					// PS : PROSPECTUS SIMPLIFIE
					// SPROSPxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-PS.pdf or
					// DOCREP-Ixxxxxxxx-PS-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("2");
				}
				else if (filename.matches(AR_FIN) || filename.matches(RA_PDF))
				{
					// AR : RAPPORT ANNUEL
					// ANNREPxxxxxxxxxx_yyyyddmmssss.pdf or
					// DOCREP-Ixxxxxxxx-AR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("3");
				}
				else if (filename.matches(SR_FIN) || filename.matches(RS_PDF))
				{
					// SR : RAPPORT SEMESTRIEL
					// SEMREPxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-RS.pdf or
					// DOCREP-Ixxxxxxxx-SR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("4");
				}
				else if (filename.matches(KI_FIN) || filename.matches(KI_PDF))
				{
					// DIC ini
					// KIIDOCxxxxxxxxxx_yyyyddmmssss.pdf or
					// DOCREP-Ixxxxxxxx-KI-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("219");
				}
				else if (filename.matches(KIDD_FIN))
				{
					// DIC dernier
					// KIDDOCxxxxxxxxxx_yyyyddmmssss.pdf
					report.setIdTypeDoc("219");
				}
				else if (filename.matches(AI_FIN) || filename.matches(AI_PDF))
				{
					// AI : ARTICLES D'INCORPORATION
					// ARTINCxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-AI.pdf or
					// DOCREP-Ixxxxxxxx-AI-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("220");
				}
				else if (filename.matches(MR_FIN) || filename.matches(MR_PDF))
				{
					// MR : REGLEMENT DE GESTION
					// MANREGxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-MR.pdf or
					// DOCREP-Ixxxxxxxx-MR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("221");
				}
				else if (filename.matches(FC_FIN))
				{
					// FC : FACTSHEET
					// FACSHTxxxxxxxxxx_yyyyddmmssss.pdf
					report.setIdTypeDoc("199");
				}
				else if (filename.matches(CAP_FIN))
				{
					// CAP : FEUILLE DE PAIEMENT
					// PAYAGAxxxxxxxxxx_yyyyddmmssss.pdf
					report.setIdTypeDoc("247");
				}
				else if (filename.matches(CP_FIN) || filename.matches(CP_PDF))
				{
					// CP : REGLEMENT DE CREANCE EN PREMIER
					// PAYMCFxxxxxxxxxx_yyyyddmmssss.pdf or DOCREP-Ixxxxxxxx-CP-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("223");
				}
				else if (filename.matches(MP_FIN) || filename.matches(MP_PDF))
				{
					// MP : MARKETING PROVISORIUNM
					// MKPROVxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-MP.pdf or
					// DOCREP-Ixxxxxxxx-PM-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("224");
				}
				else if (filename.matches(LN_FIN_XML) || filename.matches(LN_XML))
				{
					// LN : LETTRE DE NOTIFICATION au format XML
					// NOTLETxxxxxxxxxx_yyyyddmmssss.xml or
					// DOCREP-Ixxxxxxxx-LN-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.xml
					report.setIdTypeDoc("225");
				}
				else if (filename.matches(LN_FIN_PDF) || filename.matches(LN_PDF))
				{
					// LN : LETTRE DE NOTIFICATION au format PDF
					// NOTLETxxxxxxxxxx_yyyyddmmssss.pdf or
					// DOCREP-Ixxxxxxxx-LN-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
					report.setIdTypeDoc("226");
				}
				else
				{
					// Autre
					report.setIdTypeDoc("53");
				}
			}
			else
			{
				report.setIdTypeDoc("0");
			}
		}
		else
		{
			this.reportError(report, listGlobaleAckTrace, "The document can't be identified for this procedure", null, false);
		}
	}

	/**
	 * check suffix for depending on type of envoi
	 * 
	 * @param report
	 * @param filename
	 * @param listGlobaleAckTrace
	 * @param cdTypeEnvoi
	 */
	private void checkForSuffix(final Report report, final String filename, final List<AckTrace> listGlobaleAckTrace, final String cdTypeEnvoi)
	{
		// ===============================//
		// DOCUMENT SUFFIX //
		// ===============================//

		// controle du type d'envoi
		if (!cdTypeEnvoi.equals("ENR_DOC") && !cdTypeEnvoi.equals("NOT_DOC") && !cdTypeEnvoi.equals("MAJ_DOC"))
		{
			this.reportError(report, listGlobaleAckTrace, "The sending type can't be identified for this procedure", null, false);
			return;
		}
		else if (cdTypeEnvoi.equals("ENR_DOC"))
		{
			if (filename.matches(PC_FIN))
			{
				// PC : PROSPECTUS COMPLET
				// CPROSPxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("1");
			}
			else if (filename.matches(PS_FIN))
			{
				// PS : PROSPECTUS SIMPLIFIE
				// SPROSPxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("35");
			}
			else if (filename.matches(AR_FIN))
			{
				// AR : RAPPORT ANNUEL
				// ANNREPxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("3");
			}
			else if (filename.matches(SR_FIN))
			{
				// SR : RAPPORT SEMESTRIEL
				// SEMREPxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("4");
			}
			else if (filename.matches(KI_FIN) || filename.matches(KIDD_FIN))
			{
				// DIC ini / DIC dernier
				// KIIDOCxxxxxxxxxx_yyyyddmmssss.pdf ou KIDDOCxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("219");
			}
			else if (filename.matches(AI_FIN))
			{
				// AI : ARTICLES D'INCORPORATION
				// ARTINCxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("220");
			}
			else if (filename.matches(MR_FIN))
			{
				// MR : REGLEMENT DE GESTION
				// MANREGxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("221");
			}
			else if (filename.matches(FC_FIN))
			{
				// FC : FACTSHEET
				// FACSHTxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("199");
			}
			else if (filename.matches(ADDPRO_FIN))
			{
				// Lettre d'ajout de procedure d'entree
				report.setIdTypeDoc("2");
			}
			else if (filename.matches(SUPPRO_FIN))
			{
				// Lettre de suppression de procedure d'entree
				report.setIdTypeDoc("244");
			}
			else if (filename.matches(DEHO_FIN))
			{
				// Lettre pour la delegation d'homologation
				report.setIdTypeDoc("265");
			}
			else if (filename.matches(COMA_FIN))
			{
				// Lettre de point de contact en matiere de commercialisation
				report.setIdTypeDoc("266");
			}
			else if (filename.matches(DECH_FIN))
			{
				// Lettre de designation/de changement de DC
				report.setIdTypeDoc("267");
			}
			else if (filename.matches(TRAD_FIN))
			{
				// Lettre de traduction de documents
				report.setIdTypeDoc("270");
			}
			else
			{
				// Autre
				report.setIdTypeDoc("53");
			}
		}
		else if (cdTypeEnvoi.equals("NOT_DOC"))
		{
			if (filename.matches(PC_FIN))
			{
				// PC : PROSPECTUS COMPLET
				// CPROSPxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("1");
			}
			else if (filename.matches(PS_FIN))
			{
				// PS : PROSPECTUS SIMPLIFIE
				// SPROSPxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("35");
			}
			else if (filename.matches(AR_FIN))
			{
				// AR : RAPPORT ANNUEL
				// ANNREPxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("3");
			}
			else if (filename.matches(SR_FIN))
			{
				// SR : RAPPORT SEMESTRIEL
				// SEMREPxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("4");
			}
			else if (filename.matches(KI_FIN) || filename.matches(KIDD_FIN))
			{
				// DIC ini / DIC dernier
				// KIIDOCxxxxxxxxxx_yyyyddmmssss.pdf ou KIDDOCxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("219");
			}
			else if (filename.matches(AI_FIN))
			{
				// AI : ARTICLES D'INCORPORATION
				// ARTINCxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("220");
			}
			else if (filename.matches(MR_FIN))
			{
				// MR : REGLEMENT DE GESTION
				// MANREGxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("221");
			}
			else if (filename.matches(CP_FIN))
			{
				// CP : REGLEMENT DE CREANCE EN PREMIER
				// PAYMCFxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("223");
			}
			else if (filename.matches(MP_FIN))
			{
				// MP : MARKETING PROVISORIUNM
				// MKPROVxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("224");
			}
			else if (filename.matches(LN_FIN_XML))
			{
				// LN : LETTRE DE NOTIFICATION
				// NOTLETxxxxxxxxxx_yyyyddmmssss.xml
				// XML(type doc id 225)
				report.setIdTypeDoc("225");
			}
			else if (filename.matches(LN_FIN_PDF))
			{
				// LN : LETTRE DE NOTIFICATION
				// NOTLETxxxxxxxxxx_yyyyddmmssss.pdf
				// PDF type doc id 226
				report.setIdTypeDoc("226");
			}
			else if (filename.matches(FC_FIN))
			{
				// FC : FACTSHEET
				// FACSHTxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("199");
			}
			else if (filename.matches(ADDPRO_FIN))
			{
				// Lettre d'ajout de procedure d'entree
				report.setIdTypeDoc("2");
			}
			else if (filename.matches(SUPPRO_FIN))
			{
				// Lettre de suppression de procedure d'entree
				report.setIdTypeDoc("244");
			}
			else if (filename.matches(DEHO_FIN))
			{
				// Lettre pour la delegation d'homologation
				report.setIdTypeDoc("265");
			}
			else if (filename.matches(COMA_FIN))
			{
				// Lettre de point de contact en matiere de commercialisation
				report.setIdTypeDoc("266");
			}
			else if (filename.matches(DECH_FIN))
			{
				// Lettre de designation/de changement de DC
				report.setIdTypeDoc("267");
			}
			else if (filename.matches(TRAD_FIN))
			{
				// Lettre de traduction de documents
				report.setIdTypeDoc("270");
			}
			else
			{
				// Autre
				report.setIdTypeDoc("53");
			}
		}
		else if (cdTypeEnvoi.equals("MAJ_DOC"))
		{
			if (filename.matches(PC_FIN) || filename.matches(PC_PDF))
			{
				// PC : PROSPECTUS COMPLET
				// CPROSPxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-PC.pdf
				// or
				// DOCREP-Ixxxxxxxx-PC-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
				report.setIdTypeDoc("1");
			}
			else if (filename.matches(PS_FIN) || filename.matches(PS_PDF))
			{
				// PS : PROSPECTUS SIMPLIFIE
				// SPROSPxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-PS.pdf
				// or
				// DOCREP-Ixxxxxxxx-PS-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
				report.setIdTypeDoc("35");
			}
			else if (filename.matches(AR_FIN) || filename.matches(RA_PDF))
			{
				// AR : RAPPORT ANNUEL
				// ANNREPxxxxxxxxxx_yyyyddmmssss.pdf
				// or
				// DOCREP-Ixxxxxxxx-AR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
				report.setIdTypeDoc("3");
			}
			else if (filename.matches(SR_FIN) || filename.matches(RS_PDF))
			{
				// SR : RAPPORT SEMESTRIEL
				// SEMREPxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-RS.pdf
				// or
				// DOCREP-Ixxxxxxxx-SR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
				report.setIdTypeDoc("4");
			}
			else if (filename.matches(KI_FIN) || filename.matches(KI_PDF) || filename.matches(KIDD_FIN))
			{
				// DIC ini / DIC dernier
				// KIIDOCxxxxxxxxxx_yyyyddmmssss.pdf ou KIDDOCxxxxxxxxxx_yyyyddmmssss.pdf
				// or
				// DOCREP-Ixxxxxxxx-KI-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
				report.setIdTypeDoc("219");
			}
			else if (filename.matches(AI_FIN) || filename.matches(AI_PDF))
			{
				// AI : ARTICLES D'INCORPORATION
				// ARTINCxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-AI.pdf
				// or
				// DOCREP-Ixxxxxxxx-AI-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
				report.setIdTypeDoc("220");
			}
			else if (filename.matches(MR_FIN) || filename.matches(MR_PDF))
			{
				// MR : REGLEMENT DE GESTION
				// MANREGxxxxxxxxxx_yyyyddmmssss.pdf ou
				// PDRREPxxxxxxxxx-MR.pdf or DOCREP-Ixxxxxxxx-MR-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
				report.setIdTypeDoc("221");
			}
			else if (filename.matches(MP_FIN) || filename.matches(MP_PDF))
			{
				// MP : MARKETING PROVISORIUNM
				// MKPROVxxxxxxxxxx_yyyyddmmssss.pdf or PDRREPxxxxxxxxx-MP.pdf
				// or
				// DOCREP-Ixxxxxxxx-PM-xx-yyyymmdd-ddmmyyyyHHMM-zzzzz.pdf
				report.setIdTypeDoc("224");
			}
			else if (!report.getGroup().getIdTypeProc().equals("5162") && filename.matches(FC_FIN))
			{
				// doc type id 199
				// FC : FACTSHEET
				// FACSHTxxxxxxxxxx_yyyyddmmssss.pdf
				report.setIdTypeDoc("199");
			}
			else if (report.getGroup().getIdTypeProc().equals("5162") && filename.matches(CAP_FIN))
			{
				// Feuille de paiement
				// type doc id 247
				report.setIdTypeDoc("247"); // PAYAGA
			}
			else if (filename.matches(ADDPRO_FIN))
			{
				// Lettre d'ajout de procedure d'entree
				report.setIdTypeDoc("2");
			}
			else if (filename.matches(SUPPRO_FIN))
			{
				// Lettre de suppression de procedure d'entree
				report.setIdTypeDoc("244");
			}
			else if (filename.matches(DEHO_FIN))
			{
				// Lettre pour la delegation d'homologation
				report.setIdTypeDoc("265");
			}
			else if (filename.matches(COMA_FIN))
			{
				// Lettre de point de contact en matiere de commercialisation
				report.setIdTypeDoc("266");
			}
			else if (filename.matches(DECH_FIN))
			{
				// Lettre de designation/de changement de DC
				report.setIdTypeDoc("267");
			}
			else if (filename.matches(TRAD_FIN))
			{
				// Lettre de traduction de documents
				report.setIdTypeDoc("270");
			}
			else
			{
				// Autre
				report.setIdTypeDoc("53");
			}
		}
	}

	/**
	 * Reconnait les rapports XML OPCREP et U11REP et leur affecte leur type de document.
	 * 
	 * @param report report a traiter
	 * @param filename nom du fichier
	 * @return true si le fichier est un rapport OPCREP ou U11REP
	 */
	private boolean checkOpcXmlReport(final Report report, final String filename)
	{
		// 271 = id du type de document
		if (filename.matches(OPC_REP))
		{

			report.setIdTypeDoc("271");
			return true;
		}
		else if (filename.matches(U11))
		{
			report.setIdTypeDoc("50001");
			report.setIdTypeProc("50000");
			return true;
		}
		else
		{
			return false;
		}
	}

	private static void extractCodeCssfRapbcl(final Report report, final String filename)
	{
		String codeCssfs = filename.split("_")[3];

		// Takes the code CSSF of the OPC
		String codeFond = codeCssfs.substring(1, 6); // _KXXXXXX0000X
		String codeComp = codeCssfs.substring(6); // _KXXXXXX0000X

		try
		{
			// Using Integer class to remove leading 0
			codeComp = Integer.valueOf(codeComp).toString();
		}
		catch (Exception e)
		{
			// Giving the raw code...
		}

		// Writes the code into the report
		report.getSpaceOfReport().write(Report.CODE_CSSF_OPC, codeFond);
		report.getSpaceOfReport().write(Report.CODE_CSSF_COMPARTIMENT, codeComp);
	}

	/*
	 * Extraction du code CSSF selon le format des rapports a partir de 2014 (5e partie du nom separee par _)
	 */
	private static void extractCodeCssfRapbcl2014(final Report report, final String originalFileName)
	{
		String codeCssfs = originalFileName.split("_")[4];

		// Takes the code CSSF of the OPC
		String codeFond;

		if (codeCssfs.matches(CODIF_SICAR))
		{
			codeFond = codeCssfs.substring(0, 6); // KXXXXXX0000X
		}
		else
		{
			codeFond = codeCssfs.substring(1, 6); // _KXXXXXX0000X
		}
		String codeComp = codeCssfs.substring(6); // _KXXXXXX0000X

		try
		{
			// Using Integer class to remove leading 0
			codeComp = Integer.valueOf(codeComp).toString();
		}
		catch (Exception e)
		{
			// Giving the raw code...
		}

		// Writes the code into the report
		report.getSpaceOfReport().write(Report.CODE_CSSF_OPC, codeFond);
		report.getSpaceOfReport().write(Report.CODE_CSSF_COMPARTIMENT, codeComp);
	}

	/*
	 * Check de la date d'envoi du rapport periodique trimestriel Format :TPTOBS_valeurlayout_yyyymm_K00000000000
	 */
	private static boolean controlRapBclDate(final String filename)
	{
		// Analyse du la partie layout c'est à dire la 2ieme partie separee par _
		String layout = filename.split("_")[1];
		if (Pattern.compile(LAYOUT).matcher(layout).matches())
		{
			// Cas pour les rapports avec layout (L1, L2...)
			String dateReport = filename.split("_")[2];
			int an = Integer.parseInt(dateReport.substring(0, 4));
			int mois = Integer.parseInt(dateReport.substring(4, 6));
			// Verification des dates à partir de 12/2014
			if (an < 2014 || (an == 2014 && mois < 12))
			{
				return false;
			}
			else
			{
				return true;
			}

		}
		else
		{
			// Rapport sans layout
			String dateReport = filename.split("_")[1];
			int an = Integer.parseInt(dateReport.substring(0, 4));
			int mois = Integer.parseInt(dateReport.substring(4, 6));

			// Verification des dates avant 12/2014
			if (an > 2014 || (an == 2014 && mois == 12))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}

	/**
	 * Ecrit la date de fin de periode (ddmmyyyy) extraite de la 2e partie du nom de fichier.
	 * 
	 * @param report report a traiter
	 */
	private static void extractRapbclFinPeriode(final Report report)
	{
		// Extraction de la date de fin d'exercice (InputENR Finesti)
		String[] tabFilename = report.getOriginalFileName().split("_");
		String datePeriode = tabFilename[1];
		String annee = datePeriode.substring(0, 4);
		String mois = datePeriode.substring(4);

		String jour;
		int an = Integer.parseInt(annee);

		if (mois.equalsIgnoreCase("02"))
		{
			if (((an % 400 == 0) || (an % 4) == 0 && (an % 100) != 0)) // years divisible by 4 unless they are also
																		// divisible by 100
			{
				jour = "29";
			}
			else
			{
				jour = "28";
			}
		}
		else if (mois.equalsIgnoreCase("04") || mois.equalsIgnoreCase("06") || mois.equalsIgnoreCase("09") || mois.equalsIgnoreCase("11"))
		{
			jour = "30";
		}
		else
		{
			jour = "31";
		}

		String date = jour + mois + annee;
		report.getSpaceOfReport().write(Report.DATE_FIN_PERIODE, date);
	}

	/*
	 * Extraction de la date de fin de periode pour les rapports a partir de 2014 (3e partie du nom separee par _)
	 */
	private static void extractRapbcl2014FinPeriode(final Report report)
	{
		// Extraction de la date de fin d'exercice (InputENR Finesti)
		String[] tabFilename = report.getOriginalFileName().split("_");
		String datePeriode = tabFilename[2];
		String annee = datePeriode.substring(0, 4);
		String mois = datePeriode.substring(4);

		String jour;
		int an = Integer.parseInt(annee);

		if (mois.equalsIgnoreCase("02"))
		{
			if (((an % 400 == 0) || (an % 4) == 0 && (an % 100) != 0)) // years divisible by 4 unless they are also
																		// divisible by 100
			{
				jour = "29";
			}
			else
			{
				jour = "28";
			}
		}
		else if (mois.equalsIgnoreCase("04") || mois.equalsIgnoreCase("06") || mois.equalsIgnoreCase("09") || mois.equalsIgnoreCase("11"))
		{
			jour = "30";
		}
		else
		{
			jour = "31";
		}

		String date = jour + mois + annee;
		report.getSpaceOfReport().write(Report.DATE_FIN_PERIODE, date);
	}

	/**
	 * Passe le report en erreur et ajoute une trace d'erreur aux acquittements.
	 * 
	 * @param report report en erreur
	 * @param listGlobaleAckTrace liste des acquittements
	 * @param message message d'erreur
	 * @param params parametres de la trace
	 * @param totrad message a traduire
	 */
	private void reportError(final Report report, final List<AckTrace> listGlobaleAckTrace, final String message, final Map<String, String> params, final boolean totrad)
	{
		report.setStatusToError(false, listGlobaleAckTrace);
		StringBuffer messageError = new StringBuffer();
		messageError.append(DESCRIPTION_TASK);
		messageError.append("FAILED");

		AckTrace at = new AckTrace("error", 0, message, params, totrad, report.getOriginalFileName());
		listGlobaleAckTrace.add(at);
		log.error(messageError.toString());
	}
}
