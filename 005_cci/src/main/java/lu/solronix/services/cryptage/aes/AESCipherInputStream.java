package lu.solronix.services.cryptage.aes;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Flux d'entrée déchiffrant : lit le texte chiffré du flux sous-jacent jusqu'à sa fin et rend les données en clair.
 */
public class AESCipherInputStream extends InputStream {

	private final InputStream in;

	private final AESCipher cipher;

	/** données déchiffrées pas encore rendues */
	private byte[] buffer = new byte[0];

	private int pos;

	private boolean finished;

	public AESCipherInputStream(InputStream in, AESCipher cipher) {
		this.in = in;
		this.cipher = cipher;
	}

	public int read() throws IOException {
		while (pos >= buffer.length) {
			if (finished) {
				return -1;
			}
			fill();
		}
		return buffer[pos++] & 0xff;
	}

	/** Déchiffre le morceau suivant du flux ; à sa fin, termine le déchiffrement (retrait du bourrage). */
	private void fill() throws IOException {
		byte[] chunk = new byte[4096];
		int n = in.read(chunk);
		try {
			if (n == -1) {
				finished = true;
				buffer = cipher.doFinal(chunk, 0, 0);
			} else {
				byte[] clear = cipher.update(chunk, 0, n);
				buffer = clear == null ? new byte[0] : clear;
			}
		} catch (GeneralSecurityException e) {
			throw new IOException(e.getMessage(), e);
		}
		pos = 0;
	}

	public void close() throws IOException {
		in.close();
	}
}
