/*
 * Base checked error of the workflow services: a ServiceException subtype whose four constructors
 * pass the message and cause straight to the parent, so callers can catch any workflow failure
 * with this one type.
 */
package lu.solronix.services.workflow;

import lu.solronix.services.ServiceException;

/**
 * Erreur d'un workflow.
 */
public class WorkflowException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public WorkflowException() {
		super();
	}

	public WorkflowException(String message) {
		super(message);
	}

	public WorkflowException(String message, Throwable cause) {
		super(message, cause);
	}

	public WorkflowException(Throwable cause) {
		super(cause);
	}
}
