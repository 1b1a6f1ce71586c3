// Stand-in for the e-file server (the regulator's side): its HTTPS endpoint (Acegi login, getContextRapport, sendReport,
// ack pooling, alerts) and its SOAP web services (String[][] in, String[][] out, see EfileWebServices).
package lu.efile.stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Serveur e-file de substitution, sur 127.0.0.1, en HTTP et en HTTPS (certificat auto-signé créé au démarrage) :
 * <ul>
 * <li><code>/services/...</code> : les webservices SOAP (RPC/encoded) appelés par les stubs clients de
 * lu.efile.ws.client, opération = élément du Body ;</li>
 * <li>toute autre url : le site e-file ; login Acegi par les paramètres GET j_username / j_password (cookie
 * remember-me si _acegi_security_remember_me vaut true), puis le paramètre ou champ multipart <code>action</code> :
 * getContextRapport et sendReport (ReportContext en JSON), ackPooling (FilesMessaging en JSON), getAlert (alerte en
 * multipart : alerte.xml puis les documents de l'enveloppe ; réponse vide s'il n'y en a plus).</li>
 * </ul>
 * Les réponses sont calculées d'après la requête et les données de référence ({@link ReferenceData}). Chaque requête
 * reçue est enregistrée dans <code>&lt;recordDir&gt;/&lt;numéro&gt;-&lt;action ou opération&gt;/</code> :
 * request.properties (paramètres et champs), les fichiers reçus (sous leur nom de champ, ou de pièce jointe) et la
 * réponse (response).
 */
public class EfileServer {

	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String REMEMBER_ME_COOKIE = "ACEGI_SECURITY_HASHED_REMEMBER_ME_COOKIE";
	private static final String REMEMBER_ME_KEY = "efile-stand-in";
	private static final String SUCCES = "SuccesAppel";

	private final ReferenceData data;
	private final EfileWebServices webServices;
	private final File recordDir;
	private final HttpServer http;
	private final HttpsServer https;
	private final AtomicInteger requests = new AtomicInteger();
	private final AtomicLong idFichDepo = new AtomicLong(1000);
	/** acquittements et alertes déjà rendus */
	private final Set<Element> delivered = Collections.synchronizedSet(new HashSet<Element>());

	/**
	 * Lancement : <code>EfileServer [httpPort [httpsPort [recordDir [referenceFile]]]]</code>, par défaut 8089, 8443,
	 * run/efile et les données de référence du module (efile-reference.xml).
	 */
	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
		File recordDir = new File(args.length > 2 ? args[2] : "run/efile");
		URL reference = args.length > 3 ? new File(args[3]).toURI().toURL() : null;
		EfileServer server = new EfileServer(httpPort, httpsPort, reference, recordDir);
		System.out.println("e-file stand-in: web services http://127.0.0.1:" + server.getHttpPort()
				+ "/services/DocumentWS, site https://127.0.0.1:" + server.getHttpsPort() + "/ (and http), records in "
				+ recordDir.getAbsolutePath());
	}

	/**
	 * Démarre le serveur.
	 *
	 * @param httpPort port HTTP (0 : libre)
	 * @param httpsPort port HTTPS (0 : libre)
	 * @param reference fichier de données de référence, null pour celui du module
	 * @param recordDir répertoire où les requêtes reçues sont enregistrées
	 */
	public EfileServer(int httpPort, int httpsPort, URL reference, File recordDir) throws Exception {
		data = new ReferenceData(reference != null ? reference : EfileServer.class.getResource("/efile-reference.xml"));
		webServices = new EfileWebServices(data);
		this.recordDir = recordDir;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.start();
		}
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getHttpsPort() {
		return https.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** Réponse HTTP. */
	private static final class Response {
		final int status;
		final String contentType;
		final byte[] body;

		Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** Partie d'un corps multipart : en-têtes (noms en minuscules) et contenu. */
	static final class Part {
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		byte[] data;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Response response;
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (exchange.getRequestURI().getPath().startsWith("/services/")) {
				response = soap(body, contentType);
			} else {
				response = site(exchange, body, contentType);
			}
		} catch (Exception e) {
			response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", response.contentType);
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(response.body);
		}
	}

	// ---------------------------------------------------------------- site e-file (HTTPS)

	private Response site(HttpExchange exchange, byte[] body, String contentType) throws Exception {
		Map<String, String> query = new LinkedHashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		Map<String, String> fields = new LinkedHashMap<String, String>(query);
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		if (contentType != null && contentType.startsWith("multipart/")) {
			for (Part part : parts(body, contentType)) {
				String disposition = part.headers.get("content-disposition");
				String name = headerParameter(disposition, "name");
				if (headerParameter(disposition, "filename") != null) {
					files.put(name, part.data);
				} else {
					fields.put(name, new String(part.data, StandardCharsets.UTF_8));
				}
			}
		}
		String action = fields.get("action");
		File record = record(String.valueOf(action), fields, files);

		Response response;
		Element user = login(exchange, query);
		if (user == null) {
			response = new Response(401, "text/plain", "Bad credentials".getBytes(StandardCharsets.UTF_8));
		} else if ("getContextRapport".equals(action)) {
			response = json(contextRapport(user, fields));
		} else if ("sendReport".equals(action)) {
			response = json(sendReport(fields, files));
		} else if ("ackPooling".equals(action)) {
			response = json(ackPooling());
		} else if ("getAlert".equals(action)) {
			response = alert();
		} else {
			response = new Response(400, "text/plain", ("Unknown action " + action).getBytes(StandardCharsets.UTF_8));
		}
		Files.write(new File(record, "response").toPath(), response.body);
		return response;
	}

	/**
	 * Login Acegi : j_username / j_password, ou le cookie remember-me rendu à un login précédent.
	 *
	 * @return l'utilisateur, null si les informations d'identification sont fausses
	 */
	private Element login(HttpExchange exchange, Map<String, String> query) throws Exception {
		Element user = data.find("user", "login", query.get("j_username"));
		if (user != null && Objects.equals(ReferenceData.attr(user, "password"), query.get("j_password"))) {
			if ("true".equalsIgnoreCase(query.get("_acegi_security_remember_me"))) {
				long expiry = System.currentTimeMillis() + 14 * 24 * 3600 * 1000L;
				SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				exchange.getResponseHeaders().add("Set-Cookie", REMEMBER_ME_COOKIE + "=" + rememberMe(user, expiry)
						+ "; Expires=" + format.format(new Date(expiry)) + "; Path=/");
			}
			return user;
		}
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		int index = cookies == null ? -1 : cookies.indexOf(REMEMBER_ME_COOKIE + "=");
		if (index >= 0) {
			String value = cookies.substring(index + REMEMBER_ME_COOKIE.length() + 1).split(";")[0].trim();
			String[] token = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8).split(":");
			user = data.find("user", "login", token[0]);
			long expiry = Long.parseLong(token[1]);
			if (user != null && expiry > System.currentTimeMillis() && value.equals(rememberMe(user, expiry))) {
				return user;
			}
		}
		return null;
	}

	/** Jeton remember-me d'Acegi : base64(login:expiration:md5(login:expiration:mot de passe:clé)). */
	private static String rememberMe(Element user, long expiry) throws Exception {
		String signed = ReferenceData.attr(user, "login") + ":" + expiry;
		byte[] md5 = MessageDigest.getInstance("MD5").digest((signed + ":" + ReferenceData.attr(user, "password") + ":"
				+ REMEMBER_ME_KEY).getBytes(StandardCharsets.UTF_8));
		String token = signed + ":" + String.format("%032x", new BigInteger(1, md5));
		return Base64.getEncoder().withoutPadding().encodeToString(token.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * getContextRapport : destinataires des types de document demandés (IdTypeDoc.0..n), restreints à la
	 * procédure idTypeProc si elle est donnée, avec leurs certificats ; groupe et certificat de l'expéditeur.
	 */
	private Map<String, Object> contextRapport(Element user, Map<String, String> fields) throws IOException {
		String idTypeProc = fields.get("idTypeProc");
		String cdErr = SUCCES;
		String firstTypeDoc = fields.get("IdTypeDoc.0");
		Map<String, Object> addressees = new LinkedHashMap<String, Object>();
		for (int i = 0; fields.containsKey("IdTypeDoc." + i); i++) {
			Element docType = data.find("docType", "id", fields.get("IdTypeDoc." + i));
			if (docType == null) {
				cdErr = "TypeDocInconnu";
				break;
			}
			for (Element addressee : ReferenceData.children(docType, "addressee")) {
				String proc = ReferenceData.attr(addressee, "proc");
				if (idTypeProc == null || idTypeProc.length() == 0 || idTypeProc.equals(proc)) {
					Map<String, Object> typeProc = new LinkedHashMap<String, Object>();
					typeProc.put("idTypeProc", Long.valueOf(proc));
					typeProc.put("idGrpUtilProp", Long.valueOf(ReferenceData.attr(addressee, "group")));
					typeProc.put("certificatDest", data.read(ReferenceData.attr(addressee, "certificate")));
					typeProc.put("indicFmtPKCS7", ReferenceData.attr(addressee, "pkcs7"));
					addressees.put(proc + "/" + typeProc.get("idGrpUtilProp"), typeProc);
				}
			}
		}
		if (firstTypeDoc == null) {
			cdErr = "TypeDocManquant";
		} else if (SUCCES.equals(cdErr) && addressees.isEmpty()) {
			cdErr = "DestinataireInconnu";
		}
		Map<String, Object> context = reportContext(cdErr, null);
		context.put("idTypeDoc", firstTypeDoc);
		context.put("idGrpUtilInit", Long.valueOf(ReferenceData.attr(user, "group")));
		context.put("certifExped", data.read(ReferenceData.attr(user, "certificate")));
		context.put("typeProcList", new ArrayList<Object>(addressees.values()));
		return context;
	}

	/**
	 * sendReport : le dépôt reçoit l'identifiant donné (reportIdFichDepo) ou un nouveau ; chacun des
	 * reportNbOfAddressees destinataires (numérotés à partir de 0) doit avoir son fichier (champ "k" ou "k.i").
	 */
	private Map<String, Object> sendReport(Map<String, String> fields, Map<String, byte[]> files) {
		String given = fields.get("reportIdFichDepo");
		Long id = given == null || given.length() == 0 ? idFichDepo.incrementAndGet() : Long.valueOf(given);
		String nb = fields.get("reportNbOfAddressees");
		for (int k = 0; k < (nb == null ? 0 : Integer.parseInt(nb)); k++) {
			boolean found = false;
			for (String name : files.keySet()) {
				found |= name.equals(Integer.toString(k)) || name.startsWith(k + ".");
			}
			if (!found) {
				return reportContext("FichierManquant", null);
			}
		}
		return reportContext(SUCCES, id);
	}

	private static Map<String, Object> reportContext(String cdErr, Long id) {
		Map<String, Object> context = new LinkedHashMap<String, Object>();
		context.put("codeRetour", Collections.singletonMap("cdErr", cdErr));
		context.put("idFichDepo", id);
		return context;
	}

	/** Relève des acquittements : ceux qui attendent et n'ont pas encore été rendus, chacun nommant son listener. */
	private Map<String, Object> ackPooling() throws IOException {
		List<Object> filesList = new ArrayList<Object>();
		for (Element ack : data.all("ack")) {
			if (delivered.add(ack)) {
				Map<String, Object> file = new LinkedHashMap<String, Object>();
				file.put("filename", ReferenceData.attr(ack, "name"));
				file.put("fileIdListener", ReferenceData.attr(ack, "listener"));
				file.put("data", data.content(ack));
				filesList.add(file);
			}
		}
		Map<String, Object> filesMessaging = new LinkedHashMap<String, Object>();
		filesMessaging.put("codeRetour", Collections.singletonMap("cdErr", SUCCES));
		filesMessaging.put("filesList", filesList);
		return filesMessaging;
	}

	/**
	 * Alerte suivante, en multipart : alerte.xml puis un fichier par document (nomFich). Chaque partie a les en-têtes
	 * "Content-type" puis "Content-Disposition: ...; filename=nom" et son contenu va jusqu'au délimiteur suivant, sans
	 * fin de ligne ajoutée, comme le lit MultipartParser.
	 */
	private Response alert() throws IOException {
		for (Element alert : data.all("alert")) {
			if (delivered.add(alert)) {
				String boundary = "efile" + Long.toHexString(System.nanoTime());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				writePart(out, boundary, "alerte.xml", alerteXml(alert).getBytes(StandardCharsets.UTF_8));
				for (Element document : ReferenceData.children(alert, "document")) {
					writePart(out, boundary, ReferenceData.attr(document, "nomFich"), data.content(document));
				}
				out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
				return new Response(200, "multipart/mixed; boundary=" + boundary, out.toByteArray());
			}
		}
		return new Response(200, "text/plain", new byte[0]);
	}

	private static void writePart(ByteArrayOutputStream out, String boundary, String name, byte[] content) throws IOException {
		out.write(("--" + boundary + "\r\nContent-type: application/octet-stream\r\nContent-Disposition: attachment; filename="
				+ name + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(content);
	}

	/**
	 * alerte.xml : ErrorAlerteHttpV1 si l'alerte a un message, sinon AlerteEnveloppeHttpV2 (idAler, idEnv, idProc)
	 * dont chaque document reprend les attributs de son élément (nomFich, cheminFich = listener, ...).
	 */
	private static String alerteXml(Element alert) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		String message = ReferenceData.attr(alert, "message");
		if (message != null) {
			return xml.append("<ErrorAlerteHttpV1><message>").append(escape(message)).append("</message></ErrorAlerteHttpV1>\n")
					.toString();
		}
		xml.append("<AlerteEnveloppeHttpV2>\n<poAlertInfoHttpV2><idAler>").append(ReferenceData.attr(alert, "idAler"))
				.append("</idAler></poAlertInfoHttpV2>\n<poInfoEnveloppeHttpV1><idEnv>").append(ReferenceData.attr(alert, "idEnv"))
				.append("</idEnv>\n<infoProcedureHttpV1><procedureListEnvHttpV1><infoProcedureEnveloppeHttpV1><idProc>")
				.append(ReferenceData.attr(alert, "idProc")).append("</idProc>\n<listeInfoDocumentHttpV1>\n");
		for (Element document : ReferenceData.children(alert, "document")) {
			xml.append("<infoDocumentCompletHttpV1>");
			for (int i = 0; i < document.getAttributes().getLength(); i++) {
				Node attribute = document.getAttributes().item(i);
				if (!"file".equals(attribute.getNodeName())) {
					xml.append('<').append(attribute.getNodeName()).append('>').append(escape(attribute.getNodeValue()))
							.append("</").append(attribute.getNodeName()).append('>');
				}
			}
			xml.append("</infoDocumentCompletHttpV1>\n");
		}
		return xml.append("</listeInfoDocumentHttpV1>\n</infoProcedureEnveloppeHttpV1></procedureListEnvHttpV1></infoProcedureHttpV1>\n")
				.append("</poInfoEnveloppeHttpV1>\n</AlerteEnveloppeHttpV2>\n").toString();
	}

	// ---------------------------------------------------------------- webservices (SOAP)

	/**
	 * Appel SOAP RPC/encoded : l'opération est l'élément du Body, son paramètre un tableau de lignes ; les pièces
	 * jointes (MIME) sont nommées par les paramètres attachedDocument.i. Une erreur rend une faute SOAP.
	 */
	private Response soap(byte[] body, String contentType) throws Exception {
		byte[] envelope = body;
		List<byte[]> attachments = new ArrayList<byte[]>();
		if (contentType != null && contentType.startsWith("multipart/")) {
			List<Part> parts = parts(body, contentType);
			envelope = parts.get(0).data;
			for (Part part : parts.subList(1, parts.size())) {
				attachments.add(part.data);
			}
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Element soapBody = (Element) dbf.newDocumentBuilder().parse(new ByteArrayInputStream(envelope))
				.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
		Element call = elements(soapBody).get(0);
		String operation = call.getLocalName();
		List<String[]> in = new ArrayList<String[]>();
		for (Element row : elements(elements(call).get(0))) {
			List<String> cells = new ArrayList<String>();
			for (Element cell : elements(row)) {
				String nil = cell.getAttributeNS(XSI, "nil");
				cells.add("true".equals(nil) || "1".equals(nil) ? null : cell.getTextContent());
			}
			in.add(cells.toArray(new String[0]));
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String[] row : in) {
			params.put(row.length > 0 ? row[0] : null, row.length > 1 ? row[1] : null);
		}
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		for (int i = 0; i < attachments.size(); i++) {
			String name = params.get("attachedDocument." + i);
			files.put(name == null ? "attachment-" + i : name, attachments.get(i));
		}
		File record = record(operation, params, files);

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"")
				.append(SOAP_ENV).append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\"><soapenv:Body>");
		int status = 200;
		try {
			String[][] out = webServices.call(operation, params, in, files);
			xml.append("<ns1:").append(operation).append("Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"")
					.append(" xmlns:ns1=\"").append(call.getNamespaceURI()).append("\"><").append(operation)
					.append("Return xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[][").append(out.length).append("]\">");
			for (String[] row : out) {
				xml.append("<item xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[").append(row.length).append("]\">");
				for (String cell : row) {
					xml.append(cell == null ? "<item xsi:nil=\"true\"/>" : "<item xsi:type=\"xsd:string\">" + escape(cell) + "</item>");
				}
				xml.append("</item>");
			}
			xml.append("</").append(operation).append("Return></ns1:").append(operation).append("Response>");
		} catch (Exception e) {
			status = 500;
			xml.append("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>").append(escape(e.getMessage()))
					.append("</faultstring></soapenv:Fault>");
		}
		byte[] response = xml.append("</soapenv:Body></soapenv:Envelope>").toString().getBytes(StandardCharsets.UTF_8);
		Files.write(new File(record, "response").toPath(), response);
		return new Response(status, "text/xml; charset=utf-8", response);
	}

	private static List<Element> elements(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- outils

	/** Enregistre une requête reçue : request.properties (valeurs non nulles) et les fichiers. */
	private File record(String name, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		File dir = new File(recordDir, String.format("%04d-%s", requests.incrementAndGet(), new File(name).getName()));
		dir.mkdirs();
		Properties properties = new Properties();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getKey() != null && param.getValue() != null) {
				properties.setProperty(param.getKey(), param.getValue());
			}
		}
		try (OutputStream out = new FileOutputStream(new File(dir, "request.properties"))) {
			properties.store(out, name);
		}
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			Files.write(new File(dir, new File(file.getKey()).getName()).toPath(), file.getValue());
		}
		return dir;
	}

	/** Découpe un corps multipart (délimiteur donné par le paramètre boundary du Content-Type). */
	static List<Part> parts(byte[] body, String contentType) {
		byte[] delimiter = ("--" + headerParameter(contentType, "boundary")).getBytes(StandardCharsets.ISO_8859_1);
		List<Part> parts = new ArrayList<Part>();
		int start = indexOf(body, delimiter, 0);
		while (start >= 0 && start + delimiter.length + 1 < body.length && body[start + delimiter.length] != '-') {
			int headers = start + delimiter.length + 2;
			int end = indexOf(body, delimiter, headers);
			int data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
			Part part = new Part();
			for (String line : new String(body, headers, data - headers, StandardCharsets.ISO_8859_1).split("\r\n")) {
				int colon = line.indexOf(':');
				part.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
			}
			part.data = Arrays.copyOfRange(body, data + 4, end - 2);
			parts.add(part);
			start = end;
		}
		return parts;
	}

	/** @return la valeur (sans guillemets) du paramètre d'un en-tête, ex. boundary ou filename, ou null */
	static String headerParameter(String header, String name) {
		if (header != null) {
			for (String parameter : header.split(";")) {
				int eq = parameter.indexOf('=');
				if (eq > 0 && parameter.substring(0, eq).trim().equalsIgnoreCase(name)) {
					return parameter.substring(eq + 1).trim().replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	private static Response json(Object value) {
		return new Response(200, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	/** JSON d'une valeur : Map, List, byte[] (base64), nombre, chaîne ou null. */
	private static String toJson(Object value) {
		StringBuilder json = new StringBuilder();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				json.append(json.length() == 0 ? '{' : ',').append(toJson(entry.getKey())).append(':').append(toJson(entry.getValue()));
			}
			return json.length() == 0 ? "{}" : json.append('}').toString();
		}
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				json.append(json.length() == 0 ? '[' : ',').append(toJson(item));
			}
			return json.length() == 0 ? "[]" : json.append(']').toString();
		}
		if (value == null || value instanceof Number) {
			return String.valueOf(value);
		}
		String text = value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : value.toString();
		json.append('"');
		for (char c : text.toCharArray()) {
			json.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return json.append('"').toString();
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Contexte TLS d'un certificat auto-signé pour 127.0.0.1, créé au démarrage. */
	private static SSLContext selfSignedContext() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=127.0.0.1");
		long now = System.currentTimeMillis();
		Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(now), new Date(now - 24 * 3600 * 1000L), new Date(now + 3650 * 24 * 3600 * 1000L), name,
				keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
		char[] password = "efile".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		keyStore.setKeyEntry("efile", keyPair.getPrivate(), password, new Certificate[] { certificate });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}
}
