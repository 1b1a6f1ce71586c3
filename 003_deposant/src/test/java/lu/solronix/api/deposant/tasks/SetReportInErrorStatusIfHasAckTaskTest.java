package lu.solronix.api.deposant.tasks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.jca.Api;
import lu.solronix.services.workflow.Space;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Passage en erreur des rapports concernés par une trace d'erreur (AckHelper).
 */
class SetReportInErrorStatusIfHasAckTaskTest {

	@Test
	void errorOnALineOrOnAWholeFile(@TempDir Path dir) throws Exception {
		// An empty api-config is enough to initialise Api before the reports and the task are
		// built.
		Api.getInstance(Files.writeString(dir.resolve("api-config.xml"), "<api-config/>").toString());
		SourceFile depose = new SourceFile(dir.resolve("rep.txt").toFile());
		SourceFile ligne3 = new SourceFile(dir.resolve("rep_3.xml").toFile());
		ligne3.setParent(depose, 3);
		SourceFile ligne5 = new SourceFile(dir.resolve("rep_5.xml").toFile());
		ligne5.setParent(depose, 5);
		Report r3 = new Report(ligne3);
		Report r5 = new Report(ligne5);
		// rapport du fichier entier, sans ascendant
		Report autre = new Report(new SourceFile(dir.resolve("autre.txt").toFile()));
		List<AckTrace> acks = new ArrayList<AckTrace>();
		acks.add(new AckTrace("warning", 3, "Attention", false, "rep.txt"));
		acks.add(new AckTrace("error", "5", "LONGINCO", true, "rep.txt"));
		// The line is null here, so the error concerns autre.txt as a whole.
		acks.add(new AckTrace("error", null, "ECHTRTFIC", true, "autre.txt"));

		Space space = Space.get();
		space.write(ApiEntriesAndParameters.ACK_TRACE, acks);
		space.write(ApiEntriesAndParameters.REPORT_LIST, new ArrayList<Report>(Arrays.asList(r3, r5, autre)));
		new SetReportInErrorStatusIfHasAckTask().executeLight(space);

		// A warning doesn't put r3 in error. The error on line "5" of rep.txt reaches only r5, and
		// the line-less error reaches autre, which has no parent.
		assertFalse(r3.isInStatusError());
		assertTrue(r5.isInStatusError());
		assertTrue(autre.isInStatusError());
	}
}
