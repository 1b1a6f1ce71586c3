package lu.efile.cco.messages;

/**
 * Informations de procedure d'une enveloppe : la liste des procedures et de leurs documents.
 */
public class InfoProcedureHttpV1 {

	private ProcedureListEnvHttpV1 procedureListEnvHttpV1;

	public ProcedureListEnvHttpV1 getProcedureListEnvHttpV1() {
		return procedureListEnvHttpV1;
	}

	public void setProcedureListEnvHttpV1(ProcedureListEnvHttpV1 procedureListEnvHttpV1) {
		this.procedureListEnvHttpV1 = procedureListEnvHttpV1;
	}
}
