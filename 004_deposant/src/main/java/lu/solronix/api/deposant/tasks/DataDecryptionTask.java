/*
 * Decrypts and unzips, in place, each document that an earlier step placed in the workflow space,
 * replacing each document's file data with the result. validate checks that the data-to-decrypt
 * and keystore entries exist, and executeLight reads both of them. executeLight sends each
 * document down one of four paths: skip it as a listener file, PKCS7 decryption, RSA session-key
 * unwrapping followed by symmetric decryption and unzip, or unzip only. Failures write a French
 * message to the "LIBERR" space entry and then throw WorkflowExecutionException, which stops the
 * loop and leaves later documents untouched. The one exception is a ParameterException on
 * unencrypted in-memory data, which is swallowed. Unzipping always uses the directory held in the
 * "tmp.dir" space entry.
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
 * Identifie et decrypte les donnees fichiers necessaires a une transaction.
 */
public class DataDecryptionTask extends Task {

	/**
	 * Constructeur par defaut
	 */
	public DataDecryptionTask() {
		super();
	}
	
	/**
	 * Constructeur avec une tache cible
	 * 
	 * @param myTarget
	 */
	public DataDecryptionTask(Task myTarget) {
		super(myTarget);
	}
	
	/**
	 * Validate the task
	 */
	public void validate(Space space) throws InvalidTaskParameterException {
		// Both entries must be present before executeLight runs. The data list is iterated there
		// without a null check. The keystore, by contrast, is tested for null before use.
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{EfileEntries.DATA_TO_DECRYPT, EfileEntries.KEYSTORE});
	}
	
	/**
	 * Silences the warning for the unchecked cast of the space entry to List<Document>. A
	 * non-Document element would only fail later, at itData.next().
	 */
	@SuppressWarnings("unchecked")
	/**
	 * Execute the task. Expects the data to decrypt and keystore entries to be defined.
	 */
	public void executeLight(Space space) throws WorkflowExecutionException {
		List<Document> dataToDecrypt = (List<Document>) space.read(EfileEntries.DATA_TO_DECRYPT);
		Keystore keystore = (Keystore) space.read(EfileEntries.KEYSTORE);
		// Both keys are declared outside the loop but are reassigned for each encrypted document
		// before they are used. The keystore does not change during the loop, so no key leaks from
		// one document into the next.
		PrivateKey currentPrivateKey = null;
		SecretKey sessionKey = null;
		
		//trouve les donnees necessaires et les decrypte
		for (Iterator<Document> itData=dataToDecrypt.iterator(); itData.hasNext(); ){
			Document doc = itData.next();
			
			//pas de traitement sur l'entry
			String filePath = doc.getFilePath();
			// The match must start after position 0. For example, "/in/a.Encrypted.listener" gives
			// index 5 and is skipped. "Encrypted.listener" alone gives 0 and is still processed. A
			// null path never skips.
			if (filePath != null && StringUtils.indexOfIgnoreCase(filePath, "Encrypted.listener")> 0){
				continue;
			}
			//si le fichier à une signature PKCS7
			if (doc.isPKCS7()){
				try {
					// PKCS7 documents are handled entirely by DecryptDocumentPkcs7. The document's
					// encrypted flag is passed along, so the helper receives both encrypted and
					// merely signed payloads.
					DecryptDocumentPkcs7 ddp = new DecryptDocumentPkcs7();
					byte[] dataDecrypt = ddp.decrypt(doc.getFileData(), keystore, doc.isEncrypted());
					// The helper's output replaces the data and the flag is cleared. The continue
					// then bypasses the RSA and unzip paths, so PKCS7 content is never unzipped
					// here.
					doc.setFileData(dataDecrypt);
					doc.setIsEncrypted(false);
					continue;
				} catch (DecryptionPkcs7Exception dpe){
					//error inside document decryption
					space.write(new EntryImpl<String>("LIBERR"), "Erreur lors de la decryption PKCS7 du document : " + doc.getNomFich() +
							", Message d'erreur : " + dpe.getMessage());
					throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), dpe);
				}
			}
			
			//si le document est encrypte
			if (doc.isEncrypted()){
				// The session key arrives RSA-encrypted with the document. The certificate
				// identifies which keystore private key can unwrap it.
				byte[] encryptedKey = doc.getCleSession();
				byte[] cert = doc.getCert();
				
				//access private key
				if (keystore != null){
					// The keystore key is looked up for every encrypted document. It is only used
					// when the document carries no consignee private key of its own.
					currentPrivateKey = keystore.getPrivateKey(cert);
				}
				
				// Decryption needs a non-empty wrapped session key and at least one private key.
				// For example, a cleSession of length 0 fails here even if both keys exist.
				if (encryptedKey == null || encryptedKey.length == 0 ||
					(doc.getConsigneePrivateKey() == null && currentPrivateKey == null)){
					try {
						// The exception is thrown and immediately caught so that its message can
						// go into LIBERR and it can become the cause of the
						// WorkflowExecutionException.
						throw new InvalidTaskParameterException(this.getClass());
					} catch (InvalidTaskParameterException e) {
						space.write(new EntryImpl<String>("LIBERR"), "Un parametre est manquant pour la decryption du document " + doc.getNomFich() +
								" : la cle privee n'est pas definie, Message d'erreur : " + e.getMessage());
						throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
					}
				} else {
					// The consignee's private key takes precedence over the key found in the
					// keystore. The two branches differ only in which key unwraps the session key.
					if (doc.getConsigneePrivateKey() != null){
					//decrypt session key avec la cle privee de la consignee	
						try {
							// Each of the five JCE failures from unwrapping is mapped to its own
							// LIBERR message and then rethrown as WorkflowExecutionException.
							sessionKey = RSACryptor.decryptSessionKey(encryptedKey, doc.getConsigneePrivateKey());
						} catch (InvalidKeyException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Les cles de decryption sont invalides pour le document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (NoSuchAlgorithmException e) {
							space.write(new EntryImpl<String>("LIBERR"), "L'algorithme est inconnu pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (NoSuchPaddingException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Le padding attendu n'est pas disponible dans l'environnement pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (IllegalBlockSizeException e) {
							space.write(new EntryImpl<String>("LIBERR"), "La taille des block est incorrect pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (BadPaddingException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Le padding reeu n'est pas celui attendu pour la decryption en PKCS7 du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						}
					} else {
					//decrypt session key avec la cle privee du deposant	
						try {
							sessionKey = RSACryptor.decryptSessionKey(encryptedKey, currentPrivateKey);
						} catch (InvalidKeyException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Les cles de decryption sont invalides pour le document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (NoSuchAlgorithmException e) {
							space.write(new EntryImpl<String>("LIBERR"), "L'algorithme est inconnu pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (NoSuchPaddingException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Le padding attendu n'est pas disponible dans l'environnement pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (IllegalBlockSizeException e) {
							space.write(new EntryImpl<String>("LIBERR"), "La taille des block est incorrect pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (BadPaddingException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Le padding reeu n'est pas celui attendu pour la decryption en PKCS7 du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						}
					}
					
					//decrypt content
					if (doc.getTemporaryFilePath() != null) {
						// Ciphertext comes from the temporary file on disk when a path is set.
						// Otherwise it comes from the in-memory file data. The file path wins even
						// if file data is also present.
						byte[] decryptedData = null;
						try {
							// The whole temporary file is read into memory and then decrypted with
							// the unwrapped session key. A missing file is reported separately
							// from other I/O errors.
							decryptedData = RSACryptor.decryptData(sessionKey, 
									FileAccess.readFile(doc.getTemporaryFilePath()));
						} catch (InvalidKeyException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Les cles de decryption sont invalides pour le document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (NoSuchPaddingException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Le padding attendu n'est pas disponible dans l'environnement pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (NoSuchAlgorithmException e) {
							space.write(new EntryImpl<String>("LIBERR"), "L'algorithme est inconnu pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (InvalidAlgorithmParameterException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Les parametres sont incorrects pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (FileNotFoundException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Le fichier " + doc.getTemporaryFilePath() + " est introuvable pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (IOException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Une IOException est survenune lors de la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						}
						
						//unzip decrypted data
						try {
							// The decrypted bytes are always treated as a zip archive. Here a
							// ParameterException from unzip fails the document, unlike the
							// unencrypted in-memory path further down.
							decryptedData = FileAccess.unzipFile(decryptedData, 
									(String)space.read("tmp.dir"));
							// The file data is replaced only after both decryption and unzip
							// succeed. A failure therefore leaves the document's original bytes in
							// place.
							doc.setFileData(decryptedData);
						} catch (FileNotFoundException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Le repertoire temporaire " + (String)space.read("tmp.dir") + " est introuvable pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (IOException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Une IOException est survenune lors de la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (ParameterException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Un parametre est manquant pour la decryption en PKCS7 du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						}
					} else {
						
						// Without a temporary file, the in-memory bytes are the only ciphertext
						// source. Null data is reported as a missing parameter rather than being
						// passed to the decryptor.
						if (doc.getFileData() == null){
							try {
								throw new InvalidTaskParameterException("Les donnees n'existent pas : " + this.getClass());
							} catch (InvalidTaskParameterException e) {
								space.write(new EntryImpl<String>("LIBERR"), "Un parametre est manquant pour la decryption du document " + doc.getNomFich() +
										" , Message d'erreur : " + e.getMessage());
								throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
							}
						}
						
						//decrypt content
						byte[] decryptedData = null;
						try {
							// This is the same symmetric decryption as in the file branch. No
							// FileNotFoundException arm is needed because nothing is read from
							// disk here.
							decryptedData = RSACryptor.decryptData(sessionKey, doc.getFileData());
						} catch (InvalidKeyException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Les cles de decryption sont invalides pour le document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (NoSuchPaddingException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Le padding attendu n'est pas disponible dans l'environnement pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (NoSuchAlgorithmException e) {
							space.write(new EntryImpl<String>("LIBERR"), "L'algorithme est inconnu pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (InvalidAlgorithmParameterException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Les parametres sont incorrects pour la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (IOException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Une IOException est survenune lors de la decryption du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						}
						
						//unzip decrypted data
						try {
							// As in the file branch, the decrypted content must be a valid zip. A
							// bad archive is reported as an incorrect zip and stops the workflow.
							decryptedData = FileAccess.unzipFile(decryptedData, 
									(String)space.read("tmp.dir"));
						} catch (FileNotFoundException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Le repertoire temporaire " + (String)space.read("tmp.dir") + " est introuvable pour la decompression du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (IOException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Une IOException est survenune lors de la decompression du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (ParameterException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Le fichier zip est incorrect pour la decompression du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						}
						// The document's data is replaced only after decrypt and unzip both
						// succeed. Only then is the document marked as no longer encrypted.
						doc.setFileData(decryptedData);
					}
					
					//set document as decrypted
					doc.setIsEncrypted(false);
				}
			} else {
				//document is not encrypted but needs to be unzipped
				if (doc.getTemporaryFilePath() != null){
					// An unencrypted document with a temporary file is read from disk and
					// unzipped. Both I/O errors and a non-zip file fail the document.
					try {
						FileInputStream fis = new FileInputStream(doc.getTemporaryFilePath());
						// The buffer is sized from fis.available() and filled by a single read
						// call before the bytes are handed to unzip.
						byte[] decryptedData = new byte[fis.available()];
						fis.read(decryptedData);
						fis.close();
						// The unzip directory is read from the "tmp.dir" space entry on each call.
						// The entry must hold a String or the cast throws.
						decryptedData = FileAccess.unzipFile(decryptedData, 
								(String)space.read("tmp.dir"));
						doc.setFileData(decryptedData);
					} catch (IOException e) {
						space.write(new EntryImpl<String>("LIBERR"), "Une IOException est survenune lors de la decompression du document " + doc.getNomFich() +
								" , Message d'erreur : " + e.getMessage());
						throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
					} catch (ParameterException e) {
						space.write(new EntryImpl<String>("LIBERR"), "Le fichier zip est incorrect pour la decompression du document " + doc.getNomFich() +
								" , Message d'erreur : " + e.getMessage());
						throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
					}
				} else {
					// An unencrypted document with null data and no temporary file is left exactly
					// as it is.
					if (doc.getFileData() != null){
						try {
							byte[] decryptedData = new byte[doc.getFileData().length];
							// Unzipping is attempted on the in-memory bytes. Only a successful
							// result replaces the document's data.
							decryptedData = FileAccess.unzipFile(doc.getFileData(), 
									(String)space.read("tmp.dir"));
							doc.setFileData(decryptedData);
						} catch (IOException e) {
							space.write(new EntryImpl<String>("LIBERR"), "Une IOException est survenune lors de la decompression du document " + doc.getNomFich() +
									" , Message d'erreur : " + e.getMessage());
							// An I/O error stops the workflow. A ParameterException is treated as
							// meaning the data is not zipped, so the original bytes are kept and
							// processing moves on to the next document.
							throw new WorkflowExecutionException("Erreur pour le document : " + doc.getNomFich(), e);
						} catch (ParameterException e) {
							//file is probably not a zipped file -> do nothing
						}
						
					} 
				}
			}
		}
	}
}
