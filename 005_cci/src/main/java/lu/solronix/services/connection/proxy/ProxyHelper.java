package lu.solronix.services.connection.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Base64;
import java.util.Map;

import lu.solronix.services.util.StringExtended;

/**
 * Configuration du proxy des connexions http et https de la JVM.
 */
public class ProxyHelper {

	/**
	 * Fait passer les connexions http par le proxy.
	 */
	public static void setHTTP_Proxy(String host, String port, String user, String password, String domainNTLM) {
		setProxy("http", host, port, user, password, domainNTLM);
	}

	/**
	 * Fait passer les connexions https par le proxy.
	 */
	public static void setHTTPS_Proxy(String host, String port, String user, String password, String domainNTLM) {
		setProxy("https", host, port, user, password, domainNTLM);
	}

	/**
	 * @return l'en-tête d'authentification auprès du proxy ("Proxy-Authorization", "Basic ..."),
	 *         ou null sans utilisateur
	 */
	public static Map.Entry<String, String> buildUserAuthentificationProperty(String user, String password) {
		if (StringExtended.isStringNull(user)) {
			return null;
		}
		String credentials = user + ":" + (password == null ? "" : password);
		return new AbstractMap.SimpleEntry<String, String>("Proxy-Authorization",
				"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Renseigne les propriétés système du proxy du protocole et, si un utilisateur est donné, l'authentification
	 * (domaine NTLM compris) que la JVM présente au proxy.
	 */
	private static void setProxy(String protocol, String host, String port, final String user, final String password,
			String domainNTLM) {
		System.setProperty(protocol + ".proxyHost", host);
		System.setProperty(protocol + ".proxyPort", port);
		if (!StringExtended.isStringNull(user)) {
			if (!StringExtended.isStringNull(domainNTLM)) {
				System.setProperty("http.auth.ntlm.domain", domainNTLM);
			}
			Authenticator.setDefault(new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					if (getRequestorType() != RequestorType.PROXY) {
						return null;
					}
					return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
				}
			});
		}
	}
}
