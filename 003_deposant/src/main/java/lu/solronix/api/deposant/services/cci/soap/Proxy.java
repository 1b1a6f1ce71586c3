package lu.solronix.api.deposant.services.cci.soap;

import java.io.IOException;
import java.util.Map;

import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.services.connection.proxy.ProxyHelper;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.util.StringExtended;

/**
 * Proxy settings for one connection. setProxy applies them through ProxyHelper, and only when
 * proxyRequired is true.
 */
public class Proxy {

    public static final String PROXY_TYPE_HTTP = "http", PROXY_TYPE_HTTPS = "https";

    private boolean proxyRequired;
    private String proxyType;
    private String proxyHost;
    private String proxyPort;
    private String proxyUser;
    private String proxyPassword;
    private String proxyDomainNTLM;

    /**
     * @return the proxyRequired
     */
    public boolean isProxyRequired() {
        return proxyRequired;
    }

    /**
     * @param proxyRequired : the proxyRequired to set
     */
    public void setProxyRequired(boolean proxyRequired) {
        this.proxyRequired = proxyRequired;
    }

    /**
     * @return the proxyType
     */
    public String getProxyType() {
        return proxyType;
    }

    /**
     * @param proxyType : the proxyType to set
     * @throws Exception : if error occurs.
     */
    public void setProxyType(String proxyType) throws Exception {
        // Null or empty is accepted and stored as given. Otherwise the value must be http or
        // https, ignoring case, and is stored trimmed.
        if (!StringExtended.isStringNull(proxyType) && !"http".equalsIgnoreCase(proxyType.trim()) && !"https".equalsIgnoreCase(
                proxyType)) {
            throw new Exception("Unsupported type of proxy:" + proxyType.trim());
        }
        this.proxyType = proxyType == null ? null : proxyType.trim();
    }

    /**
     * @return the proxyHost
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * @param proxyHost : the proxyHost to set
     */
    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * @return the proxyDomainNTLM
     */
    public String getProxyDomainNTLM() {
        return proxyDomainNTLM;
    }

    /**
     * @param proxyDomainNTLM : the proxyDomainNTLM to set
     */
    public void setProxyDomainNTLM(String proxyDomainNTLM) {
        this.proxyDomainNTLM = proxyDomainNTLM;
    }

    /**
     * @return the proxyPassword
     */
    public String getProxyPassword() {
        try {
            // A null password is loaded once from the "proxy.password" environment property. On
            // ApiException the trace is printed and null is returned, so the next call tries
            // again.
            if (proxyPassword == null) {
                setProxyPassword(EnvironmentProperties.getEnvironnementProperty("proxy.password",false));
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return proxyPassword;
    }

    /**
     * @param proxyPassword : the proxyPassword to set
     */
    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * @return the proxyPort
     */
    public String getProxyPort() {
        return proxyPort;
    }

    /**
     * @param proxyPort : the proxyPort to set
     */
    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * @return the proxyUser
     */
    public String getProxyUser() {
        return proxyUser;
    }

    /**
     * @param proxyUser : the proxyUser to set
     */
    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    /**.
     *
     * @return the user authentication property, or null if no proxy is set.
     * @throws IOException if is undetectable proxy or no such method on funeral layer.
     * @throws SecurityException : Security exception runtime
     */
    protected Map.Entry setProxy() throws IOException, SecurityException {
        // When no proxy is required, the type is ignored and nothing is set.
        if (!isProxyRequired()) {
            return null;
        }

        // A type other than http or https, including null, sets nothing and returns null.
        if (PROXY_TYPE_HTTP.equalsIgnoreCase(proxyType)) {
            ProxyHelper.setHTTP_Proxy(getProxyHost(), getProxyPort(), getProxyUser(), getProxyPassword(),getProxyDomainNTLM());
            // The auth entry returned is the value callers get. The proxy itself has already been
            // applied by ProxyHelper.
            return ProxyHelper.buildUserAuthentificationProperty(getProxyUser(), getProxyPassword());
        } else if (PROXY_TYPE_HTTPS.equalsIgnoreCase(getProxyType())) {
            ProxyHelper.setHTTPS_Proxy(getProxyHost(), getProxyPort(), getProxyUser(), getProxyPassword(),getProxyDomainNTLM());
            return ProxyHelper.buildUserAuthentificationProperty(getProxyUser(), getProxyPassword());
        }
        return null;

    }

    /**.
     * Does nothing: the proxy settings are kept.
     */
    protected void resetProxy() {
    }

}
