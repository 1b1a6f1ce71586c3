package lu.solronix.api.deposant.ack;

import java.util.Map;

/**
 * Trace d'acquittement : une erreur, un avertissement ou un succès sur une ligne d'un fichier d'origine.
 * <p>
 * Les traces sont collectées dans l'entrée ACK_TRACE du space ; CreateAndSendAckTask en écrit les fichiers
 * d'acquittement (.acq / .err) du fichier d'origine.
 */
public class AckTrace {

	/** Type de la trace : "error", "warning" ou "success" */
	private final String type;
	/** Ligne du fichier d'origine (0 si elle n'est pas connue) */
	private final int ligne;
	/** Code du message à traduire par la table MSGACK, ou texte du message */
	private final String msg;
	/** Valeurs des variables du message, ou null */
	private final Map<String, String> mappingParamValeur;
	/** Le message est un code à traduire */
	private final boolean toBeTranslated;
	/** Nom du fichier d'origine */
	private final String ficOrigine;

	public AckTrace(String type, String ligne, String msg, boolean toBeTranslated, String ficOrigine) {
		this(type, ligne, msg, null, toBeTranslated, ficOrigine);
	}

	public AckTrace(String type, int ligne, String msg, boolean toBeTranslated, String ficOrigine) {
		this(type, ligne, msg, null, toBeTranslated, ficOrigine);
	}

	/**
	 * @param ligne numéro de ligne ; une ligne null ou non numérique vaut 0
	 */
	public AckTrace(String type, String ligne, String msg, Map<String, String> mappingParamValeur,
			boolean toBeTranslated, String ficOrigine) {
		this(type, toLigne(ligne), msg, mappingParamValeur, toBeTranslated, ficOrigine);
	}

	public AckTrace(String type, int ligne, String msg, Map<String, String> mappingParamValeur, boolean toBeTranslated,
			String ficOrigine) {
		this.type = type;
		this.ligne = ligne;
		this.msg = msg;
		this.mappingParamValeur = mappingParamValeur;
		this.toBeTranslated = toBeTranslated;
		this.ficOrigine = ficOrigine;
	}

	private static int toLigne(String ligne) {
		try {
			return Integer.parseInt(ligne);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getType() {
		return type;
	}

	public int getLigne() {
		return ligne;
	}

	public String getMsg() {
		return msg;
	}

	public Map<String, String> getMappingParamValeur() {
		return mappingParamValeur;
	}

	public boolean isToBeTranslated() {
		return toBeTranslated;
	}

	public String getFicOrigine() {
		return ficOrigine;
	}
}
