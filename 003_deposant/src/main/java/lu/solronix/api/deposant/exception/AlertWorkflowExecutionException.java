package lu.solronix.api.deposant.exception;

import lu.solronix.services.workflow.WorkflowExecutionException;

/**
 * Cette classe définit un type d'exception type lié à l'assiciation d'un répertoire entrant.
 *
 */
public class AlertWorkflowExecutionException extends WorkflowExecutionException {
	
	/**
	 * Serial id.
	 */
	private static final long serialVersionUID = -485874975832084191L;

	/**
	 * Constructeur.
	 */
	public AlertWorkflowExecutionException() {
		super();
	}
	
	/**
	 * Constructeur.
	 * 
	 * @param exception the exception
	 */
	public AlertWorkflowExecutionException(Exception exception) {
		super(exception);
	}

	/**
	 * Constructeur.
	 * 
	 * @param msg message.
	 * @param exception the exception.
	 */
	public AlertWorkflowExecutionException(String msg, Exception exception) {
		super(msg, exception);
	}
	
	/**
	 * Constructeur.
	 * 
	 * @param msg message.
	 */
	public AlertWorkflowExecutionException(String msg) {
		super(msg);
	}

}
