package lu.solronix.services.cci.http.multipart;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Réponses multipart d'e-file dont les limites tombent n'importe où par rapport aux fenêtres de 256 octets du parseur,
 * reçues par paquets de 10 octets comme sur le réseau.
 */
class MultipartParserTest {

	/** En-têtes d'une partie des réponses d'e-file (%s : le nom du fichier) */
	private static final String EFILE = "Content-type: application/octet-stream\r\nContent-Disposition: attachment; filename=%s\r\n";

	@TempDir
	Path tmp;

	@Test
	void parsesEveryPartWhereverTheBoundaryFalls() throws Exception {
		String alert = alert("Maintenance e-file du 12/12 de 20h a 22h");
		// These boundaries of 16, 15 and 17 characters move every later byte by one position
		// against the 256-byte windows.
		for (String boundary : new String[] { "efile1a403bd39ad", "efile1a403bd39a", "efile1a403bd39adc" }) {
			assertParts(EFILE, boundary, "alerte.xml", alert);
		}
		// réponse plus courte qu'une fenêtre : la partie est encore à traiter quand le flux finit
		assertParts(EFILE, "efile1a403bd39ad", "alerte.xml", alert("M"));
		// deux parties : la limite entre elles occupe les octets 246 à 263
		assertParts(EFILE, "efile1a403bd39ad", "doc1.xml", "x".repeat(130), "alerte.xml", alert);
	}

	@Test
	void readsTheUsualPartHeaders() throws Exception {
		// Content-Type en casse usuelle après Content-Disposition, nom de fichier entre guillemets
		assertParts("Content-Disposition: form-data; name=\"file\"; filename=\"%s\"\r\nContent-Type: text/xml\r\n",
				"efile1a403bd39ad", "doc1.xml", "<a/>", "alerte.xml", alert("M"));
	}

	private static String alert(String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ErrorAlerteHttpV1><message>" + message
				+ "</message></ErrorAlerteHttpV1>\n";
	}

	/** Envoie les parties (nom, contenu, ...) séparées par la limite et vérifie le fichier de chacune. */
	private void assertParts(String headers, String boundary, String... parts) throws Exception {
		StringBuilder body = new StringBuilder();
		Set<String> names = new HashSet<>();
		for (int i = 0; i < parts.length; i += 2) {
			// Each part is delimiter, CRLF, headers, a blank line, the content, then the CRLF that
			// comes before the next delimiter.
			body.append("--").append(boundary).append("\r\n").append(String.format(headers, parts[i])).append("\r\n")
					.append(parts[i + 1]).append("\r\n");
			names.add(parts[i]);
		}
		body.append("--").append(boundary).append("--\r\n");
		File dir = Files.createTempDirectory(tmp, boundary).toFile();
		// In ISO-8859-1 each character is one byte, so character positions are byte positions.
		InputStream in = new FilterInputStream(new ByteArrayInputStream(body.toString().getBytes(StandardCharsets.ISO_8859_1))) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Each read returns at most 10 bytes, so a delimiter spreads over several reads.
				return super.read(b, off, Math.min(len, 10));
			}
		};
		// The timeout catches a parser that keeps waiting for input that never comes.
		MultipartParser parser = assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> new MultipartParser(in, "--" + boundary, dir.getPath()));
		assertEquals(names, parser.getRecords().keySet(), boundary);
		for (int i = 0; i < parts.length; i += 2) {
			// The file that is written keeps the CRLF before the next delimiter, so the expected
			// bytes are the content plus "\r\n".
			assertArrayEquals((parts[i + 1] + "\r\n").getBytes(StandardCharsets.ISO_8859_1),
					Files.readAllBytes(new File(dir, parts[i]).toPath()), boundary + " " + parts[i]);
		}
	}
}
