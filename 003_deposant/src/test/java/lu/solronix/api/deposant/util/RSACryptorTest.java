package lu.solronix.api.deposant.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.security.KeyPair;
import java.security.Security;
import java.util.Random;

import javax.crypto.SecretKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

/**
 * Round trip of the session-key scheme: data encrypted with a generated session key, and that key
 * wrapped with the recipient's RSA public key.
 */
class RSACryptorTest {

	/** Chiffrement zip-encrypt d'EncryptReportTask puis déchiffrement de DataDecryptionTask (flux AES). */
	@Test
	void encryptedDataAndSessionKeyDecryptToOriginal() throws Exception {
		// la KeyGenerator "Rijndael" vient de BouncyCastle, enregistré au démarrage du programme
		Security.addProvider(new BouncyCastleProvider());
		byte[] data = new byte[10000]; // plusieurs morceaux lus par AESCipherInputStream, pas un multiple du bloc
		// The fixed seed 1 makes any failure repeat with the same bytes.
		new Random(1).nextBytes(data);

		SecretKey sessionKey = RSACryptor.generateSessionKeys();
		KeyPair consignee = RSACryptor.generateKeyPair();
		byte[] encrypted = RSACryptor.encryptData(sessionKey, data);
		byte[] encryptedKey = RSACryptor.encryptSessionKey(sessionKey, consignee.getPublic());

		// Only the wrapped key and the ciphertext cross over. The session key is rebuilt from the
		// private key alone.
		SecretKey decryptedKey = RSACryptor.decryptSessionKey(encryptedKey, consignee.getPrivate());
		assertArrayEquals(data, RSACryptor.decryptData(decryptedKey, encrypted));
	}
}
