// Stand-in pour com.topcoder.util.genericparser.FixedWidthParser du TopCoder Generic Parser
// (bibliothèque non servie par un registre).
package com.topcoder.util.genericparser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Analyse d'une ligne à colonnes de largeur fixe.
 * <p>
 * Fichier de règles (format java.util.Properties) : la clé <code>widths</code> donne les largeurs
 * des colonnes en caractères, dans l'ordre, séparées par des virgules. Exemple :
 * <pre>
 * # type de doc, type de ligne, code CSSF OPC, ...
 * widths = 2, 2, 8, 8
 * </pre>
 */
public class FixedWidthParser {

	private final List<Integer> largeurs = new ArrayList<Integer>();

	/**
	 * Lit les largeurs des colonnes dans le fichier de règles.
	 */
	public void readParsingRules(File rulesFile) throws IOException {
		Properties regles = new Properties();
		try (Reader r = new FileReader(rulesFile)) {
			regles.load(r);
		}
		String widths = regles.getProperty("widths");
		if (widths == null) {
			throw new IOException("Pas de clé 'widths' dans le fichier de règles " + rulesFile);
		}
		largeurs.clear();
		for (String largeur : widths.split(",")) {
			largeurs.add(Integer.valueOf(largeur.trim()));
		}
	}

	/** Largeurs des colonnes lues dans les règles. */
	public List<Integer> getColumnWidths() {
		return largeurs;
	}

	/**
	 * Découpe la première ligne lue selon les largeurs : une colonne au-delà de la fin de la ligne
	 * est tronquée ou vide, les caractères au-delà de la dernière colonne sont ignorés.
	 */
	public TextTokenList parse(Reader line) throws IOException {
		String ligne = new BufferedReader(line).readLine();
		if (ligne == null) {
			ligne = "";
		}
		List<String> valeurs = new ArrayList<String>();
		int debut = 0;
		for (int largeur : largeurs) {
			int fin = Math.min(debut + largeur, ligne.length());
			valeurs.add(debut < fin ? ligne.substring(debut, fin) : "");
			debut += largeur;
		}
		return new TextTokenList(valeurs);
	}
}
