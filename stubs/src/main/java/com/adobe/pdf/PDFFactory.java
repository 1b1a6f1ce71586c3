// Stand-in pour com.adobe.pdf.PDFFactory d'Adobe XPAAJ (bibliothèque non servie par un registre).
package com.adobe.pdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Ouverture des documents PDF.
 */
public final class PDFFactory {

	private PDFFactory() {
	}

	/**
	 * Ouvre un document PDF ; le flux est lu en entier.
	 */
	public static PDFDocument openDocument(InputStream pdf) throws IOException {
		return new PDFDocument(pdf.readAllBytes());
	}
}
