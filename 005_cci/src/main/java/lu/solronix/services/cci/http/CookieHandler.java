package lu.solronix.services.cci.http;

import java.net.URLConnection;

/**Will be used to add and retrieve http cookies. Instance have to be thread safe
 * to keep alive cookies from the source (response) to the destination {@link URLConnection}
 */
public interface CookieHandler
{
	public static final String RESPONSE_HEADER_COOKIE_TAG = "Set-Cookie";
	public static final String REQUEST_HEADER_COOKIE_TAG = "Cookie";
	/**Look for cookies and associated context (domain, path ...) to look for, in the headers of the source {@link URLConnection}
	 * @param headerFieldValue wanted attribute value (domain, path ...) to look for
	 * @param substringMatching true to use {@link String#contains(CharSequence)} matching on the headerFieldValue with the cookie domain
	 */
	public String get(String headerFieldValue, boolean substringMatching);

	/**Set cookies to the destination {@link URLConnection} 
	 * @param source
	 */
	public void put(URLConnection source);

	/**
	 * @return the {@link CookieHandler} currently in use
	 */
	public lu.solronix.services.cci.http.CookieHandler getDefault();

	/**set the {@link CookieHandler} currently in use
	 * @param cookieHandler
	 */
	public void setDefault(lu.solronix.services.cci.http.CookieHandler cookieHandler);
}
