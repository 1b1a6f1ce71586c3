package lu.solronix.suivi.flux;

/**
 * Messages du suivi : un code de traduction (libelle traduit par e-file), suivi de ses parametres
 * apres {@link #SEPARATEUR} quand il y en a.
 */
public final class SuiviTraductionManager {

	/** Separe le code de traduction de ses parametres. */
	static final char SEPARATEUR = ':';

	private SuiviTraductionManager() {
	}

	/** Configuration des destinataires ("idGrpUtilDest1=..;..."). */
	public static String getCdTrad_DEPO_CONFIG_DEST(String params) {
		return traduction("DEPO_CONFIG_DEST", params);
	}

	/** Chiffrement pour les destinataires. */
	public static String getCdTrad_DEPO_ENCRYPT(String params) {
		return traduction("DEPO_ENCRYPT", params);
	}

	/** Extraction du contexte. */
	public static String getCdTrad_DEPO_EXTRACT_CTX(String params) {
		return traduction("DEPO_EXTRACT_CTX", params);
	}

	/** Controle du contexte. */
	public static String getCdTrad_DEPO_CHECK_CTX(String params) {
		return traduction("DEPO_CHECK_CTX", params);
	}

	/** Creation d'un rapport (parametre : fichiers source du rapport). */
	public static String getCdTrad_DEPO_CREATION_RAPPORT(String params) {
		return traduction("DEPO_CREATION_RAPPORT", params);
	}

	private static String traduction(String code, String params) {
		if (params == null || params.length() == 0) {
			return code;
		}
		return code + SEPARATEUR + params;
	}
}
