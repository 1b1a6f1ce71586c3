package lu.solronix.services.workflow;

/**
 * Interruption de l'exécution d'une tâche.
 */
public class WorkflowInterruptedException extends WorkflowException {

	private static final long serialVersionUID = 1L;
}
