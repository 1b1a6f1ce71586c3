package lu.solronix.api.deposant.runAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Stream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDXFAResource;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * Transformer et transmettre, depuis le démarrage sur config/ : chaque listener de l'adaptateur "transform" traite
 * un fichier correct, dont la sortie est contrôlée, et un fichier comportant une erreur, qui finit en acquittement
 * .err.
 */
public class RunTransformTest {

	private static final String O11 = "O11-O00001-00001-20231231";

	@Test
	void listenersTransformAndForwardTheirFiles() throws Exception {
		ApiRun run = new ApiRun();
		Path ftp = Files.createDirectories(run.dir.resolve("ftp"));
		FtpServer server = ftpServer(ftp, run.dir.resolve("config/api-config.xml"));
		String rapport = Files.readString(run.dir.resolve("config/transform/exemples/" + O11 + ".xml"));
		String lignes = Files.readString(run.dir.resolve("config/transform/exemples/cclux.txt"));
		try {
			run.start();

			run.drop("run/xml", O11 + ".xml", rapport.getBytes(StandardCharsets.UTF_8));
			run.drop("run/xml", "O11-O00001-00001-20231130.xml", rapport.replace("125.50", "abc").getBytes(StandardCharsets.UTF_8));
			run.drop("run/xml", "O41-O00001-00001-20231231.xml", rapport.getBytes(StandardCharsets.UTF_8));
			run.drop("run/pdf", "O11-formulaire.pdf", pdf(rapport.substring(rapport.indexOf("<Rapport"))));
			run.drop("run/pdf", "lettre.pdf", pdf(null));
			run.drop("run/rapport", O11 + ".xml", rapport.getBytes(StandardCharsets.UTF_8));
			run.drop("run/rapport", "note.xml", rapport.getBytes(StandardCharsets.UTF_8));
			run.drop("run/cclux", "cclux.txt", lignes.getBytes());
			run.drop("run/cclux", "court.txt", lignes.replace("2023", "2024").replace("00000125.5", "0000125.5").getBytes());

			// XSD, contrôle XSL, date de fin de période, transformation XSL, copie ; formulaire XLS à côté
			Path copie = run.dir.resolve("run/outbox/" + O11 + ".xml");
			acks(run.dir.resolve("run/xml"), O11 + ".xml", "O11-O00001-00001-20231130.xml");
			assertTrue(ApiRun.read(copie).contains("<Amount currency=\"EUR\">125.50</Amount>"), ApiRun.read(copie));
			assertFalse(Files.exists(run.dir.resolve("run/outbox/O11-O00001-00001-20231130.xml")));
			// O4.1 : sa date de fin de période n'est pas lue (liste.perdocs), il n'est pas transformé mais copié et acquitté
			ApiRun.await(() -> ack(run.dir.resolve("run/xml"), "O41-O00001-00001-20231231.xml", ".acq"));
			assertTrue(ApiRun.read(run.dir.resolve("run/outbox/O41-O00001-00001-20231231.xml")).contains("<Montant>125.50</Montant>"));

			// le formulaire XLS rendu au listener xls redonne le XML ; un formulaire d'un autre type de document est refusé
			run.drop("run/xls", O11 + ".xls", Files.readAllBytes(run.dir.resolve("run/xml/" + O11 + ".xls")));
			run.drop("run/xls", "autre.xls", xls("12"));
			acks(run.dir.resolve("run/xls"), O11 + ".xls", "autre.xls");
			Path xml = run.dir.resolve("run/xls/" + O11 + ".xml");
			assertTrue(ApiRun.read(xml).contains("<Amount currency=\"EUR\">125.50</Amount>"), ApiRun.read(xml));

			// PDF -> pivot -> modèle PDF -> XML, envoyé dans run/outbox ; un PDF sans formulaire est refusé
			acks(run.dir.resolve("run/pdf"), "O11-formulaire.pdf", "lettre.pdf");
			Path donnees = run.dir.resolve("run/outbox/O11-formulaire.xml");
			assertTrue(ApiRun.read(donnees).contains("<Montant>125.50</Montant>"), ApiRun.read(donnees));

			// type de document, données du fonds, PDF du modèle, envoyé en deep-file ; un type inconnu est refusé
			acks(run.dir.resolve("run/rapport"), O11 + ".xml", "note.xml");
			Path pdf = run.dir.resolve("run/deep/" + O11 + ".pdf");
			String xfa;
			try (PDDocument doc = PDDocument.load(pdf.toFile())) {
				xfa = new String(doc.getDocumentCatalog().getAcroForm().getXFA().getBytes(), StandardCharsets.UTF_8);
			}
			assertTrue(xfa.contains("<Montant>125.50</Montant>") && xfa.contains("<Libelle>Fonds Un</Libelle>"), xfa);

			// CCLUX -> XML interne par fonds et période, envoyé au serveur FTP ; une ligne trop courte est refusée
			acks(run.dir.resolve("run/cclux"), "cclux.txt", "court.txt");
			assertEquals(1, list(ftp).length);
			String interne = ApiRun.read(ftp.resolve(list(ftp)[0]));
			assertTrue(list(ftp)[0].matches("O11_11_O00001_00001_01012023_31122023_\\d{8}_\\d{6}\\.xml"), list(ftp)[0]);
			assertTrue(interne.startsWith("<file>") && interne.contains("<col id=\"10\">00000125.5</col>"), interne);
		} finally {
			server.stop();
		}
	}

	/** Serveur FTP sur 127.0.0.1 (utilisateur api/api), son port reporté dans la configuration */
	public static FtpServer ftpServer(Path home, Path config) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("api");
		user.setPassword("api");
		user.setHomeDirectory(home.toString());
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		FtpServer server = factory.createServer();
		server.start();
		Files.writeString(config, Files.readString(config).replace("\"2121\"", "\"" + factory.getListener("default").getPort() + "\""));
		return server;
	}

	/** @return un PDF portant un formulaire XFA de ces données, ou sans formulaire si data est null */
	private static byte[] pdf(String data) throws Exception {
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			if (data != null) {
				PDAcroForm form = new PDAcroForm(doc);
				doc.getDocumentCatalog().setAcroForm(form);
				COSStream xfa = doc.getDocument().createCOSStream();
				try (OutputStream out = xfa.createOutputStream()) {
					out.write(("<xdp:xdp xmlns:xdp=\"http://ns.adobe.com/xdp/\"><xfa:datasets xmlns:xfa=\"http://www.xfa.org/schema/xfa-data/1.0/\">"
							+ "<xfa:data>" + data + "</xfa:data></xfa:datasets></xdp:xdp>").getBytes(StandardCharsets.UTF_8));
				}
				form.setXFA(new PDXFAResource(xfa));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		}
	}

	/** @return un classeur XLS d'une feuille nommée */
	private static byte[] xls(String sheet) throws Exception {
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			workbook.createSheet(sheet).createRow(0).createCell(0).setCellValue("Chemin");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			workbook.write(out);
			return out.toByteArray();
		}
	}

	/** Attend l'acquittement .acq du fichier correct et .err du fichier en erreur, écrits après l'envoi */
	private static void acks(Path dir, String correct, String erreur) throws InterruptedException {
		ApiRun.await(() -> ack(dir, correct, ".acq") && ack(dir, erreur, ".err"));
		assertFalse(ack(dir, correct, ".err"), correct);
	}

	/** @return vrai si le répertoire a un acquittement du fichier, de cette extension */
	private static boolean ack(Path dir, String file, String extension) {
		return Stream.of(list(dir)).anyMatch(f -> f.startsWith(file + "_") && f.endsWith(extension));
	}

	private static String[] list(Path dir) {
		String[] names = dir.toFile().list((d, name) -> !name.startsWith(".") && new File(d, name).isFile());
		return names == null ? new String[0] : names;
	}
}
