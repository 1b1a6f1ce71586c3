package lu.efile.jca.tasks;

/**
 * Marque une tâche paramétrée par les entrées de son espace.
 */
public interface TaskParameterInterface {
}
