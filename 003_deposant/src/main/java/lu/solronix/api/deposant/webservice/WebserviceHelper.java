package lu.solronix.api.deposant.webservice;

import java.io.File;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lu.solronix.api.deposant.exception.InstantiateBeansException;
import lu.solronix.api.deposant.exception.NoResultWsException;
import lu.solronix.api.deposant.services.cci.soap.ConnectionSOAP;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.efile.commun.exception.TechnicalRuntimeException;
import lu.solronix.refe.metier.dto.CompartRefeComposite;
import lu.solronix.refe.metier.dto.OpcRefeComposite;
import lu.solronix.refe.metier.dto.TypePartRefe;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.ws.business.documentws.ObtenirListeFondAcResponse;
import lu.solronix.ws.business.documentws.ObtenirParamSDResponse;
import lu.solronix.ws.business.documentws.TransfoFileNameResponse;
import lu.solronix.ws.business.documentws.VerifierNomsResponse;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * This Helper contains all operations allowing to manage the webservices
 * (called using a ConnectionSOAP object)
 */
public class WebserviceHelper implements Codes {
	// ##########
	// # FIELDS #
	// ##########

	/**
	 * Factory to obtained bean definitions for all webservices and for the
	 * WebservicesClassLoaderManager.
	 */
	private static XmlBeanFactory factory;
	/** Path for the beans definitions resource. */
	private static String pathResource;

	/** Logger for this class */
	static private Log log = LogFactory.getLog(WebserviceHelper.class);

	// ###########
	// # CONSTS1 #
	// ###########
	// bean name
	/** Name of the bean in the beans definitions containing our ClassLoader */
	public static final String CLASSLOADER_BEAN = "webServicesClassLoaderManager";
	// webservices
	public static final String WS_OBTENIR_MESSAGES_ERREUR = "obtenirMessagesErreur";
	public static final String WS_OBTENIR_MAPPING = "obtenirMapping";
	public static final String WS_OBTENIR_PAYS = "obtenirPays";
	public static final String WS_OBTENIR_INFO_UTILISATEUR = "obtenirInfoUtilisateur";
	public static final String WS_OBTENIR_LISTE_CATEG_PART = "obtenirListeCategPart";
	public static final String WS_OBTENIR_CONTEXT_FORM = "obtenirContextForm";
	public static final String WS_ENVOYER_DOCUMENT = "envoyerDocument";
	public static final String WS_OBTENIR_VERSIONS_DOCUMENT = "obtenirVersionsDocument";
	public static final String WS_OBTENIR_NUMERO_DOCUMENT = "obtenirNumeroDocument";
	public static final String WS_OBTENIR_DEVISE = "obtenirDevise";
	public static final String WS_OBTENIR_INFO_CSSF = "obtenirInfoCSSF";
	public static final String WS_OBTENIR_CODE_BIC_TYPE_ENTITE = "obtenirCodeBicTypeEntiteNumSignaletique";
	public static final String WS_ENVOYER_VERSIONS_PDF = "envoyerPDFVersion";
	public static final String WS_VERIFIER_NOMS = "verifierNoms";
	public static final String WS_ENVOYER_VERSION_SD = "envoyerSDVersion";
	public static final String WS_OBTENIR_AC_FOR_OPC = "obtenirAcForOpc";
	public static final String WS_OBTENIR_LISTE_FOND_AC = "obtenirListeFondAc";
	public static final String WS_OBTENIR_PARAM_SD = "obtenirParamSD";
	public static final String WS_TRANSFO_FILENAME = "transfoFileName";
	public static final String WS_INFOREPORTING_CSSF = "obtenirInfoReportingCSSF";

	// ###################################
	// # LOADING THE BEAN DEFINITIONS #
	// ###################################

	/**
	 * Loads the bean definitions associated with all the Webservices from the
	 * config file, then loads the JAR files containing the client stubs of the
	 * Webservices.
	 * 
	 * @param dir
	 *            directory where all the JAR files are located
	 * @param configFilename
	 *            classpath resource containing the bean definitions
	 */
	public static void loadWebservices(File dir, String configFilename)
			throws Exception {
		// Loads the XML file which contains all informations about the
		// Webservices we will be able to deploy
		loadConfigFile(configFilename);

		// Loads the JAR files which are necessary to deploy the Webservices
		loadJarFiles(dir);
	}

	/**
	 * Loads the JAR files containing the class definition of all the client
	 * stubs.
	 * 
	 * @param dir
	 *            directory where all the JAR files are located
	 */
	private static void loadJarFiles(File dir) throws Exception {
		WebServicesClassLoaderManager webServicesClassLoaderManager = (WebServicesClassLoaderManager) factory
				.getBean(CLASSLOADER_BEAN);

		webServicesClassLoaderManager.loadJarFiles(dir);
	}

	/**
	 * Loads the XML file which contains all informations about the Webservices
	 * we will be able to deploy
	 * 
	 * @param configFilename
	 *            classpath resource containing the bean definitions
	 */
	private static void loadConfigFile(String configFilename) throws Exception {
		// Saves the path to the ClassPathResource (called when getting a bean)
		pathResource = configFilename;

		loadResource();
	}

	/**
	 * Loads the resource associated to the name 'pathResource'.
	 */
	private static void loadResource() throws Exception {
		// TODO Verifier que la resource est correcte
		ClassPathResource res = new ClassPathResource(pathResource);

		factory = new XmlBeanFactory(res);
	}

	// #########################
	// # USING THE WEBSERVICES #
	// #########################

	/**
	 * Allows to create a ConnectionSOAP object in order to easily call the
	 * appropriate Webservice operation.
	 */
	public static ConnectionSOAP getWebserviceOperationConnectionSOAP(
			String idBean) throws InstantiateBeansException {
		Object o = null;
		try {
			o = factory.getBean(idBean);
		} catch (BeansException e) {
			throw new InstantiateBeansException(
					"The webservice which are the Id '" + idBean
							+ "' in the resource " + pathResource
							+ " can't be instanciated!\n" + e.getMessage());
		}

		return (ConnectionSOAP) o;
	}

	/**
	 * Allows to create a ConnectionSOAP object (stub + user + password) in
	 * order to easily call the appropriate Webservice operation.
	 */
	public static ConnectionSOAP getWebserviceOperationConnectionSOAP(
			String idBean, String login, String password)
			throws InstantiateBeansException {
		ConnectionSOAP conn = getWebserviceOperationConnectionSOAP(idBean);
		conn.setLogin(login);
		conn.setPassword(password);

		return conn;
	}

	// ####################
	// # WS OBTENIR_* #
	// ####################

	/**
	 * Allows to call the webservice methos 'obtenirMessagesErreur'.
	 */
	public static String[][] callObtenirMessagesErreurWebservice(String login,
			String password, String cdConfigSBL, String cdLang,
			boolean throwException) throws NoResultWsException,
			UnknownConnectionException {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_MESSAGES_ERREUR);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = {
					{ "WS_PARAM_CDCONFIGURATION", cdConfigSBL },
					{ "WS_PARAM_CDLANG", cdLang }, };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			if (ret == null || ret.length == 0) {
				throwNoResultWsException(WS_OBTENIR_MESSAGES_ERREUR, cdConfigSBL,
						cdLang);
			}
			return ret;
		} catch (NoResultWsException nrwe) {
			if (throwException) {
				throw nrwe;
			} else {
				log.error(nrwe.getMessage(), nrwe);
			}
		} catch (UnknownConnectionException uce) {
			if (throwException) {
				throw uce;
			} else {
				log.error(uce.getMessage(), uce);
			}
		}

		return null;
	}

	/**
	 * Allows to call the webservice method 'obtenirMapping'.
	 */
	public static String[][] callObtenirMappingWebservice(String login,
			String password, String cdConfigSBL, boolean throwException)
			throws NoResultWsException, UnknownConnectionException {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_MAPPING);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = {
					{ "WS_PARAM_CDCONFIGURATION", cdConfigSBL }, };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			if (ret == null || ret.length == 0) {
				throwNoResultWsException(WS_OBTENIR_MAPPING, cdConfigSBL);
			}
			return ret;
		} catch (NoResultWsException nrwe) {
			if (throwException) {
				throw nrwe;
			} else {
				log.error(nrwe.getMessage(), nrwe);
			}
		} catch (UnknownConnectionException uce) {
			if (throwException) {
				throw uce;
			} else {
				log.error(uce.getMessage(), uce);
			}
		}

		return null;
	}

	/**
	 * Allows to call the webservice methos 'obtenirPays'.
	 */
	public static String[][] callObtenirPaysWebservice(String login,
			String password, String cdLang, boolean throwException)
			throws NoResultWsException, UnknownConnectionException {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_PAYS);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = { { "CDLANGISO", cdLang },
					{ "CDPAYSISO2", null },
					{ "IDPAYS", null }, };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			if (ret == null || ret.length == 0) {
				throwNoResultWsException(WS_OBTENIR_PAYS, cdLang);
			}

			return ret;
		} catch (NoResultWsException nrwe) {
			if (throwException) {
				throw nrwe;
			} else {
				log.error(nrwe.getMessage(), nrwe);
			}
		} catch (UnknownConnectionException uce) {
			if (throwException) {
				throw uce;
			} else {
				log.error(uce.getMessage(), uce);
			}
		}

		return null;
	}

	/**
	 * Allows to call the webservice method 'obtenirInfoUtilisateur'.
	 */
	public static String[][] callObtenirInfoUtilisateur(String login,
			String password, boolean throwException)
			throws NoResultWsException, UnknownConnectionException {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_INFO_UTILISATEUR);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = { { "WS_PARAM_LOGIN", login }, };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			if (ret == null || ret.length == 0) {
				throwNoResultWsException(WS_OBTENIR_INFO_UTILISATEUR);
			}

			return ret;
		} catch (NoResultWsException nrwe) {
			if (throwException) {
				throw nrwe;
			} else {
				log.error(nrwe.getMessage(), nrwe);
			}
		} catch (UnknownConnectionException uce) {
			if (throwException) {
				throw uce;
			} else {
				log.error(uce.getMessage(), uce);
			}
		}

		return null;
	}

	/**
	 * Allows to call the webservice method 'obtenirListeCategPart'.
	 */
	public static String[][] callObtenirListeCategPart(String login,
			String password, String idInstrCompart, String codeCssfOPC,
			String codeCssfCompart, String dateDebut, String dateFin,
			boolean throwException) throws UnknownConnectionException {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_LISTE_CATEG_PART);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = {
					{ "WS_PARAM_ID_INSTR_COMPART", idInstrCompart },
					{ "WS_PARAM_CODE_CSSF_OPC", codeCssfOPC },
					{ "WS_PARAM_CODE_CSSF_COMPART", codeCssfCompart },
					{ "WS_PARAM_DATE_DEBUT", dateDebut },
					{ "WS_PARAM_DATE_FIN", dateFin }, };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());

			// In contrary to some other methods, this method
			// does not throw any exception NoResultWsException
			// on an empty result

			return ret;
		} catch (UnknownConnectionException all) {
			if (throwException) {
				throw all;
			}
		}

		return null;
	}

	/**
	 * Allows to call the webservice method 'obtenirContextForm'.
	 */
	public static String[][] callObtenirContextForm(String login,
			String password, String idInstrCompart, String codeCssfOPC,
			String codeCssfCompart, boolean throwException)
			throws UnknownConnectionException {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_CONTEXT_FORM);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = {
					{ "WS_PARAM_ID_INSTR_COMPART", idInstrCompart },
					{ "WS_PARAM_CODE_CSSF_OPC", codeCssfOPC },
					{ "WS_PARAM_CODE_CSSF_COMPART", codeCssfCompart }, };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());

			return ret;
		} catch (UnknownConnectionException all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage());
			}
		}

		return null;
	}

	/**
	 * Allows to obtain all the versions for a specific document, using the
	 * login configured in the environment properties.
	 */
	public static String[][] getVersionsDocument(Integer idTypeDoc)
			throws Exception {
		return callObtenirVersionsDocument(EnvironmentProperties
				.getEnvironnementProperty("efile.userId.Login"),
				EnvironmentProperties
						.getEnvironnementProperty("efile.userId.Password"),
				idTypeDoc, null, null, true);
	}

	/**
	 * Allows to call the webservice method 'obtenirVersionsDocument'.
	 * 
	 * @param idTypeDoc
	 *            the 'IDTYPEDOC' you are looking for
	 * @param version
	 *            [optional] the document version
	 * @param indicVersCourant
	 *            [optional] indicator of the current version
	 */
	public static String[][] callObtenirVersionsDocument(String login,
			String password, Integer idTypeDoc, String version,
			String indicVersCourant, boolean throwException) throws Exception {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_VERSIONS_DOCUMENT);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = {
					{ "WS_PARAM_ID_TYPE_DOC", idTypeDoc.toString() },
					{ "WS_PARAM_DOCUMENT_VERSION", version },
					{ "WS_PARAM_DOCUMENT_INDIC_VERS_COURANT",
							indicVersCourant }, };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());

			return ret;
		} catch (Exception all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage());
			}
		}

		return null;
	}

	/**
	 * Allows to call the webservice method 'obtenirNumeroDocument'.
	 * 
	 * @param idTiersRefe
	 *            id. of the registered dealer which asks for this identifier
	 */
	public static String[][] callObtenirNumeroDocument(String login,
			String password, Integer idTiersRefe, boolean throwException)
			throws Exception {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_NUMERO_DOCUMENT);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = { { "WS_PARAM_ID_TIERS_AAC",
					idTiersRefe.toString() }, };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());

			return ret;
		} catch (Exception all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage());
			}
		}

		return null;
	}

	// ################
	// # WS OBTENIR_* #
	// ################

	/**
	 * Allows to call the webservice method 'obtenirDevise'.
	 */
	public static String[][] callObtenirDeviseWebservice(String login,
			String password, boolean throwException) throws NoResultWsException,
			UnknownConnectionException {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_DEVISE);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = { { "IDDEV", null }, };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			if (ret == null || ret.length == 0) {
				throwNoResultWsException(WS_OBTENIR_DEVISE);
			}

			return ret;
		} catch (NoResultWsException nrwe) {
			if (throwException) {
				throw nrwe;
			} else {
				log.error(nrwe.getMessage(), nrwe);
			}
		} catch (UnknownConnectionException uce) {
			if (throwException) {
				throw uce;
			} else {
				log.error(uce.getMessage(), uce);
			}
		}

		return null;
	}

	/**
	 * Allows to ask the CSSF Informations about an OPC/Compart/Part (via
	 * Webservice).
	 * 
	 * @param codeCssfOpc
	 * @param codeCssfCompart
	 * @param codeCssfPart
	 * @param codeIntOpc
	 * @param codeIntCompart
	 * @param codeIntPart
	 * @param idTiers
	 * @return tableau de données retournées par le web service
	 */
	public static String[][] callObtenirInfoCssf(String login, String password,
			String codeCssfOpc, String codeCssfCompart, String codeCssfPart,
			String codeIntOpc, String codeIntCompart, String codeIntPart,
			Integer idTiers, boolean throwException)
			throws UnknownConnectionException, NoResultWsException {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_INFO_CSSF);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = { { "WS_PARAM_CODE_CSSF_OPC", codeCssfOpc },
					{ "WS_PARAM_CODE_CSSF_COMPART", codeCssfCompart },
					{ "WS_PARAM_CODE_CSSF_PART", codeCssfPart },
					{ "WS_PARAM_CODE_INTERNE_OPC", codeIntOpc },
					{ "WS_PARAM_CODE_INTERNE_COMPART", codeIntCompart },
					{ "WS_PARAM_CODE_INTERNE_PART", codeIntPart },
					{ "WS_PARAM_ID_TIERS_AAC", idTiers.toString() }, };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			if (ret == null || ret.length == 0) {
				throwNoResultWsException(WS_OBTENIR_INFO_CSSF);
			}

			return ret;

		} catch (UnknownConnectionException all) {
			if (throwException) {
				throw all;
			}
		} catch (NoResultWsException e) {
			if (throwException) {
				throw e;
			}
		}

		return null;
	}

	/**
	 * Allows to obtain the bic code, entity type and signaletic number related
	 * to the given login.
	 */
	public static String[][] callObtenirCodeBicTypeEntiteNumSignaletique(
			String login, String password, boolean throwException)
			throws Exception, RemoteException {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_CODE_BIC_TYPE_ENTITE);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = { { "WS_PARAM_LOGIN", login } };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());

			if (ret == null || ret.length == 0) {
				throwNoResultWsException(WS_OBTENIR_CODE_BIC_TYPE_ENTITE);
			}

			return ret;
		} catch (Exception all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage());
			}
		}

		return null;
	}

	// ####################
	// # WS ENVOYER_* #
	// ####################

	/**
	 * Allows to send the XSD and PDF versions of the document types to the
	 * webservice 'envoyerPDFVersion'.
	 */
	public static String[][] callEnvoyerVersionsPDF(String login,
			String password, String idTypeDocO11, String idTypeDocO41,
			String idTypeDocO42, String idTypeDocS16v11,
			String idTypeDocS13XMLv11, String idTypeDocS213v11,
			String idTypeDocTPTOBSv11, String idTypeDocS16,
			String idTypeDocS13XML, String idTypeDocS213,
			String idTypeDocTPTOBS, String idTypeDocTPTBOB,
			String idTypeDocTPTBBS, String versionXSDO11, String versionXSDO41,
			String versionXSDO42, String versionXSDS16v11,
			String versionXSDS13XMLv11, String versionXSDS213v11,
			String versionXSDTPTOBSv11, String versionXSDS16,
			String versionXSDS13XML, String versionXSDS213,
			String versionXSDTPTOBS, String versionXSDTPTBBS,
			String versionXSDTPTBOB, String versionPDFO11, String versionPDFO41,
			String versionPDFO42, String versionPDFS13XMLv11,
			String versionPDFS16v11, String versionPDFS213v11,
			String versionPDFTPTOBSv11, String versionPDFS16,
			String versionPDFS13XML, String versionPDFS213,
			String versionPDFTPTOBS, boolean throwException)
			throws UnknownConnectionException, NoResultWsException {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_ENVOYER_VERSIONS_PDF);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = {
					{ "WS_PARAM_LOGIN", login },
					{ "IDTYPEDOCO11", idTypeDocO11 },
					{ "IDTYPEDOCO41", idTypeDocO41 },
					{ "IDTYPEDOCO42", idTypeDocO42 },
					{ "IDTYPEDOCS16", idTypeDocS16 },
					{ "IDTYPEDOCS13XML", idTypeDocS13XML },
					{ "IDTYPEDOCS213", idTypeDocS213 },
					{ "IDTYPEDOCTPTOBS", idTypeDocTPTOBS },
					{ "IDTYPEDOCS16v11", idTypeDocS16v11 },
					{ "IDTYPEDOCS13XMLv11", idTypeDocS13XMLv11 },
					{ "IDTYPEDOCS213v11", idTypeDocS213v11 },
					{ "IDTYPEDOCTPTOBSv11", idTypeDocTPTOBSv11 },
					{ "IDTYPEDOCTPTBOB", idTypeDocTPTBOB },
					{ "IDTYPEDOCTPTBBS", idTypeDocTPTBBS },
					{ "VERSIONSXSDO11", versionXSDO11 },
					{ "VERSIONSXSDO41", versionXSDO41 },
					{ "VERSIONSXSDO42", versionXSDO42 },
					{ "VERSIONSPDFO11", versionPDFO11 },
					{ "VERSIONSPDFO41", versionPDFO41 },
					{ "VERSIONSPDFO42", versionPDFO42 },
					{ "VERSIONSPDFS13XML", versionPDFS13XML },
					{ "VERSIONSPDFS16", versionPDFS16 },
					{ "VERSIONSPDFS213", versionPDFS213 },
					{ "VERSIONSPDFTPTOBS", versionPDFTPTOBS },
					{ "VERSIONSPDFS13XMLv11", versionPDFS13XMLv11 },
					{ "VERSIONSPDFS16v11", versionPDFS16v11 },
					{ "VERSIONSPDFS213v11", versionPDFS213v11 },
					{ "VERSIONSPDFTPTOBSv11", versionPDFTPTOBSv11 },
					{ "VERSIONSXSDS13XML", versionXSDS13XML },
					{ "VERSIONSXSDS16", versionXSDS16 },
					{ "VERSIONSXSDS213", versionXSDS213 },
					{ "VERSIONSXSDTPTOBS", versionXSDTPTOBS },
					{ "VERSIONSXSDS13XMLv11", versionXSDS13XMLv11 },
					{ "VERSIONSXSDS16v11", versionXSDS16v11 },
					{ "VERSIONSXSDS213v11", versionXSDS213v11 },
					{ "VERSIONSXSDTPTOBSv11", versionXSDTPTOBSv11 },
					{ "VERSIONSXSDTPTBBS", versionXSDTPTBBS },
					{ "VERSIONSXSDTPTBOB", versionXSDTPTBOB } };
			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			if (ret == null || ret.length == 0) {
				throwNoResultWsException(WS_ENVOYER_VERSIONS_PDF);
			}

			return ret;

		} catch (UnknownConnectionException all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage(), all);
			}
		} catch (NoResultWsException nrwe) {
			if (throwException) {
				throw nrwe;
			} else {
				log.error(nrwe.getMessage(), nrwe);
			}
		}

		return null;
	}

	// ##################
	// # WS VERIFIER_* #
	// ##################

	/**
	 * Allows to send the SD version to the webservice 'envoyerSDVersion'.
	 * 
	 * @param version
	 *            the SD version
	 */
	public static void callEnvoyerVersionSD(String login, String password,
			String version, boolean throwException) throws Exception {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_ENVOYER_VERSION_SD);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = new String[3][2];

			params[0][0] = "WS_PARAM_LOGIN";
			params[0][1] = login;
			params[1][0] = "WS_PARAM_PASSWORD";
			params[1][1] = password;
			params[2][0] = "WS_PARAM_VERSION_SD";
			params[2][1] = version;

			String[][] value = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());

		} catch (Exception all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage());
			}
		}

	}

	/**
	 * @param codeCssfOpc
	 *            le code CSSF de l'OPC pour lequel on cherche l'AC
	 * @return la premiere valeur retournee par le web service
	 */
	public static String callObtenirAcForOpc(String login, String password,
			String codeCssfOpc, boolean throwException) throws Exception {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_AC_FOR_OPC);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = new String[3][2];

			params[0][0] = "WS_PARAM_LOGIN";
			params[0][1] = login;
			params[1][0] = "WS_PARAM_PASSWORD";
			params[1][1] = password;
			params[2][0] = "WS_PARAM_CD_CSSF_OPC";
			params[2][1] = codeCssfOpc;

			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());

			if (ret != null && ret.length > 0) {
				return ret[0][0];
			} else {
				throwNoResultWsException(WS_OBTENIR_AC_FOR_OPC);
				return null;
			}
		} catch (Exception all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage());
			}
		}

		return null;

	}

	/**
	 * Allows to check the given names with the webservice 'verifierNoms'.
	 * 
	 * @param listeNoms
	 *            the names to check, each one as a (key, value) couple
	 */
	public static VerifierNomsResponse callVerifierNoms(String login,
			String password, String[][] listeNoms, boolean throwException)
			throws Exception {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_VERIFIER_NOMS);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = new String[listeNoms.length + 1][2];

			params[0][0] = "WS_PARAM_LOGIN";
			params[0][1] = login;

			int j = 0;
			for (int i = 1; i < params.length; i++) {
				params[i] = listeNoms[j];
				j++;
			}

			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			if (ret == null || ret.length == 0) {
				throwNoResultWsException(WS_VERIFIER_NOMS);
			}

			VerifierNomsResponse vnr = new VerifierNomsResponse(ret);
			return vnr;
		} catch (Exception all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage());
			}
		}

		return null;
	}

	/**
	 * @param listeNoms
	 *            les noms retrouves sur le fichier cree par le deposant
	 * @return les infos correspondant aux documents correspondant aux noms donnes
	 */
	public static VerifierNomsResponse callVerifierNomAndTypeDoc(String login,
			String password, String[][] listeNoms, boolean throwException)
			throws Exception {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_VERIFIER_NOMS);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = new String[listeNoms.length + 2][2];

			params[0][0] = "WS_PARAM_LOGIN";
			params[0][1] = login;

			params[1][0] = "WS_PARAM_TYPEDOCTOBEDETERMINE";
			params[1][1] = "true";

			int j = 0;
			for (int i = 2; i < params.length; i++) {
				params[i] = listeNoms[j];
				j++;
			}

			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			if (ret == null || ret.length == 0) {
				throwNoResultWsException(WS_VERIFIER_NOMS);
			}

			VerifierNomsResponse vnr = new VerifierNomsResponse(ret);
			return vnr;
		} catch (Exception all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage());
			}
		}

		return null;
	}

	/**
	 * @param listeNoms
	 *            la liste contenant les noms donnes par l'utilisateur
	 * @return tableau d'infos sur les fichiers correspondant aux noms donnes
	 */
	public static String[][] callObtenirIdTypeDoc(String login,
			String password, String[][] listeNoms, boolean throwException)
			throws Exception {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_VERIFIER_NOMS);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = new String[listeNoms.length + 2][2];

			params[0][0] = "WS_PARAM_LOGIN";
			params[0][1] = login;

			params[1][0] = "WS_PARAM_TYPEDOCTOBEDETERMINE";
			params[1][1] = "true";

			int j = 0;
			for (int i = 2; i < params.length; i++) {
				params[i] = listeNoms[j];
				j++;
			}

			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			return ret;
		} catch (Exception all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage());
			}
		}

		return null;
	}

	/**
	 * Same as callObtenirIdTypeDoc, but asks the webservice to find the
	 * document type by regex.
	 * 
	 * @param listeNoms
	 *            la liste contenant les noms donnes par l'utilisateur
	 */
	public static String[][] callObtenirIdTypeDocWithregexInBDD(String login,
			String password, String[][] listeNoms, boolean throwException)
			throws Exception {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_VERIFIER_NOMS);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = new String[listeNoms.length + 2][2];

			params[0][0] = "WS_PARAM_LOGIN";
			params[0][1] = login;

			params[1][0] = "WS_PARAM_FINDTYPEDOCBYREGEX";
			params[1][1] = "true";

			int j = 0;
			for (int i = 2; i < params.length; i++) {
				params[i] = listeNoms[j];
				j++;
			}

			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());
			return ret;
		} catch (Exception all) {
			if (throwException) {
				throw all;
			} else {
				log.error(all.getMessage());
			}
		}

		return null;
	}

	/**
	 * Allows to obtain the list of funds of an AC. An empty result gives an
	 * empty response.
	 */
	public static ObtenirListeFondAcResponse callListeFondAC(String login,
			String password, String cdCssfAc) throws Exception {
		try {
			ConnectionSOAP conn = WebserviceHelper
					.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_LISTE_FOND_AC);
			conn.setLogin(login);
			conn.setPassword(password);

			String[][] params = new String[2][2];
			params[0][0] = "WS_PARAM_LOGIN";
			params[0][1] = login;
			params[1][0] = "WS_PARAM_CD_CSSF_AC";
			params[1][1] = cdCssfAc;

			String[][] ret = (String[][]) (conn.sendReceive(new Record("",
					params)).getValue());

			if (ret == null || ret.length == 0) {
				ret = new String[0][0];
			}

			return new ObtenirListeFondAcResponse(ret);
		} catch (Exception all) {
			log.error(all.getMessage());
			throw all;
		}
	}

	/**
	 * Allows to call the webservice method 'obtenirParamSD'.
	 */
	public static ObtenirParamSDResponse callObtenirParamSD(String login,
			String password, String cdTypeDonnee)
			throws UnknownConnectionException, NoResultWsException {
		ConnectionSOAP conn = WebserviceHelper
				.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_OBTENIR_PARAM_SD);
		conn.setLogin(login);
		conn.setPassword(password);

		String[][] params = new String[2][2];
		params[0][0] = "WS_PARAM_LOGIN";
		params[0][1] = login;
		params[1][0] = "WS_PARAM_CD_TYPE_DONNEE";
		params[1][1] = cdTypeDonnee;

		String[][] ret = (String[][]) (conn.sendReceive(new Record("", params))
				.getValue());
		if (ret == null || ret.length == 0) {
			throwNoResultWsException(WS_OBTENIR_PARAM_SD);
		}

		return new ObtenirParamSDResponse(ret);
	}

	/**
	 * Allows to call the webservice method 'transfoFileName'.
	 */
	public static TransfoFileNameResponse callTransfoFileName(String login,
			String password, String fileName, String typeDoc, String typeProc,
			String conventionSource, String conventionDest)
			throws UnknownConnectionException, NoResultWsException {
		ConnectionSOAP conn = WebserviceHelper
				.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_TRANSFO_FILENAME);
		conn.setLogin(login);
		conn.setPassword(password);

		String[][] params = new String[6][2];
		params[0][0] = "WS_PARAM_LOGIN";
		params[0][1] = login;
		params[1][0] = "WS_PARAM_FILENAME";
		params[1][1] = fileName;
		params[2][0] = "WS_PARAM_ID_TYPE_DOC";
		params[2][1] = typeDoc;
		params[3][0] = "WS_PARAM_ID_TYPE_PROC";
		params[3][1] = typeProc;
		params[4][0] = "WS_PARAM_TYPE_CONVENTION_SOURCE";
		params[4][1] = conventionSource;
		params[5][0] = "WS_PARAM_TYPE_CONVENTION_DEST";
		params[5][1] = conventionDest;

		String[][] ret = (String[][]) (conn.sendReceive(new Record("", params))
				.getValue());
		if (ret == null || ret.length == 0) {
			throwNoResultWsException(WS_TRANSFO_FILENAME, login, fileName, typeDoc,
					typeProc, conventionSource, conventionDest);
		}

		return new TransfoFileNameResponse(ret);
	}

	/**
	 * Allows to call the webservice method 'obtenirInfoReportingCSSF' and maps
	 * its result: first row is the OPC, second row the compartment, then the
	 * part types.
	 */
	public static OpcRefeComposite callObtenirInfoReportingCSSF(String login,String password, String typeDoc, String typeProc,
			String fileName) throws UnknownConnectionException, NoResultWsException, TechnicalRuntimeException {
		ConnectionSOAP conn = WebserviceHelper.getWebserviceOperationConnectionSOAP(WebserviceHelper.WS_INFOREPORTING_CSSF);
		conn.setLogin(login);
		conn.setPassword(password);

		String[][] params = new String[3][2];
		params[0][0] = "WS_PARAM_ID_TYPE_DOC";
		params[0][1] = typeDoc;
		params[1][0] = "WS_PARAM_ID_TYPE_PROC";
		params[1][1] = typeProc;
		params[2][0] = "WS_PARAM_FILENAME";
		params[2][1] = fileName;

		String[][] ret = (String[][]) (conn.sendReceive(new Record("", params)).getValue());
		if (ret == null || ret.length == 0) {
			throwNoResultWsException(WS_INFOREPORTING_CSSF,login,fileName);
		}
		
		// Convert Date
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		OpcRefeComposite opc = new OpcRefeComposite();
		
		try{
			opc.setCdCssfOpc(ret[0][0]);
			opc.setLibelleCssf(ret[0][1]);
			if (ret[0][2]!=null){
				opc.setDtLance(sdf.parse(ret[0][2]));	
			}		
			if (ret[0][3]!=null){
				opc.setDtClot(sdf.parse(ret[0][3]));
			}
			
			CompartRefeComposite compart = new CompartRefeComposite();
			opc.addComparts(compart);
			compart.setCdCssfCompart(ret[1][0]);
			compart.setLibelleCssf(ret[1][1]);
			if (ret[1][2]!=null){
				compart.setDtLance(sdf.parse(ret[1][2]));
			}
			if (ret[1][3]!=null){
				compart.setDtClot(sdf.parse(ret[1][3]));
			}
			
			
			for (int i=2;i<ret.length;i++,i++){
				TypePartRefe tdp = new TypePartRefe();
				tdp.setCdCssfTypePart(ret[i][0]);
				tdp.setLibelleCssf(ret[i][1]);
				if (ret[i][2]!=null){
					tdp.setDtLance(sdf.parse(ret[i][2]));
				}						
				if (ret[i][3]!=null){
					tdp.setDtClot(sdf.parse(ret[i][3]));
				}				
				compart.addTypesParts(tdp);			
			}
					
			return opc;
		}catch (Exception e){
			throw new TechnicalRuntimeException("obtenirInfoReportingCSSF Erreur lors du mapping du resultat",e);
		}	
	}

	// ############
	// # PRIVATES #
	// ############

	/**
	 * Throws the exception NoResultWsException when you call a method which
	 * receives standards parameters and should REALLY return at least 1 result.
	 */
	private static void throwNoResultWsException(String webserviceName,
			String... params) throws NoResultWsException {
		StringBuffer buff = new StringBuffer();
		buff.append("Error: the webservice '");
		buff.append(webserviceName);
		buff.append("' did not return any result!");
		if (params.length == 0) {
			buff.append("\n");
			buff.append("<No parameters>");
		} else {
			buff.append("\nParameters:");
			for (String param : params) {
				buff.append(param);
				buff.append("/");
			}
		}

		throw new NoResultWsException(buff.toString());
	}

	// ####################
	// # UTILS HASHMAP #
	// ####################

	/**
	 * Converts a map to an array of String where each map entry is converted
	 * into a String[2] = key + value (value.toString(), or null). This format
	 * allows to 'fake' named parameters for a webservice.
	 */
	public static String[][] convertToArrayString(Map<String, Object> hashmap) {
		String[][] res = new String[hashmap.size()][2];

		// Iterates over the entries in the hashmap in order to convert them to
		// a String[][]
		int i = 0;
		Iterator<Map.Entry<String, Object>> it = hashmap.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, Object> e = it.next();

			res[i][0] = e.getKey();
			// The value is tested before calling .toString() on it
			res[i][1] = e.getValue() == null ? null : e.getValue().toString();
			// Passes to the next entry...
			i++;
		}

		return res;
	}

	/**
	 * Converts an array of String[][] where each sub-array defines a String[2]
	 * = key + value into an HashMap.
	 */
	public final static HashMap<String, String> convertToHashmapString(String[][] data) {
		// Warning: there is no synchronization if multiple threads
		// access the HashMap at the same time!
		HashMap<String, String> res = new HashMap<String, String>();

		// Iterates over the sub-array...
		for (int i = 0; i < data.length; i++) {
			// Next couple (field, value)
			res.put(data[i][0], data[i][1]);
		}

		return res;
	}

	// ###########################
	// # ACCESSORS #
	// ###########################
	/**
	 * Returns the path of the resource used in this Webservices Helper.
	 */
	public static String getPathResource() {
		return pathResource;
	}
}
