// Stand-in pour com.adobe.internal.pdf.cos.util.ByteBuffer d'Adobe XPAAJ (bibliothèque non servie par un registre).
package com.adobe.internal.pdf.cos.util;

/**
 * Tampon d'octets d'un ByteStream.
 */
public class ByteBuffer {

	private final byte[] octets;

	public ByteBuffer(byte[] octets) {
		this.octets = octets;
	}

	/** Nombre total d'octets. */
	public long getLength() {
		return octets.length;
	}
}
