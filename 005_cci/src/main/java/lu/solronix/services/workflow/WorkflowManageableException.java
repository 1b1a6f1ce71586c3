package lu.solronix.services.workflow;

/**
 * Erreur déjà traitée (consignée) par une tâche de gestion d'erreur : le workflow la considère comme gérée.
 */
public class WorkflowManageableException extends WorkflowExecutionException {

	private static final long serialVersionUID = 1L;

	public WorkflowManageableException(String message) {
		super(message);
	}
}
