package lu.solronix.services.cci;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lu.solronix.services.cci.exceptions.ParameterException;
import lu.solronix.services.util.StringExtended;

/**
 * Implémenter <code>Connection</code><br>
 * Une <code>ConnectionImpl</code> possède des traces automatiques, un temps en attente, etc
 */
public abstract class ConnectionImpl implements Connection {

	public static final String PARAM_REMOTE_DIRECTORY = "remoteDirectory";

	public static final String PARAM_TEMP_DIRECTORY = "tempDirectory";
	
	public static final String PARAM_REPLIES_DIRECTORY = "repliesDirectory";

	public static final String PARAM_FILTER_INCLUDE = "includeFileFilter";
	
	public static final String PARAM_TIMESTAMP = "timestamp";

	public static final String PARAM_FILTER_EXCLUDE = "excludeFileFilter";

	public static final String PARAM_SERVERNAME = "servername";
	
	public static final String PARAM_PORT = "port";

	public static final String PARAM_USER = "user";

	public static final String PARAM_PWD = "pwd";
	
	public static final String PARAM_INTERVAL = "interval";
	
	public static final String PARAM_TIMEOUT = "timeout";
	
	public static final String PARAM_READ_TIMEOUT = "readtimeout";
	
	/**
	 * Permet de ne pas retourner une erreur si la connexion ne peut pas
	 * se faire dans la méthode CheckConnection
	 */
	public static final String PARAM_RETRY_WHILE_UNREACHABLE = "retryWhileUnreachable";
	
	public static final String PARAM_LOGGER = "logger";
	
	public static final String PARAM_PROXY_REQUIRED = "proxyRequired";

	public static final String PARAM_PROXY_TYPE = "proxyType";

	public static final String PARAM_PROXY_HOST = "proxyHost";
	
	public static final String PARAM_PROXY_PORT = "proxyPort";
	
	public static final String PARAM_PROXY_USER = "proxyUser";
	
	public static final String PARAM_PROXY_PASSWORD = "proxyPassword";
	
	public static final String PARAM_PROXY_DOMAIN_NTLM = "proxyDomainNTLM";
	
	public static final String PARAM_PROXY_DOMAIN_CLIENT = "proxyDomainClient";
	
	/**
	 * Mot clé par défaut.
	 */
	public static final String KEYWORD_DEFAULT = "default";
	
	/**
	 * Séparateur par défaut dans les expressions régulières.
	 */
	public static final String DEFAULT_REXGEX_SEPARATOR = ";";
	
	/**
	 * Identificateur de la connexion.
	 */
	protected String id = null;

    /**
     * Propriétés de la connexion.
     */
	protected java.util.Properties connProps = null;
	
	/**
	 * Constructeur d'une connexion sans identifiant ni paramètres.
	 */
	protected ConnectionImpl() {
        super();
    }

	/**
	 * Constructeur d'une connexion en donnant un identifiant de connexion.
	 */
	protected ConnectionImpl(final String id) {
		this(id, null);
	}

	/**
	 * Constructeur d'une connexion en donnant un identifiant de connexion et ses paramètres.
	 */
	protected ConnectionImpl(final String id, final java.util.Properties connProps) {
		this.connProps = connProps;
		this.id = id;
	}

	/**
	 * Demande la table des propriétés qui décrit cette <code>ConnectionImpl</code>
	 * Si cette table n'existait pas, elle est créée
	 * 
	 * @return properties table des propriétés de description de <code>ConnectionImpl</code>
	 */
	public synchronized java.util.Properties getProperties() {
		// cas échéant on construit une instance vide
		if (connProps == null) {
			connProps = new java.util.Properties();
		}
		return connProps;
	}

    /**
     * Teste si la valeur donnée est renseignée.
     * @param parameter valeur à tester
     * 
     * @return <code>true</code> si défini, sinon <code>false</code>.
     */
	public synchronized boolean isFill(final String parameter) {
		return isFilled(parameter);
	}

    /**
     * Teste si la valeur donnée est renseignée.
     * @param parameter valeur à tester
     * @return <code>true</code> si défini, sinon <code>false</code>.
     */
	public synchronized boolean isFilled(final String parameter) {
		return !StringExtended.isStringNull(parameter);
	}

    /**
     * Ajoute ou affecte une propriété de description.
     * @param parameter nom du paramètre à injecter dans la table des propriétés
     * @param value valeur du paramètre
     */
    public synchronized void addProperty(final String parameter, final String value) {
        getProperties().setProperty(parameter, value);
    }

    /**
     * Ajoute la liste des propriétés dans la table des propriétés.
     * @param properties Propriétés à ajouter
     * 
     * @see #addProperty(String, String)
     */
    public synchronized void addProperties(final Properties properties) {
        getProperties().putAll(properties);
    }

    /**
	 * Retire une propriété de la configuration.
	 */
	public synchronized void removeProperty(final String parameter) {
		getProperties().remove(parameter);
	}

	/**
	 * Demande la valeur associée à la propriété de description demandée.
	 */
	public synchronized String getProperty(final String parameter) {
		return getProperties().getProperty(parameter);
	}
	
	/**
	 * Retourne l'identifiant de cette connexion.
	 * @return identifiant de cette connction
	 */
	public synchronized String getId() {
		return id;
	}

	/**
	 * Change l'identifiant de cette connexion.
	 * @param id nouvel identifiant de cette connexion
	 */
	public synchronized void setId(final String id) {
		this.id = id;
	}

	/**
	 * Retourne un message à propos des faits permettant
	 * de connaître cette connection.
	 * @param msg clé de la propriété à retourner
	 * @return message correspondant à l'identifiant de la resource spécifiée.
	 */
	public synchronized String getMessageResume(String msg) {
		return getProperty(msg);
	}

	/**
	 * Test de la connexion. Cette méthode appelle la méthode
	 * abstraite.
	 * @see #isCorrectLight(boolean)
	 * @param enableTrace controle l'affichage des traces
	 * @return <code>true</code> si la connexion est correctement
	 *         chargée, sinon <code>false</code>.
	 */
	public synchronized boolean isCorrect(boolean enableTrace) throws UnknownConnectionException {
		try {
			return isCorrectLight(enableTrace);
		} catch (ParameterException uce) {
			StringBuffer message = new StringBuffer("\n"+toString()+"\n");
			message.append("========= Erreur de param\ufffdtres de connexion ========>\n"); 
			message.append(uce.getMessage());
			throw new UnknownConnectionException(message.toString(), uce);
		}
	}
	
	/**
	 * Contrôle spécifique de la connexion, appelé par <code>isCorrect</code>.
	 * @param enableTrace controle l'affichage des traces
	 * @return <code>true</code> si la connexion est correctement chargée,
	 * sinon <code>false</code>.
	 * @throws ParameterException Un paramètre de connexion est incorrect
	 */
	protected abstract boolean isCorrectLight(boolean enableTrace) throws ParameterException ;
	
	/**
	 * Interroge l'état de la connexion.<br>
	 * @return <code>true</code> si la ressource est accessible, sinon <code>false</code> 
	 */
	public boolean checkConnection(boolean retryWhileUnreachable) throws UnknownConnectionException {
		return true;
	}
	
	/**
	 * Initialise la création de cette connexion.<br>
	 * Les connexions spécifiques peuvent la surcharger pour la création
	 * de l'objet et de ses dépendances Java.
	 */
	public void init() throws UnknownConnectionException {
		// rien de particulier à faire pour l'instant.
	}

	/**
	 * Retourne la description complète de cette connexion.
	 * @return description complète de cette connexion
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getId());
		return sb.toString();
	}

	/**
	 * Controle la valeur dans les propriétés du nom.<br>
	 * Cette méthode contrôle deux choses:
	 * <ul><li>Si la clé du paramètre est présente</li>
	 *     <li>Si la valeur de la clé est correcte par rapport à une classe spécifiée. Cela permet de s'assurer que
	 *         la valeur de la clé correspond bien au type souhaitée.</li></ul>
	 * 
	 * Si les valeurs sont incorrectes, le message d'erreur est soit levé dans une exception
	 * <code>ParameterException</code>, soit uniquement retourné selon que doThrow est vrai.
	 * 
	 * @param propertyKey clef de la valeur à tester dans les propriétés
	 * @param type vérifié si cette valeur correspond à ce type
	 * @param mandatory vérifié si cette valeur n'est pas null
	 * @param doThrow Mode d'affichage du message.<br>
	 * 	Si true, une exception est levée.<br>
	 *  S'il est faux, le message est uniquement retourné.
	 * @return Message d'erreur ou une chaine vide si tout est correct
     * @throws ParameterException à propos du problème constaté lors du contrôle de ce paramètre.
	 */
	protected synchronized String checkParameter(String propertyKey, Class<?> type,
            boolean mandatory, boolean doThrow) throws ParameterException {
		String message = "";
		String value = getProperty(propertyKey);
		
		if (!isFilled(value)) {
			if (mandatory) {
				message = "\t! Le param\ufffdtre '"+propertyKey+"' DOIT \ufffdtre d\ufffdfinit!\n";
			}
		} else {
			message = checkTypeValue(propertyKey, value, type, doThrow);
		} 

		if (isFilled(message)) {
			if (doThrow) {
				throw new ParameterException(message);
			}
		}
		
		return message;
	}
	
	/**
	 * Version silencieuse de <code>checkParameter</code> c'est a dire
	 * sans exception en retournant si besoin le message d'erreur et
	 * la stack trace de l'exception éventuelle.
	 * @see #checkParameter(String, Class, boolean, boolean)
	 * @param propertyKey clef de la valeur à tester dans les propriétés
	 * @param type vérifié si cette valeur correspond à ce type
	 * @param mandatory vérifié si cette valeur n'est pas null
	 * @return Message d'erreur ou une chaine vide si tout est correct
	 */
	protected synchronized String checkParameter(String propertyKey, Class<?> type,
	        boolean mandatory) {
		String message = "";
		try {
			message = checkParameter(propertyKey, type, mandatory, false);
		} catch(ParameterException all) {
			message = all.getMessage();
			StringWriter sw = new StringWriter();
			all.printStackTrace(new PrintWriter(sw));
			message = message.concat(sw.getBuffer().toString()+"\n");
		}
		return message;
	}
	
	/**
	 * Contrôle la valeur du type donnée.<br>
	 * 
	 * @param propertyKey clef qui correspond à la valeur
	 * @param value valeur à contrôler selon le type
	 * @param type envisagé pour cette valeur
	 * @param doThrow Mode d'affichage du message.<br>
	 * 	Si true, une exception est levée.<br>
	 *  S'il est faux, le message est uniquement retourné.
	 * @return Message d'erreur ou une chaine vide si tout est correct
	 */
	protected synchronized String checkTypeValue(String propertyKey, String value, Class<?> type, boolean doThrow) {

		try {

			if (type == String.class) {
				return "";
			}

			if (type == Integer.class) {
				Integer.parseInt(value);
				return "";
			}

			if (type == Long.class) {
				Long.parseLong(value);
				return "";
			}

			if (type == Boolean.class) {
				if (!("true"
						.equalsIgnoreCase(value)
						| "false"
								.equalsIgnoreCase(value))) {
					return "\t! La valeur '"
							+ value
							+ "' du param\ufffdtre '"
							+ propertyKey
							+ "' DOIT \ufffdtre soit \ufffd 'true' soit \ufffd 'false' !\n.";
				}
				return "";
			}

			if (type == java.io.File.class) {
				File f = new File(value);
				if (!f.exists()) {
					return "\t! Le chemin '" + value + "' du param\ufffdtre '"
							+ propertyKey + "' n'est pas valide.!\n";
				}

				return "";
			}

			if (type == java.lang.Class.class) {
				try {
					Class.forName(value);
				} catch (ClassNotFoundException cfe) {
					return "\t! La classe '" + value + "' du param\ufffdtre '"
							+ propertyKey + "' n'a pas \ufffdt\ufffd trouv\ufffde!\n";
				}
				return "";
			}			

			return "\t! Le type '"
					+ type
					+ "' du param\ufffdtre '"
					+ propertyKey
					+ "' n'est pas connu!\n";
		} catch (NumberFormatException nfe) {
			return "\t! La valeur '" + value + "' du param\ufffdtre '"
					+ propertyKey + "' DOIT \ufffdtre de type '" + type + "'!\n";
		}
	}

	/* (non-Javadoc)
	 * @see lu.solronix.services.cci.Connection#sendReceiveSpecial(lu.solronix.services.cci.Record, boolean)
	 */
	public Record sendReceiveSpecial(Record in, boolean stayAlive) throws UnknownConnectionException {
		// A implémenter seulement si nécessaire
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Contrôle la validité de l'ensemble des règles d'expressions régulières.
	 * @param listOfRegEx Liste de règles
	 * @return Une chaine vide si tout est correct sinon le résumé des problèmes.
	 */
	protected static final String checkRegularExpression(final String[] listOfRegEx) {
		
		StringBuffer message = new StringBuffer();
		for (String element : listOfRegEx) {
			try {
				Pattern.compile(element);
			} catch (PatternSyntaxException pse) {
				message.append("\t! Expression r\ufffdguli\ufffdre incorrecte:" + element
						+ "\n" + pse.getMessage() + "\n");
			}
		}
		return message.toString();
	}
	
	protected static final String checkDirectory(final String directory) {
		File f = new File(directory);
		if (!f.isDirectory()) {
			return "\t! Le chemin "+directory+" N'EST PAS un r\ufffdpertoire!\n";
		}
		
		return "";
	}
	
	protected static final String checkFile(final String pathname) {
		File f = new File(pathname);
		if (!f.isFile()) {
			return "\t! Le pathname '"+f.getAbsolutePath()+"' NE POINTE PAS vers un fichier!\n";
		}
		return "";
	}
}
