package lu.solronix.ws.business.documentws;

import java.util.HashMap;

/**
 * Reponse du webservice verifierNoms : le resultat de verification de chaque nom de fichier, par nom
 * (une ligne par fichier, voir {@link FileNameVerificationResult}).
 */
public class VerifierNomsResponse extends HashMap<String, FileNameVerificationResult> {

	private static final long serialVersionUID = 1L;

	public VerifierNomsResponse(String[][] ret) {
		for (String[] row : ret) {
			put(row[0], new FileNameVerificationResult(row));
		}
	}
}
