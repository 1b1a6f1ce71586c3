package lu.efile.jca.tasks;

import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;

/**
 * Méthodes communes aux tâches.
 */
public class TaskHelper {

	/**
	 * Vérifie que les entrées sont présentes (non null) dans l'espace.
	 * @param taskClass classe de la tâche qui les attend
	 * @param space espace de la tâche
	 * @param entries entrées attendues
	 * @throws InvalidTaskParameterException liste des entrées absentes
	 */
	public static void assertSpaceEntriesExist(Class<?> taskClass, Space space, Entry[] entries)
			throws InvalidTaskParameterException {
		InvalidTaskParameterException missing = new InvalidTaskParameterException(taskClass);
		for (Entry entry : entries) {
			if (space.read(entry) == null) {
				missing.add("The entry '" + entry + "' is missing in the space.");
			}
		}
		missing.state();
	}
}
