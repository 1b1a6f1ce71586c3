package lu.solronix.api.deposant.runAPI;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Le démarrage sur config/ : un fichier déposé dans la boîte de dépôt passe par le workflow des rapports jusqu'à
 * la ligne de fin du journal de résumé.
 */
class RunReportsTest {

	@Test
	void droppedFileRunsTheReportsWorkflow() throws Exception {
		ApiRun run = new ApiRun();
		run.start();

		run.drop("run/inbox", "note.xml", "<note/>".getBytes());

		Path resume = run.dir.resolve("run/logs/resume.log");
		// resume.log may not exist at the first polls, so existence is checked before reading.
		ApiRun.await(() -> Files.exists(resume) && ApiRun.read(resume).contains("|ENDOK|inbox|"));
		assertTrue(ApiRun.read(resume).contains("|BEGIN|inbox|note.xml"), ApiRun.read(resume));
	}
}
