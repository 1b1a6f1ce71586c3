package lu.solronix.libraries.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Recherche de la cle privee du deposant par son certificat (EncryptReportTask, DataDecryptionTask) ; la recherche
 * par destinataire PKCS7 passe par DecryptDocumentPkcs7Test.
 */
class KeystoreTest {

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	private static X509Certificate certificate(KeyPair keys, String cn) throws Exception {
		X500Name name = new X500Name("CN=" + cn);
		Date now = new Date();
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE, now,
				new Date(now.getTime() + 86400000L), name, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
	}

	@Test
	void privateKeyOfCertificate(@TempDir Path dir) throws Exception {
		KeyPair deposant = keyPair();
		X509Certificate certDeposant = certificate(deposant, "deposant");
		X509Certificate certAutre = certificate(keyPair(), "autre");
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("deposant", deposant.getPrivate(), "secret".toCharArray(), new Certificate[] { certDeposant });
		String path = dir.resolve("deposant.p12").toString();
		try (OutputStream out = new FileOutputStream(path)) {
			store.store(out, "secret".toCharArray());
		}

		Keystore keystore = Keystore.getInstance(path, "secret");
		assertEquals(deposant.getPrivate(), keystore.getPrivateKey(certDeposant.getEncoded()));
		assertNull(keystore.getPrivateKey(certAutre.getEncoded()));
	}
}
