package lu.solronix.services.cci;

import java.io.File;
import java.io.IOException;

/**
 * Implémentation en tant que <code>Record</code> d'une alerte.
 */
public class AlertRecord extends FileRecord {
	
	private static final long serialVersionUID = 1869972186404428804L;
	
	/**
	 * Constructeur d'un File Record à partir d'un fichier.
     * @param file Fichier correspondant au record.
     * @param directAccess Si true, le fichier est effacer juste apres sa lecture, sinon,
     * aucun traitement complémentaire n'est réalisé.
	 * @throws IOException Erreur d'IO sur le fichier.
	 */
	public AlertRecord(final File file, final boolean directAccess) throws IOException {
		super(file, directAccess);
	}
	
	/**
	 * Constructeur du FileRecord à partir d'un nom et d'un tableau de byte
	 * qui seront transformé en <code>InputStream</code>.
     * @param name Nom du record.
     * @param content Contenu.
	 */
	public AlertRecord(String name, byte[] content) {
		super(name, content);
	}
	
}
