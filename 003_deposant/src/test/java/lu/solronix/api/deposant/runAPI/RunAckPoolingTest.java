package lu.solronix.api.deposant.runAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Le relevé planifié des acquittements : chaque fichier rendu par e-file est écrit dans la boîte du listener qu'il
 * nomme.
 */
class RunAckPoolingTest {

	@Test
	void ackFilesLandInTheDirectoriesOfTheirListeners() throws Exception {
		ApiRun run = new ApiRun();
		run.start();

		// The file written keeps the report name and extension. The returned name's suffix after
		// .xml is dropped, as the comment below shows.
		Path a = run.dir.resolve("run/acksA/O11-O00001-00001-20231231.xml.acq");
		// rendu sous le nom O41-O00001-00001-20231231.xml_20240105.err
		Path b = run.dir.resolve("run/acksB/O41-O00001-00001-20231231.xml.err");
		// Both files are awaited before either is read, so neither read can hit a missing file.
		ApiRun.await(() -> Files.exists(a) && Files.exists(b));
		assertEquals("accepted", Files.readString(a));
		assertEquals("rejected", Files.readString(b));
	}
}
