/*
 * Runs the HTTP connections against an in-process com.sun.net.httpserver server on loopback, whose
 * handler efile checks login parameters on every request. A POST multipart is answered with a
 * one-line summary, and a GET with action=getAlertes with a multipart body of two files. The first
 * test uses TLS with a self-signed certificate generated in memory and a URL-keyed cookie handler,
 * then checks reports, cookies and alert parts. The second test frees a port, binds the server to
 * it only after a delay, and checks how many waits of each length the connection counted while
 * retrying. The parse and parts helpers are minimal decoders that only cover the shapes these
 * requests take.
 */
package lu.solronix.services.cci.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import lu.solronix.services.cci.AlertRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.http.multipart.MultiPartRecord;

/**
 * Connexion e-file contre un petit serveur HTTP(S) sur 127.0.0.1 qui contrôle la requête et calcule sa réponse.
 */
class ConnectionHTTPSTest {

	@TempDir
	Path tmp;

	@Test
	void sendsMultipartReportsAndPollsMultipartAlerts() throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The certificate is signed by its own key, so the client accepts it only because
		// trustAllSSLcertificates is set and init is called before any request.
		server.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
		server.createContext("/efile/api", ConnectionHTTPSTest::efile);
		server.start();
		try {
			Properties p = props(server.getAddress().getPort());
			p.setProperty("trustAllSSLcertificates", "true");
			// The handler's GET branch requires action=getAlertes in the query; without it receive
			// would get a 400.
			p.setProperty("parameters", "action=getAlertes");
			p.setProperty("tempDirectory", tmp.toString());
			// The handler is named by class, so its cookies live in a static map rather than in
			// any one instance.
			p.setProperty("cookieHandler", UrlCookieHandler.class.getName());
			ConnectionHTTPS conn = new ConnectionHTTPS("efile/https", p);
			assertTrue(conn.isCorrect(false));
			// comme au démarrage de l'API : init applique trustAllSSLcertificates
			conn.init();
			conn.addHttpGetParameter("j_username", "alice");
			// This value contains &, a space and a non-ASCII letter, so it reaches the handler
			// intact only if the connection URL-encodes it as UTF-8; otherwise the split on & in
			// parse breaks it and the server answers 401.
			conn.addHttpGetParameter("j_password", "s3cr&t é");
			// The handler rejects any query containing this key, even with no value, so the test
			// expects a null-valued parameter to be left out of the URL.
			conn.addHttpGetParameter("_acegi_security_remember_me", null);

			byte[] report = "<rapport>ééé</rapport>".getBytes(StandardCharsets.UTF_8);
			MultiPartRecord mpr = new MultiPartRecord("listener");
			mpr.addField("action", "sendReport");
			mpr.addField("userName", "alice");
			mpr.addFile("0.0", report);
			Record answer = conn.sendReceiveSpecial(mpr, false);
			// The report is 25 bytes in UTF-8 (9 for the opening tag, 6 for the three accented
			// letters, 10 for the closing tag), and the handler re-encodes the part it decoded, so
			// 25 comes back only if the bytes travelled unchanged; the first request carries no
			// cookie yet.
			assertEquals("sendReport alice 0.0=" + report.length + " cookie=null", new String((byte[]) answer.getValue(), StandardCharsets.UTF_8));
			// The server answered at once, so no retry wait of any length was counted.
			for (String wait : new String[] { "WAIT1", "WAIT10", "WAIT30", "WAIT60" }) {
				assertEquals("0", conn.getMessageResume(wait));
			}
			// le cookie posé par la première réponse repart avec la requête suivante sur la même url
			answer = conn.sendReceiveSpecial(mpr, false);
			assertEquals("sendReport alice 0.0=" + report.length + " cookie=REMEMBER=alice", new String((byte[]) answer.getValue(), StandardCharsets.UTF_8));

			// réponse multipart : une AlertRecord par fichier, écrite dans tempDirectory
			Record alerts = conn.receive();
			assertTrue(alerts instanceof MultiPartRecord);
			AlertRecord alerte = (AlertRecord) alerts.getRecordValue("alerte.xml");
			// The parser keeps the CRLF that precedes the next boundary, so trim removes it before
			// comparing; ISO-8859-1 matches how the handler encoded the part.
			assertEquals("<alerte destinataire=\"alice\"/>", new String(alerte.getContent(), StandardCharsets.ISO_8859_1).trim());
			AlertRecord document = (AlertRecord) alerts.getRecordValue("doc1.p7");
			assertEquals(document(), new String(document.getContent(), StandardCharsets.ISO_8859_1).trim());
			// The part is expected as a file named after its filename header, directly under
			// tempDirectory.
			assertEquals(tmp.resolve("doc1.p7").toFile(), document.getSourceFile());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void sendWaitsAndRetriesWhileTheServerIsUnreachable() throws Exception {
		int port;
		// Binding and closing a socket yields a port that is free but closed, so every attempt is
		// refused until the late thread binds the server to it.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		Properties p = props(port);
		// attentes de 1, 10, 30 puis 60 ms au lieu de minutes
		p.setProperty("interval", "1");
		ConnectionHTTP conn = new ConnectionHTTP("efile/http", p);
		conn.addHttpGetParameter("j_username", "alice");
		conn.addHttpGetParameter("j_password", "s3cr&t é");
		// The server is created unbound so that the thread can bind it to the chosen port 400 ms
		// later.
		HttpServer server = HttpServer.create();
		server.createContext("/efile/api", ConnectionHTTPSTest::efile);
		Thread late = new Thread(() -> {
			try {
				Thread.sleep(400);
				server.bind(new InetSocketAddress("127.0.0.1", port), 0);
				server.start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		late.start();
		try {
			MultiPartRecord mpr = new MultiPartRecord("listener");
			mpr.addField("action", "sendReport");
			mpr.addField("userName", "alice");
			// The preemptive timeout makes a retry loop that never ends fail the test instead of
			// hanging it.
			Record answer = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> conn.sendReceiveSpecial(mpr, false));
			// There is no file part, so parts.get returns null and the summary reads 0.0=null;
			// with no cookie handler configured, no cookie is sent.
			assertEquals("sendReport alice 0.0=null cookie=null", new String((byte[]) answer.getValue(), StandardCharsets.UTF_8));
			// With an interval of 1, the expected sequence is three waits of 1 ms, one of 10, one
			// of 30, then waits of 60 ms until the bind at about 400 ms; that last count depends
			// on timing, so only a positive value is asserted.
			assertEquals("3", conn.getMessageResume("WAIT1"));
			assertEquals("1", conn.getMessageResume("WAIT10"));
			assertEquals("1", conn.getMessageResume("WAIT30"));
			assertTrue(Integer.parseInt(conn.getMessageResume("WAIT60")) > 0);
		} finally {
			// Joining first ensures the bind and start are finished before the server is stopped.
			late.join();
			server.stop(0);
		}
	}

	private static Properties props(int port) {
		Properties p = new Properties();
		p.setProperty("servername", "127.0.0.1");
		p.setProperty("port", Integer.toString(port));
		p.setProperty("url", "/efile/api");
		p.setProperty("timeout", "5000");
		p.setProperty("readtimeout", "5000");
		return p;
	}

	/**
	 * Le serveur e-file du test : login en paramètres GET ; POST multipart (envoi de rapport) répondu par
	 * l'action, l'utilisateur, la taille du fichier 0.0 et le cookie reçu ; GET (relève) répondu en multipart.
	 */
	private static void efile(HttpExchange ex) throws IOException {
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery(), "&");
		byte[] body;
		String type;
		// Any credential mismatch, or the presence of the remember-me key, yields a 401 whose body
		// echoes the decoded query to help diagnose a failed assertion.
		if (!"alice".equals(query.get("j_username")) || !"s3cr&t é".equals(query.get("j_password"))
				|| query.containsKey("_acegi_security_remember_me")) {
			reply(ex, 401, "text/plain", ("login " + query).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if ("POST".equals(ex.getRequestMethod())) {
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			// The boundary is everything after the 9 characters of boundary=, so this only works
			// when the header ends with an unquoted boundary.
			Map<String, String> parts = parts(ex.getRequestBody().readAllBytes(), contentType.substring(contentType.indexOf("boundary=") + 9));
			String report = parts.get("0.0");
			// A cookie is set on every POST, so the second request in the first test can show it
			// came back.
			ex.getResponseHeaders().add("Set-Cookie", "REMEMBER=" + parts.get("userName"));
			type = "application/json";
			body = (parts.get("action") + " " + parts.get("userName") + " 0.0=" + (report == null ? null : report.getBytes(StandardCharsets.UTF_8).length)
					+ " cookie=" + ex.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8);
		} else if ("getAlertes".equals(query.get("action"))) {
			// The boundary is quoted here but written bare in the parts, which checks that the
			// client strips the quotes.
			type = "multipart/mixed; boundary=\"ALERTES\"";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			part(out, "alerte.xml", "<alerte destinataire=\"" + query.get("j_username") + "\"/>");
			part(out, "doc1.p7", document());
			out.write("--ALERTES--\r\n".getBytes(StandardCharsets.ISO_8859_1));
			body = out.toByteArray();
		} else {
			reply(ex, 400, "text/plain", new byte[0]);
			return;
		}
		reply(ex, 200, type, body);
	}

	/** une part telle que MultipartParser la lit : Content-type, puis Content-Disposition avec le nom du fichier */
	private static void part(ByteArrayOutputStream out, String filename, String content) throws IOException {
		out.write(("--ALERTES\r\nContent-type: application/octet-stream\r\nContent-Disposition: attachment; filename=" + filename
				+ "\r\n\r\n" + content + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	/** un document de plusieurs fenêtres de lecture du parser */
	private static String document() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			sb.append("ligne ").append(i).append(';');
		}
		return sb.toString();
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		// For HttpExchange, -1 means no body; 0 would mean chunked output of any length.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static Map<String, String> parse(String raw, String separator) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split(separator)) {
				// The limit of 2 keeps any = inside a value, and a pair without = maps to null yet
				// still counts for containsKey.
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : null);
			}
		}
		return map;
	}

	/** champs et fichiers d'un corps multipart/form-data, par nom (contenu décodé en UTF-8) */
	private static Map<String, String> parts(byte[] body, String boundary) {
		Map<String, String> parts = new HashMap<String, String>();
		// The preamble and the closing -- piece contain no blank line, so headersEnd is negative
		// and they are skipped.
		for (String part : new String(body, StandardCharsets.UTF_8).split("--" + boundary)) {
			int headersEnd = part.indexOf("\r\n\r\n");
			if (headersEnd > 0) {
				String headers = part.substring(0, headersEnd);
				int name = headers.indexOf("name=\"") + 6;
				// The last 2 characters dropped are the CRLF before the next boundary, and the key
				// is the first name="..." in the part headers.
				parts.put(headers.substring(name, headers.indexOf('"', name)), part.substring(headersEnd + 4, part.length() - 2));
			}
		}
		return parts;
	}

	private static SSLContext selfSignedContext() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=127.0.0.1");
		long now = System.currentTimeMillis();
		// Issuer and subject are the same name, and validity runs from one minute ago to one hour
		// ahead, so clock skew between threads cannot make it not yet valid.
		Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(now - 60000), new Date(now + 3600000), name, pair.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
		char[] password = "test".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// Loading with null creates an empty keystore, which must be done before setKeyEntry.
		keyStore.load(null, null);
		keyStore.setKeyEntry("efile", pair.getPrivate(), password, new Certificate[] { cert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		// The server only presents its own key, so it needs no trust managers; null lets the JDK
		// use defaults.
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** cookies rangés par url, comme le RememberMeAcegiCookieHandler de l'API */
	public static class UrlCookieHandler implements CookieHandler {

		/**
		 * Keyed by the full request URL, so a cookie set by one response goes back only with
		 * requests to that same URL.
		 */
		private static final Map<String, String> COOKIES = new ConcurrentHashMap<String, String>();

		public String get(String url, boolean validOnly) {
			return COOKIES.get(url);
		}

		public void put(URLConnection source) {
			// Responses without the header leave any earlier cookie for that URL in place.
			String cookie = source.getHeaderField(RESPONSE_HEADER_COOKIE_TAG);
			if (cookie != null) {
				COOKIES.put(source.getURL().toString(), cookie);
			}
		}

		public CookieHandler getDefault() {
			return this;
		}

		public void setDefault(CookieHandler cookieHandler) {
		}
	}
}
