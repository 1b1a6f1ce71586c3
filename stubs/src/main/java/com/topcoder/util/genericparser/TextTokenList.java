// Stand-in pour com.topcoder.util.genericparser.TextTokenList du TopCoder Generic Parser
// (bibliothèque non servie par un registre).
package com.topcoder.util.genericparser;

import java.util.Iterator;
import java.util.List;

/**
 * Valeurs des colonnes d'une ligne analysée, dans l'ordre.
 */
public class TextTokenList {

	private final Iterator<String> valeurs;

	TextTokenList(List<String> valeurs) {
		this.valeurs = valeurs.iterator();
	}

	public boolean hasMoreTokens() {
		return valeurs.hasNext();
	}

	/** Valeur de la colonne suivante (éventuellement vide). */
	public String nextToken() {
		return valeurs.next();
	}
}
