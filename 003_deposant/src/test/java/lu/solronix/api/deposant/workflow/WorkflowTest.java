/*
 * Runs small workflows, built from inline XML, over a Space seeded with a list of ProcessType
 * objects and an empty TRACE list. The Trace task appends the current PROCESS_INDEX to that list,
 * so each test reads the order of executed steps back from TRACE. The tests cover the
 * ProcessesIteratorTask loop with a conditional branch, an onError handler that lets the loop go
 * on, and a failure with no handler that makes execute throw.
 */
package lu.solronix.api.deposant.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import lu.efile.cco.messages.AlertInfoHttpV2;
import lu.efile.cco.messages.AlerteEnveloppeHttpV2;
import lu.efile.cco.messages.InfoEnveloppeHttpV1;
import lu.efile.cco.messages.InfoProcedureHttpV1;
import lu.efile.cco.messages.ProcedureListEnvHttpV1;
import lu.solronix.api.deposant.tasks.ProcessesIteratorTask;
import lu.solronix.api.deposant.tasks.receiver.ErrorManagerTask;
import lu.solronix.api.deposant.tasks.receiver.PrepareReadAlertInfosTask;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.cci.Record;
import lu.solronix.services.jca.Adapter;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.Workflow;
import lu.solronix.services.workflow.WorkflowExecutionException;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * Le moteur de workflow sur les tâches de l'API : suite, boucle de ProcessesIteratorTask, branches, gestion d'erreur.
 */
class WorkflowTest {

	/**
	 * Fully qualified class names go into the loop task and task class attributes of the workflow
	 * XML.
	 */
	private static final String ITERATOR = ProcessesIteratorTask.class.getName();
	private static final String ALERT = PrepareReadAlertInfosTask.class.getName();
	private static final String TRACE = Trace.class.getName();

	/** Note dans TRACE le rang du process en cours. */
	public static class Trace extends Task {
		/**
		 * Nothing to check: Trace only needs TRACE to be a list, which spaceWithProcesses writes.
		 */
		public void validate(Space space) {
		}

		public void executeLight(Space space) {
			Object index = space.read(ApiEntriesAndParameters.PROCESS_INDEX);
			// String.valueOf turns a missing index into the text "null", which is how a run
			// outside the loop shows up in TRACE.
			space.<List<String>> read("TRACE").add(String.valueOf(index));
		}
	}

	/**
	 * Wraps the steps in a workflow root with id w, parses it with a default DOM builder and
	 * builds the Workflow from the root element.
	 */
	private static Workflow workflow(String steps) throws Exception {
		String xml = "<workflow id='w'>" + steps + "</workflow>";
		return new Workflow(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	/**
	 * Creates count ProcessType entries with ids p1 to pN; for count 3 the loop below sees
	 * PROCESS_INDEX 1, 2 and 3.
	 */
	private static Space spaceWithProcesses(int count) {
		List<ProcessType> processes = new ArrayList<ProcessType>();
		for (int i = 1; i <= count; i++) {
			ProcessType process = ProcessType.Factory.newInstance();
			process.setId("p" + i);
			processes.add(process);
		}
		Space space = Space.get();
		space.write(ApiEntriesAndParameters.PROCESS_LIST, processes);
		space.write("TRACE", new ArrayList<String>());
		// enregistrement d'un dépôt de fichiers : pas de message d'alerte en valeur
		space.write(Adapter.WORKFLOW_INPUT, new Record("inbox"));
		return space;
	}

	@Test
	void loopOverProcessesWithBranches() throws Exception {
		Space space = spaceWithProcesses(3);

		// Each pass runs Trace once, and once more when PROCESS_INDEX equals 2; after the loop the
		// else branch runs because HAS_MORE_PROCESS is no longer true.
		workflow("<loop task='" + ITERATOR + "' while='HAS_MORE_PROCESS'>"
				+ "<task class='" + TRACE + "'/>"
				+ "<if entry='PROCESS_INDEX' value='2'><task class='" + TRACE + "'/></if>"
				+ "</loop>"
				+ "<if entry='HAS_MORE_PROCESS'><else><task class='" + TRACE + "'/></else></if>").execute(space);

		// Three passes give 1, 2, 2, 3; the final "null" comes from the else branch, where
		// PROCESS_INDEX reads as null after the loop.
		assertEquals(List.of("1", "2", "2", "3", "null"), space.read("TRACE"));
		assertEquals("false", space.read(ApiEntriesAndParameters.HAS_MORE_PROCESS));
		assertNull(space.read(ApiEntriesAndParameters.PROCESS));
	}

	@Test
	void errorHandlerGetsTheFailureAndTheLoopGoesOn() throws Exception {
		Space space = spaceWithProcesses(2);
		// alerte lue d'un message précédent, sans document
		InfoProcedureHttpV1 procedure = new InfoProcedureHttpV1();
		procedure.setProcedureListEnvHttpV1(new ProcedureListEnvHttpV1());
		AlerteEnveloppeHttpV2 alert = new AlerteEnveloppeHttpV2();
		alert.setPoInfoEnveloppeHttpV1(new InfoEnveloppeHttpV1());
		alert.getPoInfoEnveloppeHttpV1().setInfoProcedureHttpV1(procedure);
		alert.setPoAlertInfoHttpV2(new AlertInfoHttpV2());
		// The alert has an empty procedure list and no document, so PrepareReadAlertInfosTask
		// fails on it in each pass.
		space.write("CURRENT_ALERT", alert);

		// On a failure the rest of the pass is skipped and ErrorManagerTask runs, then the
		// iterator moves on to the next process.
		workflow("<loop task='" + ITERATOR + "' while='HAS_MORE_PROCESS'>"
				+ "<task class='" + TRACE + "'/>"
				+ "<task class='" + ALERT + "'/>"
				+ "<task class='" + TRACE + "'/>"
				+ "<onError><task class='" + ErrorManagerTask.class.getName() + "'/></onError>"
				+ "</loop>").execute(space);

		// Only the Trace placed before the failing task runs, once per process.
		assertEquals(List.of("1", "2"), space.read("TRACE"));
		assertEquals("ERR", alert.getPoAlertInfoHttpV2().getCdStatusAler());
		assertTrue(alert.getPoAlertInfoHttpV2().getLibStatusAler().startsWith("Le message xml de l'alerte est vide"));
		// The exception stored by the workflow is the very object also held in CURRENT_EXCEPTION.
		Exception failure = space.read(Entry.WORKFLOW_EXCEPTION);
		assertSame(failure, space.read(ApiEntriesAndParameters.CURRENT_EXCEPTION));
		assertTrue(failure.getMessage().contains("alerte.xml"), failure.getMessage());
	}

	@Test
	void failureWithoutHandlerStopsTheWorkflow() throws Exception {
		Space space = spaceWithProcesses(1);
		Workflow workflow = workflow("<task class='" + ALERT + "'/><task class='" + TRACE + "'/>");

		// With no onError block the task failure escapes execute as WorkflowExecutionException,
		// and the Trace after it never runs.
		assertThrows(WorkflowExecutionException.class, () -> workflow.execute(space));
		assertEquals(List.of(), space.read("TRACE"));
	}
}
