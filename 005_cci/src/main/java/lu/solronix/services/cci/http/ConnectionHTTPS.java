/*
 * Specialises the HTTP connection for HTTPS: each constructor switches the protocol to https and
 * enables SSL. The optional trustAllSSLcertificates property is validated as a Boolean and passed
 * to SSLhelper before every reconnect or connection check. Validation merges the parent's errors
 * with this property's check, then either throws them together or reports them as a boolean.
 * toString lists the connection properties and masks the proxy password.
 */
package lu.solronix.services.cci.http;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.exceptions.ParameterException;

public class ConnectionHTTPS extends ConnectionHTTP 
{

	/**optional, values true or false*/
	public final static String HTTPS_TRUST_ALL_SSL_CERTIFICATES = "trustAllSSLcertificates";
	
	public ConnectionHTTPS() 
	{
		super();
		// Set after super so these values replace whatever the parent constructor assigned; the
		// same two lines follow every constructor.
		this.protocol = "https";
		this.sslEnabled = true;
	}

	public ConnectionHTTPS(String id) 
	{
		super(id);
		this.protocol = "https";
		this.sslEnabled = true;
	}

	public ConnectionHTTPS(String id, Properties props) 
	{
		super(id, props);
		this.protocol = "https";
		this.sslEnabled = true;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("CONNECTION [");
		sb.append(this.getClass().getName());
		sb.append("]\t\t[");
		sb.append(super.toString());
		sb.append("]\n");
		sb.append("\t- PROTOCOL\t\t="+ protocol + "\n");
		sb.append("\t- servername\t\t="+ this.getProperty("servername") + "\n");
		sb.append("\t- port\t\t\t="+ this.getProperty("port") + "\n");
		sb.append("\t- parameters\t\t="+ this.getProperty("parameters") + "\n");
		sb.append("\t- url\t\t\t="+ this.getProperty("url") + "\n");
		sb.append("\t- sessionidtag\t\t="+ this.getProperty("sessionidtag") + "\n");
		// The property is read by the same constant that the validation and the SSLhelper calls
		// use.
		sb.append("\t- trustAllSSLcertificates\t\t="+ this.getProperty(HTTPS_TRUST_ALL_SSL_CERTIFICATES) + "\n");
		sb.append("\t- proxyHost\t\t="+ this.getProperty("proxyHost") + "\n");
		sb.append("\t- proxyPort\t\t="+ this.getProperty("proxyPort") + "\n");
		sb.append("\t- proxyUser\t\t="+ this.getProperty("proxyUser") + "\n");
		// never expose the password itself
		sb.append("\t- proxyPassword\t\t="+ (this.getProperty("proxyPassword") != null ? "****" : null) + "\n");
		sb.append("\t- proxyDomainNTLM\t\t="+ this.getProperty("proxyDomainNTLM") + "\n");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * called to test if the connection has a good signature (is good to make an effective connection)
	 * @param silent
	 * @return true if is correct
	 * @throws ParameterException if not correct and silent=false
	 */
	@Override
	public synchronized boolean isCorrectLight(boolean silent) throws ParameterException 
	{
		StringBuffer messageGlobal = new StringBuffer();
		
		try 
		{
			// The parent check runs in silent mode, and any ParameterException it still throws is
			// added to the message with its stack trace, so the checks below still run.
			super.isCorrectLight(true);
		}
		catch (ParameterException e) 
		{
			messageGlobal.append(e.getMessage());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			messageGlobal.append("[Trace: "+sw.getBuffer()+"]"+"\n");
		}

		// Whatever text checkParameter returns is appended, and any non-empty result marks the
		// connection as incorrect.
		messageGlobal.append(checkParameter(HTTPS_TRUST_ALL_SSL_CERTIFICATES, Boolean.class, true));
		
		// Silent callers get false instead of an exception; for example, an invalid trust flag
		// with silent set to true returns false.
		if (messageGlobal.length() > 0 && !silent)
		{
			throw new ParameterException(messageGlobal.toString());
		}
		else 
		{
			return messageGlobal.length() == 0;
		}
	}



	/**to be called before connecting or reconnecting*/
	@Override
	public synchronized void reconnect(String sessionId) throws UnknownConnectionException
	{	
		// Boolean.parseBoolean gives false for null or any text other than "true" in any case, so
		// an absent property turns trusting all certificates off; it is applied before the parent
		// reconnects.
		SSLhelper.setTrustAllSSLcertificates(Boolean.parseBoolean(this.getProperty(HTTPS_TRUST_ALL_SSL_CERTIFICATES)));
		super.reconnect(sessionId);
	}

	/**to be called before connecting or reconnecting*/
	@Override
	public synchronized boolean checkConnection(boolean throwException) throws UnknownConnectionException
	{
		// As in reconnect, the trust setting is passed to SSLhelper before the parent checks the
		// connection.
		SSLhelper.setTrustAllSSLcertificates(Boolean.parseBoolean(this.getProperty(HTTPS_TRUST_ALL_SSL_CERTIFICATES)));
		return  super.checkConnection(throwException);
	}
}
