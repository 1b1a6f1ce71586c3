package lu.solronix.services.workflow;

import lu.solronix.services.cci.Connection;

/**
 * Tâche de workflow : contrôle ses paramètres dans l'espace ({@link #validate(Space)}) puis s'exécute
 * ({@link #executeLight(Space)}). Une tâche peut être chaînée à une tâche suivante, exécutée à sa suite.
 */
public abstract class Task {

	/** Tâche suivante de la chaîne, ou null */
	private final Task target;

	public Task() {
		this(null);
	}

	/**
	 * @param target tâche suivante, exécutée après celle-ci
	 */
	public Task(Task target) {
		this.target = target;
	}

	/**
	 * Contrôle la présence et la validité des paramètres de la tâche dans l'espace.
	 * @throws InvalidTaskParameterException paramètre absent ou invalide
	 */
	public abstract void validate(Space space) throws InvalidTaskParameterException;

	/**
	 * Exécute le traitement de la tâche sur l'espace.
	 */
	public abstract void executeLight(Space space) throws WorkflowExecutionException, WorkflowInterruptedException;

	/**
	 * @return la connexion utilisée par la tâche, null par défaut
	 */
	public Connection getConnection() throws Exception {
		return null;
	}

	/**
	 * Valide puis exécute la tâche, puis la tâche suivante de la chaîne.
	 */
	public void execute(Space space) throws WorkflowException {
		validate(space);
		executeLight(space);
		if (target != null) {
			target.execute(space);
		}
	}
}
