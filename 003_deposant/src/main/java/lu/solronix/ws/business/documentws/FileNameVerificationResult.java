package lu.solronix.ws.business.documentws;

/**
 * Resultat de la verification d'un nom de fichier par le webservice verifierNoms.
 * <p>
 * Ligne du resultat : [0] nom du fichier, [1] "true"/"false" (nom valide), [2] type de document generique,
 * [3] messages d'erreur, [4] numero de declaration instrument, [5] numero de declaration tiers ("NA" si aucun).
 */
public class FileNameVerificationResult {

	private boolean valid;
	private final String genericTypeDoc;
	private final String listErrorMessage;
	private final String idDeclaInstr;
	private final String idDeclaTiers;

	FileNameVerificationResult(String[] row) {
		valid = Boolean.parseBoolean(row[1]);
		genericTypeDoc = row[2];
		listErrorMessage = row[3];
		idDeclaInstr = row[4];
		idDeclaTiers = row[5];
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getGenericTypeDoc() {
		return genericTypeDoc;
	}

	public String getListErrorMessage() {
		return listErrorMessage;
	}

	public String getIdDeclaInstr() {
		return idDeclaInstr;
	}

	public String getIdDeclaTiers() {
		return idDeclaTiers;
	}
}
