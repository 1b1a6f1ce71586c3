package lu.solronix.echg.metier.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Un destinataire (procedure) du contexte de rapport : type de procedure, groupe destinataire,
 * certificat de chiffrement et indicateur de format PKCS7 ("O" = oui).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportContextTypeProc {

	private Long idTypeProc;
	private Long idGrpUtilProp;
	private byte[] certificatDest;
	private String indicFmtPKCS7;

	public Long getIdTypeProc() {
		return idTypeProc;
	}

	public void setIdTypeProc(Long idTypeProc) {
		this.idTypeProc = idTypeProc;
	}

	public Long getIdGrpUtilProp() {
		return idGrpUtilProp;
	}

	public void setIdGrpUtilProp(Long idGrpUtilProp) {
		this.idGrpUtilProp = idGrpUtilProp;
	}

	public byte[] getCertificatDest() {
		return certificatDest;
	}

	public void setCertificatDest(byte[] certificatDest) {
		this.certificatDest = certificatDest;
	}

	public String getIndicFmtPKCS7() {
		return indicFmtPKCS7;
	}

	public void setIndicFmtPKCS7(String indicFmtPKCS7) {
		this.indicFmtPKCS7 = indicFmtPKCS7;
	}
}
