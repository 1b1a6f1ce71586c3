/*
 * Checks that ExecuteActionsTask applies the actions of one configured process to the reports held
 * in the workflow space. Each test runs through execute. That helper writes a configTransfers.xml
 * with a single process P and reloads the configuration. It then fills the Space with that
 * process, a listener id, the report list and an empty ack trace, calls validate and executeLight,
 * and reads the report list back.
 */
package lu.solronix.api.deposant.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lu.efile.workflow.EfileEntries;
import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.jca.Api;
import lu.solronix.services.workflow.Space;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Actions d'un process appliquées aux rapports (ExecuteActionsTask).
 */
class ExecuteActionsTaskTest {

	@TempDir
	Path dir;

	@BeforeEach
	void init() throws Exception {
		// The api-config properties point configTransfers.xml and tmp.dir into the temporary
		// directory. Each test therefore writes its own process definition there through execute,
		// and stays isolated from the others.
		Api.getInstance(Files.writeString(dir.resolve("api-config.xml"), "<api-config><environment>"
				+ "<property name='configTransfers.xml' value='" + dir.resolve("configTransfers.xml") + "'/><property name='tmp.dir' value='"
				+ dir + "'/><property name='lang.code' value='FR'/></environment></api-config>").toString());
	}

	@Test
	void aReportOfTwoActionsIsReturnedOnce() throws Exception {
		Report report = new Report(new SourceFile(Files.writeString(dir.resolve("rep.xml_1"), "<r/>").toFile()));
		// deux validations XSD sans condition : chacune vaut pour tous les rapports
		String action = "<action><exec xsd='" + xsd() + "'/></action>";
		// The same action is concatenated twice, giving a process with two matching actions. The
		// expected list still holds the report once, not once per action.
		assertEquals(List.of(report), execute("validation", action + action, report));
	}

	@Test
	void aReportThatNoActionConcernsStaysInTheWorkflow() throws Exception {
		Report report = new Report(new SourceFile(Files.writeString(dir.resolve("rep.xml_1"), "<r/>").toFile()));
		// The condition asks for TYPE_DOC 11, which the test expects this report not to match. The
		// action therefore skips it, yet the report must remain in the list.
		String action = "<action><conditions><condition><data name='TYPE_DOC' value='11'/></condition></conditions>"
				+ "<exec xsd='" + xsd() + "'/></action>";
		assertEquals(List.of(report), execute("validation", action, report));
	}

	@Test
	void eachWorkingFileOfAReportIsTransformed() throws Exception {
		// A stylesheet that replaces any input document with a single empty t element.
		String xsl = Files.writeString(dir.resolve("t.xsl"), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='/'><t/></xsl:template></xsl:stylesheet>").toString();
		List<SourceFile> files = new ArrayList<SourceFile>();
		files.add(new SourceFile(Files.writeString(dir.resolve("a.xml"), "<a/>").toFile()));
		files.add(new SourceFile(Files.writeString(dir.resolve("b.xml"), "<b/>").toFile()));
		// A report built from two files, so the transformation has two working files to process.
		Report report = new Report(files);

		execute("transformation", "<action><exec xsl='" + xsl + "'/></action>", report);
		assertEquals(2, report.getWorkingFiles().size());
		// The regex strips any XML declaration the transformer writes before the t element is
		// compared.
		assertEquals("<t/>", Files.readString(report.getWorkingFiles().get(0).toPath()).replaceAll("<\\?.*\\?>", "").trim());
	}

	/**
	 * The schema declares a root element r, so the <r/> report files validate.
	 */
	private String xsd() throws Exception {
		return Files.writeString(dir.resolve("r.xsd"),
				"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='r'/></xs:schema>").toString();
	}

	/** @return les rapports du workflow après les actions du process P */
	private Object execute(String type, String actions, Report report) throws Exception {
		// Rewritten on every call, so loadConfig sees only process P with the type the test chose.
		Files.writeString(dir.resolve("configTransfers.xml"), "<transfers><processes><process id='P' type='"
				+ type + "'><actions>" + actions + "</actions></process></processes></transfers>");
		ConfigTransfersAdapter.loadConfig();

		Space space = Space.get();
		// get(0) is process P, the only process in the file.
		space.write(ApiEntriesAndParameters.PROCESS, ConfigTransfersAdapter.getAllProcessList().get(0));
		space.write(EfileEntries.LISTENER_ID, "L1");
		// A mutable list, since the task reads and may replace the reports it holds.
		space.write(ApiEntriesAndParameters.REPORT_LIST, new ArrayList<Report>(List.of(report)));
		space.write(ApiEntriesAndParameters.ACK_TRACE, new ArrayList<AckTrace>());
		ExecuteActionsTask task = new ExecuteActionsTask();
		task.validate(space);
		task.executeLight(space);
		// The result is typed Object; assertEquals still compares it to List.of(report) through
		// list equality.
		return space.read(ApiEntriesAndParameters.REPORT_LIST);
	}
}
