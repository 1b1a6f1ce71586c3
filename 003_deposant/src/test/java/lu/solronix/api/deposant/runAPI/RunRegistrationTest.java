package lu.solronix.api.deposant.runAPI;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import lu.solronix.api.deposant.util.InstallManager;

import org.junit.jupiter.api.Test;

/**
 * Le démarrage sur config/ : la version de l'API et celles des XSD et modèles PDF sont envoyées à e-file, le modèle
 * O1.1 plus ancien que celui d'e-file est remplacé, le modèle S1.3 à jour est laissé, et le heartbeat tourne.
 */
class RunRegistrationTest {

	@Test
	void startRegistersVersionsReplacesTheOutdatedTemplateAndBeats() throws Exception {
		ApiRun run = new ApiRun();
		Path templates = run.dir.resolve("config/registration");
		// le modèle O1.1 en 1.0, plus ancien que celui d'e-file (2.0) ; S1.3 est à jour
		Files.write(templates.resolve("O11/O11.pdf"), PdfTemplate.pdf("MsgInO11", "1.0"));
		// The S1.3 bytes are kept to prove the up-to-date template is left untouched.
		byte[] s13 = Files.readAllBytes(templates.resolve("bcl/S13_v1_0.pdf"));
		// le mot de passe e-file dans config/sec, comme à l'installation
		System.setProperty("userPwd", "depositor");
		// InstallManager reads userPwd and basedirAdapted from system properties. They are cleared
		// in finally so later tests in the same JVM do not inherit them.
		System.setProperty("basedirAdapted", run.dir.toString());
		try {
			InstallManager.main(new String[0]);
		} finally {
			System.clearProperty("userPwd");
			System.clearProperty("basedirAdapted");
		}

		run.start();

		Properties sd = ApiRun.request(run.records("envoyerSDVersion").get(0));
		assertEquals("1.0", sd.getProperty("WS_PARAM_VERSION_SD"));
		Properties pdf = ApiRun.request(run.records("envoyerPDFVersion").get(0));
		// The installed O11 PDF is 1.0 against e-file's 2.0, which is what makes it be replaced.
		assertEquals("1.0", pdf.getProperty("VERSIONSPDFO11"));
		assertEquals("2.0", pdf.getProperty("VERSIONSXSDO11"));
		assertEquals("1.0", pdf.getProperty("VERSIONSPDFS13XML"));
		assertEquals("1.1", pdf.getProperty("VERSIONSXSDS13XMLv11"));
		assertEquals("11", pdf.getProperty("IDTYPEDOCO11"));
		// After the update the file holds the content served for the 2.0 template, not a PDF.
		assertEquals("O11 template 2.0", Files.readString(templates.resolve("O11/O11.pdf")));
		assertArrayEquals(s13, Files.readAllBytes(templates.resolve("bcl/S13_v1_0.pdf")));

		Path log = run.dir.resolve("run/logs/api.log");
		ApiRun.await(() -> ApiRun.read(log).contains("PING deposant"));
	}
}
