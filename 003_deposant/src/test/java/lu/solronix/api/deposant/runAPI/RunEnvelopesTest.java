package lu.solronix.api.deposant.runAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * La réception des enveloppes : par le relevé des alertes d'e-file (multipart) et par socket, les documents chiffrés
 * (RSA/AES et PKCS7) pour le keystore du déposant sont écrits déchiffrés dans la boîte de leur listener ; une
 * enveloppe dont un document ne peut pas être déchiffré ne laisse que son alerte en .err.
 */
class RunEnvelopesTest {

	private static final String REPLY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<reponse>Rapport O11-O00001-00001-20231231.xml accepte</reponse>\n";

	private static final String LETTER = "Lettre de la CSSF : rapport O4.1 du 31/12/2023 recu.\n";

	@Test
	void envelopesLandDecryptedAndAFailedOneOnlyItsErrFile() throws Exception {
		ApiRun run = new ApiRun();
		int port;
		// Port 0 yields a free port, released at once so the receiver can bind it at start.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Path config = run.dir.resolve("config/api-config.xml");
		// The quoted "8090" in api-config.xml becomes the free port. This must happen before
		// start, which reads the configuration.
		Files.writeString(config, Files.readString(config).replace("\"8090\"", "\"" + port + "\""));
		run.start();
		Path received = run.dir.resolve("run/received");

		// relevé : enveloppe 100, puis 101 dont reply-101.xml est chiffré pour un autre certificat
		ApiRun.await(() -> Files.exists(received.resolve("reply.xml")) && Files.exists(received.resolve("letter.txt"))
				&& Files.exists(received.resolve("replies/ENVINF-5066-100.xml"))
				&& Files.exists(received.resolve("replies/ENVINF-5066-101.err")));
		assertEquals(REPLY, Files.readString(received.resolve("reply.xml")));
		assertEquals(LETTER, Files.readString(received.resolve("letter.txt")));
		// Envelope 101 leaves no document at all, its letter included, because reply-101.xml
		// cannot be decrypted.
		assertFalse(Files.exists(received.resolve("letter-101.txt")));
		assertFalse(Files.exists(received.resolve("reply-101.xml")));

		// socket : enveloppe 102, ses documents dans le message
		try (Socket socket = new Socket("127.0.0.1", port); OutputStream out = socket.getOutputStream()) {
			// Envelope 102 carries its documents inside the message, so no file relevé is
			// involved.
			out.write(Files.readAllBytes(run.dir.resolve("config/receiver/alerte-socket.xml")));
		}
		ApiRun.await(() -> Files.exists(received.resolve("reply-102.xml")) && Files.exists(received.resolve("letter-102.txt")));
		assertEquals(REPLY, Files.readString(received.resolve("reply-102.xml")));
		assertEquals(LETTER, Files.readString(received.resolve("letter-102.txt")));
	}
}
