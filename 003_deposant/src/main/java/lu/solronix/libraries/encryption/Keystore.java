package lu.solronix.libraries.encryption;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.KeyTransRecipientInformation;

/**
 * Magasin de cles du deposant : ses cles privees, retrouvees par leur certificat.
 * <p>
 * Le fichier est lu au type par defaut de la JVM (PKCS12, qui lit aussi les fichiers JKS) ; les cles
 * privees sont protegees par le mot de passe du magasin.
 */
public class Keystore {

	private KeyStore keyStore;
	private char[] password;

	/** Magasin vide (aucune cle). */
	public Keystore() {
	}

	/**
	 * Charge le magasin de cles du fichier path.
	 */
	public static Keystore getInstance(String path, String password) throws Exception {
		Keystore keystore = new Keystore();
		keystore.password = password.toCharArray();
		keystore.keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = new FileInputStream(path);
		try {
			keystore.keyStore.load(in, keystore.password);
		} finally {
			in.close();
		}
		return keystore;
	}

	/**
	 * Certificat X.509 lu de sa forme DER (ou PEM).
	 */
	public static Certificate changeCertificateFormat(byte[] certificate) throws CertificateException {
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate));
	}

	/**
	 * Cle privee associee au certificat donne (forme DER ou PEM), null si le magasin ne la contient pas.
	 */
	public PrivateKey getPrivateKey(byte[] certificate) {
		try {
			String alias = findAlias(certificate);
			return alias == null ? null : (PrivateKey) keyStore.getKey(alias, password);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Lecture de la cle privee impossible : " + e.getMessage(), e);
		}
	}

	/**
	 * Cle privee du destinataire d'une enveloppe PKCS7, null si le magasin ne la contient pas.
	 */
	public PrivateKey getPrivateKey(KeyTransRecipientInformation recipient) throws GeneralSecurityException, IOException {
		String alias = findAlias(recipient);
		return alias == null ? null : (PrivateKey) keyStore.getKey(alias, password);
	}

	/**
	 * Certificat du destinataire d'une enveloppe PKCS7, null si le magasin ne le contient pas.
	 */
	public X509Certificate getCertificate(KeyTransRecipientInformation recipient) {
		try {
			String alias = findAlias(recipient);
			return alias == null ? null : (X509Certificate) keyStore.getCertificate(alias);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Lecture du certificat impossible : " + e.getMessage(), e);
		} catch (IOException e) {
			throw new IllegalStateException("Lecture du certificat impossible : " + e.getMessage(), e);
		}
	}

	/** Alias de la cle privee de ce certificat. */
	private String findAlias(byte[] certificate) throws GeneralSecurityException {
		if (keyStore == null || certificate == null) {
			return null;
		}
		Certificate wanted = changeCertificateFormat(certificate);
		for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements();) {
			String alias = aliases.nextElement();
			Certificate cert = keyStore.getCertificate(alias);
			if (keyStore.isKeyEntry(alias) && wanted.equals(cert)) {
				return alias;
			}
		}
		return null;
	}

	/** Alias de la cle privee dont le certificat correspond a l'identifiant du destinataire. */
	private String findAlias(KeyTransRecipientInformation recipient) throws GeneralSecurityException, IOException {
		if (keyStore == null) {
			return null;
		}
		for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements();) {
			String alias = aliases.nextElement();
			Certificate cert = keyStore.getCertificate(alias);
			if (keyStore.isKeyEntry(alias) && cert != null
					&& recipient.getRID().match(new X509CertificateHolder(cert.getEncoded()))) {
				return alias;
			}
		}
		return null;
	}
}
