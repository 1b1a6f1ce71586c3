package lu.solronix.echg.metier.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Code retour d'un appel e-file (JSON) : cdErr vaut "SuccesAppel" quand l'appel a reussi.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CodeRetour {

	private String cdErr;

	public String getCdErr() {
		return cdErr;
	}

	public void setCdErr(String cdErr) {
		this.cdErr = cdErr;
	}
}
