/*
 * Holds the documents of one procedure in a mutable list that starts empty.
 */
package lu.efile.cco.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste des documents d'une procedure.
 */
public class ListeInfoDocumentHttpV1 {

	/**
	 * Starts as an empty list, so a procedure with no documents loops zero times instead of
	 * failing on null. The getter returns this same list, so callers can add to it directly. The
	 * setter may still put null here.
	 */
	private List<InfoDocumentCompletHttpV1> infoDocumentCompletHttpV1Liste = new ArrayList<InfoDocumentCompletHttpV1>();

	public List<InfoDocumentCompletHttpV1> getInfoDocumentCompletHttpV1Liste() {
		return infoDocumentCompletHttpV1Liste;
	}

	public void setInfoDocumentCompletHttpV1Liste(List<InfoDocumentCompletHttpV1> infoDocumentCompletHttpV1Liste) {
		this.infoDocumentCompletHttpV1Liste = infoDocumentCompletHttpV1Liste;
	}
}
