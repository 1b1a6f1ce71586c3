package lu.solronix.services.cryptage.aes;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Flux de sortie chiffrant : les écritures successives forment un seul message, chiffré au fil des blocs complets ;
 * <code>close</code> chiffre le dernier bloc, bourrage compris, avant de fermer le flux sous-jacent.
 */
public class AESCipherOutputStream extends OutputStream {

	private final OutputStream out;

	private final AESCipher cipher;

	public AESCipherOutputStream(OutputStream out, AESCipher cipher) {
		this.out = out;
		this.cipher = cipher;
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		byte[] encrypted = cipher.update(b, off, len);
		if (encrypted != null) {
			out.write(encrypted);
		}
	}

	public void close() throws IOException {
		try {
			out.write(cipher.doFinal(new byte[0], 0, 0));
		} catch (GeneralSecurityException e) {
			throw new IOException(e.getMessage(), e);
		}
		out.close();
	}
}
