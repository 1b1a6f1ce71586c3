/*
 * Writes a schema accepting a root element r and a transfer config with one validation process P
 * holding two XSD actions without conditions, then loads an API configuration pointing at both.
 * ExecuteActionsTask runs on one report whose content is <r/>. The test checks that the report
 * list afterwards holds that report once, not once per matching action.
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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Actions d'un process appliquées aux rapports (ExecuteActionsTask).
 */
class ExecuteActionsTaskTest {

	@Test
	void aReportOfTwoActionsIsReturnedOnce(@TempDir Path dir) throws Exception {
		// The schema declares only the element r, so the report <r/> passes both validations.
		String xsd = Files.writeString(dir.resolve("r.xsd"),
				"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='r'/></xs:schema>").toString();
		// deux validations XSD sans condition : chacune vaut pour tous les rapports
		Path transfers = Files.writeString(dir.resolve("configTransfers.xml"), "<transfers><processes>"
				+ "<process id='P' type='validation'><actions><action><exec xsd='" + xsd + "'/></action>"
				+ "<action><exec xsd='" + xsd + "'/></action></actions></process></processes></transfers>");
		// tmp.dir points at the temporary directory and lang.code is FR.
		Api.getInstance(Files.writeString(dir.resolve("api-config.xml"), "<api-config><environment>"
				+ "<property name='configTransfers.xml' value='" + transfers + "'/><property name='tmp.dir' value='" + dir
				+ "'/><property name='lang.code' value='FR'/></environment></api-config>").toString());
		ConfigTransfersAdapter.loadConfig();
		Report report = new Report(new SourceFile(Files.writeString(dir.resolve("rep.xml_1"), "<r/>").toFile()));

		Space space = Space.get();
		// This is the only process in the transfer config.
		space.write(ApiEntriesAndParameters.PROCESS, ConfigTransfersAdapter.getAllProcessList().get(0));
		space.write(EfileEntries.LISTENER_ID, "L1");
		// The report list and the empty trace list are written as ArrayLists, and the result is
		// read back from the same REPORT_LIST entry.
		space.write(ApiEntriesAndParameters.REPORT_LIST, new ArrayList<Report>(List.of(report)));
		space.write(ApiEntriesAndParameters.ACK_TRACE, new ArrayList<AckTrace>());
		ExecuteActionsTask task = new ExecuteActionsTask();
		task.validate(space);
		task.executeLight(space);

		// List equality compares element by element, so a second copy of the report would make
		// this fail.
		assertEquals(List.of(report), space.read(ApiEntriesAndParameters.REPORT_LIST));
	}
}
