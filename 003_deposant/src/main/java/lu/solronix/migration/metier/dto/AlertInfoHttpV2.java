package lu.solronix.migration.metier.dto;

/**
 * Identifiant et statut de traitement d'une alerte (ancienne forme).
 */
public class AlertInfoHttpV2 {

	private Integer idAler;
	private String cdStatusAler;

	public Integer getIdAler() {
		return idAler;
	}

	public void setIdAler(Integer idAler) {
		this.idAler = idAler;
	}

	public String getCdStatusAler() {
		return cdStatusAler;
	}

	public void setCdStatusAler(String cdStatusAler) {
		this.cdStatusAler = cdStatusAler;
	}
}
