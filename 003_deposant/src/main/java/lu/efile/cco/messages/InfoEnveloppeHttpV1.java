/*
 * Holds an envelope's procedure information, the first link in the chain that leads from an alert
 * down to its procedures and documents.
 */
package lu.efile.cco.messages;

/**
 * Informations d'une enveloppe : sa procedure.
 */
public class InfoEnveloppeHttpV1 {

	private InfoProcedureHttpV1 infoProcedureHttpV1;

	public InfoProcedureHttpV1 getInfoProcedureHttpV1() {
		return infoProcedureHttpV1;
	}

	public void setInfoProcedureHttpV1(InfoProcedureHttpV1 infoProcedureHttpV1) {
		this.infoProcedureHttpV1 = infoProcedureHttpV1;
	}
}
