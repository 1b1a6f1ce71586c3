package lu.solronix.services.jca;

import java.util.LinkedHashMap;
import java.util.Map;

import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.Event;
import lu.solronix.services.cci.MessageListener;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Workflow;

/**
 * Adaptateur de la configuration : ses connexions, par nom. Il écoute les messages reçus par les listeners de ses
 * connexions et exécute, pour chacun, le workflow de son identifiant d'événement, le message étant dans
 * {@link #WORKFLOW_INPUT}.
 */
public class Adapter implements MessageListener {

	/** Le Record (événement) qui a déclenché le workflow */
	public static final Entry WORKFLOW_INPUT = new EntryImpl<Object>("WORKFLOW_INPUT");

	private static final Log log = LogFactory.getLog(Adapter.class);

	/** Nom de l'adaptateur */
	private final String name;

	/** Connexions, par nom */
	final Map<String, Connection> connections = new LinkedHashMap<String, Connection>();

	/** Workflows de l'API, par identifiant d'événement */
	private final Map<String, Workflow> workflows;

	Adapter(String name, Map<String, Workflow> workflows) {
		this.name = name;
		this.workflows = workflows;
	}

	public String getId() {
		return name;
	}

	/**
	 * Exécute le workflow de l'événement, sur un nouvel espace contenant l'événement.
	 * @throws ApiException aucun workflow pour cet événement
	 * @throws lu.solronix.services.workflow.WorkflowException échec du workflow
	 */
	public void onMessage(Event event) throws Exception {
		Workflow workflow = workflows.get(event.getEventId());
		if (workflow == null) {
			throw new ApiException("No workflow for the event '" + event.getEventId() + "'");
		}
		Space space = Space.get();
		space.write(WORKFLOW_INPUT, event.getDatas());
		log.info("Workflow '" + workflow.getId() + "' started");
		try {
			workflow.execute(space);
		} catch (Exception e) {
			log.error("Workflow '" + workflow.getId() + "' failed", e);
			throw e;
		}
		log.info("Workflow '" + workflow.getId() + "' done");
	}
}
