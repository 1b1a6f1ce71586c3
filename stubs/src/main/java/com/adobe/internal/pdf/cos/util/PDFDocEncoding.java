// Stand-in pour com.adobe.internal.pdf.cos.util.PDFDocEncoding d'Adobe XPAAJ (bibliothèque non servie par un registre),
// le décodage étant fait par Apache PDFBox.
package com.adobe.internal.pdf.cos.util;

import org.apache.pdfbox.cos.COSString;

/**
 * Décodage des chaînes de texte PDF.
 */
public final class PDFDocEncoding {

	private PDFDocEncoding() {
	}

	/**
	 * Décode des octets comme une chaîne de texte PDF : UTF-16 si une marque d'ordre d'octets
	 * est présente, PDFDocEncoding sinon.
	 */
	public static String toAcrobatString(byte[] octets) {
		return new COSString(octets).getString();
	}
}
