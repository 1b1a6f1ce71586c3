/*
 * Jackson fills this bean from e-file's JSON reply and skips unknown fields. ReadReportContextTask
 * checks codeRetour before storing the bean for later tasks.
 */
package lu.solronix.echg.metier.dto;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Contexte d'un rapport rendu par e-file en JSON (actions getContextRapport et sendReport) :
 * code retour, identifiant du fichier depose, groupe et certificat de l'expediteur, destinataires.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportContext {

	private CodeRetour codeRetour;
	private Long idFichDepo;
	private String idTypeDoc;
	private Long idGrpUtilInit;
	/**
	 * Jackson reads a byte[] field from a Base64 JSON string.
	 */
	private byte[] certifExped;
	/**
	 * Starts empty, so a reply without recipients yields an empty list. An explicit JSON null goes
	 * through the setter and is stored as null.
	 */
	private List<ReportContextTypeProc> typeProcList = new ArrayList<ReportContextTypeProc>();

	public CodeRetour getCodeRetour() {
		return codeRetour;
	}

	public void setCodeRetour(CodeRetour codeRetour) {
		this.codeRetour = codeRetour;
	}

	public Long getIdFichDepo() {
		return idFichDepo;
	}

	public void setIdFichDepo(Long idFichDepo) {
		this.idFichDepo = idFichDepo;
	}

	public String getIdTypeDoc() {
		return idTypeDoc;
	}

	public void setIdTypeDoc(String idTypeDoc) {
		this.idTypeDoc = idTypeDoc;
	}

	public Long getIdGrpUtilInit() {
		return idGrpUtilInit;
	}

	public void setIdGrpUtilInit(Long idGrpUtilInit) {
		this.idGrpUtilInit = idGrpUtilInit;
	}

	public byte[] getCertifExped() {
		return certifExped;
	}

	public void setCertifExped(byte[] certifExped) {
		this.certifExped = certifExped;
	}

	public List<ReportContextTypeProc> getTypeProcList() {
		return typeProcList;
	}

	public void setTypeProcList(List<ReportContextTypeProc> typeProcList) {
		this.typeProcList = typeProcList;
	}

	@Override
	public String toString() {
		// Omits the certificate bytes and shows only the number of recipient entries. A missing
		// return code prints cdErr=null, and a null list counts as 0.
		return "ReportContext[cdErr=" + (codeRetour == null ? null : codeRetour.getCdErr()) + ", idFichDepo=" + idFichDepo
				+ ", idTypeDoc=" + idTypeDoc + ", idGrpUtilInit=" + idGrpUtilInit + ", nbTypeProc=" + (typeProcList == null ? 0 : typeProcList.size()) + "]";
	}
}
