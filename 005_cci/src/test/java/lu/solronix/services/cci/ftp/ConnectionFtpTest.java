/*
 * Starts an embedded Apache FtpServer on loopback with one user whose home is a temporary
 * directory holding one XML file and one text file. It then drives ConnectionFtp through the call
 * order addProperties, isCorrect, init, connect, receive and send. Receive should return only the
 * file matching the include filter and rename it on the server with the read extension. Two sends
 * under the same name should leave a numbered second copy, and the connection should be closed
 * afterwards.
 */
package lu.solronix.services.cci.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;

/**
 * Connexion FTP (edtFTPj) contre un serveur Apache MINA FtpServer sur 127.0.0.1.
 */
class ConnectionFtpTest {

	@TempDir
	Path tmp;

	@Test
	void ftpConnectionReceivesFilteredFilesThenSendsFiles() throws Exception {
		File root = Files.createDirectories(tmp.resolve("ftp")).toFile();
		Files.writeString(root.toPath().resolve("rapport.xml"), "<rapport/>");
		Files.writeString(root.toPath().resolve("notes.txt"), "hors filtre");

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("api");
		user.setPassword("pw");
		user.setHomeDirectory(root.getPath());
		// Write permission is what allows the server-side rename after reading and the uploads
		// during send.
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		FtpServer server = factory.createServer();
		server.start();
		try {
			Properties p = new Properties();
			p.setProperty("servername", "127.0.0.1");
			// The constructor resets the port to 21, so this property only takes effect because
			// addProperties runs after construction.
			p.setProperty("port", Integer.toString(factory.getListener("default").getPort()));
			p.setProperty("user", "api");
			p.setProperty("pwd", "pw");
			// Only rapport.xml matches this pattern, so notes.txt must stay on the server
			// untouched.
			p.setProperty("includeFileFilter", ".*\\.xml");
			// No file in the directory starts with old_, so this filter only has to be accepted;
			// it removes nothing here.
			p.setProperty("excludeFileFilter", "old_.*");
			p.setProperty("tempDirectory", tmp.resolve("work").toString());
			p.setProperty("extRead", ".ok");
			// An empty written extension means uploads keep their own name, which is why the
			// expected names are envoi.xml and envoi-1.xml.
			p.setProperty("extWritten", "");
			// le constructeur remet le port à 21 : les propriétés sont données ensuite
			ConnectionFtp ftp = new ConnectionFtp("ftp/depot");
			ftp.addProperties(p);
			assertTrue(ftp.isCorrect(false));
			ftp.init();
			ftp.connect();

			Record received = ftp.receive();
			assertEquals(Collections.singleton("rapport.xml"), received.getRecords().keySet());
			assertEquals("<rapport/>", new String(((FileRecord) received.getRecordValue("rapport.xml")).getContent(), StandardCharsets.UTF_8));
			// le fichier lu est renommé avec l'extension de lecture
			assertEquals(new TreeSet<String>(Arrays.asList("notes.txt", "rapport.xml.ok")), names(root));

			// deux envois du même nom : le second prend un numéro d'ordre
			Record toSend = new Record();
			toSend.addRecord(new FileRecord("envoi.xml", "<envoi/>".getBytes(StandardCharsets.UTF_8)));
			ftp.send(toSend);
			ftp.send(toSend);
			// The second send of envoi.xml finds the name taken, and the test expects the counter
			// to go before the extension: envoi-1.xml, not envoi.xml-1.
			assertEquals(new TreeSet<String>(Arrays.asList("envoi.xml", "envoi-1.xml", "notes.txt", "rapport.xml.ok")), names(root));
			assertEquals("<envoi/>", Files.readString(root.toPath().resolve("envoi-1.xml")));
			// Send is expected to leave the connection closed, even though connect was called once
			// before receive.
			assertTrue(!ftp.isConnected());
		} finally {
			// Stopping in finally frees the port and server threads even when an assertion has
			// failed.
			server.stop();
		}
	}

	/**
	 * A TreeSet makes the comparison independent of the order in which File.list returns the
	 * names.
	 */
	private static Set<String> names(File dir) {
		return new TreeSet<String>(Arrays.asList(dir.list()));
	}
}
