/*
 * Links one procedure of an envelope to its documents, between the procedure list and the document
 * list.
 */
package lu.efile.cco.messages;

/**
 * Une procedure d'une enveloppe et ses documents.
 */
public class InfoProcedureEnveloppeHttpV1 {

	/**
	 * Unlike the lists around it, this starts null, so code walking the chain must check it before
	 * reading documents.
	 */
	private ListeInfoDocumentHttpV1 listeInfoDocumentHttpV1;

	public ListeInfoDocumentHttpV1 getListeInfoDocumentHttpV1() {
		return listeInfoDocumentHttpV1;
	}

	public void setListeInfoDocumentHttpV1(ListeInfoDocumentHttpV1 listeInfoDocumentHttpV1) {
		this.listeInfoDocumentHttpV1 = listeInfoDocumentHttpV1;
	}
}
