package lu.solronix.api.deposant.webservice;

/**
 * Codes des webservices e-file. Les constantes WS_* utilisées sont déclarées dans WebserviceHelper.
 */
public interface Codes {
}
