package lu.solronix.api.deposant.action;

import lu.efile.jca.tasks.TaskHelper;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;

import org.apache.log4j.Logger;

/**
 * Action d'un process (validation ou transformation), exécutée par ExecuteActionsTask sur son propre espace :
 * celui-ci contient toujours la liste des rapports, l'identifiant du listener et le process en cours.
 */
public abstract class AAction extends Task implements ApiEntriesAndParameters {

	/** Journal de suivi */
	protected Logger logSuivi = Logger.getLogger("SUIVI");

	public AAction() {
		super();
	}

	/**
	 * Vérifie que l'espace de l'action contient les rapports, l'identifiant du listener et le process.
	 */
	public void validate(Space space) throws InvalidTaskParameterException {
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[] { REPORT_LIST, LISTENER_ID, PROCESS });
	}
}
