// Stand-in pour com.topcoder.util.genericparser.DelimitedParser du TopCoder Generic Parser
// (bibliothèque non servie par un registre).
package com.topcoder.util.genericparser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Analyse d'une ligne à colonnes séparées par un délimiteur (CSV).
 * <p>
 * Fichier de règles (format java.util.Properties) : la clé <code>delimiter</code> donne le
 * séparateur des colonnes (une ou plusieurs lettres, <code>\t</code> pour la tabulation). Exemple :
 * <pre>
 * delimiter = ;
 * </pre>
 */
public class DelimitedParser {

	private String delimiteur;

	/**
	 * Lit le délimiteur dans le fichier de règles.
	 */
	public void readParsingRules(File rulesFile) throws IOException {
		Properties regles = new Properties();
		try (Reader r = new FileReader(rulesFile)) {
			regles.load(r);
		}
		delimiteur = regles.getProperty("delimiter");
		if (delimiteur == null || delimiteur.isEmpty()) {
			throw new IOException("Pas de clé 'delimiter' dans le fichier de règles " + rulesFile);
		}
	}

	/**
	 * Découpe la première ligne lue au délimiteur ; les colonnes vides, y compris en fin de ligne, sont gardées.
	 */
	public TextTokenList parse(Reader line) throws IOException {
		String ligne = new BufferedReader(line).readLine();
		List<String> valeurs = ligne == null ? Collections.<String>emptyList()
				: Arrays.asList(ligne.split(Pattern.quote(delimiteur), -1));
		return new TextTokenList(valeurs);
	}
}
