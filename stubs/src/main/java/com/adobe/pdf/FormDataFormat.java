// Stand-in pour com.adobe.pdf.FormDataFormat d'Adobe XPAAJ (bibliothèque non servie par un registre).
package com.adobe.pdf;

/**
 * Format des données de formulaire échangées avec un PDF.
 */
public enum FormDataFormat {
	/** Données XFA : le contenu de xfa:datasets/xfa:data. */
	XFA
}
