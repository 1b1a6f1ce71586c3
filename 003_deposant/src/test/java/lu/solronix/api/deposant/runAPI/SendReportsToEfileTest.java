/*
 * Runs the depositor installation against a temporary working directory, starts the program, drops
 * three reports into run/efile-out and waits until the summary log shows ENDOK and three .acq
 * files exist. Each sendReport request recorded by the e-file stub is then decoded according to
 * its flags, using the addressees' keystore, and compared byte for byte with the report that was
 * dropped. A second round drops a name that breaks its document type rule and a content outside
 * the schema. Both must end as .err acknowledgements and land in run/tmp/Error, and neither may
 * add a sendReport record.
 */
package lu.solronix.api.deposant.runAPI;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.SecretKey;

import lu.efile.stub.EfileServer;
import lu.solronix.api.deposant.util.DecryptDocumentPkcs7;
import lu.solronix.api.deposant.util.InstallManager;
import lu.solronix.api.deposant.util.RSACryptor;
import lu.solronix.libraries.encryption.Keystore;
import lu.solronix.services.file.FileAccess;

import org.junit.jupiter.api.Test;

/**
 * Envoi de rapports à e-file depuis le démarrage sur config/ : les rapports déposés dans run/efile-out sont contrôlés
 * (verifierNoms, schéma), chiffrés comme e-file le demande (PKCS7, RSA/AES, ou seulement zippés), envoyés et
 * acquittés ; un nom refusé et un contenu hors schéma sont acquittés en erreur et rangés dans {tmp.dir}/Error.
 */
class SendReportsToEfileTest {

	@Test
	void droppedReportsAreSentAsEfileAsksAndAcknowledged() throws Exception {
		ApiRun run = new ApiRun();
		Path out = run.dir.resolve("run/efile-out");
		// The installation reads the passwords and the base directory from system properties. They
		// are cleared in the finally block so that later tests in the same JVM never see them,
		// even when the installation throws.
		System.setProperty("userPwd", "depositor");
		System.setProperty("keystorePwd", "depositor");
		System.setProperty("basedirAdapted", run.dir.toString());
		try {
			InstallManager.main(new String[0]);
		} finally {
			System.clearProperty("userPwd");
			System.clearProperty("keystorePwd");
			System.clearProperty("basedirAdapted");
		}
		// The program is started only after the installation has run in the same working
		// directory.
		run.start();

		// O11 : PKCS7 pour le destinataire 900, O41 : RSA/AES pour 901, O31 : zippé (destinataire sans certificat)
		Map<String, byte[]> reports = new LinkedHashMap<String, byte[]>();
		reports.put("O11-O00001-00001-20231231.xml", report("1500.25"));
		reports.put("O41-O00001-00001-20231231.xml", report("27"));
		reports.put("O31-O00001-00001-20231231.xml", report("3.5"));
		for (Map.Entry<String, byte[]> report : reports.entrySet()) {
			run.drop("run/efile-out", report.getKey(), report.getValue());
		}
		Path resume = run.dir.resolve("run/logs/resume.log");
		// ApiRun.await polls this condition until both parts hold. These are the summary line
		// ENDOK and one .acq file per dropped report.
		ApiRun.await(() -> ApiRun.read(resume).contains("ENDOK") && names(out, ".acq").size() == 3);

		Path keys = run.dir.resolve("addressees.p12");
		// The addressees' private keys ship as a resource of the stub server. The resource is
		// copied to a file because Keystore.getInstance is given a file path here.
		try (InputStream in = EfileServer.class.getResourceAsStream("/keys/addressees.p12")) {
			Files.copy(in, keys);
		}
		Keystore keystore = Keystore.getInstance(keys.toString(), "efile-keys");
		List<Path> sent = run.records("sendReport");
		assertEquals(3, sent.size());
		for (Path record : sent) {
			Properties request = ApiRun.request(record);
			byte[] data = Files.readAllBytes(record.resolve("0"));
			byte[] content;
			// The request flags choose the decoding. "O" in 0_isPKCS7 means a PKCS7 envelope.
			// Otherwise "O" in 0_isEncrypted means that 0_consigneeCertificate holds the session
			// key, which is unwrapped with the private key matching 901.cer; the data is then
			// AES-decrypted and unzipped. Any other case is only unzipped.
			if ("O".equals(request.getProperty("0_isPKCS7"))) {
				content = new DecryptDocumentPkcs7().decrypt(data, keystore, true);
			} else if ("O".equals(request.getProperty("0_isEncrypted"))) {
				SecretKey key = RSACryptor.decryptSessionKey(Files.readAllBytes(record.resolve("0_consigneeCertificate")),
						keystore.getPrivateKey(EfileServer.class.getResourceAsStream("/keys/901.cer").readAllBytes()));
				content = FileAccess.unzipFile(RSACryptor.decryptData(key, data), run.dir.toString());
			} else {
				content = FileAccess.unzipFile(data, run.dir.toString());
			}
			// The original bytes are looked up by reportOriginalFilename. Passing
			// request.toString() as the message prints the whole request when the comparison
			// fails.
			assertArrayEquals(reports.get(request.getProperty("reportOriginalFilename")), content, request.toString());
		}
		// The sorted consignee group ids must be exactly 900, 901 and 902, one per sent report.
		assertEquals("[900, 901, 902]", sent.stream().map(r -> ApiRun.request(r).getProperty("0_idGrpUtilDest")).sorted()
				.collect(Collectors.toList()).toString());
		for (String name : reports.keySet()) {
			// Each dropped report must be gone from run/efile-out. The first .acq whose name
			// starts with the report name must say "Fichier accepté".
			assertFalse(Files.exists(out.resolve(name)), name);
			assertTrue(ApiRun.read(out.resolve(names(out, ".acq").stream().filter(n -> n.startsWith(name)).findFirst().get()))
					.contains("Fichier accepté"));
		}
		// No working file may remain in run/tmp/files. names also returns an empty list when the
		// directory is missing, so the check passes in that case too.
		assertTrue(names(run.dir.resolve("run/tmp/files"), "").isEmpty());

		// O11-FUND1-20231231.xml has fewer name segments than the accepted O11 name, and the
		// assertion below expects the type 11 naming error for it. The O41 content has only opc,
		// so schema validation reports a cvc-complex-type error.
		run.drop("run/efile-out", "O11-FUND1-20231231.xml", report("1"));
		run.drop("run/efile-out", "O41-O00001-00001-20240331.xml", "<report><opc>O00001</opc></report>".getBytes());
		ApiRun.await(() -> names(out, ".err").size() == 2);
		for (String err : names(out, ".err")) {
			String ack = ApiRun.read(out.resolve(err));
			assertTrue(ack.contains(err.startsWith("O11") ? "does not follow the rule of the document type 11" : "cvc-complex-type"), ack);
		}
		ApiRun.await(() -> names(run.dir.resolve("run/tmp/Error"), "").size() == 2);
		// The count is still 3, so neither rejected report was sent to e-file.
		assertEquals(3, run.records("sendReport").size());
	}

	/**
	 * The reports differ only by amount, so the byte comparison can tell the three contents apart.
	 */
	private static byte[] report(String amount) {
		return ("<report><opc>O00001</opc><compart>00001</compart><date>2023-12-31</date><amount>" + amount
				+ "</amount></report>").getBytes(StandardCharsets.UTF_8);
	}

	/** @return les noms des fichiers du répertoire (et de ses sous-répertoires) qui finissent par le suffixe */
	private static List<String> names(Path dir, String suffix) {
		// Files.walk also descends into subdirectories, and names starting with "." are dropped.
		// Any exception, such as a directory that doesn't exist yet, gives an empty list, so an
		// await condition keeps polling instead of failing.
		try (Stream<Path> files = Files.walk(dir)) {
			return files.filter(Files::isRegularFile).map(f -> f.getFileName().toString())
					.filter(n -> n.endsWith(suffix) && !n.startsWith(".")).collect(Collectors.toList());
		} catch (Exception e) {
			return List.of();
		}
	}
}
