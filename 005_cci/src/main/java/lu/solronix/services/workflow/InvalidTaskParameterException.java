package lu.solronix.services.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * Paramètre de tâche absent ou invalide. Les messages peuvent être accumulés ({@link #add(String)}) puis
 * l'exception levée s'il y en a ({@link #state()}).
 */
public class InvalidTaskParameterException extends WorkflowException {

	private static final long serialVersionUID = 1L;

	/** Messages accumulés */
	private final List<String> messages = new ArrayList<String>();

	public InvalidTaskParameterException(String message) {
		super(message);
	}

	/**
	 * @param taskClass classe de la tâche dont les paramètres sont invalides
	 */
	public InvalidTaskParameterException(Class<?> taskClass) {
		super("Invalid parameters for the task " + taskClass.getName());
	}

	public InvalidTaskParameterException(Exception cause) {
		super(cause);
	}

	/**
	 * Ajoute un message d'erreur.
	 */
	public void add(String message) {
		messages.add(message);
	}

	/**
	 * Lève cette exception si au moins un message a été ajouté.
	 */
	public void state() throws InvalidTaskParameterException {
		if (!messages.isEmpty()) {
			throw this;
		}
	}

	@Override
	public String getMessage() {
		StringBuffer sb = new StringBuffer(String.valueOf(super.getMessage()));
		for (String message : messages) {
			sb.append("\n\t- ").append(message);
		}
		return sb.toString();
	}
}
