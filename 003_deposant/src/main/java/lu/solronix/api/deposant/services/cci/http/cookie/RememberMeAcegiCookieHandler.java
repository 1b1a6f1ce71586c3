package lu.solronix.api.deposant.services.cci.http.cookie;

import java.net.URLConnection;

import lu.solronix.services.cci.http.CookieHandler;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;

/**
 * <code>RememberMeAcegiCookieHandler</code> puts a cookie into cache and can get a cookie from the cache.
 * <p>
 * Cookies are stored in a virtual cache (cf RememberMeAcegiCookieCache).
 * A cookie can be associated to an url.
 * 
 *
 */
public class RememberMeAcegiCookieHandler implements CookieHandler {

	private Log log = LogFactory.getLog(getClass());
	
	@Override
	public String get(String url, boolean validOnly) {

		try {
			// Any exception thrown here, including one from the cache, is logged and the method
			// returns null.
			RememberMeAcegiCookie cookie = RememberMeAcegiCookieCache.getCookieFromCache(url);
			
			if(cookie == null) {
				return null;
			} else if (validOnly && !cookie.isValid()){
				return null;
			} else {
				return cookie.convertToHeaderValue();
			}
			
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
		return null;
	}

	@Override
	public void put(URLConnection urlConnection) {

		try {
			
			String fieldKey =  null;
			String cookieValue = null;
			int index = 1;
			// Index 0 is skipped because, for HTTP, it holds the status line with a null key,
			// which would end the loop at once. Only the first Set-Cookie header is kept.
			while ((fieldKey = urlConnection.getHeaderFieldKey(index)) != null) {
				// Get the response headers in order to extract the cookies
				if ("Set-Cookie".equalsIgnoreCase(fieldKey)) {
					cookieValue = urlConnection.getHeaderField(index);
					break;
				}
				index++;
			}
			
			if (StringExtended.isStringNull(cookieValue)) {
				return;
			}
			
			// The cookie is stored under the full URL string.
			RememberMeAcegiCookieCache.storeCookieInCache(urlConnection.getURL().toString(), cookieValue);
			
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
		
	}

	@Override
	public CookieHandler getDefault() {
		return this;
	}

	@Override
	public void setDefault(CookieHandler cHandler) {
	}
	
}
