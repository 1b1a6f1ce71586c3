package lu.solronix.api.deposant.exception;

import lu.solronix.services.workflow.WorkflowExecutionException;

/**
 * Cette classe définit un type d'exception lié à une configuration absente ou incorrecte.
 *
 */
public class ConfigurationException extends WorkflowExecutionException {

	/** Serial version UID.*/
	private static final long serialVersionUID = 1L;

	/**
	 * Constructeur.
	 * 
	 * @param msg message.
	 */
	public ConfigurationException(String msg) {
		super(msg);
	}

	/**
	 * Constructeur.
	 * 
	 * @param msg message.
	 * @param exception the exception.
	 */
	public ConfigurationException(String msg, Exception exception) {
		super(msg, exception);
	}
}
