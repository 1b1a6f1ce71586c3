/*
 * Starts a full run on config/, drops three BCL pivot reports into run/edifact and waits for their
 * acknowledgements: the current-year report for O00001 becomes an EDIFACT file in run/bcl, while
 * the 2019 report and the O99999 report end in .err.
 */
package lu.solronix.api.deposant.runAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Properties;

import lu.solronix.services.jca.EncryptPropHelper;

import org.junit.jupiter.api.Test;

/**
 * L'export EDIFACT depuis le démarrage sur config/ : un rapport pivot BCL déposé dans run/edifact devient un fichier
 * EDIFACT dans run/bcl, l'AC du fonds (ac-config.xml, webservice obtenirListeFondAc) et son mot de passe et code
 * d'authentification (config/sec) y compris ; un rapport dont la période n'a plus d'AC, ou d'un fonds qu'aucune AC ne
 * gère, finit en .err.
 */
class RunEdifactTest {

	@Test
	void pivotBecomesEdifactAndFundWithoutAcEndsInErr() throws Exception {
		ApiRun run = new ApiRun();
		Properties sec = new Properties();
		// The expected UNB segment carries PWD1:AUTH1, so these encrypted values are what the run
		// must read back from config/sec.
		sec.setProperty("PwdAC", EncryptPropHelper.encrypt("PWD1"));
		sec.setProperty("CodeAuth", EncryptPropHelper.encrypt("AUTH1"));
		try (OutputStream out = new FileOutputStream(run.dir.resolve("config/sec").toFile())) {
			sec.store(out, null);
		}
		run.start();

		// Today's date sets the current period and the name of the expected output file.
		String today = LocalDate.now().toString();
		// The period runs from January 1 of the current year to today, a period that has an AC.
		run.drop("run/edifact", "O00001.xml", pivot("O00001", today.substring(0, 4) + "-01-01", today));
		// The 2019 period has no AC any more, so its .err should contain
		// NO_AC_FOUND_TOO_OLD_PERIOD.
		run.drop("run/edifact", "O00001-2019.xml", pivot("O00001", "2019-01-01", "2019-12-31"));
		// No AC manages O99999, so its .err should contain NO_AC_FOUND.
		run.drop("run/edifact", "O99999.xml", pivot("O99999", today.substring(0, 4) + "-01-01", today));

		File box = run.dir.resolve("run/edifact").toFile();
		// Acknowledgements are named after the dropped file followed by "_" and end in .acq or
		// .err; the wait ends once all three exist.
		ApiRun.await(() -> box.list((d, n) -> n.startsWith("O00001-2019.xml_") && n.endsWith(".err")).length == 1
				&& box.list((d, n) -> n.startsWith("O00001.xml_") && n.endsWith(".acq")).length == 1
				&& box.list((d, n) -> n.startsWith("O99999.xml_") && n.endsWith(".err")).length == 1);
		File err = box.listFiles((d, n) -> n.startsWith("O00001-2019.xml_") && n.endsWith(".err"))[0];
		assertTrue(Files.readString(err.toPath()).contains("NO_AC_FOUND_TOO_OLD_PERIOD"));
		File noAc = box.listFiles((d, n) -> n.startsWith("O99999.xml_") && n.endsWith(".err"))[0];
		assertTrue(Files.readString(noAc.toPath()).contains("NO_AC_FOUND"), Files.readString(noAc.toPath()));

		// For a report dropped today, the output name is BCL_<opc>_<yyyyMMdd>.edi.
		Path edifact = run.dir.resolve("run/bcl/BCL_O00001_" + today.replace("-", "") + ".edi");
		String end = today.replace("-", "");
		// replaceFirst turns the date and time in UNB (6 digits, then 4) into DATE. The amount
		// 1250000.50 comes out as 000001250000.50, and the accented name comes out without its
		// accent.
		assertEquals("UNA:+.? '\n"
				+ "UNB+UNOC:3+B000123+BCL+DATE+1001000001+PWD1:AUTH1'\n"
				+ "UNH+1001000001+GESMES:2:1:E6'\n"
				+ "NAD+MS+B000123:AC001'\n"
				+ "IDE+10+O00001'\n"
				+ "FTX+ACB+++Fonds Un - Actions Europeennes'\n"
				+ "DTM+194:" + end.substring(0, 4) + "0101:102'\n"
				+ "DTM+206:" + end + ":102'\n"
				+ "MOA+ZZZ:000001250000.50:EUR'\n"
				+ "UNT+8+1001000001'\n"
				+ "UNZ+1+1001000001'\n",
				Files.readString(edifact, StandardCharsets.ISO_8859_1).replaceFirst("BCL\\+\\d{6}:\\d{4}", "BCL+DATE"));
	}

	/**
	 * The fund name holds an accented character and is encoded in UTF-8.
	 */
	private static byte[] pivot(String opc, String debut, String fin) {
		return ("<rapport opc=\"" + opc + "\" debut=\"" + debut + "\" fin=\"" + fin + "\"><fonds>Fonds Un - Actions Européennes</fonds>"
				+ "<actifNet devise=\"EUR\">1250000.50</actifNet></rapport>").getBytes(StandardCharsets.UTF_8);
	}
}
