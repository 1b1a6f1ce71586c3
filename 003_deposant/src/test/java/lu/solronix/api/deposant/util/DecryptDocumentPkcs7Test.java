/*
 * Builds a PKCS7 document the way the test comment describes. The data is encrypted with
 * AES-256-CBC for two certificates, converted to PEM, signed with attached content using SHA1 and
 * the sender key, then converted to PEM again. A PKCS12 keystore holding only the consignee key is
 * written, and DecryptDocumentPkcs7 must return the original bytes. keyPair and selfSigned supply
 * fresh RSA keys and certificates.
 */
package lu.solronix.api.deposant.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import lu.solronix.libraries.encryption.Keystore;
import lu.solronix.services.cryptage.PKCS7Helper;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecryptDocumentPkcs7Test {

	@TempDir
	Path dir;

	/** Enveloppe PKCS7 faite comme EncryptReportTask (chiffrée pour deux destinataires, signée), ouverte par le destinataire. */
	@Test
	void encryptedAndSignedEnvelopeDecryptsToOriginal() throws Exception {
		KeyPair sender = keyPair();
		X509Certificate senderCert = selfSigned(sender, "CN=deposant");
		KeyPair consignee = keyPair();
		X509Certificate consigneeCert = selfSigned(consignee, "CN=destinataire");
		byte[] data = "<rapport>données à chiffrer</rapport>".getBytes(StandardCharsets.UTF_8);

		// The consignee is listed first and the sender second. The keystore below holds only the
		// consignee key, so decryption must work with the recipient that matches it.
		byte[] enveloped = PKCS7Helper.encrypt(data, PKCS7Helper.ENCRYPTION_ALGO_AES256_CBC,
				Arrays.<Certificate> asList(consigneeCert, senderCert));
		// The signature wraps the PEM form of the envelope, not its DER bytes.
		byte[] signed = PKCS7Helper.signWithAttachedContent(PKCS7Helper.convertDERtoPEM(enveloped),
				PKCS7Helper.DIGEST_ALGO_SHA1, senderCert, sender.getPrivate());
		byte[] document = PKCS7Helper.convertDERtoPEM(signed);

		// keystore du destinataire seul : la clé est trouvée parmi les destinataires de l'enveloppe
		File file = dir.resolve("destinataire.p12").toFile();
		KeyStore store = KeyStore.getInstance("PKCS12");
		// Loading with null input creates an empty keystore, which KeyStore requires before
		// setKeyEntry.
		store.load(null, null);
		// "secret" protects both the key entry and the store, and the same password is passed to
		// Keystore.getInstance below.
		store.setKeyEntry("destinataire", consignee.getPrivate(), "secret".toCharArray(), new Certificate[] { consigneeCert });
		try (OutputStream out = new FileOutputStream(file)) {
			store.store(out, "secret".toCharArray());
		}

		byte[] clear = new DecryptDocumentPkcs7().decrypt(document, Keystore.getInstance(file.getPath(), "secret"), true);
		assertArrayEquals(data, clear);
	}

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// Each call generates a new 2048-bit RSA pair, so every test run uses new keys.
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	private static X509Certificate selfSigned(KeyPair pair, String dn) throws Exception {
		X500Name name = new X500Name(dn);
		long now = System.currentTimeMillis();
		// Subject and issuer share one name, and the certificate is signed with SHA256withRSA by
		// its own private key. It is valid from 60000 ms, one minute, before now until 86400000
		// ms, one day, after now. The serial is a random int from 0 to Integer.MAX_VALUE - 1.
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(new SecureRandom().nextInt(Integer.MAX_VALUE)), new Date(now - 60000L),
				new Date(now + 86400000L), name, pair.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
	}
}
