package lu.solronix.services.cryptage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemWriter;

/**
 * Enveloppes PKCS7 (CMS) avec BouncyCastle : chiffrement pour des destinataires, signature avec contenu attaché,
 * et les opérations inverses ; conversion DER &lt;-&gt; PEM.
 */
@SuppressWarnings("deprecation")
public class PKCS7Helper {

	/** Algorithme de chiffrement AES 256 en mode CBC (OID). */
	public static final String ENCRYPTION_ALGO_AES256_CBC = CMSEnvelopedDataGenerator.AES256_CBC;

	/** Algorithme d'empreinte SHA-1 (OID). */
	public static final String DIGEST_ALGO_SHA1 = CMSSignedDataGenerator.DIGEST_SHA1;

	private static final String PROVIDER = "BC";

	/** Type PEM d'une enveloppe PKCS7 (lu comme ContentInfo par PEMReader). */
	private static final String PEM_TYPE = "PKCS7";

	static {
		if (Security.getProvider(PROVIDER) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * Chiffre les données pour chacun des destinataires (enveloppe PKCS7 "enveloped-data").
	 * @param data les données
	 * @param algo OID de l'algorithme de chiffrement (ex. {@link #ENCRYPTION_ALGO_AES256_CBC})
	 * @param recipients les certificats X509 des destinataires
	 * @return l'enveloppe, en DER
	 */
	public static byte[] encrypt(byte[] data, String algo, List<Certificate> recipients)
			throws NoSuchAlgorithmException, NoSuchProviderException, CMSException, IOException {
		CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
		for (Certificate recipient : recipients) {
			generator.addKeyTransRecipient((X509Certificate) recipient);
		}
		return generator.generate(new CMSProcessableByteArray(data), algo, PROVIDER).getEncoded();
	}

	/**
	 * Signe les données ; l'enveloppe contient les données et le certificat du signataire.
	 * @param data les données
	 * @param digestAlgo OID de l'algorithme d'empreinte (ex. {@link #DIGEST_ALGO_SHA1})
	 * @param signer le certificat du signataire
	 * @param key la clé privée du signataire
	 * @return l'enveloppe signée, en DER
	 */
	public static byte[] signWithAttachedContent(byte[] data, String digestAlgo, X509Certificate signer, PrivateKey key)
			throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, CMSException, IOException {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSigner(key, signer, digestAlgo);
		generator.addCertificates(new JcaCertStore(Collections.singletonList(signer)));
		return generator.generate(new CMSProcessableByteArray(data), true, PROVIDER).getEncoded();
	}

	/**
	 * @return le contenu signé de l'enveloppe (DER)
	 */
	public static byte[] unsign(byte[] signedData) throws CMSException {
		return (byte[]) new CMSSignedData(signedData).getSignedContent().getContent();
	}

	/**
	 * @return le certificat du (premier) signataire, pris parmi les certificats de l'enveloppe signée (DER)
	 */
	public static X509CertificateHolder getSenderCertificateFromSignedEnvelope(byte[] signedData)
			throws NoSuchAlgorithmException, NoSuchProviderException, CertStoreException, CMSException {
		CMSSignedData signed = new CMSSignedData(signedData);
		SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
		return (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
	}

	/**
	 * @return les informations des destinataires (<code>KeyTransRecipientInformation</code>) de l'enveloppe chiffrée (DER)
	 */
	public static Collection<?> getRecipientCertificatesFromCryptedEnvelope(byte[] envelope) throws CMSException {
		return new CMSEnvelopedData(envelope).getRecipientInfos().getRecipients();
	}

	/**
	 * Déchiffre l'enveloppe (DER) pour le destinataire désigné par son certificat.
	 * @param envelope l'enveloppe chiffrée
	 * @param cert le certificat du destinataire
	 * @param key la clé privée du destinataire
	 * @return les données en clair
	 */
	public static byte[] decrypt(byte[] envelope, X509Certificate cert, PrivateKey key)
			throws NoSuchProviderException, CMSException {
		CMSEnvelopedData enveloped = new CMSEnvelopedData(envelope);
		return enveloped.getRecipientInfos().get(new JceKeyTransRecipientId(cert)).getContent(key, PROVIDER);
	}

	/**
	 * @return l'enveloppe DER encodée en PEM ("-----BEGIN PKCS7-----")
	 */
	public static byte[] convertDERtoPEM(byte[] der) throws IOException {
		StringWriter sw = new StringWriter();
		PemWriter writer = new PemWriter(sw);
		writer.writeObject(new PemObject(PEM_TYPE, der));
		writer.close();
		return sw.toString().getBytes("US-ASCII");
	}

	/**
	 * @return le contenu DER de l'objet PEM
	 */
	public static byte[] convertPEMtoDER(byte[] pem) throws IOException {
		PemReader reader = new PemReader(new InputStreamReader(new ByteArrayInputStream(pem), "US-ASCII"));
		try {
			return reader.readPemObject().getContent();
		} finally {
			reader.close();
		}
	}
}
