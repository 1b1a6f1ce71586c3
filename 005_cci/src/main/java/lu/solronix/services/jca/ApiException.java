/*
 * Signals API failures through the ServiceException hierarchy; the three constructors let callers
 * give a message, a wrapped cause, or both.
 */
package lu.solronix.services.jca;

import lu.solronix.services.ServiceException;

/**
 * Erreur de l'API : configuration, démarrage, accès à l'environnement.
 */
public class ApiException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, Exception cause) {
		super(message, cause);
	}

	public ApiException(Exception cause) {
		super(cause);
	}
}
