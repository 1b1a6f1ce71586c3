/*
 * Handles an error alert read from the CURRENT_ALERT space entry. It logs the alert's message at
 * error level, writes "false" under HAS_MORE_ALERT and ends with an OK log line. validate requires
 * CURRENT_ALERT to exist in the space.
 */
package lu.solronix.api.deposant.tasks.receiver;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.efile.cco.messages.ErrorAlerteHttpV1;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.jca.tasks.TaskParameterInterface;

/**
 * ReadErrorAlertTask
 *
 * Cette tache va lire l'alerte d'erreur.
 * 
 */

public class ReadErrorAlertTask extends Task implements TaskParameterInterface{

	// ------------------------ ATTRIBUTES ----------------------//
	
	/**
	 * Le logger.
	 */
	private Log log = LogFactory.getLog(this.getClass());
	
	// ------------------------- METHODES -----------------------//
	
	/**
	 * CONSTRUCTOR
	 */
	public ReadErrorAlertTask(){super();}
	
	/**
	 * CONSTRUCTOR
	 * @param myTarget
	 */
	public ReadErrorAlertTask(Task myTarget){super(myTarget);}
	
	@Override
	public void executeLight(Space space) { 
		
		log.info("ReadErrorAlertTask...");
		
		// Recuperation de l'alerte et des informations contenus
		ErrorAlerteHttpV1 alerte = (ErrorAlerteHttpV1)space.read(new EntryImpl("CURRENT_ALERT"));

		
		// The entry is cast to ErrorAlerteHttpV1, so it must hold that type; any other object
		// fails with ClassCastException before this log line.
		log.error("Alerte d'erreur reeu : "+alerte.getMessage());
		
		// Written every time, whatever the alert contains.
		space.write(new EntryImpl("HAS_MORE_ALERT"), "false");
		
		log.info("ReadErrorAlertTask...OK");
	}
	
	@Override
	public void validate(Space space) throws InvalidTaskParameterException {
		// Only the presence of CURRENT_ALERT is checked, not its type.
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{
				new EntryImpl("CURRENT_ALERT")});	
	}
}
