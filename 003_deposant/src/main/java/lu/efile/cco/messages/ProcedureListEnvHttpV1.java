/*
 * Holds the procedures of an envelope, each with its own document list, in a mutable list that
 * starts empty.
 */
package lu.efile.cco.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste des procedures d'une enveloppe.
 */
public class ProcedureListEnvHttpV1 {

	/**
	 * Starts as an empty list, so an envelope without procedures loops zero times. The getter
	 * returns the live list, so entries are appended through it. The setter replaces the list
	 * outright and accepts null.
	 */
	private List<InfoProcedureEnveloppeHttpV1> infoProcedureEnveloppeHttpV1Liste = new ArrayList<InfoProcedureEnveloppeHttpV1>();

	public List<InfoProcedureEnveloppeHttpV1> getInfoProcedureEnveloppeHttpV1Liste() {
		return infoProcedureEnveloppeHttpV1Liste;
	}

	public void setInfoProcedureEnveloppeHttpV1Liste(List<InfoProcedureEnveloppeHttpV1> infoProcedureEnveloppeHttpV1Liste) {
		this.infoProcedureEnveloppeHttpV1Liste = infoProcedureEnveloppeHttpV1Liste;
	}
}
