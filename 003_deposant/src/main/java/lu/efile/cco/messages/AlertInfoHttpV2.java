package lu.efile.cco.messages;

/**
 * Identifiant et statut de traitement d'une alerte (statut "IGN" : ignoree, "ERR" : en erreur, avec son libelle).
 */
public class AlertInfoHttpV2 {

	private Integer idAler;
	private String cdStatusAler;
	private String libStatusAler;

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

	public String getLibStatusAler() {
		return libStatusAler;
	}

	public void setLibStatusAler(String libStatusAler) {
		this.libStatusAler = libStatusAler;
	}
}
