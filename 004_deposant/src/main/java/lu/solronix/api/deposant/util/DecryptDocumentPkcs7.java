/*
 * Unwraps a PKCS7 document received as an alert or as raw bytes. The PEM content is converted to
 * DER, the sender certificate is taken from the signed envelope, and the signature is checked
 * against that certificate before the signed payload is extracted. That payload is converted from
 * PEM to DER again and, when isEncrypted is set, decrypted with a private key from the keystore.
 * The key is looked up first by the sender certificate and then by each recipient of the envelope.
 * Each failing step is rethrown as DecryptionPkcs7Exception, and a signature that does not verify
 * ends in the same exception.
 */
package lu.solronix.api.deposant.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;

import lu.solronix.libraries.encryption.Keystore;
import lu.solronix.services.cci.AlertRecord;
import lu.solronix.services.cryptage.PKCS7Helper;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.efile.jca.exceptions.DecryptionPkcs7Exception;

import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.KeyTransRecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.openssl.PEMReader;

public class DecryptDocumentPkcs7 {

	private Log log = LogFactory.getLog(this.getClass());

	/**
	 * Reads the content of the alert and decrypts it.
	 */
	public byte[] decrypt(AlertRecord alert, Keystore keystore, boolean isEncrypted)throws DecryptionPkcs7Exception {

		byte[] content = new byte[0];
		try {
			content = alert.getContent();
		} catch (IOException e) {
			throw new DecryptionPkcs7Exception("Error while reading alert content", e);
		}

		// Delegates to the byte-array overload, so alert input and raw input follow the same
		// steps.
		return decrypt(content, keystore, isEncrypted);

	}

	/**
	 * Verifies the signature of the PKCS7 document, unsigns it and, if
	 * isEncrypted is set, decrypts it with a private key of the keystore.
	 */
	public byte[] decrypt(byte[] content, Keystore keystore, boolean isEncrypted)throws DecryptionPkcs7Exception {


		byte[] doc_sign_DER = null;
		try{
			log.info("Conversion du document en DER...");
			// content is expected as PEM; the DER form feeds the CMS helpers, while the signature
			// check in step 4 reads the original PEM bytes again.
			doc_sign_DER = PKCS7Helper.convertPEMtoDER(content);
			log.info("Conversion du document en DER...OK");
		} catch (IOException ie) {
			throw new DecryptionPkcs7Exception("Error while converting document in DER", ie);
		}

		/******* Etape 2 : recuperation du certificat de l'expediteur **********/
		X509CertificateHolder certifSender = null;
		try {
			log.info("Recuperation du certificat de l'expediteur...");
			// The four checked exceptions below are wrapped the same way and keep their cause.
			certifSender = PKCS7Helper.getSenderCertificateFromSignedEnvelope(doc_sign_DER);
			log.info("Recuperation du certificat de l'expediteur...OK");
		} catch (NoSuchAlgorithmException e) {
			throw new DecryptionPkcs7Exception("Error while getting sender certificate in envelope " + e.getMessage(), e);
		} catch (NoSuchProviderException e) {
			throw new DecryptionPkcs7Exception("Error while getting sender certificate in envelope " + e.getMessage(), e);
		} catch (CertStoreException e) {
			throw new DecryptionPkcs7Exception("Error while getting sender certificate in envelope " + e.getMessage(), e);
		} catch (CMSException e) {
			throw new DecryptionPkcs7Exception("Error while getting sender certificate in envelope " + e.getMessage(), e);
		}

		/********* Etape 3 : transformation du certificat de l'expediteur *******/

		X509Certificate certificatPKCS7X509;
		try {
			log.info("Transformation du certificat de l'expediteur...");
			// The BouncyCastle holder is re-encoded and parsed by the JCA factory because
			// verifEmpreinte takes a java.security X509Certificate.
			CertificateFactory cfCert = CertificateFactory.getInstance("X509");
			ByteArrayInputStream bais = new ByteArrayInputStream(certifSender.getEncoded());
			certificatPKCS7X509 = (X509Certificate) cfCert.generateCertificate(bais);
			log.info("Transformation du certificat de l'expediteur...OK");
		} catch (CertificateException e) {
			throw new DecryptionPkcs7Exception("Error while transforming sender certificate " + e.getMessage(), e);
		} catch (IOException e) {
			throw new DecryptionPkcs7Exception("Error while transforming sender certificate " + e.getMessage(), e);
		}

		/****************  Etape 4 : Verification de l'empreinte ***********************/
		boolean integrite = false;
		try {
			log.info("Verification de l'empreinte....");
			// An expired certificate gets its own log line before being wrapped; any other
			// failure, including a not-yet-valid certificate or a bad PEM object, falls into the
			// generic catch.
			integrite = verifEmpreinte(content, certificatPKCS7X509);
			log.info("Verification de l'empreinte....OK");
		} catch (CertificateExpiredException e) {
			log.error("Le certificat de l'expediteur est expire! " + e.getMessage());
			throw new DecryptionPkcs7Exception("Error during fingerprint verification", e);
		} catch (Exception e) {
			log.error("Error while footprint verification");
			throw new DecryptionPkcs7Exception("Error during fingerprint verification " + e.getMessage(), e);
		}

		// Only a true result continues; false skips to the end of the method and throws.
		if (integrite != false) {
			log.info("Empreinte OK");

			/***************** Etape 5 : design du document **********************/
			byte[] doc_unsign = null;

			log.info("Document designer...");
			try {
				// The extracted content is passed through PEM-to-DER again below, so the signed
				// payload is itself expected in PEM form.
				doc_unsign = PKCS7Helper.unsign(doc_sign_DER);
				log.info("Document designer...OK");
			} catch (CMSException e) {
				throw new DecryptionPkcs7Exception("Impossible de designer le document : " + e.getMessage(), e);
			}

			/******************* Etape 6 : transformation du doc en DER **********/
			byte[] doc_decrypt_DER = null;

			log.info("Convertion en DER");
			try {
				doc_decrypt_DER = PKCS7Helper.convertPEMtoDER(doc_unsign);
				log.info("Convertion en DER...OK");
			} catch (IOException e) {
				throw new DecryptionPkcs7Exception("Impossible de convertir le document : " + e.getMessage(), e);
			}

			/********************* Etape 7 : recuperation du certificat pour dechiffrer ********/
			ArrayList listCertif = new ArrayList();

			try {
				log.info("Recuperation des certificats des destinataires...");
				// Recipient information is read before the isEncrypted check, so this step also
				// runs for payloads that will not be decrypted.
				listCertif.addAll(PKCS7Helper.getRecipientCertificatesFromCryptedEnvelope(doc_decrypt_DER));
				log.info("Recuperation des certificats des destinataires...OK");
			} catch (CMSException e1) {
				throw new DecryptionPkcs7Exception("Impossible de recuperer le certificat des destinataires : " + e1.getMessage(), e1);
			}

			/********************* Etape 8 : decryptage du doc *********************/
			byte[] doc_decrypt = null;

			if(isEncrypted){
				log.info("Decryption du document");
				PrivateKey privKey = null;
				try {
					// The first attempt looks for a key matching the sender certificate. An
					// exception from the keystore stops decryption, while a null result moves on
					// to the recipient search.
					privKey = keystore.getPrivateKey(certifSender.getEncoded());
				} catch (Exception e1) {
					throw new DecryptionPkcs7Exception("Error while getting private key with the certificate : " + certifSender.toString(), e1);
				}

				X509Certificate certifForDecrypt = null;
				if (privKey == null) {
					// recherche de la cle privee parmi les destinataires
					for (Iterator iter = listCertif.iterator(); iter.hasNext();) {
						KeyTransRecipientInformation element = (KeyTransRecipientInformation) iter.next();
						log.info("Element : " + element);
						try {
							privKey = keystore.getPrivateKey(element);
						} catch (Exception e) {
							log.error(e);
						}

						if (privKey != null) {
							certifForDecrypt = keystore.getCertificate(element);
							break;
						}
					}

				}
				else {

					try {
						// With a key found for the sender, the sender certificate is parsed again
						// and used as the decryption certificate.
						CertificateFactory cfCert = CertificateFactory.getInstance("X509");
						ByteArrayInputStream bais = new ByteArrayInputStream(certifSender.getEncoded());
						certifForDecrypt = (X509Certificate) cfCert.generateCertificate(bais);
					} catch (CertificateException e) {
						throw new DecryptionPkcs7Exception("Erreur lors de la transformation du certificat de l'expediteur " + e.getMessage(), e);
					} catch (IOException e) {
						throw new DecryptionPkcs7Exception("Erreur lors de la transformation du certificat de l'expediteur " + e.getMessage(), e);
					}
				}

				// Reached with null when no recipient matched, including when the recipient list
				// is empty.
				if (privKey == null) { throw new DecryptionPkcs7Exception("Impossible de recuperer la cle privee"); }

				log.info("Decryptage ...");
				try {
					// The DER envelope from step 6 is decrypted with the chosen certificate and
					// key together.
					doc_decrypt = PKCS7Helper.decrypt(doc_decrypt_DER, certifForDecrypt, privKey);
					log.info("Decryptage ...OK");
				} catch (NoSuchProviderException e) {
					throw new DecryptionPkcs7Exception("Aucun provider de ce type : BC : " + e.getMessage(), e);
				} catch (CMSException e) {
					throw new DecryptionPkcs7Exception("Erreur lors de la decryption en pkcs7 du fichier : " + e.getMessage(), e);
				}
			}else{
				// Without encryption, the DER payload from step 6 is returned unchanged.
				doc_decrypt = doc_decrypt_DER;
			}

			return doc_decrypt;
		}
		// The failure is printed to standard output and logged at debug level before throwing.
		System.out.println("Empreinte NOK");
		log.debug("Certificat efile : " + certificatPKCS7X509);
		throw new DecryptionPkcs7Exception("The certifcate in efile is not compatible with the document signature");

	}

	private boolean verifEmpreinte(byte[] data, X509Certificate certifExp)throws CertificateExpiredException, CertificateNotYetValidException, NoSuchAlgorithmException, NoSuchProviderException,	CMSException, IOException {

		// data must be PEM text. The first object read is cast to ContentInfo, so any other PEM
		// type raises ClassCastException, which decrypt catches as a generic verification failure.
		PEMReader pemReader = new PEMReader(new InputStreamReader(new ByteArrayInputStream(data)));
		//si data est en pkcs7, alors l'objet encode dans des bytes est de type CONTENT_INFO

		ContentInfo result = (ContentInfo) pemReader.readObject();

		//creation d'un enveloppe en pkcs7
		CMSSignedData signature = new CMSSignedData(result);

		//recupere les signers du document sign.
		SignerInformation signer = (SignerInformation) signature.getSignerInfos().getSigners().iterator().next();

		// Only the first signer returned by the iterator is verified, using the provider named BC.
		boolean resultB = signer.verify(	certifExp,	"BC");
		// The result also goes to standard output, not only through the logger.
		System.out.println("Empreinte : " + resultB);
	    return resultB;
	}

}
