// Stand-in pour com.adobe.internal.pdf.PDFDocument d'Adobe XPAAJ (bibliothèque non servie par un registre) :
// lecture des métadonnées XMP d'un PDF, le travail étant fait par Apache PDFBox.
package com.adobe.internal.pdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDMetadata;

/**
 * Document PDF, vu pour ses métadonnées XMP.
 */
public class PDFDocument {

	/** Flux XMP du catalogue (vide si le PDF n'en a pas). */
	private final byte[] xmp;

	/**
	 * Lit le PDF en entier.
	 */
	public PDFDocument(InputStream pdf) throws IOException {
		try (PDDocument doc = PDDocument.load(pdf)) {
			PDMetadata meta = doc.getDocumentCatalog().getMetadata();
			xmp = meta == null ? new byte[0] : meta.toByteArray();
		}
	}

	/**
	 * Exporte les métadonnées XMP du document.
	 */
	public InputStream exportXMP() {
		return new ByteArrayInputStream(xmp);
	}
}
