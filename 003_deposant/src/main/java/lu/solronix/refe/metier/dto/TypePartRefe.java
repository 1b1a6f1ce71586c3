/*
 * One share type of a compartment from the CSSF reference data. genereFromXml writes it as a
 * TypePart element with CdCssf, Libelle, DtLance and DtClot children.
 */
package lu.solronix.refe.metier.dto;

import java.util.Date;

/**
 * Type de part d'un compartiment du referentiel CSSF.
 */
public class TypePartRefe {

	private String cdCssfTypePart;
	private String libelleCssf;
	/**
	 * Formatted as yyyy-MM-dd in the XML; a null date leaves its element out.
	 */
	private Date dtLance;
	private Date dtClot;

	public String getCdCssfTypePart() {
		return cdCssfTypePart;
	}

	public void setCdCssfTypePart(String cdCssfTypePart) {
		this.cdCssfTypePart = cdCssfTypePart;
	}

	public String getLibelleCssf() {
		return libelleCssf;
	}

	public void setLibelleCssf(String libelleCssf) {
		this.libelleCssf = libelleCssf;
	}

	public Date getDtLance() {
		return dtLance;
	}

	public void setDtLance(Date dtLance) {
		this.dtLance = dtLance;
	}

	public Date getDtClot() {
		return dtClot;
	}

	public void setDtClot(Date dtClot) {
		this.dtClot = dtClot;
	}
}
