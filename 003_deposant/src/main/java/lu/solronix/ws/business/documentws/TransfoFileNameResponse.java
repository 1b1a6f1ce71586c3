package lu.solronix.ws.business.documentws;

/**
 * Reponse du webservice transfoFileName (nom de fichier converti d'une convention a l'autre).
 * Le code n'en lit aucune valeur : seule la construction est utilisee.
 */
public class TransfoFileNameResponse {

	public TransfoFileNameResponse(String[][] ret) {
	}
}
