package lu.efile.workflow;

import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;

/**
 * Entrées des espaces de workflow des échanges avec e-file ; l'identifiant de chaque entrée est son nom.
 */
public interface EfileEntries {

	/** Parties du message d'alerte reçu, par nom de fichier ({@code Map<String, Record>}) */
	public static final Entry ALERTS = new EntryImpl("ALERTS");

	/** Documents de l'enveloppe à déchiffrer ({@code List<Document>}) */
	public static final Entry DATA_TO_DECRYPT = new EntryImpl("DATA_TO_DECRYPT");

	/** Données à envoyer à e-file ({@code List<MultiPartRecord>}) */
	public static final Entry DATA_TO_SEND = new EntryImpl("DATA_TO_SEND");

	/** Enveloppe reçue (Enveloppe) */
	public static final Entry ENVELOPPE = new EntryImpl("ENVELOPPE");

	/** Vrai si les documents vont dans le répertoire des réponses (Boolean) */
	public static final Entry INDIC_DEPOT_REPLIES = new EntryImpl("INDIC_DEPOT_REPLIES");

	/** Magasin des clés du déposant (Keystore) */
	public static final Entry KEYSTORE = new EntryImpl("KEYSTORE");

	/** Identifiant du listener qui a reçu les données (String) */
	public static final Entry LISTENER_ID = new EntryImpl("LISTENER_ID");

	/** Réponses à analyser ({@code List<Record>, valeur String}) */
	public static final Entry MESSAGES_XML_A_PARSER = new EntryImpl("MESSAGES_XML_A_PARSER");

	/** Réponses analysées (List) */
	public static final Entry OBJETS_PARSES = new EntryImpl("OBJETS_PARSES");

	/** Code retour de la dernière réponse analysée */
	public static final Entry RETURNED_CODE = new EntryImpl("RETURNED_CODE");
}
