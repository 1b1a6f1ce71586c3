package lu.solronix.api.deposant.runAPI;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Une alerte d'erreur d'e-file est journalisée, et le workflow de l'alerte se termine.
 */
class RunErrorAlertTest {

	@Test
	void errorAlertIsLoggedAndEndsTheLoop() throws Exception {
		ApiRun run = new ApiRun();
		run.start();

		Path log = run.dir.resolve("run/logs/api.log");
		ApiRun.await(() -> {
			String text = ApiRun.read(log);
			int error = text.indexOf("Alerte d'erreur reeu : ");
			return error >= 0 && text.indexOf("Workflow 'AlertApiCommand' done", error) > 0;
		});
		String text = ApiRun.read(log);
		int error = text.indexOf("Alerte d'erreur reeu : ");
		// The line is cut at the first newline after the marker; the done line found after it
		// means such a newline exists.
		String line = text.substring(error, text.indexOf('\n', error)).trim();
		assertTrue(line.endsWith("service e-file en maintenance"), line);
	}
}
