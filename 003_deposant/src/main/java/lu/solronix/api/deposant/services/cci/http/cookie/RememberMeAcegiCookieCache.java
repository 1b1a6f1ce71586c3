package lu.solronix.api.deposant.services.cci.http.cookie;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

/**
 * Holds a Hashtable(url, cookie) for all the cookies.
 * <p>
 * The cookie saved for a specific url is built from the value of the header field "Set-Cookie" : <acegi> ; <expires> ; <path>
 * <p>
 * A cookie is only kept if its mandatory fields are present.
 *
 */
public class RememberMeAcegiCookieCache {
	
	private static Log log = LogFactory.getLog(RememberMeAcegiCookieCache.class);

	
	// key: connection URL value: cookie
	private static Map<String, RememberMeAcegiCookie> listOfCookies = Collections.synchronizedMap(new Hashtable<String, RememberMeAcegiCookie>());
	
	/**
	 * Saves a cookie into a virtual cache. 
	 * <p>
	 * The cookie instance is created and saved only if the mandatory fields are valid
	 * Cookie tied to a dedicated connection URL.
	 * 
	 * @param url url's connection
	 * @param cookieValue value en the Set-Cookie header field
	 */
	public static void storeCookieInCache(String url, String cookieValue){
		
		try {
			RememberMeAcegiCookie cookie = new RememberMeAcegiCookie(cookieValue);
			if(cookie.isValid()){
				log.debug("Add a cookie for URL :" + url);
				listOfCookies.put(url, cookie);
			} else {
				log.warn("Invalid cookie.");
			}
		} catch (Exception e) {
			log.warn("Error at the moment of ACEGI cookie's recuperation. The cookie is not kept.");
		}
		
	}
	
	/**
	 * Retrieve a cookie corresponding to provide the exact URL.
	 * 
	 * @param url
	 * @return the cookie corresponding to this url
	 */
	public static RememberMeAcegiCookie getCookieFromCache(String url) {
		RememberMeAcegiCookie r = null;
		if( url == null) {
			return null;
		}
		
		log.debug("Searching cookie for URL : " + url);
		r = listOfCookies.get(url);
		
		return r;
	}
	
}
