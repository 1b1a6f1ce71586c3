/*
 * Holds an OPC from the CSSF reference data and its compartments. genereFromXml turns it into the
 * Opc element under InfoReportingCSSF, then nests each compartment below it.
 */
package lu.solronix.refe.metier.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * OPC du referentiel CSSF (code, libelle, dates de lancement et de cloture) et ses compartiments.
 */
public class OpcRefeComposite {

	/**
	 * A null code, label or date is not written: addValue skips null values, so the Opc element
	 * simply lacks that child.
	 */
	private String cdCssfOpc;
	private String libelleCssf;
	private Date dtLance;
	private Date dtClot;
	/**
	 * Final and created empty, so it is never null; an OPC with no compartments gives an Opc
	 * element without Compart children.
	 */
	private final List<CompartRefeComposite> comparts = new ArrayList<CompartRefeComposite>();

	public String getCdCssfOpc() {
		return cdCssfOpc;
	}

	public void setCdCssfOpc(String cdCssfOpc) {
		this.cdCssfOpc = cdCssfOpc;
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
	 * Returns the live list; addComparts appends, and iteration order is the output order.
	 */
	public List<CompartRefeComposite> getComparts() {
		return comparts;
	}

	public void addComparts(CompartRefeComposite compart) {
		comparts.add(compart);
	}
}
