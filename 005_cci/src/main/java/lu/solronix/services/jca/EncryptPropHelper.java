package lu.solronix.services.jca;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Chiffrement des mots de passe du fichier config/sec (AES, clé de l'API, vecteur aléatoire en tête, en Base64).
 */
public class EncryptPropHelper {

	/** Clé AES de l'API */
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"ApiDeposant#Sec1".getBytes(StandardCharsets.UTF_8), "AES");

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int IV_LENGTH = 16;

	/**
	 * @param clear mot de passe en clair (null vaut vide)
	 * @return le mot de passe chiffré, en Base64
	 */
	public static String encrypt(String clear) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
		byte[] data = cipher.doFinal((clear == null ? "" : clear).getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[IV_LENGTH + data.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(data, 0, out, IV_LENGTH, data.length);
		return Base64.getEncoder().encodeToString(out);
	}

	/**
	 * @param encrypted mot de passe chiffré par {@link #encrypt(String)}, ou null
	 * @return le mot de passe en clair, ou null
	 * @throws IOException valeur qui n'est pas en Base64
	 */
	public static String decrypt(String encrypted) throws GeneralSecurityException, IOException {
		if (encrypted == null) {
			return null;
		}
		byte[] in;
		try {
			in = Base64.getDecoder().decode(encrypted.trim());
		} catch (IllegalArgumentException e) {
			throw new IOException("The encrypted password is not in Base64", e);
		}
		if (in.length <= IV_LENGTH) {
			throw new GeneralSecurityException("The encrypted password is too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
