package lu.solronix.services.jca;

import java.io.File;
import java.util.Properties;

import lu.solronix.services.cci.exceptions.ParameterException;
import lu.solronix.services.util.StringExtended;

/**
 * Propriétés d'environnement de l'API et leurs contrôles ; mots de passe chiffrés lus du fichier config/sec.
 */
public class ApiEnvironmentProperties {

	/** Mots de passe chiffrés ({@link EncryptPropHelper}), par nom de propriété */
	public static Properties passwords = new Properties();

	/** Propriétés d'environnement de la configuration */
	private final Properties properties;

	ApiEnvironmentProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Lit une propriété et contrôle sa présence et son type (String ; File : le chemin doit exister).
	 * @param name nom de la propriété
	 * @param type type attendu de la valeur
	 * @param compulsory vrai si la propriété est obligatoire
	 * @param doThrow vrai pour lever l'erreur, faux pour seulement l'ajouter à errors
	 * @param errors reçoit le message d'erreur
	 * @return la valeur de la propriété, ou null
	 * @throws ParameterException propriété absente ou invalide, si doThrow
	 */
	public String getCheckedEnvironmentProperty(String name, Class<?> type, boolean compulsory, boolean doThrow,
			StringBuffer errors) throws ParameterException {
		String value = properties.getProperty(name);
		String message = "";
		if (StringExtended.isStringNull(value)) {
			if (compulsory) {
				message = "\n* The environment property '" + name + "' is mandatory and not defined.";
			}
		} else if (type == File.class && !new File(value).exists()) {
			message = "\n* The path '" + value + "' of the environment property '" + name + "' doesn't exist.";
		}
		if (message.length() > 0) {
			if (doThrow) {
				throw new ParameterException(message);
			}
			errors.append(message);
		}
		return value;
	}

	/**
	 * @return un message d'erreur si le chemin n'est pas un répertoire, sinon ""
	 */
	public static String checkValueTypeDirectory(String value) {
		if (value == null || !new File(value).isDirectory()) {
			return "\n* The path '" + value + "' is not a directory.";
		}
		return "";
	}

	/**
	 * @return un message d'erreur si le chemin n'est pas un fichier, sinon ""
	 */
	public static String checkValueTypeFile(String value) {
		if (value == null || !new File(value).isFile()) {
			return "\n* The path '" + value + "' is not a file.";
		}
		return "";
	}
}
