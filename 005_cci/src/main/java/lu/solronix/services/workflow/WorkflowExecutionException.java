/*
 * Workflow error for a failed task, whose message can be replaced after construction: setMessage
 * stores an override that getMessage returns in place of the constructor's message.
 */
package lu.solronix.services.workflow;

/**
 * Erreur pendant l'exécution d'une tâche.
 */
public class WorkflowExecutionException extends WorkflowException {

	private static final long serialVersionUID = 1L;

	/** Message donné après la construction, ou null */
	private String message;

	public WorkflowExecutionException() {
		super();
	}

	public WorkflowExecutionException(String message) {
		super(message);
	}

	public WorkflowExecutionException(String message, Exception cause) {
		super(message, cause);
	}

	public WorkflowExecutionException(Exception cause) {
		super(cause);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getMessage() {
		// A null override falls back to the constructor's message, so setMessage(null) restores
		// the original text.
		return message != null ? message : super.getMessage();
	}
}
