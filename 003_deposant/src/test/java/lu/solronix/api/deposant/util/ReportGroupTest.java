/*
 * Checks that a ReportGroup rejects an oversized main report as soon as it is built. With a limit
 * of 0 megabytes, a 1 MiB report must end in error status with exactly one ack, under both
 * constructors: the one taking a context-file pattern and the one without.
 */
package lu.solronix.api.deposant.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.group.CompositeGroupingCriteria;
import lu.solronix.services.jca.Api;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Limites d'un groupe de rapports (ReportGroup), contrôlées dès son rapport principal.
 */
class ReportGroupTest {

	@Test
	void mainReportOverTheGroupSizeIsInError(@TempDir Path dir) throws Exception {
		Api.getInstance(Files.writeString(dir.resolve("api-config.xml"), "<api-config/>").toString());
		CompositeGroupingCriteria<FileRecord> criteria = new CompositeGroupingCriteria<FileRecord>();
		// A limit of 0 means any report of at least one megabyte exceeds it.
		criteria.setMaxSizeMeg(0);
		// 1024 × 1024 = 1,048,576 bytes, one megabyte, above the limit of 0.
		byte[] megaOctet = new byte[1024 * 1024];

		// constructeur du workflow (expression des fichiers de contexte), puis celui sans
		Report report = new Report(new SourceFile(Files.write(dir.resolve("rep.xml"), megaOctet).toFile()));
		List<AckTrace> acks = new ArrayList<AckTrace>();
		// The pattern matches names ending in .ctx; rep.xml does not match it.
		new ReportGroup(report, criteria, acks, ".*\\.ctx");
		assertTrue(report.isInStatusError());
		assertEquals(1, acks.size());

		Report autre = new Report(new SourceFile(Files.write(dir.resolve("autre.xml"), megaOctet).toFile()));
		// Cleared so the count that follows reflects only the second group.
		acks.clear();
		new ReportGroup(autre, criteria, acks);
		assertTrue(autre.isInStatusError());
		assertEquals(1, acks.size());
	}
}
