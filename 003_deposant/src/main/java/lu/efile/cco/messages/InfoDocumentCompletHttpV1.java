package lu.efile.cco.messages;

/**
 * Description d'un document d'une enveloppe : cheminFich est l'identifiant du listener destinataire
 * (peut valoir null ou "null").
 */
public class InfoDocumentCompletHttpV1 {

	private String cheminFich;

	public String getCheminFich() {
		return cheminFich;
	}

	public void setCheminFich(String cheminFich) {
		this.cheminFich = cheminFich;
	}
}
