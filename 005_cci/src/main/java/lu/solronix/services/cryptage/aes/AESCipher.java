package lu.solronix.services.cryptage.aes;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Chiffrement symétrique AES (Rijndael) par blocs, utilisé au travers de {@link AESCipherOutputStream} et
 * {@link AESCipherInputStream}. Les transformations "Rijndael/..." sont fournies par BouncyCastle, enregistré
 * au démarrage (Api.start).
 */
public class AESCipher {

	private final Cipher cipher;

	private AESCipher(Cipher cipher) {
		this.cipher = cipher;
	}

	/**
	 * @param transformation ex. "Rijndael/CBC/PKCS5Padding"
	 */
	public static AESCipher getInstance(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
		return new AESCipher(Cipher.getInstance(transformation));
	}

	/**
	 * @param mode <code>Cipher.ENCRYPT_MODE</code> ou <code>Cipher.DECRYPT_MODE</code>
	 * @param key la clé de session
	 * @param iv le vecteur d'initialisation
	 */
	public void init(int mode, Key key, IvParameterSpec iv) throws InvalidKeyException, InvalidAlgorithmParameterException {
		cipher.init(mode, key, iv);
	}

	/** Traite une partie des données ; null si elle ne complète aucun bloc. */
	byte[] update(byte[] data, int off, int len) {
		return cipher.update(data, off, len);
	}

	/** Termine le traitement (bourrage compris) ; le chiffre est ensuite prêt pour un nouveau message. */
	byte[] doFinal(byte[] data, int off, int len) throws IllegalBlockSizeException, BadPaddingException {
		return cipher.doFinal(data, off, len);
	}
}
