package lu.solronix.api.deposant.runAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * L'envoi à un webservice depuis le démarrage sur config/ : un fichier déposé dans run/webservice dont le nom donne un
 * type de document est envoyé en pièce jointe au webservice envoyerDocument du serveur e-file ; un fichier sans type de
 * document n'est pas envoyé et finit en .err.
 */
class RunWebserviceTest {

	@Test
	void fileIsSentAsAttachmentAndUnknownTypeEndsInErr() throws Exception {
		ApiRun run = new ApiRun();
		run.start();

		run.drop("run/webservice", "O11-O00001-00001-20231231.xml", "<rapport/>".getBytes());
		run.drop("run/webservice", "note.xml", "<note/>".getBytes());

		File box = run.dir.resolve("run/webservice").toFile();
		// Both acks are awaited together, so the single .err read below is note.xml's.
		ApiRun.await(() -> box.list((d, n) -> n.startsWith("note.xml_") && n.endsWith(".err")).length == 1
				&& box.list((d, n) -> n.startsWith("O11-") && n.endsWith(".acq")).length == 1);
		File err = box.listFiles((d, n) -> n.endsWith(".err"))[0];
		assertTrue(Files.readString(err.toPath()).contains("impossible to determine the type of this document note.xml"));

		// Only the typed file reaches envoyerDocument, so there is exactly one record.
		List<Path> sent = run.records("envoyerDocument");
		assertEquals(1, sent.size());
		// The record stores the attachment under its original file name.
		Path attachment = sent.get(0).resolve("O11-O00001-00001-20231231.xml");
		assertEquals("<rapport/>", Files.readString(attachment));
		Properties request = ApiRun.request(sent.get(0));
		assertEquals("O11-O00001-00001-20231231.xml", request.getProperty("attachedDocument.0"));
		assertEquals("depositor", request.getProperty("WS_PARAM_LOGIN"));
	}
}
