package lu.solronix.api.deposant.workflow;

import lu.efile.workflow.EfileEntries;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;

/**
 * Entrées des espaces de workflow de l'API déposant, avec celles d'e-file ; l'identifiant de chaque entrée est son
 * nom, celui que la configuration des transferts utilise.
 */
public interface ApiEntriesAndParameters extends EfileEntries {

	/** Accusés à stocker ({@code List<AckPooling>}) */
	public static final Entry ACK_POOLING_LIST = new EntryImpl("ACK_POOLING_LIST");

	/** Lignes d'accusé ({@code List<AckTrace>}) */
	public static final Entry ACK_TRACE = new EntryImpl("ACK_TRACE");

	/** "true" si le rapport est déjà chiffré */
	public static final Entry ACTION_BYPASS_ENCRYPT = new EntryImpl("ACTION_BYPASS_ENCRYPT");

	/** "true" si le process contrôle le contexte */
	public static final Entry ACTION_CHECK_CONTEXT = new EntryImpl("ACTION_CHECK_CONTEXT");

	/** "true" si le rapport doit être chiffré */
	public static final Entry ACTION_ENCRYPT = new EntryImpl("ACTION_ENCRYPT");

	/** "true" si le process a des actions */
	public static final Entry ACTION_EXECUTE_ACTIONS = new EntryImpl("ACTION_EXECUTE_ACTIONS");

	/** "true" si le process extrait un contexte */
	public static final Entry ACTION_EXTRACT_CONTEXT = new EntryImpl("ACTION_EXTRACT_CONTEXT");

	/** Envoi à faire : "sendToEfile", "sendToOtherConnection", "copyToOtherConnection" ou absent */
	public static final Entry ACTION_SEND = new EntryImpl("ACTION_SEND");

	/** "true" si des accusés sont à produire */
	public static final Entry ACTION_SEND_ACK = new EntryImpl("ACTION_SEND_ACK");

	/** Configuration des AC, espace global (AcConfig) */
	public static final Entry AC_CONFIG = new EntryImpl("AC_CONFIG");

	/** "true" si les rapports reçus sont déjà chiffrés (String) */
	public static final Entry ALREADY_ENCRYPTED = new EntryImpl("ALREADY_ENCRYPTED");

	/** Champ CDOPC_LIBDOS_08-371 de l'envoi (String) */
	public static final Entry CDOPC_LIBDOS_08_371 = new EntryImpl("CDOPC_LIBDOS_08_371");

	/** Type de dossier (String) */
	public static final Entry CD_TYPE_DOS = new EntryImpl("CD_TYPE_DOS");

	/** Type d'envoi (String) */
	public static final Entry CD_TYPE_ENVOI = new EntryImpl("CD_TYPE_ENVOI");

	/** Dernière exception gérée par le workflow (Exception) */
	public static final Entry CURRENT_EXCEPTION = new EntryImpl("CURRENT_EXCEPTION");

	/** Devises, espace global ({@code Map<String, String>}) */
	public static final Entry DEVISE = new EntryImpl("DEVISE");

	/** Répertoire de travail d'une action (File) */
	public static final Entry DIR_TO_USE = new EntryImpl("DIR_TO_USE");

	/** Nombre de rapports du fichier d'origine (Integer) */
	public static final Entry FIC_ORI_NB_OF_REPORTS = new EntryImpl("FIC_ORI_NB_OF_REPORTS");

	/** Rang du rapport dans le fichier d'origine (Integer) */
	public static final Entry FIC_ORI_REPORT_INDEX = new EntryImpl("FIC_ORI_REPORT_INDEX");

	/** Fichiers .acq produits, par listener ({@code Map<String, String>}) */
	public static final Entry HASHMAP_OF_ACK_FILE_WORKING = new EntryImpl("HASHMAP_OF_ACK_FILE_WORKING");

	/** Fichiers .err produits, par listener ({@code Map<String, String>}) */
	public static final Entry HASHMAP_OF_ERR_FILE_WORKING = new EntryImpl("HASHMAP_OF_ERR_FILE_WORKING");

	/** Fichiers reçus, par nom ({@code Map<String, Record>}) */
	public static final Entry HASHMAP_OF_FILE_RECORD = new EntryImpl("HASHMAP_OF_FILE_RECORD");

	/** Compteurs de fichiers et rapports, par listener ({@code Map<String, Integer[]>}) */
	public static final Entry HASHMAP_OF_FILE_WORKING = new EntryImpl("HASHMAP_OF_FILE_WORKING");

	/** Libellés des fonds et compartiments (Map) */
	public static final Entry HASHMAP_OF_LIB_FUND_AND_SHARE = new EntryImpl("HASHMAP_OF_LIB_FUND_AND_SHARE");

	/** Noms des fichiers traités, par listener ({@code Map<String, String>}) */
	public static final Entry HASHMAP_OF_NAME_FILE_WORKING = new EntryImpl("HASHMAP_OF_NAME_FILE_WORKING");

	/** "true" tant qu'il reste un process à exécuter */
	public static final Entry HAS_MORE_PROCESS = new EntryImpl("HAS_MORE_PROCESS");

	/** "true" tant qu'il reste un rapport à traiter */
	public static final Entry HAS_MORE_REPORT = new EntryImpl("HAS_MORE_REPORT");

	/** Ligne de valeur trouvée par la XSL (String) */
	public static final Entry HAS_VALUE_LINE_XSL = new EntryImpl("HAS_VALUE_LINE_XSL");

	/** Identifiant du dépôt chez e-file (String, ou Map si MULTIACK) */
	public static final Entry ID_FICH_DEPO = new EntryImpl("ID_FICH_DEPO");

	/** Identifiant du tiers, espace global (String) */
	public static final Entry ID_TIERS_REFE = new EntryImpl("ID_TIERS_REFE");

	/** Pays, espace global (String[][]) */
	public static final Entry LISTPAYS = new EntryImpl("LISTPAYS");

	/** Correspondances des codes, espace global (MappingHelper) */
	public static final Entry MAPPING = new EntryImpl("MAPPING");

	/** Mode multi type de document (String) */
	public static final Entry MODE_MULTI_TYPE_DOC = new EntryImpl("MODE_MULTI_TYPE_DOC");

	/** Libellés des messages d'accusé, espace global ({@code Map<String, String>}) */
	public static final Entry MSGACK = new EntryImpl("MSGACK");

	/** Messages ajoutés au résumé ({@code Map<String, String>}) */
	public static final Entry MSGRESUME = new EntryImpl("MSGRESUME");

	/** "true" pour un accusé par fichier source (String) */
	public static final Entry MULTIACK = new EntryImpl("MULTIACK");

	/** Nom avec libellé (String) */
	public static final Entry NAME_WITH_LIB = new EntryImpl("NAME_WITH_LIB");

	/** Process en cours (ProcessType) */
	public static final Entry PROCESS = new EntryImpl("PROCESS");

	/** Rang du prochain process (Integer) */
	public static final Entry PROCESS_INDEX = new EntryImpl("PROCESS_INDEX");

	/** Process du listener ({@code List<ProcessType>}) */
	public static final Entry PROCESS_LIST = new EntryImpl("PROCESS_LIST");

	/** Rapport en cours (Report) */
	public static final Entry REPORT = new EntryImpl("REPORT");

	/** Contexte du rapport donné par e-file (ReportContext) */
	public static final Entry REPORTCONTEXT = new EntryImpl("REPORTCONTEXT");

	/** Groupes de rapports ({@code List<ReportGroup>}) */
	public static final Entry REPORT_GROUP = new EntryImpl("REPORT_GROUP");

	/** Rang du prochain rapport (Integer) */
	public static final Entry REPORT_INDEX = new EntryImpl("REPORT_INDEX");

	/** Rapports à traiter ({@code List<Report>}) */
	public static final Entry REPORT_LIST = new EntryImpl("REPORT_LIST");

	/** "true" si le suivi est actif */
	public static final Entry SUIVI_ACTIVATED = new EntryImpl("SUIVI_ACTIVATED");

	/** Attentes cumulées des réessais vers e-file (int[4]) */
	public static final Entry TABLE_WAIT = new EntryImpl("TABLE_WAIT");

	/** Identifiant de l'utilisateur e-file (String) */
	public static final Entry TRANSF_LOGIN = new EntryImpl("TRANSF_LOGIN");

	/** Mot de passe de l'utilisateur e-file (String) */
	public static final Entry TRANSF_PASSWORD = new EntryImpl("TRANSF_PASSWORD");
}
