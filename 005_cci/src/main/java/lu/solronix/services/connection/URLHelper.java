package lu.solronix.services.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import lu.solronix.services.util.UrlException;

/**
 * Contrôle d'accessibilité d'une URL (à travers le proxy éventuellement configuré).
 */
public class URLHelper {

	/**
	 * Se connecte à l'URL et lit le code de réponse.
	 *
	 * @param url URL à contrôler
	 * @param requestProperty en-tête à ajouter à la requête (par ex. l'authentification du proxy), ou null
	 * @param checkResponseCode une réponse HTTP en erreur (code 400 et plus) fait échouer le contrôle
	 * @throws IOException l'URL ne peut pas être atteinte
	 * @throws UrlException l'URL est invalide, ou répond en erreur
	 */
	public static void checkURL(String url, Map.Entry<String, String> requestProperty, boolean checkResponseCode)
			throws IOException, UrlException {
		URL target;
		try {
			target = new URL(url);
		} catch (MalformedURLException e) {
			throw new UrlException("URL invalide : " + url, e);
		}
		URLConnection connection = target.openConnection();
		if (requestProperty != null) {
			connection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
		}
		connection.connect();
		if (connection instanceof HttpURLConnection) {
			HttpURLConnection http = (HttpURLConnection) connection;
			int code = http.getResponseCode();
			http.disconnect();
			if (checkResponseCode && code >= 400) {
				throw new UrlException("L'URL " + url + " a repondu " + code);
			}
		}
	}
}
