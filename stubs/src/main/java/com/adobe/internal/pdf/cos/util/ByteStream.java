// Stand-in pour com.adobe.internal.pdf.cos.util.ByteStream d'Adobe XPAAJ (bibliothèque non servie par un registre).
package com.adobe.internal.pdf.cos.util;

/**
 * Flux dont les octets sont disponibles en tampon (les flux rendus par PDFDocument.save() et saveAsXDP()).
 */
public interface ByteStream {

	/** Le tampon des octets du flux. */
	ByteBuffer getByteBuffer();
}
