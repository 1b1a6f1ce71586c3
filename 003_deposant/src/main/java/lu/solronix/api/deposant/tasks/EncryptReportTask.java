/*
 * Encrypts the data of each addressee in a report group, doing the work only when the group's main
 * report passes through. One session key is generated per run and shared by every report and
 * addressee of the group. Each addressee's data report is replaced in one of two ways: by a PKCS#7
 * envelope signed by the sender, or by a zipped, session-key-encrypted payload with that key
 * wrapped for both addressee and sender. A failure while handling a report marks the main report
 * in error and adds an AckTrace. A tracking line is logged per processed report whatever the
 * outcome.
 */
package lu.solronix.api.deposant.tasks;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.RSACryptor;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.ReportAddressee;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.libraries.encryption.Keystore;
import lu.solronix.services.cryptage.PKCS7Helper;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.solronix.suivi.flux.SuiviTraductionManager;
import lu.efile.jca.tasks.TaskHelper;

import org.apache.log4j.Logger;

public class EncryptReportTask extends Task{
	
	private final Log log = LogFactory.getLog(this.getClass());
	private final Logger logSuivi = Logger.getLogger("SUIVI");
	/**
	 * Prefix put before every log and error message of the task.
	 */
	private final String descriptionTask 	= "Encrypting report ... ";
	
	public EncryptReportTask() {
		super();
	}

	public EncryptReportTask(Task myTarget) {
		super(myTarget);
	}
	
	/**
	 * Stops the workflow early when the space holds no REPORT entry, since executeLight reads and
	 * casts it without a null check.
	 */
	public void validate(Space space) throws InvalidTaskParameterException {
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[] { ApiEntriesAndParameters.REPORT });
	}
	
	/**
	 * Changes each addressee in place (data, encrypted flag, wrapped keys). Exceptions in the
	 * per-report work are caught here and not rethrown as WorkflowExecutionException.
	 */
	public void executeLight(Space space) throws WorkflowExecutionException {
		
		// Shared by the whole run, so after several failures each error log also repeats the
		// earlier messages.
		StringBuffer messageError = new StringBuffer();
		Report report = (Report) space.read(ApiEntriesAndParameters.REPORT);
		
		// seul le rapport principal déclenche l'encryption de tout son groupe
		if (!report.isMain()) {
			// Other reports of the group return at once, so the group is only handled from its
			// main report.
			return;
		}
		// A group already in error is left unencrypted.
		if (report.getGroup().isGroupInError()) {
			return;
		}
		
		// One key serves all reports and addressees below; only its wrapped copies differ per
		// recipient certificate.
		SecretKey sessionKey = null;
		try {
			// If generation throws, the exception is only printed and the key stays null.
			sessionKey = RSACryptor.generateSessionKeys();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		
		// Reports already in error are skipped while the rest of the group goes on.
		for (Report r : report.getGroup().getGroup()) {
			if (r.isInStatusError())
				continue;
			
			// l'opération est réalisée pour chaque fichier de la liste
			List<SourceFile> workingFiles = r.getWorkingFiles();
			// Only the file's name is used, in logs; the encrypted data comes from each addressee.
			// An empty list means nothing is encrypted and no tracking line is written for that
			// report.
			for (File workingFile : workingFiles) {
				StringBuffer messageLog = new StringBuffer();
				messageLog.append( "\n\t[File= " + (workingFile == null ? "<Not defined>" : workingFile.getName()) +"]");
				log.info(descriptionTask + messageLog);
				
				// Switched to error level in the catch, so the finally block logs at the outcome's
				// level.
				SuiviLevel suiviLevel = SuiviLevel.SUIVI_INFO_CTX_METIER;
				// Built in addressee order, e.g. ids A and B give
				// "idGrpUtilDest1=A;idGrpUtilDest2=B;". On failure it holds only the addressees
				// reached before the exception.
				StringBuffer suiviListeDestinataire = new StringBuffer();
				try {
					Certificate consigneeCertificate = null; // Consignee
					// Taken from the group, not from r, so every report of the group uses the same
					// depositor certificate.
					Certificate senderCertificate = Keystore.changeCertificateFormat(report.getGroup().getCertifExped()); // Depositor
					String workingDir = EnvironmentProperties.getApiTmpDirectory(true);
					
					// on encrypte les données en autant de versions qu'il y a de destinataires
					int i = 1;
					for (ReportAddressee addressee : r.getListOfAddressees()) {
						suiviListeDestinataire.append("idGrpUtilDest");
						suiviListeDestinataire.append(i++);
						suiviListeDestinataire.append("=");
						suiviListeDestinataire.append(addressee.getIdGrpUtilDest());
						suiviListeDestinataire.append(";");
						// Set before encryption is tried, so an addressee whose encryption then
						// fails stays marked as encrypted.
						addressee.setEncrypted(true);
						consigneeCertificate = Keystore.changeCertificateFormat(addressee.getCertifDest());
	
						// contrôle du format du datareport
						String indicPKCS7 = addressee.getIndicFmtPKCS7();
						log.info(descriptionTask + " IndicPKCS7=" + indicPKCS7);
						// Only the exact value "O" selects PKCS#7; null or any other value takes
						// the zip path.
						if ("O".equals(indicPKCS7)) {
							// génération du PKCS7
							// recuperation des certificats X509
							X509Certificate x509Sender = (X509Certificate) senderCertificate;
							log.info(descriptionTask + " recuperation des certificats X509 OK");
	
							// chiffrement
							List<Certificate> listX509 = new ArrayList<Certificate>();
							listX509.add(consigneeCertificate);
							listX509.add(senderCertificate);
							byte[] pkcs7EncryptData = PKCS7Helper.encrypt(addressee.getDataReport(), PKCS7Helper.ENCRYPTION_ALGO_AES256_CBC,
									listX509);
							log.info(descriptionTask + " premier PKCS7 encrypte OK");
							
							// recuperation de la cle privee de l'expediteur
							String keystorePath = EnvironmentProperties.getEnvironnementProperty("keystore.path");
							String keystorePassword = EnvironmentProperties.getEnvironnementProperty("keystore.password");
							Keystore keystore = Keystore.getInstance(keystorePath, keystorePassword);
							log.info(descriptionTask + " recuperation du keystore deposant OK");
							// The key is looked up by the group's sender certificate and then
							// signs the PEM form of the envelope with SHA-1, attached content,
							// giving encrypt-then-sign output. That output is converted to PEM
							// again before it replaces the data.
							PrivateKey privateKey = keystore.getPrivateKey(report.getGroup().getCertifExped());
							log.info(descriptionTask + " recuperation de la cle privee OK");
	
							// génération du PKCS7 final
							byte[] signedPkcs7 = PKCS7Helper.signWithAttachedContent(PKCS7Helper.convertDERtoPEM(pkcs7EncryptData),
									PKCS7Helper.DIGEST_ALGO_SHA1, x509Sender, privateKey);
							log.info(descriptionTask + " generation du PKCS7 final");
							// on écrase le dataReport !!!
							addressee.setDataReport(PKCS7Helper.convertDERtoPEM(signedPkcs7));
						} else {
							// on zip-encrypte
							byte[] encryptedData = RSACryptor.encryptData(sessionKey, FileAccess.zipFile(addressee
									.getDataReport(), workingDir + File.separator));

							// The plaintext is overwritten, so reading the data later needs one of
							// the two wrapped keys set next.
							addressee.setDataReport(encryptedData);
							// The same session key is wrapped twice, with the consignee's and the
							// sender's public keys.
							addressee.setEncryptedKeyForAddressee(RSACryptor.encryptSessionKey(sessionKey, consigneeCertificate
									.getPublicKey()));
							addressee.setEncryptedKeyForSender(RSACryptor.encryptSessionKey(sessionKey, senderCertificate
									.getPublicKey()));
							// Written per zip-encrypted addressee, in addition to the per-report
							// line in finally.
							logSuivi.log(suiviLevel, new StringBuilder().append("[").append(report.hashCode()).append("]")
									.append("DEPO_ZIP_XML").toString());
						}
						log.info(descriptionTask + "OK" + messageLog);
					}// for addressee
				} // try
				catch (Throwable e) {
					messageError.append(descriptionTask + " FAILED");
					messageError.append("(Tip: Do you patch the JRE in order to not limit keys' length?)");
					messageError.append(messageLog);
					messageError.append("\n\t[Exception=" + e.getMessage() + "]");
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					messageError.append("\n\t[Trace=\n\t" + sw.getBuffer() + "\n]");
					e.printStackTrace(new PrintWriter(sw));
					// When the space holds no trace list, a fresh local list is used.
					List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE);
					if (listGlobaleAckTrace == null) {
						listGlobaleAckTrace = new ArrayList<AckTrace>();
					}
					// The error status is set on the main report, not on r.
					report.setStatusToError(false,listGlobaleAckTrace);
					// The stored message is the exception message followed by the stack trace
					// text.
					listGlobaleAckTrace.add(new AckTrace("error", report.getOriginalLine(), e.getMessage() + sw.getBuffer(), false,report.getOriginalFileName()));
					log.error(messageError.toString(), e);
					suiviLevel = SuiviLevel.SUIVI_ERROR_CTX_METIER;
				} // catch Throwable
				finally{
					// After this line the break stops at the first working file, so each report's
					// addressees are encrypted once.
					logSuivi.log(suiviLevel, "[" + report.hashCode() + "]" + SuiviTraductionManager.getCdTrad_DEPO_ENCRYPT(suiviListeDestinataire.toString() ));
				}// finally	
				// les données des destinataires ne sont encryptées qu'une seule fois par rapport
				break;
			} // for workingFiles
		}// for report-group
	}// executeLight
}// EncryptReportTask
