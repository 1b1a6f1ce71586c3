package lu.solronix.services.workflow;

import java.util.ArrayList;
import java.util.List;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Workflow : les étapes exécutées dans l'ordre sur l'espace d'un événement, décrites en XML :
 * <ul>
 * <li><code>&lt;task class="..."/&gt;</code> : une tâche ;</li>
 * <li><code>&lt;if entry="X" value="true"&gt; ... &lt;else&gt; ... &lt;/else&gt;&lt;/if&gt;</code> : branche selon la
 * valeur (en chaîne) de l'entrée X de l'espace, "true" par défaut ;</li>
 * <li><code>&lt;loop task="..." while="X" value="true"&gt; ... &lt;/loop&gt;</code> : la tâche de tête, puis le corps
 * tant que l'entrée X a la valeur donnée ;</li>
 * <li><code>&lt;onError&gt; ... &lt;/onError&gt;</code> : gestion d'erreur du bloc qui le contient. Quand une étape du
 * bloc échoue, l'exception est écrite dans {@link Entry#WORKFLOW_EXCEPTION} et CURRENT_EXCEPTION, les étapes de
 * gestion d'erreur s'exécutent, et le bloc s'arrête : l'exécution reprend après lui (à l'itération suivante pour le
 * corps d'une boucle). Une {@link WorkflowManageableException} levée par la gestion d'erreur la termine.</li>
 * </ul>
 */
public class Workflow {

	private static final Log log = LogFactory.getLog(Workflow.class);

	/** Dernière exception gérée par un bloc du workflow */
	private static final Entry CURRENT_EXCEPTION = new EntryImpl<Exception>("CURRENT_EXCEPTION");

	/** Identifiant du workflow (identifiant d'événement) */
	private final String id;

	/** Etapes du workflow */
	private final Block block;

	/**
	 * @param element élément &lt;workflow id="..."&gt; de la configuration
	 * @throws WorkflowException étape inconnue ou classe de tâche introuvable
	 */
	public Workflow(Element element) throws WorkflowException {
		this.id = element.getAttribute("id");
		this.block = new Block(element);
	}

	public String getId() {
		return id;
	}

	/**
	 * Exécute les étapes du workflow sur l'espace.
	 * @throws WorkflowException échec non géré par le workflow
	 */
	public void execute(Space space) throws WorkflowException {
		log.debug("Workflow " + id + " starting");
		block.run(space);
		log.debug("Workflow " + id + " done");
	}

	/** Etape d'un workflow */
	private interface Step {
		void run(Space space) throws WorkflowException;
	}

	/** Une tâche */
	private static final class TaskStep implements Step {

		private final Task task;

		TaskStep(String className) throws WorkflowException {
			try {
				task = (Task) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new WorkflowException("The task '" + className + "' can't be instantiated: " + e, e);
			}
		}

		public void run(Space space) throws WorkflowException {
			log.debug("Task " + task.getClass().getName());
			try {
				task.execute(space);
			} catch (RuntimeException e) {
				throw new WorkflowExecutionException(task.getClass().getName() + ": " + e, e);
			}
		}
	}

	/** Suite d'étapes, avec sa gestion d'erreur éventuelle */
	private static final class Block implements Step {

		private final List<Step> steps = new ArrayList<Step>();

		private Block onError;

		Block(Element element) throws WorkflowException {
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (!(node instanceof Element)) {
					continue;
				}
				Element child = (Element) node;
				String name = child.getTagName();
				if ("task".equals(name)) {
					steps.add(new TaskStep(child.getAttribute("class")));
				} else if ("if".equals(name)) {
					steps.add(new IfStep(child));
				} else if ("loop".equals(name)) {
					steps.add(new LoopStep(child));
				} else if ("onError".equals(name)) {
					onError = new Block(child);
				} else if (!("else".equals(name) && "if".equals(element.getTagName()))) {
					throw new WorkflowException("Unknown workflow step <" + name + "> in <" + element.getTagName() + ">");
				}
			}
		}

		public void run(Space space) throws WorkflowException {
			for (Step step : steps) {
				try {
					step.run(space);
				} catch (WorkflowException e) {
					if (onError == null) {
						throw e;
					}
					log.warn("Error handled by the workflow: " + e.getMessage());
					space.write(Entry.WORKFLOW_EXCEPTION, e);
					space.write(CURRENT_EXCEPTION, e);
					try {
						onError.run(space);
					} catch (WorkflowManageableException handled) {
						log.info("Error managed: " + handled.getMessage());
					}
					return;
				}
			}
		}
	}

	/** Branche selon la valeur d'une entrée */
	private static final class IfStep implements Step {

		private final String entry;

		private final String value;

		private final Block then;

		private final Block otherwise;

		IfStep(Element element) throws WorkflowException {
			entry = element.getAttribute("entry");
			value = valueOf(element);
			then = new Block(element);
			Element otherwiseElement = null;
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && "else".equals(((Element) node).getTagName())) {
					otherwiseElement = (Element) node;
				}
			}
			otherwise = otherwiseElement == null ? null : new Block(otherwiseElement);
		}

		public void run(Space space) throws WorkflowException {
			if (matches(space, entry, value)) {
				then.run(space);
			} else if (otherwise != null) {
				otherwise.run(space);
			}
		}
	}

	/** Boucle : tâche de tête, puis corps tant qu'une entrée a la valeur attendue */
	private static final class LoopStep implements Step {

		private final TaskStep head;

		private final String entry;

		private final String value;

		private final Block body;

		LoopStep(Element element) throws WorkflowException {
			head = element.hasAttribute("task") ? new TaskStep(element.getAttribute("task")) : null;
			entry = element.getAttribute("while");
			value = valueOf(element);
			body = new Block(element);
		}

		public void run(Space space) throws WorkflowException {
			while (true) {
				if (head != null) {
					head.run(space);
				}
				if (!matches(space, entry, value)) {
					break;
				}
				body.run(space);
			}
		}
	}

	/**
	 * @return vrai si l'entrée de l'espace a la valeur donnée (comparée en chaîne)
	 */
	private static boolean matches(Space space, String entry, String value) {
		Object actual = space.read(entry);
		return value.equals(String.valueOf(actual));
	}

	/**
	 * @return la valeur attendue de l'entrée testée, "true" par défaut
	 */
	private static String valueOf(Element element) {
		return element.hasAttribute("value") ? element.getAttribute("value") : "true";
	}
}
