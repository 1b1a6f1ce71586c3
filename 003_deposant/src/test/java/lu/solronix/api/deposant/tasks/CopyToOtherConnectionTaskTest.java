/*
 * Copies one report to the FTP output connection tied to its listener in configTransfers.xml, then
 * checks that the file reaches a local FTP server.
 */
package lu.solronix.api.deposant.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lu.efile.workflow.EfileEntries;
import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.runAPI.RunTransformTest;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.jca.Api;
import lu.solronix.services.workflow.Space;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Copie des rapports vers la connexion de sortie de leur listener (CopyToOtherConnectionTask).
 */
class CopyToOtherConnectionTaskTest {

	@Test
	void aReportCopiedToAnFtpConnectionReachesTheServer(@TempDir Path dir) throws Exception {
		Path home = Files.createDirectories(dir.resolve("ftp"));
		// Listener L1 gets output connection sortie/ftp with isToCopy set to true.
		Path transfers = Files.writeString(dir.resolve("configTransfers.xml"), "<transfers><domain><input>"
				+ "<output connection='sortie/ftp'><param name='isToCopy' value='true'/></output><listener>L1</listener></input>"
				+ "</domain></transfers>");
		// The environment property points to the transfers file; the port "2121" is a placeholder
		// that ftpServer replaces.
		Path config = Files.writeString(dir.resolve("api-config.xml"), "<api-config><environment><property name='configTransfers.xml' value='"
				+ transfers + "'/></environment><adapters><adapter name='sortie'><connection name='ftp' class='lu.solronix.services.cci.ftp.ConnectionFtp'>"
				+ "<property name='servername' value='127.0.0.1'/><property name='port' value=\"2121\"/><property name='user' value='api'/>"
				+ "<property name='pwd' value='api'/><property name='tempDirectory' value='" + dir.resolve("tmp") + "'/>"
				+ "<property name='extWritten' value=''/></connection></adapter></adapters></api-config>");
		// The server has to start first, because ftpServer writes its real port into config before
		// Api reads it.
		FtpServer server = RunTransformTest.ftpServer(home, config);
		try {
			Api.getInstance(config.toString()).getAdapterConnection("sortie", "ftp").init();
			// Loads the transfers file named by the configTransfers.xml property.
			ConfigTransfersAdapter.loadConfig();
			Report report = new Report(new SourceFile(Files.writeString(dir.resolve("rep.xml"), "<r/>").toFile()));

			// The task reads the listener, the current report, the report list and the
			// acknowledgement trace from these space entries.
			Space space = Space.get();
			space.write(EfileEntries.LISTENER_ID, "L1");
			space.write(ApiEntriesAndParameters.REPORT, report);
			space.write(ApiEntriesAndParameters.REPORT_LIST, new ArrayList<Report>(List.of(report)));
			space.write(ApiEntriesAndParameters.ACK_TRACE, new ArrayList<AckTrace>());
			CopyToOtherConnectionTask task = new CopyToOtherConnectionTask();
			task.validate(space);
			task.executeLight(space);

			// The report reaches the FTP home under its source name, with its content unchanged.
			assertEquals("<r/>", Files.readString(home.resolve("rep.xml")));
		} finally {
			// Stopping the server in finally frees its port even when the test fails.
			server.stop();
		}
	}
}
