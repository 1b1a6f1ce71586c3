package lu.solronix.services.jca;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.ConnectionImpl;
import lu.solronix.services.cci.ConnectionListener;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.group.CompositeGroupingCriteria;
import lu.solronix.services.cci.group.GroupingCriteria;
import lu.solronix.services.cci.group.GroupingCriterion;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Workflow;
import lu.solronix.services.workflow.WorkflowException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * L'API : créée au démarrage à partir de son fichier de configuration (api-config), elle porte les propriétés
 * d'environnement, les adaptateurs et leurs connexions (identifiées par "adaptateur/connexion"), les listeners et
 * les workflows (identifiant d'événement vers étapes, voir {@link Workflow}).
 * <pre>
 * &lt;api-config&gt;
 *   &lt;environment checker="classe ayant static checkEnvironmentProperties(boolean)"&gt;
 *     &lt;property name="tmp.dir" value="..."/&gt;
 *   &lt;/environment&gt;
 *   &lt;adapters&gt;
 *     &lt;adapter name="files"&gt;
 *       &lt;connection name="inbox" class="lu.solronix.services.cci.fs.ConnectionFile"&gt;
 *         &lt;property name="remoteDirectory" value="..."/&gt;
 *       &lt;/connection&gt;
 *     &lt;/adapter&gt;
 *   &lt;/adapters&gt;
 *   &lt;listeners&gt;
 *     &lt;listener id="inbox" class="lu.solronix.services.cci.ConnectionListenerThread" connection="files/inbox"
 *       eventIdByDefault="workflow" eventIdTag="eventId" delay="5000" mandatoryFilter="regex;regex"&gt;
 *       &lt;groupingCriteria maxSizeMeg="10" maxFile="20"&gt;
 *         &lt;criterion class="..."&gt;&lt;param name="..." value="..."/&gt;&lt;/criterion&gt;
 *       &lt;/groupingCriteria&gt;
 *     &lt;/listener&gt;
 *   &lt;/listeners&gt;
 *   &lt;workflows init="identifiant du workflow de démarrage"&gt;
 *     &lt;workflow id="workflow"&gt; ... &lt;/workflow&gt;
 *   &lt;/workflows&gt;
 * &lt;/api-config&gt;
 * </pre>
 * Les mots de passe chiffrés sont lus du fichier "sec" du répertoire de la configuration.
 */
public class Api {

	private static final Log log = LogFactory.getLog(Api.class);

	/** Nom du fichier des mots de passe chiffrés, à côté du fichier de configuration */
	private static final String SEC_FILE = "sec";

	/** L'instance de l'API */
	private static Api instance;

	/** Propriétés d'environnement */
	private final Properties environment = new Properties();

	/** Contrôles des propriétés d'environnement */
	private final ApiEnvironmentProperties apiEnvironmentProperties = new ApiEnvironmentProperties(environment);

	/** Classe qui contrôle l'environnement au démarrage, ou null */
	private String environmentChecker;

	/** Adaptateurs, par nom */
	private final Map<String, Adapter> adapters = new LinkedHashMap<String, Adapter>();

	/** Listeners, par identifiant */
	private final Map<String, ConnectionListener> listeners = new LinkedHashMap<String, ConnectionListener>();

	/** Workflows, par identifiant d'événement */
	private final Map<String, Workflow> workflows = new HashMap<String, Workflow>();

	/** Identifiant du workflow de démarrage, ou null */
	private String initWorkflow;

	/**
	 * Lit la configuration.
	 * @param configUrl chemin ou URL "file:" du fichier de configuration
	 */
	private Api(String configUrl) throws ApiException {
		File configFile = toFile(configUrl);
		if (!configFile.isFile()) {
			throw new ApiException("The API's configuration file '" + configFile.getAbsolutePath() + "' doesn't exist.");
		}
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configFile).getDocumentElement();
		} catch (Exception e) {
			throw new ApiException("The API's configuration file '" + configFile + "' can't be read: " + e.getMessage(), e);
		}
		loadPasswords(new File(configFile.getAbsoluteFile().getParentFile(), SEC_FILE));

		Element environmentElement = child(root, "environment");
		if (environmentElement != null) {
			environmentChecker = attribute(environmentElement, "checker");
			for (Element property : children(environmentElement, "property")) {
				environment.setProperty(property.getAttribute("name"), property.getAttribute("value"));
			}
		}
		for (Element adapterElement : children(child(root, "adapters"), "adapter")) {
			Adapter adapter = new Adapter(adapterElement.getAttribute("name"), workflows);
			for (Element connectionElement : children(adapterElement, "connection")) {
				adapter.connections.put(connectionElement.getAttribute("name"), createConnection(connectionElement));
			}
			adapters.put(adapter.getId(), adapter);
		}
		Element workflowsElement = child(root, "workflows");
		if (workflowsElement != null) {
			initWorkflow = attribute(workflowsElement, "init");
			for (Element workflowElement : children(workflowsElement, "workflow")) {
				try {
					Workflow workflow = new Workflow(workflowElement);
					workflows.put(workflow.getId(), workflow);
				} catch (WorkflowException e) {
					throw new ApiException("Workflow '" + workflowElement.getAttribute("id") + "': " + e.getMessage(), e);
				}
			}
		}
		for (Element listenerElement : children(child(root, "listeners"), "listener")) {
			ConnectionListener listener = createListener(listenerElement);
			listeners.put(listener.getId(), listener);
		}
	}

	/**
	 * Crée l'API à partir de son fichier de configuration.
	 * @param configUrl chemin ou URL "file:" du fichier de configuration (ex: "file://c:/api/api-config.xml")
	 * @return l'API
	 * @throws ApiException configuration absente ou incorrecte
	 */
	public static synchronized Api getInstance(String configUrl) throws ApiException {
		instance = new Api(configUrl);
		return instance;
	}

	/**
	 * @return l'API créée par {@link #getInstance(String)}
	 */
	public static synchronized Api getInstance() {
		return instance;
	}

	/**
	 * Démarre l'API : contrôle l'environnement et chaque connexion, exécute le workflow de démarrage puis démarre
	 * les listeners.
	 * @param args le chemin du fichier de configuration
	 * @return null : l'API continue de tourner avec ses listeners
	 * @throws ApiException environnement, connexion ou listener incorrect, ou échec du workflow de démarrage
	 */
	public Integer start(String[] args) throws ApiException {
		log.info("Starting the API with the configuration " + args[0]);
		// les chiffrements des rapports et des documents (Rijndael, CMS) sont ceux du fournisseur BouncyCastle
		Security.addProvider(new BouncyCastleProvider());
		checkEnvironment();
		for (Map.Entry<String, Adapter> adapter : adapters.entrySet()) {
			for (Map.Entry<String, Connection> entry : adapter.getValue().connections.entrySet()) {
				String id = adapter.getKey() + "/" + entry.getKey();
				Connection connection = entry.getValue();
				try {
					if (!connection.isCorrect(false)) {
						throw new ApiException("its parameters are not correct.");
					}
					connection.init();
				} catch (Exception e) {
					throw new ApiException("The connection '" + id + "' is not correct: " + e.getMessage(), e);
				}
				log.info("Connection " + id + " ready:\n" + connection);
			}
		}
		if (initWorkflow != null) {
			Workflow workflow = workflows.get(initWorkflow);
			if (workflow == null) {
				throw new ApiException("The init workflow '" + initWorkflow + "' is not defined.");
			}
			try {
				workflow.execute(Space.get());
				log.info("Init workflow '" + initWorkflow + "' done");
			} catch (WorkflowException e) {
				throw new ApiException("The init workflow '" + initWorkflow + "' failed: " + e.getMessage(), e);
			}
		}
		for (ConnectionListener listener : listeners.values()) {
			if (!listener.isCorrect()) {
				throw new ApiException("The listener '" + listener.getId() + "' is not correct.");
			}
			try {
				listener.startListener();
			} catch (Exception e) {
				throw new ApiException("The listener '" + listener.getId() + "' can't start: " + e.getMessage(), e);
			}
			log.info("Listener started:\n" + listener);
		}
		log.info("API started");
		return null;
	}

	/**
	 * @return la connexion du listener, ou null si le listener est inconnu
	 */
	public Connection getConnectionByIdListener(String listenerId) throws ApiException {
		ConnectionListener listener = listeners.get(listenerId);
		return listener == null ? null : listener.getConnection();
	}

	/**
	 * @return la connexion connectionName de l'adaptateur adapterName, ou null si elle est inconnue
	 */
	public Connection getAdapterConnection(String adapterName, String connectionName) {
		Adapter adapter = adapters.get(adapterName);
		return adapter == null ? null : adapter.connections.get(connectionName);
	}

	/**
	 * @param throwException lever une erreur si la connexion e-file n'est pas définie
	 * @return la connexion e-file, nommée par les propriétés efile.application.name et efile.connection.name
	 */
	public Connection getEFileConnection(boolean throwException) throws ApiException {
		String adapterName = getEfileApplicationName(throwException);
		String connectionName = getEfileConnectionName(throwException);
		Connection connection = getAdapterConnection(adapterName, connectionName);
		if (connection == null && throwException) {
			throw new ApiException("The e-file connection '" + adapterName + "/" + connectionName + "' is not defined.");
		}
		return connection;
	}

	/**
	 * @return le nom de l'adaptateur de la connexion e-file (efile.application.name)
	 */
	public String getEfileApplicationName(boolean throwException) throws ApiException {
		return getEnvironnementProperty("efile.application.name", throwException);
	}

	/**
	 * @return le nom de la connexion e-file dans son adaptateur (efile.connection.name)
	 */
	public String getEfileConnectionName(boolean throwException) throws ApiException {
		return getEnvironnementProperty("efile.connection.name", throwException);
	}

	/**
	 * @return les critères de regroupement des fichiers du listener, ou null si le listener est inconnu
	 */
	public GroupingCriteria<FileRecord> getGroupingCriteriaByIdListener(String listenerId) throws ApiException {
		ConnectionListener listener = listeners.get(listenerId);
		return listener == null ? null : listener.getGroupingCriteria();
	}

	/**
	 * @return les motifs des fichiers obligatoires du listener, ou null
	 */
	public String[] getMadatoryFileterByIdListener(String listenerId) throws ApiException {
		ConnectionListener listener = listeners.get(listenerId);
		return listener == null ? null : listener.getMandatoryFilter();
	}

	/**
	 * @param name nom de la propriété d'environnement
	 * @param throwException lever une erreur si la propriété n'est pas définie
	 * @return la valeur de la propriété, ou null
	 * @throws ApiException API non créée, ou propriété non définie si throwException
	 */
	public static String getEnvironnementProperty(String name, boolean throwException) throws ApiException {
		Api api = getInstance();
		if (api == null) {
			throw new ApiException("The API is not initialised.");
		}
		String value = api.environment.getProperty(name);
		if (value == null && throwException) {
			throw new ApiException("The environment property '" + name + "' is not defined.");
		}
		return value;
	}

	/**
	 * @return les propriétés d'environnement de l'API, avec leurs contrôles
	 * @throws ApiException API non créée
	 */
	public static ApiEnvironmentProperties getApiEnvironmentProperties() throws ApiException {
		Api api = getInstance();
		if (api == null) {
			throw new ApiException("The API is not initialised.");
		}
		return api.apiEnvironmentProperties;
	}

	/**
	 * Contrôle l'environnement par la méthode statique checkEnvironmentProperties(boolean) de la classe donnée
	 * par la configuration.
	 */
	private void checkEnvironment() throws ApiException {
		if (environmentChecker == null) {
			return;
		}
		try {
			Class.forName(environmentChecker).getMethod("checkEnvironmentProperties", boolean.class).invoke(null, true);
		} catch (InvocationTargetException e) {
			Exception cause = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
			throw new ApiException("The API's environment is not correct: " + cause.getMessage(), cause);
		} catch (Exception e) {
			throw new ApiException("The environment can't be checked by '" + environmentChecker + "': " + e, e);
		}
	}

	/**
	 * Lit les mots de passe chiffrés, si le fichier existe.
	 */
	private static void loadPasswords(File secFile) throws ApiException {
		Properties passwords = new Properties();
		if (secFile.isFile()) {
			try (InputStream in = new FileInputStream(secFile)) {
				passwords.load(in);
			} catch (IOException e) {
				throw new ApiException("The password file '" + secFile + "' can't be read.", e);
			}
			log.info("Encrypted passwords read from " + secFile + ": " + passwords.stringPropertyNames());
		}
		ApiEnvironmentProperties.passwords = passwords;
	}

	private static Connection createConnection(Element element) throws ApiException {
		Connection connection = (Connection) newInstance(element.getAttribute("class"));
		if (connection instanceof ConnectionImpl) {
			((ConnectionImpl) connection).setId(element.getAttribute("name"));
		}
		for (Element property : children(element, "property")) {
			connection.getProperties().setProperty(property.getAttribute("name"), property.getAttribute("value"));
		}
		return connection;
	}

	@SuppressWarnings("unchecked")
	private ConnectionListener createListener(Element element) throws ApiException {
		ConnectionListener listener = (ConnectionListener) newInstance(element.getAttribute("class"));
		listener.setId(element.getAttribute("id"));
		String[] connectionId = element.getAttribute("connection").split("/", 2);
		Connection connection = connectionId.length == 2 ? getAdapterConnection(connectionId[0], connectionId[1]) : null;
		if (connection == null) {
			throw new ApiException("The listener '" + listener.getId() + "' has no known connection (adapter/connection): '"
					+ element.getAttribute("connection") + "'");
		}
		listener.setConnection(connection);
		listener.setEventIdByDefault(attribute(element, "eventIdByDefault"));
		listener.setEventIdTag(attribute(element, "eventIdTag"));
		if (element.hasAttribute("delay")) {
			listener.setDelay(Long.parseLong(element.getAttribute("delay").trim()));
		}
		String mandatoryFilter = attribute(element, "mandatoryFilter");
		listener.setMandatoryFilter(mandatoryFilter == null ? null : mandatoryFilter.split(";"));

		CompositeGroupingCriteria<FileRecord> criteria = new CompositeGroupingCriteria<FileRecord>();
		Element criteriaElement = child(element, "groupingCriteria");
		if (criteriaElement != null) {
			if (criteriaElement.hasAttribute("maxSizeMeg")) {
				criteria.setMaxSizeMeg(Integer.parseInt(criteriaElement.getAttribute("maxSizeMeg").trim()));
			}
			if (criteriaElement.hasAttribute("maxFile")) {
				criteria.setMaxFile(Integer.parseInt(criteriaElement.getAttribute("maxFile").trim()));
			}
			for (Element criterionElement : children(criteriaElement, "criterion")) {
				GroupingCriterion<FileRecord> criterion = (GroupingCriterion<FileRecord>) newInstance(criterionElement
						.getAttribute("class"));
				Map<String, String> parameters = new LinkedHashMap<String, String>();
				for (Element param : children(criterionElement, "param")) {
					parameters.put(param.getAttribute("name"), param.getAttribute("value"));
				}
				criterion.init(parameters);
				criteria.add(criterion);
			}
		}
		listener.setGroupingCriteria(criteria);
		listener.addMessageListener(adapters.get(connectionId[0]));
		return listener;
	}

	private static Object newInstance(String className) throws ApiException {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new ApiException("The class '" + className + "' can't be instantiated: " + e, e);
		}
	}

	/**
	 * @return le fichier désigné par un chemin ou une URL "file:" (file:/x, file:///x, file://c:/x, file:x)
	 */
	private static File toFile(String url) {
		String path = url.startsWith("file:") ? url.substring("file:".length()) : url;
		if (path.startsWith("//")) {
			path = path.substring(2);
		}
		return new File(path);
	}

	/**
	 * @return la valeur de l'attribut, ou null s'il est absent ou vide
	 */
	private static String attribute(Element element, String name) {
		String value = element.getAttribute(name);
		return StringExtended.isStringNull(value) ? null : value;
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent != null) {
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && name.equals(((Element) node).getTagName())) {
					list.add((Element) node);
				}
			}
		}
		return list;
	}
}
