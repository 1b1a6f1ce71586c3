/*
 * Writes a minimal API configuration into a temporary directory and loads it. The configuration
 * has an error ack (.err) and a success ack (.acq), both rendered by one XSL, and a file
 * connection that writes into out/ for listener L1. The ack messages go into the global space; the
 * traces, the reports and the records of two dropped files go into the task space.
 * CreateAndSendAckTask is then validated and executed. The steps run in that order: configuration,
 * transfer config, messages, space entries, then the task.
 */
package lu.solronix.api.deposant.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.efile.workflow.EfileEntries;
import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.jca.Api;
import lu.solronix.services.workflow.Space;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fichiers d'acquittement (.err / .acq) qu'écrit CreateAndSendAckTask pour un fichier déposé, à partir des traces.
 */
class CreateAndSendAckTaskTest {

	/** XSL des acks : "ligne|message;" par trace */
	private static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
			+ "<xsl:output method='text'/><xsl:template match='/ack'><xsl:for-each select='trace'>"
			+ "<xsl:value-of select='ligne'/>|<xsl:value-of select='msg'/>;</xsl:for-each></xsl:template></xsl:stylesheet>";

	/** Rapport issu d'une ligne du fichier déposé */
	private static Report report(Path dir, SourceFile depose, int ligne) throws Exception {
		// The working file rep_<ligne>.xml is linked by setParent to the dropped file and the line
		// it came from. The expected outputs show that traces of rep.txt are grouped with the
		// reports of that file by this link.
		SourceFile travail = new SourceFile(dir.resolve("rep_" + ligne + ".xml").toFile());
		travail.setParent(depose, ligne);
		return new Report(travail);
	}

	@Test
	void errorsGoToTheErrFileAndTheOthersToTheAcqFile(@TempDir Path dir) throws Exception {
		Path out = Files.createDirectories(dir.resolve("out"));
		// writeString returns the written path. Its string is embedded as the xsl attribute of
		// both ack types, so both render with the same "ligne|message;" template.
		String xsl = Files.writeString(dir.resolve("ack.xsl"), XSL).toString();
		// datetime='yes' on both ack files matches ackFile, which expects a 17-digit stamp after
		// name.txt_.
		Path transfers = Files.writeString(dir.resolve("configTransfers.xml"), "<transfers><domain descr='D'><input><ack>"
				+ "<file type='error' xsl='" + xsl + "' extension='.err' datetime='yes'/>"
				+ "<file type='success' xsl='" + xsl + "' extension='.acq' datetime='yes'/>"
				+ "</ack><listener>L1</listener></input></domain></transfers>");
		Path config = Files.writeString(dir.resolve("api-config.xml"), "<api-config><environment>"
				+ "<property name='configTransfers.xml' value='" + transfers + "'/><property name='GENERATE_ACK' value='true'/></environment>"
				+ "<adapters><adapter name='files'><connection name='acks' class='lu.solronix.services.cci.fs.ConnectionFile'>"
				+ "<property name='remoteDirectory' value='" + out + "'/></connection></adapter></adapters>"
				+ "<listeners><listener id='L1' class='lu.solronix.services.cci.ConnectionListenerThread' connection='files/acks'/>"
				+ "</listeners></api-config>");
		// The API configuration is loaded first, then ConfigTransfersAdapter loads the transfers
		// file that the configuration names under configTransfers.xml.
		Api.getInstance(config.toString());
		ConfigTransfersAdapter.loadConfig();

		// As the expected strings show, LIGNE supplies the "Ligne" prefix, ACK_OK the success text
		// and LONGINCO the error text.
		Map<String, String> msgAck = new HashMap<String, String>();
		msgAck.put("LIGNE", "Ligne");
		msgAck.put("ACK_OK", "OK");
		msgAck.put("LONGINCO", "Longueur incorrecte");
		Space.getGlobalSpace().write(ApiEntriesAndParameters.MSGACK, msgAck);

		// rep.txt donne un rapport par ligne : la ligne 3 a un avertissement, la ligne 5 une erreur
		SourceFile depose = new SourceFile(dir.resolve("rep.txt").toFile());
		List<Report> reports = new ArrayList<Report>();
		reports.add(report(dir, depose, 3));
		reports.add(report(dir, depose, 5));
		List<AckTrace> acks = new ArrayList<AckTrace>();
		acks.add(new AckTrace("error", "5", "LONGINCO", true, "rep.txt"));
		acks.add(new AckTrace("warning", 3, "Attention", false, "rep.txt"));
		// seul.txt n'a donné aucun rapport, sa trace d'erreur va quand même dans son .err
		acks.add(new AckTrace("error", "7", "LONGINCO", true, "seul.txt"));
		// There is one record per dropped file name, including seul.txt, which produced no report
		// but still needs an ack.
		Map<String, Record> records = new HashMap<String, Record>();
		records.put("rep.txt", new FileRecord("rep.txt", new byte[0]));
		records.put("seul.txt", new FileRecord("seul.txt", new byte[0]));

		Space space = Space.get();
		space.write(EfileEntries.LISTENER_ID, "L1");
		space.write(ApiEntriesAndParameters.ACK_TRACE, acks);
		space.write(ApiEntriesAndParameters.REPORT_LIST, reports);
		space.write(ApiEntriesAndParameters.HASHMAP_OF_FILE_RECORD, records);
		CreateAndSendAckTask task = new CreateAndSendAckTask();
		task.validate(space);
		task.executeLight(space);

		assertEquals("Ligne 5|(line : 5) Longueur incorrecte;", ackFile(out, "rep", ".err"));
		assertEquals("Ligne 3|OK;Ligne 3|Attention;", ackFile(out, "rep", ".acq"));
		assertEquals("Ligne 7|(line : 7) Longueur incorrecte;", ackFile(out, "seul", ".err"));
	}

	/** @return le contenu du seul fichier d'acquittement d'extension ext, nommé name.txt_horodatage.ext */
	private static String ackFile(Path out, String name, String ext) throws Exception {
		// The pattern is the name, then ".txt_", then exactly 17 digits, then the extension, with
		// its dot escaped by the backslash. For name "rep" and ext ".err" it matches rep.txt_
		// followed by 17 digits and .err.
		File[] files = out.toFile().listFiles((d, n) -> n.matches(name + "\\.txt_\\d{17}\\" + ext));
		assertEquals(1, files.length);
		return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
	}
}
