package lu.solronix.services.cci.http;

import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

/**Static Helper to permit set and unset SSL protocol validation in order to get all pages from Web. 
 * For more info, check the method {@link #setTrustAllSSLcertificates(boolean)}
 */
public final class SSLhelper 
{
	private static Log log = LogFactory.getLog(SSLhelper.class);
	
	/**To use this Helper in order to be able to get an HttpURLConnection (URL.openConnection()) to a https site without specifying the SSL certificates (TrustManager)
	 * <br>This Helper pass the result to {@link lu.solronix.services.connection.SSLhelper#setTrustAllSSLcertificates(boolean)}
	 * 
	 * @param trustAllcertificates
	 * @throws UnknownConnectionException
	 */
	public static void setTrustAllSSLcertificates (boolean trustAllcertificates) throws UnknownConnectionException 
	{
		try {
			lu.solronix.services.connection.SSLhelper.setTrustAllSSLcertificates(trustAllcertificates);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new UnknownConnectionException(e.getMessage());
		}
	}
}
