/*
 * Holds one compartment of an OPC from the CSSF reference data and its share types.
 * GenerateXMLManager.genereFromXml writes each one as a Compart element, with one TypePart child
 * per entry of getTypesParts, in list order.
 */
package lu.solronix.refe.metier.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Compartiment d'un OPC du referentiel CSSF et ses types de parts.
 */
public class CompartRefeComposite {

	private String cdCssfCompart;
	private String libelleCssf;
	/**
	 * Either date may be null; addRefe then leaves out the DtLance or DtClot element instead of
	 * writing an empty one.
	 */
	private Date dtLance;
	private Date dtClot;
	/**
	 * Final and created empty, so getTypesParts never returns null; addTypesParts appends in call
	 * order and keeps duplicates.
	 */
	private final List<TypePartRefe> typesParts = new ArrayList<TypePartRefe>();

	public String getCdCssfCompart() {
		return cdCssfCompart;
	}

	public void setCdCssfCompart(String cdCssfCompart) {
		this.cdCssfCompart = cdCssfCompart;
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

	/**
	 * Returns the list itself, not a copy, so a caller's changes show up in this compartment.
	 */
	public List<TypePartRefe> getTypesParts() {
		return typesParts;
	}

	public void addTypesParts(TypePartRefe typePart) {
		typesParts.add(typePart);
	}
}
