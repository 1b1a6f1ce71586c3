package lu.solronix.api.deposant.tasks.receiver;

import java.util.List;

import lu.solronix.api.deposant.exception.ConfigurationException;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.libraries.encryption.Keystore;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.http.multipart.MultiPartRecord;
import lu.solronix.services.jca.Adapter;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.cco.simpleobject.Document;
import lu.efile.cco.simpleobject.Enveloppe;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.jca.tasks.TaskParameterInterface;
import lu.efile.workflow.EfileEntries;

/**
 * PrepareDecryptionTask
 *
 * Class permettant de passer les parametres necessaires a la tache
 * de dechiffrement au niveau de l'espace de travail.
 * 
 */

public class PrepareDecryptionTask extends Task implements TaskParameterInterface {

	/**
	 * CONSTRUCTOR
	 */
	public PrepareDecryptionTask() { super(); }
	
	/**
	 * CONSTRUCTOR
	 * @param nextTask
	 */
	public PrepareDecryptionTask(Task nextTask) { super(nextTask); }

	// --------------------------- METHODES --------------------------------//

	@SuppressWarnings("unchecked")
	public void executeLight(Space space) throws WorkflowExecutionException {
		
		// Recuperation des infos pour le keystore.
		String keyPath = null;
	    try {
	    	keyPath = EnvironmentProperties.getEnvironnementProperty("keystore.path");
	    } catch (ApiException ae) {
			throw new ConfigurationException("Le chemin du keystore n'est pas defini : "+ae.getMessage(), ae);
	    }
	    
	    String password;
	    try {
	    	password = EnvironmentProperties.getEnvironnementProperty("keystore.password");
		} catch (ApiException e1) {
			throw new ConfigurationException("Le mot de passe du keystore n'est pas defini : "+e1.getMessage(), e1);
		}	
		
		// Chargement du Keystore.
		Keystore keystore = new Keystore();
		try {
			keystore = Keystore.getInstance(keyPath, password);
		} catch (Exception e2) {
			throw new ConfigurationException("Impossible de charger le keystore" +
					" avec les parametres : chemin :" + keyPath, e2);
		}		
		
		// Ecriture du keystore
		space.write(EfileEntries.KEYSTORE, keystore);
		
		// ----------------- Lecture de l'enveloppe -------------//
		
		Enveloppe enveloppe = (Enveloppe)space.read(EfileEntries.ENVELOPPE);
		System.out.println("Reception enveloppe "+enveloppe.getIdEnv());
		
		Record inputRecord = (Record)space.read(Adapter.WORKFLOW_INPUT);
		
		// Recuperation de la liste des documents.
		List<Document> listDocComplet = enveloppe.getDocumentsList();
		space.write(EfileEntries.DATA_TO_DECRYPT, listDocComplet);
		
		// On ecrit les alertes (le message et les pieces jointes).
		if(inputRecord instanceof MultiPartRecord){
			MultiPartRecord multipartRecord = (MultiPartRecord)inputRecord;
			// Ecriture de la liste des alertes multipart dans l'espace de travail.
			space.write(EfileEntries.ALERTS, multipartRecord.getRecords());	
		}
	}

	@Override
	public void validate(Space space) throws InvalidTaskParameterException {
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{
				EfileEntries.ENVELOPPE,Adapter.WORKFLOW_INPUT});	
	}
}
