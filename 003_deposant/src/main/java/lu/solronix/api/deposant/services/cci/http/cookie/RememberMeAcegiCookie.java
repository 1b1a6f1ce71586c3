package lu.solronix.api.deposant.services.cci.http.cookie;

import java.util.StringTokenizer;

import lu.solronix.services.util.StringExtended;

public class RememberMeAcegiCookie {
	
	public static final String DEFAULT_FIELD_SEPARATOR = ";";
	public static final String DEFAULT_KEY_VALUE_SEPARATOR = "=";

	// Keys of the tokens
	public static final String hashKey = "ACEGI_SECURITY_HASHED_REMEMBER_ME_COOKIE";
	public static final String expirationTimeKey = "expires";
	public static final String pathKey = "path";
	
	// Values of the token
	private String hash = null;
	private String expirationTime = null;
	private String path = null;
	
	public RememberMeAcegiCookie() {
	}
	
	public RememberMeAcegiCookie(RememberMeAcegiCookie rmacc) {
		this(rmacc.getHash(), rmacc.getExpirationTime(), rmacc.getPath());
	}

	/**
	 * Parse returns null for a token that StringExtended.isStringNull accepts, and the copy
	 * constructor then dereferences that null, so only pass a token that parse turns into a
	 * cookie.
	 */
	public RememberMeAcegiCookie(String tokenToParse) throws Exception {
		this(parse(tokenToParse));
	}
	
	public RememberMeAcegiCookie(String hash, String expirationTime, String path) {
		super();
		this.hash = hash;
		this.expirationTime = expirationTime;
		this.path = path;
	}
	
	public String getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * True if the mandatory fields are not null.
	 */
	public boolean isValid(){
		if(hash == null || path == null || expirationTime == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Generates a <code>RememberMeAcegiCookie</code> instance from a string
	 * @param cookieToken
	 * @return an instance of <code>RememberMeAcegiCookie</code>
	 */
	public static RememberMeAcegiCookie parse(String cookieToken) throws Exception {
		
		if (StringExtended.isStringNull(cookieToken)) {
			return null;
		}
		
		StringTokenizer st = new StringTokenizer(cookieToken, DEFAULT_FIELD_SEPARATOR);
		
		// Build the cookie instance
		RememberMeAcegiCookie rememberMeAcegiCookie = new RememberMeAcegiCookie();
		
		while (st.hasMoreTokens()) {
			
			String token = st.nextToken();
			// The limit of 2 keeps any further '=' in the value: "expires=a=b" gives the key
			// "expires" and the value "a=b".
			String[] tab = token.split(DEFAULT_KEY_VALUE_SEPARATOR, 2);
			
			// a valid token is a key value pair separated by a '=', a flag attribute carries no value and is ignored
			if (tab.length != 2) {
				continue;
			}
			
			// Only the key is trimmed, since convertToHeader puts a space after each ';'. The
			// value keeps its spacing.
			String key = tab[0].trim();
			String value = tab[1];

			// Keys match ignoring case. Unknown keys are skipped, and a repeated key overwrites
			// the earlier value.
			if(hashKey.equalsIgnoreCase(key)){
				rememberMeAcegiCookie.setHash(value);
			} else if(expirationTimeKey.equalsIgnoreCase(key)){
				rememberMeAcegiCookie.setExpirationTime(value);
			} else if (pathKey.equalsIgnoreCase(key)){
				rememberMeAcegiCookie.setPath(value);
			}
			
		}
		
		// Fields absent from the token stay null, so call isValid before relying on them.
		return rememberMeAcegiCookie;
	}
	
	/**
	 * Converts this instance of <code>RememberMeAcegiCookie</code> to a header field value
	 * @return a value for a header field
	 */
	public String convertToHeaderValue() {
		return convertToHeader(this);
	}
	
	/**
	 * Converts the argument rememberMeAcegiCookie to a header field value
	 * @param rememberMeAcegiCookie
	 * @return a value for a header field
	 */
	public static String convertToHeader(RememberMeAcegiCookie rememberMeAcegiCookie) {
		
		StringBuffer str = new StringBuffer();
		
		// String concatenation writes a null field as the text "null". The output uses the same
		// keys and separators that parse reads back.
		str.append(hashKey + DEFAULT_KEY_VALUE_SEPARATOR + rememberMeAcegiCookie.getHash());
		str.append(DEFAULT_FIELD_SEPARATOR);
		str.append(" ");
		str.append(expirationTimeKey + DEFAULT_KEY_VALUE_SEPARATOR + rememberMeAcegiCookie.getExpirationTime());
		str.append(DEFAULT_FIELD_SEPARATOR);
		str.append(" ");
		str.append(pathKey + DEFAULT_KEY_VALUE_SEPARATOR + rememberMeAcegiCookie.getPath());
		
		return str.toString();
	}

	
}
