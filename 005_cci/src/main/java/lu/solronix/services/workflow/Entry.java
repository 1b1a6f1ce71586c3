package lu.solronix.services.workflow;

/**
 * Entrée d'un espace de workflow ({@link Space}) : une clé identifiée par son nom.
 */
public interface Entry {

	/**
	 * Exception d'un workflow en échec, lue (prise) par les tâches de gestion d'erreur.
	 */
	public static final Entry WORKFLOW_EXCEPTION = new EntryImpl<WorkflowException>("WORKFLOW_EXCEPTION");

	/**
	 * @return l'identifiant de l'entrée, clé de sa valeur dans l'espace
	 */
	public String id();
}
