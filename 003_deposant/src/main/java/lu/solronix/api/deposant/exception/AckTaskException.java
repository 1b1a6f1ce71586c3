package lu.solronix.api.deposant.exception;

import lu.solronix.services.workflow.WorkflowExecutionException;

/**
 * Cette classe définit un type d'exception type lié au pré-traitement d'un fichier xml.
 *
 */
public class AckTaskException extends WorkflowExecutionException {
	
	
	/** Serial version UID*/
	private static final long serialVersionUID = -1173462806715831133L;

	/**
	 * Constructeur.
	 */
	public AckTaskException() {
		super();
	}
	
	/**
	 * Constructeur.
	 * 
	 * @param exception the exception
	 */
	public AckTaskException(Exception exception) {
		super(exception);
	}

	/**
	 * Constructeur.
	 * 
	 * @param msg message.
	 * @param exception the exception.
	 */
	public AckTaskException(String msg, Exception exception) {
		super(msg, exception);
	}
	
	/**
	 * Constructeur.
	 * 
	 * @param msg message.
	 */
	public AckTaskException(String msg) {
		super(msg);
	}

}
