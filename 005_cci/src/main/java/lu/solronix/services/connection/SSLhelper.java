package lu.solronix.services.connection;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Active ou désactive la validation des certificats SSL pour les connexions https ouvertes par
 * <code>URL.openConnection()</code>.
 */
public final class SSLhelper {

	/** Fabrique de sockets et vérification des noms d'hôte d'origine, rétablies quand la validation est réactivée */
	private static SSLSocketFactory defaultSocketFactory;
	private static HostnameVerifier defaultHostnameVerifier;

	/**
	 * @param trustAllCertificates true : tout certificat et tout nom d'hôte sont acceptés ;
	 *        false : la validation d'origine est rétablie
	 */
	public static synchronized void setTrustAllSSLcertificates(boolean trustAllCertificates)
			throws NoSuchAlgorithmException, KeyManagementException {
		if (defaultSocketFactory == null) {
			defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
			defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		}
		if (trustAllCertificates) {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new TrustAllManager() }, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
		} else {
			HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
			HttpsURLConnection.setDefaultHostnameVerifier(defaultHostnameVerifier);
		}
	}

	/**
	 * Gestionnaire de confiance qui accepte tous les certificats.
	 */
	private static final class TrustAllManager implements X509TrustManager {

		public void checkClientTrusted(X509Certificate[] chain, String authType) {
			// tout certificat est accepté
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) {
			// tout certificat est accepté
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
