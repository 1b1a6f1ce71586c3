/*
 * Starts the e-file stub server, which records requests under a class-wide temporary directory,
 * and points efile.ws.endpoint at its DocumentWS address. The web service beans are loaded from
 * ../config/webservices.xml together with the client stubs under ../stubs/target/webservices. Each
 * test then calls WebserviceHelper static methods with the depositor credentials and checks the
 * answers against the stub's reference data. The server and the loaded services are set up once in
 * @BeforeAll and shared by all tests. The relative paths need the working directory to be this
 * module.
 */
package lu.solronix.api.deposant.webservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

import lu.efile.stub.EfileServer;
import lu.solronix.api.deposant.exception.NoResultWsException;
import lu.solronix.api.deposant.mapping.MappingHelper;
import lu.solronix.refe.metier.dto.OpcRefeComposite;
import lu.solronix.ws.business.documentws.VerifierNomsResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Les appels de WebserviceHelper que font les travaux, par les beans ConnectionSOAP de config/webservices.xml et les
 * stubs clients chargés depuis leur JAR, vers le serveur e-file de substitution (données de référence du module stubs).
 */
class WebserviceHelperTest {

	private static final String LOGIN = "depositor";
	private static final String PASSWORD = "depositor";
	private static final String GOOD_NAME = "O11-O00001-00001-20231231.xml";

	@TempDir
	static Path records;

	private static EfileServer server;

	@BeforeAll
	static void loadWebservices() throws Exception {
		// The endpoint uses the port read back from the running server with getHttpPort.
		server = new EfileServer(0, 0, null, records.resolve("efile").toFile());
		System.setProperty("efile.ws.endpoint", "http://127.0.0.1:" + server.getHttpPort() + "/services/DocumentWS");
		// le démarrage a config/ sur son classpath : ici, le seul fichier de beans, sur celui de la fabrique de beans
		Path classpath = Files.createDirectories(records.resolve("classpath"));
		// Only the bean file is copied into the classpath directory.
		Files.copy(Paths.get("../config/webservices.xml"), classpath.resolve("webservices.xml"));
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		// The context class loader is replaced by one that adds the copied directory over the
		// current loader, so webservices.xml can be found there by name. The finally block
		// restores the previous loader even when loading fails.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { classpath.toUri().toURL() }, loader));
		try {
			WebserviceHelper.loadWebservices(new File("../stubs/target/webservices"), "webservices.xml");
		} finally {
			thread.setContextClassLoader(loader);
		}
	}

	@AfterAll
	static void stop() {
		// The endpoint property is cleared before the server stops, so later test classes don't
		// reach a closed port.
		System.clearProperty("efile.ws.endpoint");
		server.stop();
	}

	@Test
	void startDataAreThoseOfTheConfigurationAndLanguageAsked() throws Exception {
		// "SBL" selects the configuration and "EN" the language, so LIGNE comes back as "Line". An
		// unknown configuration such as "XXX" throws NoResultWsException.
		String[][] messages = WebserviceHelper.callObtenirMessagesErreurWebservice(LOGIN, PASSWORD, "SBL", "EN", true);
		assertTrue(Arrays.stream(messages).anyMatch(row -> Arrays.equals(row, new String[] { "LIGNE", "Line" })));
		assertThrows(NoResultWsException.class,
				() -> WebserviceHelper.callObtenirMessagesErreurWebservice(LOGIN, PASSWORD, "XXX", "EN", true));

		// Under the SBL mapping, the API type O41 maps to the e-file TYPE_DOC 12.
		MappingHelper mapping = new MappingHelper(WebserviceHelper.callObtenirMappingWebservice(LOGIN, PASSWORD, "SBL", true));
		assertEquals("12", mapping.getEfileValue("TYPE_DOC", "O41"));

		String[][] pays = WebserviceHelper.callObtenirPaysWebservice(LOGIN, PASSWORD, "FR", true);
		assertTrue(Arrays.stream(pays).anyMatch(row -> "DE".equals(row[0]) && "Allemagne".equals(row[3])));
		assertTrue(Arrays.stream(WebserviceHelper.callObtenirDeviseWebservice(LOGIN, PASSWORD, true)).anyMatch(row -> "EUR".equals(row[1])));
		assertEquals("1001", WebserviceHelper.callObtenirInfoUtilisateur(LOGIN, PASSWORD, true)[0][0]);
	}

	@Test
	void verifierNomsRefusesANameBreakingTheRuleOfItsDocumentTypeAndAcceptsAGoodOne() throws Exception {
		String bad = "O11-O00001-20231231.xml";
		// Each row pairs a file name with "5066_11". The bad name lacks the compartment segment of
		// GOOD_NAME.
		VerifierNomsResponse response = WebserviceHelper.callVerifierNoms(LOGIN, PASSWORD,
				new String[][] { { GOOD_NAME, "5066_11" }, { bad, "5066_11" } }, true);

		assertTrue(response.get(GOOD_NAME).isValid());
		assertFalse(response.get(bad).isValid());
		assertTrue(response.get(bad).getListErrorMessage().contains(bad), response.get(bad).getListErrorMessage());

		// type de document à déterminer d'après le nom
		assertEquals("11", WebserviceHelper.callVerifierNomAndTypeDoc(LOGIN, PASSWORD, new String[][] { { GOOD_NAME, "5066_" } }, true)
				.get(GOOD_NAME).getGenericTypeDoc());
		// With an empty second column, the regex lookup returns the bad name with null as its type
		// id. Only the first two columns are compared.
		assertArrayEquals(new String[] { bad, null },
				Arrays.copyOf(WebserviceHelper.callObtenirIdTypeDocWithregexInBDD(LOGIN, PASSWORD, new String[][] { { bad, "" } }, true)[0], 2));
	}

	@Test
	void fundAnswersFollowTheFundAskedAndThePeriod() throws Exception {
		assertEquals("AC001", WebserviceHelper.callObtenirAcForOpc(LOGIN, PASSWORD, "O00001", true));
		assertEquals("AC001", WebserviceHelper.callListeFondAC(LOGIN, PASSWORD, "AC001").getMapFondAc().get("O00001").getCdCssfAc());

		String[][] contexte = WebserviceHelper.callObtenirContextForm(LOGIN, PASSWORD, null, "O00001", "00001", true);
		// Column 3 holds the fund label and column 7 the compartment label.
		assertEquals("Fonds Un", contexte[0][3]);
		assertEquals("Compartiment Un", contexte[0][7]);
		// The lookup by fund code FUND1 and sub-fund code SUB1 for user 1001 yields the codes
		// O00001 and 00001.
		String[][] codes = WebserviceHelper.callObtenirInfoCssf(LOGIN, PASSWORD, null, null, null, "FUND1", "SUB1", null, 1001, true);
		assertArrayEquals(new String[] { "O00001", "00001" }, Arrays.copyOf(codes[0], 2));

		// la classe B est close fin 2018
		String[][] parts = WebserviceHelper.callObtenirListeCategPart(LOGIN, PASSWORD, null, "O00001", "00001", "20190101", "20191231", true);
		// The 2019 period leaves out class B, which closed at the end of 2018, so only Class A
		// remains.
		assertEquals(1, parts.length);
		assertEquals("Classe A", parts[0][2]);

		OpcRefeComposite opc = WebserviceHelper.callObtenirInfoReportingCSSF(LOGIN, PASSWORD, "11", "5066", GOOD_NAME);
		assertEquals("Fonds Un", opc.getLibelleCssf());
	}

	@Test
	void versionsAreComparedWithThoseOfEfileAndRecorded() throws Exception {
		assertEquals("2.0", WebserviceHelper.callObtenirVersionsDocument(LOGIN, PASSWORD, 11, null, null, true)[0][1]);
		// Two successive calls for user 1001 must return different document numbers.
		assertNotEquals(WebserviceHelper.callObtenirNumeroDocument(LOGIN, PASSWORD, 1001, true)[0][0],
				WebserviceHelper.callObtenirNumeroDocument(LOGIN, PASSWORD, 1001, true)[0][0]);
		assertEquals("1.0", WebserviceHelper.callObtenirParamSD(LOGIN, PASSWORD, "BCL").getMapParamSD().get("BCL").get("version"));

		// le modèle PDF O11 de l'API (1.0) est plus ancien que celui d'e-file : son contenu revient
		String[][] pdf = WebserviceHelper.callEnvoyerVersionsPDF(LOGIN, PASSWORD,
				"11", null, null, null, null, null, null, null, null, null, null, null, null, // 13 types de document
				null, null, null, null, null, null, null, null, null, null, null, null, null, // 13 versions XSD
				"1.0", null, null, null, null, null, null, null, null, null, null, true); // 11 versions PDF
		// For O11, the API template 1.0 is older than e-file's 2.0. The row is "false", the code
		// O11, type 11, e-file version 2.0 and the template content.
		assertArrayEquals(new String[] { "false", "O11", "11", "2.0", "O11 template 2.0" }, pdf[0]);

		// The stub records this call under records/efile in a directory ending in
		// -envoyerSDVersion, whose request.properties must carry the version sent.
		WebserviceHelper.callEnvoyerVersionSD(LOGIN, PASSWORD, "3.3.2", true);
		File[] sd = records.resolve("efile").toFile().listFiles((dir, name) -> name.endsWith("-envoyerSDVersion"));
		Properties received = new Properties();
		try (Reader in = new FileReader(new File(sd[0], "request.properties"))) {
			received.load(in);
		}
		assertEquals("3.3.2", received.getProperty("WS_PARAM_VERSION_SD"));
	}
}
