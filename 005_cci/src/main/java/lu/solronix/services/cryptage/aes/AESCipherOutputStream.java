package lu.solronix.services.cryptage.aes;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Flux de sortie chiffrant : chaque écriture chiffre le tampon reçu comme un message complet, bourrage compris,
 * de sorte que le texte chiffré est dans le flux sous-jacent dès le retour de <code>write</code>.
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
		try {
			out.write(cipher.doFinal(b, off, len));
		} catch (GeneralSecurityException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public void close() throws IOException {
		out.close();
	}
}
