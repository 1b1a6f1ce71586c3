package lu.solronix.services.cci.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import lu.solronix.services.cci.ConnectionImpl;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.exceptions.ParameterException;
import lu.solronix.services.cci.http.multipart.MultiPartRecord;
import lu.solronix.services.cci.http.multipart.MultipartParser;
import lu.solronix.services.connection.proxy.ProxyHelper;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

/**
 * Connexion HTTP cliente (e-file) vers <code>protocol://servername[:port]url</code>.
 * <ul>
 * <li>les paramètres GET ajoutés par {@link #addHttpGetParameter(String, String)} (login Acegi) partent avec chaque requête ;</li>
 * <li>{@link #sendReceiveSpecial(Record, boolean)} poste un {@link MultiPartRecord} (champs et fichiers) et rend la réponse ;</li>
 * <li>{@link #receive()} interroge l'url avec la propriété <code>parameters</code> ;</li>
 * <li>une réponse est rendue en <code>byte[]</code>, ou, si elle est multipart, en <code>MultiPartRecord</code> dont les
 * parts sont des AlertRecords écrits par {@link MultipartParser} dans <code>tempDirectory</code> ;</li>
 * <li>les cookies passent par le {@link CookieHandler} dont la classe est nommée par la propriété <code>cookieHandler</code>.</li>
 * </ul>
 * Si le serveur est injoignable, l'envoi est retenté après 1 min (3 fois), 10 min, 30 min puis toutes les 60 min
 * (unité : propriété <code>interval</code> en ms, 60000 par défaut) ; le nombre d'attentes de chaque durée du dernier
 * envoi est rendu par <code>getMessageResume("WAIT1"|"WAIT10"|"WAIT30"|"WAIT60")</code>.
 */
public class ConnectionHTTP extends ConnectionImpl
{
	private static Log log = LogFactory.getLog(ConnectionHTTP.class);

	/** chemin de la ressource, commence par '/' */
	private static final String HTTP_URL = "url";
	/** paramètres (déjà encodés) des requêtes de réception */
	private static final String HTTP_PARAMETERS = "parameters";
	/** nom de l'identifiant de session ajouté à l'url (;nom=id) après un reconnect(id) */
	private static final String HTTP_SESSION_ID_TAG = "sessionidtag";
	/** classe implémentant {@link CookieHandler} (optionnelle) */
	private static final String HTTP_COOKIE_HANDLER = "cookieHandler";

	/** compteurs d'attentes, et leur durée en nombre d'intervalles */
	private static final String[] WAIT_KEYS = { "WAIT1", "WAIT10", "WAIT30", "WAIT60" };
	private static final int[] WAIT_UNITS = { 1, 10, 30, 60 };
	private static final long DEFAULT_INTERVAL = 60000;

	private static final String CRLF = "\r\n";

	/** protocole de l'url : http ou https */
	protected String protocol = "http";

	/** vrai pour une connexion https */
	protected boolean sslEnabled = false;

	private final Map<String, String> httpGetParameters = new LinkedHashMap<String, String>();

	private String sessionId = null;

	private CookieHandler cookieHandler = null;

	private boolean connected = false;

	public ConnectionHTTP()
	{
		super();
	}

	public ConnectionHTTP(String id)
	{
		super(id);
	}

	public ConnectionHTTP(String id, Properties props)
	{
		super(id, props);
	}

	/**
	 * Contrôle des paramètres.
	 * @param enableTrace si vrai, une erreur lève une ParameterException (ConnectionHTTPS recueille ainsi le message)
	 * @return vrai si les paramètres sont corrects
	 * @throws ParameterException si un paramètre est incorrect et enableTrace
	 */
	@Override
	protected synchronized boolean isCorrectLight(boolean enableTrace) throws ParameterException
	{
		StringBuffer messageGlobal = new StringBuffer();
		messageGlobal.append(checkParameter(PARAM_SERVERNAME, String.class, true));
		messageGlobal.append(checkParameter(PARAM_PORT, Integer.class, false));
		messageGlobal.append(checkParameter(HTTP_URL, String.class, true));
		messageGlobal.append(checkParameter(PARAM_TIMEOUT, Integer.class, false));
		messageGlobal.append(checkParameter(PARAM_READ_TIMEOUT, Integer.class, false));
		messageGlobal.append(checkParameter(PARAM_INTERVAL, Long.class, false));
		messageGlobal.append(checkParameter(PARAM_TEMP_DIRECTORY, File.class, false));
		messageGlobal.append(checkParameter(HTTP_COOKIE_HANDLER, Class.class, false));
		messageGlobal.append(checkParameter(PARAM_PROXY_REQUIRED, Boolean.class, false));
		if (Boolean.parseBoolean(getProperty(PARAM_PROXY_REQUIRED)))
		{
			messageGlobal.append(checkParameter(PARAM_PROXY_HOST, String.class, true));
			messageGlobal.append(checkParameter(PARAM_PROXY_PORT, Integer.class, true));
		}

		if (messageGlobal.length() > 0 && enableTrace)
		{
			throw new ParameterException(messageGlobal.toString());
		}
		return messageGlobal.length() == 0;
	}

	/**
	 * Appelée au démarrage de l'API : contrôle la connexion (ConnectionHTTPS y applique trustAllSSLcertificates).
	 */
	@Override
	public void init() throws UnknownConnectionException
	{
		checkConnection(false);
	}

	/**
	 * Ajoute ou remplace un paramètre GET envoyé avec chaque requête (une valeur null ne part pas).
	 */
	public synchronized void addHttpGetParameter(String name, String value)
	{
		httpGetParameters.put(name, value);
	}

	public synchronized boolean isConnected()
	{
		return connected;
	}

	/** HTTP est sans état : rien à ouvrir. */
	public synchronized void connect() throws UnknownConnectionException
	{
		connected = true;
	}

	/**
	 * Reconnexion ; l'identifiant de session donné (peut être null) est ajouté aux url suivantes.
	 */
	public synchronized void reconnect(String sessionId) throws UnknownConnectionException
	{
		disconnect();
		this.sessionId = sessionId;
		connect();
	}

	public synchronized boolean disconnect()
	{
		connected = false;
		return true;
	}

	public void send(Record in) throws UnknownConnectionException
	{
		sendReceive(in);
	}

	public Record sendReceive(Record in) throws UnknownConnectionException
	{
		return sendReceiveSpecial(in, false);
	}

	/**
	 * Poste le {@link MultiPartRecord} en multipart/form-data et rend la réponse (valeur <code>byte[]</code>),
	 * null si la réponse est vide. Serveur injoignable : nouvelles tentatives (voir la description de la classe).
	 * @param in un MultiPartRecord
	 * @param remainsConnected faux pour fermer la connexion http après l'échange
	 */
	@Override
	public synchronized Record sendReceiveSpecial(Record in, boolean remainsConnected) throws UnknownConnectionException
	{
		MultiPartRecord record = (MultiPartRecord) in;
		int[] waits = new int[WAIT_KEYS.length];
		setWaits(waits);
		int attempt = 0;
		while (true)
		{
			String url = buildUrl(null);
			HttpURLConnection conn = null;
			int status;
			try
			{
				conn = open(url);
				writeMultipart(conn, record);
				status = conn.getResponseCode();
			}
			catch (IOException e)
			{
				if (conn != null)
				{
					conn.disconnect();
				}
				attempt++;
				int wait = attempt <= 3 ? 0 : Math.min(attempt - 3, WAIT_UNITS.length - 1);
				waits[wait]++;
				setWaits(waits);
				long timeToSleep = WAIT_UNITS[wait] * getInterval();
				log.error("TRY " + attempt + " : envoi vers " + url + " impossible : " + e.getMessage());
				log.warn("A new attempt will be done in " + timeToSleep + " ms!");
				try
				{
					Thread.sleep(timeToSleep);
				}
				catch (InterruptedException ie)
				{
					Thread.currentThread().interrupt();
					throw new UnknownConnectionException("Envoi interrompu vers " + url, e);
				}
				continue;
			}
			try
			{
				return readResponse(conn, status);
			}
			catch (IOException e)
			{
				throw new UnknownConnectionException("Lecture de la r\u00e9ponse de " + url + " impossible", e);
			}
			finally
			{
				if (!remainsConnected)
				{
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Interroge l'url avec les paramètres de la connexion.
	 * @return la réponse (byte[] ou MultiPartRecord d'AlertRecords), null si elle est vide
	 */
	public synchronized Record receive() throws UnknownConnectionException
	{
		String url = buildUrl(getProperty(HTTP_PARAMETERS));
		HttpURLConnection conn = null;
		try
		{
			conn = open(url);
			return readResponse(conn, conn.getResponseCode());
		}
		catch (IOException e)
		{
			throw new UnknownConnectionException("R\u00e9ception depuis " + url + " impossible : " + e.getMessage(), e);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	public boolean isTransactionUsed()
	{
		return false;
	}

	public void beginTrans()
	{
	}

	public void commitTrans()
	{
	}

	public void rollbackTrans()
	{
	}

	/** protocol://servername[:port]url[;sessionidtag=id][?query&amp;paramètres GET] */
	private String buildUrl(String query)
	{
		StringBuffer url = new StringBuffer(protocol).append("://").append(getProperty(PARAM_SERVERNAME).trim());
		if (isFilled(getProperty(PARAM_PORT)))
		{
			url.append(':').append(getProperty(PARAM_PORT).trim());
		}
		url.append(getProperty(HTTP_URL).trim());
		if (isFilled(sessionId) && isFilled(getProperty(HTTP_SESSION_ID_TAG)))
		{
			url.append(';').append(getProperty(HTTP_SESSION_ID_TAG).trim()).append('=').append(sessionId);
		}
		StringBuffer q = new StringBuffer(isFilled(query) ? query.trim() : "");
		for (Map.Entry<String, String> p : httpGetParameters.entrySet())
		{
			if (p.getValue() != null)
			{
				if (q.length() > 0)
				{
					q.append('&');
				}
				q.append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
			}
		}
		if (q.length() > 0)
		{
			url.append('?').append(q);
		}
		return url.toString();
	}

	/** Ouvre la connexion : proxy, délais, cookie. */
	private HttpURLConnection open(String url) throws IOException, UnknownConnectionException
	{
		Map.Entry<?, ?> proxyAuthentication = setProxy();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (isFilled(getProperty(PARAM_TIMEOUT)))
		{
			conn.setConnectTimeout(Integer.parseInt(getProperty(PARAM_TIMEOUT).trim()));
		}
		if (isFilled(getProperty(PARAM_READ_TIMEOUT)))
		{
			conn.setReadTimeout(Integer.parseInt(getProperty(PARAM_READ_TIMEOUT).trim()));
		}
		if (proxyAuthentication != null)
		{
			conn.setRequestProperty(String.valueOf(proxyAuthentication.getKey()), String.valueOf(proxyAuthentication.getValue()));
		}
		CookieHandler handler = getCookieHandler();
		if (handler != null)
		{
			String cookie = handler.get(url, true);
			if (cookie != null)
			{
				conn.setRequestProperty(CookieHandler.REQUEST_HEADER_COOKIE_TAG, cookie);
			}
		}
		return conn;
	}

	/** Proxy (propriétés proxy*) si proxyRequired ; rend l'en-tête d'authentification auprès du proxy. */
	private Map.Entry<?, ?> setProxy() throws IOException
	{
		if (!Boolean.parseBoolean(getProperty(PARAM_PROXY_REQUIRED)))
		{
			return null;
		}
		String type = isFilled(getProperty(PARAM_PROXY_TYPE)) ? getProperty(PARAM_PROXY_TYPE).trim() : protocol;
		String user = getProperty(PARAM_PROXY_USER);
		String password = getProperty(PARAM_PROXY_PASSWORD);
		if ("https".equalsIgnoreCase(type))
		{
			ProxyHelper.setHTTPS_Proxy(getProperty(PARAM_PROXY_HOST), getProperty(PARAM_PROXY_PORT), user, password, getProperty(PARAM_PROXY_DOMAIN_NTLM));
		}
		else
		{
			ProxyHelper.setHTTP_Proxy(getProperty(PARAM_PROXY_HOST), getProperty(PARAM_PROXY_PORT), user, password, getProperty(PARAM_PROXY_DOMAIN_NTLM));
		}
		return ProxyHelper.buildUserAuthentificationProperty(user, password);
	}

	private CookieHandler getCookieHandler() throws UnknownConnectionException
	{
		if (cookieHandler == null && isFilled(getProperty(HTTP_COOKIE_HANDLER)))
		{
			try
			{
				cookieHandler = ((CookieHandler) Class.forName(getProperty(HTTP_COOKIE_HANDLER).trim()).getDeclaredConstructor().newInstance()).getDefault();
			}
			catch (ReflectiveOperationException e)
			{
				throw new UnknownConnectionException("CookieHandler " + getProperty(HTTP_COOKIE_HANDLER) + " introuvable", e);
			}
		}
		return cookieHandler;
	}

	/** Corps multipart/form-data : les champs puis les fichiers du record. */
	private void writeMultipart(HttpURLConnection conn, MultiPartRecord record) throws IOException
	{
		String boundary = "----ApiDeposant" + Long.toHexString(System.nanoTime());
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Record field : record.getFields().values())
		{
			writePartHeader(out, boundary, "name=\"" + field.getName() + "\"", null);
			if (field.getValue() != null)
			{
				out.write(field.getValue().toString().getBytes(StandardCharsets.UTF_8));
			}
			out.write(CRLF.getBytes(StandardCharsets.US_ASCII));
		}
		for (Record file : record.getFiles().values())
		{
			writePartHeader(out, boundary, "name=\"" + file.getName() + "\"; filename=\"" + file.getName() + "\"", "application/octet-stream");
			if (file.getValue() != null)
			{
				out.write((byte[]) file.getValue());
			}
			out.write(CRLF.getBytes(StandardCharsets.US_ASCII));
		}
		out.write(("--" + boundary + "--" + CRLF).getBytes(StandardCharsets.US_ASCII));
		out.close();
	}

	private static void writePartHeader(OutputStream out, String boundary, String disposition, String contentType) throws IOException
	{
		String header = "--" + boundary + CRLF + "Content-Disposition: form-data; " + disposition + CRLF
				+ (contentType != null ? "Content-Type: " + contentType + CRLF : "") + CRLF;
		out.write(header.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Lit la réponse : byte[], ou MultiPartRecord d'AlertRecords (clé : nom du fichier) si elle est multipart.
	 * @return null si la réponse est vide
	 */
	private Record readResponse(HttpURLConnection conn, int status) throws IOException, UnknownConnectionException
	{
		CookieHandler handler = getCookieHandler();
		if (handler != null)
		{
			handler.put(conn);
		}
		if (status >= HttpURLConnection.HTTP_BAD_REQUEST)
		{
			throw new UnknownConnectionException("R\u00e9ponse HTTP " + status + " de " + conn.getURL());
		}
		String contentType = conn.getContentType();
		InputStream in = conn.getInputStream();
		try
		{
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/") && contentType.contains("boundary="))
			{
				String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
				if (boundary.indexOf(';') != -1)
				{
					boundary = boundary.substring(0, boundary.indexOf(';'));
				}
				boundary = boundary.trim().replace("\"", "");
				MultipartParser parser = new MultipartParser(in, "--" + boundary, getProperty(PARAM_TEMP_DIRECTORY));
				if (parser.getRecords().isEmpty())
				{
					return null;
				}
				MultiPartRecord record = new MultiPartRecord(getId());
				record.addRecords(parser.getRecords());
				return record;
			}
			byte[] body = in.readAllBytes();
			return body.length == 0 ? null : new Record(getId(), body);
		}
		finally
		{
			in.close();
		}
	}

	private long getInterval()
	{
		return isFilled(getProperty(PARAM_INTERVAL)) ? Long.parseLong(getProperty(PARAM_INTERVAL).trim()) : DEFAULT_INTERVAL;
	}

	private void setWaits(int[] waits)
	{
		for (int i = 0; i < WAIT_KEYS.length; i++)
		{
			addProperty(WAIT_KEYS[i], Integer.toString(waits[i]));
		}
	}
}
