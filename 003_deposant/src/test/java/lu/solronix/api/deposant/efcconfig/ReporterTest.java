/*
 * Checks how the sendAllTptToFinesti switch in sendTptToFinesti.xml, set on an AC or on one of its
 * OPCs, decides which compartments Reporter sends to FINESTI.
 */
package lu.solronix.api.deposant.efcconfig;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Envoi à FINESTI selon la configuration sendTptToFinesti.xml (ConfigBuilder, Reporter).
 */
class ReporterTest {

	@Test
	void anAcThatSendsAllCoversItsOpcAndCompartWithoutTheSwitch(@TempDir Path dir) throws Exception {
		// AC A1 carries the switch itself, while under A2 only OPC 1 carries it.
		Reporter reporter = ConfigBuilder.buildConfig(Files.writeString(dir.resolve("sendTptToFinesti.xml"),
				"<root><AC codifCssf='A1' sendAllTptToFinesti='true'><OPC codifCssf='1'><Compart codifCssf='2'/></OPC></AC>"
						+ "<AC codifCssf='A2'><OPC codifCssf='1' sendAllTptToFinesti='true'/></AC></root>").toFile());

		assertTrue(reporter.isToSendToFinesti(new CompartPath("A1", 1, 2)));
		// Compartment 3 is not listed under A1 but is still covered by the AC-level switch.
		assertTrue(reporter.isToSendToFinesti(new CompartPath("A1", 1, 3)));
		// Under A2 only OPC 1 has the switch, so OPC 2 is not sent.
		assertFalse(reporter.isToSendToFinesti(new CompartPath("A2", 2, 0)));
	}
}
