/*
 * Decrypts and unpacks a workflow's list of documents in place, one document at a time, using keys
 * from a keystore entry or from each document. validate requires the DATA_TO_DECRYPT and KEYSTORE
 * entries in the space before executeLight runs. executeLight then picks a route per document:
 * PKCS7 decryption, RSA-wrapped session key decryption followed by unzipping, or plain unzipping
 * of data that is not encrypted. Any failure writes a French message under the LIBERR entry and
 * stops the run with a WorkflowExecutionException, so documents earlier in the list keep their new
 * data and later ones are left untouched. Unzipping also needs a "tmp.dir" entry in the space,
 * which validate does not check.
 */
package lu.solronix.api.deposant.tasks;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import lu.solronix.api.deposant.util.DecryptDocumentPkcs7;
import lu.solronix.api.deposant.util.RSACryptor;
import lu.solronix.libraries.encryption.Keystore;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.xml.ParameterException;
import lu.efile.cco.simpleobject.Document;
import lu.efile.jca.exceptions.DecryptionPkcs7Exception;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

import org.apache.commons.lang.StringUtils;

/**
 * Workflow task that replaces each document's file data with its decrypted and unzipped form and
 * clears its encrypted flag.
 */
public class DataDecryptionTask extends Task {
	/** Empty Constructor. */
	public DataDecryptionTask() {
		super();

	}

	/**
	 * Constructor.
	 * 
	 * @param myTarget
	 *            the Task to target
	 */
	public DataDecryptionTask(final Task myTarget) {
		super(myTarget);
	}

	/**
	 * Fails early with InvalidTaskParameterException when either the document list or the keystore
	 * entry is absent from the space; the "tmp.dir" entry read later is not part of this check.
	 */
	@Override
	public void validate(final Space space)
			throws InvalidTaskParameterException {

		TaskHelper.assertSpaceEntriesExist(this.getClass(), space,
				new Entry[] { EfileEntries.DATA_TO_DECRYPT, EfileEntries.KEYSTORE });

	}

	/**
	 * @see lu.solronix.services.workflow.Task#executeLight(Space)
	 * @pre: DATA_TO_DECRYPT, KEYSTORE entries
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void executeLight(final Space space)
			throws WorkflowExecutionException {
		// The entry is cast unchecked to a list of Document; documents are changed in place, so
		// the list in the space holds the results after the task ends.
		List<Document> dataToDecrypt = (List<Document>) space
				.read(EfileEntries.DATA_TO_DECRYPT);
		Keystore keystore = (Keystore) space.read(EfileEntries.KEYSTORE);
		// Both keys are declared outside the loop, so they carry over from one document to the
		// next; sessionKey is assigned before every use in the encrypted branch, and
		// currentPrivateKey is reassigned for each encrypted document whenever the keystore is
		// present.
		PrivateKey currentPrivateKey = null;
		SecretKey sessionKey = null;
		Iterator<Document> itData = dataToDecrypt.iterator();
		while (itData.hasNext()) {
			Document doc = itData.next();
			String filePath = doc.getFilePath();
			// Documents whose path contains "Encrypted.listener", in any case, are skipped
			// unchanged; only a match after the first character counts, so
			// "in/Encrypted.listener.xml" gives index 3 and is skipped while
			// "encrypted.listener.xml" gives index 0 and is processed.
			if (filePath != null
					&& StringUtils.indexOfIgnoreCase(filePath,
							"Encrypted.listener") > 0)
				continue;
			// PKCS7 documents take this branch whether or not they are flagged encrypted; the flag
			// is passed on to the decryptor, and afterwards the document is marked as not
			// encrypted either way.
			if (doc.isPKCS7()) {
				try {

					DecryptDocumentPkcs7 ddp = new DecryptDocumentPkcs7();
					byte[] dataDecrypt = ddp.decrypt(doc.getFileData(),
							keystore, doc.isEncrypted());

					doc.setFileData(dataDecrypt);
					doc.setIsEncrypted(false);
				} catch (DecryptionPkcs7Exception dpe) {
					// The LIBERR entry receives a readable message for the workflow before the
					// wrapped exception ends the whole run; the same write-then-throw pattern is
					// used for every failure below.
					space.write(new EntryImpl("LIBERR"),
							"Erreur lors de la décryption PKCS7 du document : "
									+ doc.getNomFich()
									+ ", Message d'erreur : "
									+ dpe.getMessage());
					throw new WorkflowExecutionException(
							"Erreur pour le document : " + doc.getNomFich(),
							dpe);
				}
			} else {
				// Encrypted documents that are not PKCS7 carry an RSA-encrypted session key and a
				// certificate; the certificate selects the matching private key from the keystore.
				if (doc.isEncrypted()) {
					byte[] encryptedKey = doc.getCleSession();
					byte[] cert = doc.getCert();
					// With a null keystore the keystore key stays null, so such documents must
					// supply their own consignee private key.
					if (keystore != null)
						currentPrivateKey = keystore.getPrivateKey(cert);
					// Needs a non-empty encrypted session key and at least one private key, either
					// the document's consignee key or the keystore key found by certificate.
					if (encryptedKey == null
							|| encryptedKey.length == 0
							|| (doc.getConsigneePrivateKey() == null && currentPrivateKey == null))
						try {

							// The exception is thrown and caught right away only to obtain its
							// message for LIBERR and to wrap it as the cause of the workflow
							// failure.
							throw new InvalidTaskParameterException(
									this.getClass());
						} catch (InvalidTaskParameterException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Un parametre est manquant pour la decryption du document "
											+ doc.getNomFich()
											+ " : la clé privée n'est pas définie, Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						}
					// A consignee private key on the document takes priority over the keystore
					// key; the two branches differ only in which key unwraps the session key.
					if (doc.getConsigneePrivateKey() != null) {
						try {
							// RSACryptor unwraps the symmetric session key that decrypts the
							// document content below; each checked cryptography exception is
							// reported with its own message.
							sessionKey = RSACryptor.decryptSessionKey(
									encryptedKey, doc.getConsigneePrivateKey());
						} catch (InvalidKeyException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Les clés de décryption sont invalides pour le document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (NoSuchAlgorithmException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"L'algorithme est inconnu pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (NoSuchPaddingException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Le padding attendu n'est pas disponible dans l'environnement pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (IllegalBlockSizeException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"La taille des block est incorrect pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (BadPaddingException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Le padding reçu n'est pas celui attendu pour la decryption en PKCS7 du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						}
					} else {
						try {
							// Uses the key found in the keystore for the document's certificate;
							// the check above guarantees it is not null here, since the consignee
							// key is null on this branch.
							sessionKey = RSACryptor.decryptSessionKey(
									encryptedKey, currentPrivateKey);
						} catch (InvalidKeyException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Les clés de décryption sont invalides pour le document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (NoSuchAlgorithmException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"L'algorithme est inconnu pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (NoSuchPaddingException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Le padding attendu n'est pas disponible dans l'environnement pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (IllegalBlockSizeException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"La taille des block est incorrect pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (BadPaddingException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Le padding reçu n'est pas celui attendu pour la decryption en PKCS7 du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						}
					}
					// A temporary file path takes priority over in-memory file data as the source
					// of the ciphertext.
					if (doc.getTemporaryFilePath() != null) {
						byte[] decryptedData = null;
						try {
							// The whole temporary file is read into memory and decrypted with the
							// session key in one call.
							decryptedData = RSACryptor.decryptData(sessionKey,
									FileAccess.readFile(doc
											.getTemporaryFilePath()));
						} catch (InvalidKeyException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Les clés de décryption sont invalides pour le document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (NoSuchPaddingException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Le padding attendu n'est pas disponible dans l'environnement pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (NoSuchAlgorithmException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"L'algorithme est inconnu pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (InvalidAlgorithmParameterException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Les parametres sont incorrects pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (FileNotFoundException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Le fichier "
											+ doc.getTemporaryFilePath()
											+ " est introuvable pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (IOException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Une IOException est survenune lors de la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						}
						try {
							// The decrypted bytes are unpacked as a zip archive using the
							// "tmp.dir" directory from the space; only the unpacked result becomes
							// the document's file data.
							decryptedData = FileAccess.unzipFile(decryptedData,
									(String) space.read("tmp.dir"));
							doc.setFileData(decryptedData);
						} catch (FileNotFoundException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Le répertoire temporaire "
											+ (String) space.read("tmp.dir")
											+ " est introuvable pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (IOException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Une IOException est survenune lors de la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (ParameterException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Un parametre est manquant pour la decryption en PKCS7 du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						}
					} else {
						// Without a temporary file the ciphertext must be in memory; null file
						// data is reported as a missing parameter.
						if (doc.getFileData() == null)
							try {
								throw new InvalidTaskParameterException(
										"Les données n'existent pas : "
												+ this.getClass());
							} catch (InvalidTaskParameterException e) {
								space.write(
										new EntryImpl("LIBERR"),
										"Un parametre est manquant pour la decryption du document "
												+ doc.getNomFich()
												+ " , Message d'erreur : "
												+ e.getMessage());
								throw new WorkflowExecutionException(
										"Erreur pour le document : "
												+ doc.getNomFich(), e);
							}
						byte[] decryptedData = null;
						try {
							// Same decryption as the temporary file branch, but on the bytes held
							// by the document.
							decryptedData = RSACryptor.decryptData(sessionKey,
									doc.getFileData());
						} catch (InvalidKeyException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Les clés de décryption sont invalides pour le document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (NoSuchPaddingException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Le padding attendu n'est pas disponible dans l'environnement pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (NoSuchAlgorithmException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"L'algorithme est inconnu pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (InvalidAlgorithmParameterException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Les parametres sont incorrects pour la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (IOException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Une IOException est survenune lors de la decryption du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						}
						try {
							// A ParameterException here stops the run as an incorrect zip, unlike
							// the unencrypted in-memory case further down, where it is ignored.
							decryptedData = FileAccess.unzipFile(decryptedData,
									(String) space.read("tmp.dir"));
						} catch (FileNotFoundException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Le répertoire temporaire "
											+ (String) space.read("tmp.dir")
											+ " est introuvable pour la décompression du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (IOException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Une IOException est survenune lors de la décompression du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						} catch (ParameterException e) {
							space.write(
									new EntryImpl("LIBERR"),
									"Le fichier zip est incorrect pour la décompression du document "
											+ doc.getNomFich()
											+ " , Message d'erreur : "
											+ e.getMessage());
							throw new WorkflowExecutionException(
									"Erreur pour le document : "
											+ doc.getNomFich(), e);
						}
						doc.setFileData(decryptedData);
					}
					// Cleared only after decryption and unzipping have both succeeded; any failure
					// above throws before this point.
					doc.setIsEncrypted(false);
				} else if (doc.getTemporaryFilePath() != null) {
					try {
						// Documents that are not encrypted but have a temporary file are read into
						// memory and unzipped; the buffer is sized from available() on the freshly
						// opened stream.
						FileInputStream fis = new FileInputStream(
								doc.getTemporaryFilePath());
						byte[] decryptedData = new byte[fis.available()];
						fis.read(decryptedData);
						fis.close();

						// A ParameterException from unzipping the temporary file content stops the
						// run here, unlike the in-memory case below.
						decryptedData = FileAccess.unzipFile(decryptedData,
								(String) space.read("tmp.dir"));
						doc.setFileData(decryptedData);
					} catch (IOException e) {
						space.write(
								new EntryImpl("LIBERR"),
								"Une IOException est survenune lors de la décompression du document "
										+ doc.getNomFich()
										+ " , Message d'erreur : "
										+ e.getMessage());
						throw new WorkflowExecutionException(
								"Erreur pour le document : " + doc.getNomFich(),
								e);
					} catch (ParameterException e) {
						space.write(
								new EntryImpl("LIBERR"),
								"Le fichier zip est incorrect pour la décompression du document "
										+ doc.getNomFich()
										+ " , Message d'erreur : "
										+ e.getMessage());
						throw new WorkflowExecutionException(
								"Erreur pour le document : " + doc.getNomFich(),
								e);
					}
				} else if (doc.getFileData() != null) {
					// In-memory data that is not encrypted is unzipped when possible; if
					// FileAccess rejects it with a ParameterException, the original bytes stay as
					// the document's data. A document with neither a temporary file nor file data
					// is left untouched.
					try {
						byte[] decryptedData;
						decryptedData = new byte[doc.getFileData().length];
						decryptedData = FileAccess.unzipFile(
								doc.getFileData(),
								(String) space.read("tmp.dir"));
						doc.setFileData(decryptedData);
					} catch (IOException e) {
						space.write(
								new EntryImpl("LIBERR"),
								"Une IOException est survenune lors de la décompression du document "
										+ doc.getNomFich()
										+ " , Message d'erreur : "
										+ e.getMessage());
						throw new WorkflowExecutionException(
								"Erreur pour le document : " + doc.getNomFich(),
								e);
					} catch (ParameterException e) {
						// data left unchanged
					}
				}
			}
		}
	}
}
