package lu.solronix.api.deposant.exception;

import lu.solronix.services.workflow.WorkflowExecutionException;

/**
 * Cette classe définit un type d'exception type lié au formatage de la donnée.
 *
 */
public class FormatException extends WorkflowExecutionException {
	
	/** Serial version UID.*/
	private static final long serialVersionUID = -5380890644182842903L;

	/**
	 * Constructeur.
	 */
	public FormatException() {
		super();
	}
	
	/**
	 * Constructeur.
	 * 
	 * @param exception the exception
	 */
	public FormatException(Exception exception) {
		super(exception);
	}

	/**
	 * Constructeur.
	 * 
	 * @param msg message.
	 * @param exception the exception.
	 */
	public FormatException(String msg, Exception exception) {
		super(msg, exception);
	}
	
	/**
	 * Constructeur.
	 * 
	 * @param msg message.
	 */
	public FormatException(String msg) {
		super(msg);
	}

}
