package lu.solronix.api.deposant.util;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import lu.solronix.api.deposant.exception.ConfigurationException;
import lu.solronix.services.cci.exceptions.ParameterException;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiEnvironmentProperties;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.jca.EncryptPropHelper;
import lu.solronix.services.util.StringExtended;

/**
 * This class provides methods which accesses to some technical information like application's ones, application properties.
 * 
 */
public final class  EnvironmentProperties {

	/**
	 * The name of the API's temporary sub-directory used for errors.
	 * 
	 */
	public static final String API_TMP_SUB_DIRECTORY_ERROR = "Error";

	/**
	 * The name of the ac configuration file.
	 * 
	 */
	public static final String API_CONFIG_AC_CONFIG_XML_FILE = "ac-config.xml";

	/**
	 * The name of the ac configuration XSD schema file.
	 * 
	 */
	public static final String API_CONFIG_AC_CONFIG_XSD_FILE = "ac-config.xsd";
	
	/**
	 * The name of the context XSD schema file.
	 * 
	 */
	public static final String API_CONFIG_CONTEXT_XSD_FILE = "contextFile.xsd";
	
	/**
	 * Obtains the property value corresponding to the name passed as parameter.
	 * Password properties left empty are read from the encrypted password store and decrypted.
	 * 
	 * @param propertyName: The property name.
	 * @param throwException: passed on to the underlying property lookup.
	 * @return The property's value as String (can be null if not found).
	 * @throws ApiException
	 */
	public static String getEnvironnementProperty(String propertyName, boolean throwException) throws ApiException {
		String value = Api.getEnvironnementProperty(propertyName, throwException);
		
		// Si le mot de passe n'est pas renseigné en clair, on le récupère chiffré et on le déchiffre.
        if (("efile.userId.Password".equals(propertyName) || "keystore.password".equals(propertyName) || "proxy.password".equals(propertyName)
        		|| AcConfig.TAG_PWD_AC.equals(propertyName)
        		|| AcConfig.TAG_CODE_AUTH.equals(propertyName)) && (value == null || value.trim().equals(""))) {
        	try {
        	 
        		// la valeur est vide : on déchiffre le mot de passe stocké
        		value = EncryptPropHelper.decrypt(ApiEnvironmentProperties.passwords.getProperty(propertyName));
        	} catch (GeneralSecurityException e) {
        		throw new ApiException(e);
        	} catch (IOException e) {
        		throw new ApiException(e);
        	}
        }
        return value;
	}

	/**
	 * Obtains the property value corresponding to the name passed as parameter.
	 * 
	 * @param propertyName: The property name.
	 * @return The property's value as String (can be null if not found).
	 * @throws ApiException
	 */
	public static String getEnvironnementProperty(String propertyName) throws ApiException {
		return getEnvironnementProperty(propertyName, false);
	}

	/**
	 * Obtains the value of the property sendTptToFinesti.xml.
	 * 
	 * @return Name of Sendtptofinestifile.
	 */
	public static final String getSendTptToFinestiFile(boolean throwException) throws ApiException {
		return getEnvironnementProperty("sendTptToFinesti.xml", throwException);
	}
	
	/**
	 * Obtains the value of the property apiConfig.xsd.
	 * 
	 * @return The ApiConfig file.
	 */
	public static final String getApiConfigXsdFile(boolean throwException) throws ApiException {
		return getEnvironnementProperty("apiConfig.xsd", throwException);
	}

	/**
	 * Obtains the value of the property configTransfers.xml.
	 * 
	 * @return Name of ConfigTransfersFile.
	 */
	public static final String getConfigTransfersXmlFile(boolean throwException) throws ApiException {
		return getEnvironnementProperty("configTransfers.xml", throwException);
	}
	
	/**
	 * Obtains the value of the property configTransfers.xsd.
	 * 
	 * @return Name of the ConfigTransfers XSD file.
	 */
	public static final String getConfigTransfersXsdFile(boolean throwException) throws ApiException {
		return getEnvironnementProperty("configTransfers.xsd", throwException);
	}
	
	/**
	 * Obtains the value of the property ac-config.xsd.
	 * 
	 * @return Name of the ac configuration XSD file.
	 */
	public static final String getAcConfigXsdFile(boolean throwException) throws ApiException {
		return getEnvironnementProperty(API_CONFIG_AC_CONFIG_XSD_FILE, throwException);
	}

	/**
	 * Obtains the value of the property webservices.dir.
	 * 
	 * @return Name of WebservicesDir.
	 */
	public static final String getWebservicesDirectory(boolean throwException) throws ApiException {
		return getEnvironnementProperty("webservices.dir", throwException);
	}
	
	/**
	 * Obtains the value of the property webservices.config.filename.
	 * 
	 * @return Name of WebservicesConfigFilename.
	 */
	public static final String getWebservicesConfigFilename(boolean throwException) throws ApiException {
		return getEnvironnementProperty("webservices.config.filename", throwException);
	}
	
	/**
	 * Obtains the value of the property ac-config.xml.
	 * 
	 * @return Name of the ac configuration file.
	 */
	public static final String getAcConfigFile(boolean throwException) throws ApiException {
		return getEnvironnementProperty(API_CONFIG_AC_CONFIG_XML_FILE, throwException);
	}
	
	/**
	 * Obtains the value of the property contextFile.xsd.
	 * 
	 * @return contextXsdFile
	 */
	public static final String getContextXsdFile(boolean throwException) throws ApiException {
		return getEnvironnementProperty(API_CONFIG_CONTEXT_XSD_FILE, throwException);
	}
	
	/**
	 * Obtains the userId login formal parameter's value.
	 * 
	 * @return userId login.
	 */
	public static String getEfileUser(boolean throwException) throws ApiException {
		return getEnvironnementProperty("efile.userId.Login", throwException);
	}
	
	/**
	 * Obtains the userId password formal parameter's value.
	 * 
	 * @return userId password.
	 */
	public static String getEfilePassword(boolean throwException) throws ApiException {
		return getEnvironnementProperty("efile.userId.Password", throwException);
	}
	
	/**
	 * Obtains the apitmpDir formal parameter's value.
	 * 
	 * @return apitmpDir file.
	 */
	public static final String getApiTmpDirectory(boolean throwException) throws ApiException {
		return getEnvironnementProperty("tmp.dir", throwException);
	}
	
	/**
	 * Obtains the API version formal parameter's value.
	 * 
	 * @return API version.
	 */
	public static final String getApiVersion(boolean throwException) throws ApiException {
		return getEnvironnementProperty("api.version", throwException);
	}
	
	/**
	 * Checks if a String variable is null or empty.
	 * 
	 * @param value String variable.
	 * @return true if the String value is null or empty.
	 */
	public static final boolean isEmpty(String value) {
		return StringExtended.isStringNull(value);
	}

	/**
	 * This method checks the mandatories and validity of environment properties.
	 * @throws ParameterException 
	 * @throws ApiException 
	 * @throws ConfigurationException 
	 */
	public static String checkEnvironmentProperties(boolean throwException) throws ParameterException, ApiException,
			ConfigurationException {
		StringBuffer globalErrorMessage = new StringBuffer();

		// On récupère l'objet statique contenant et facilitant les méthodes de validation.
		ApiEnvironmentProperties apiEnvironmentProperties = Api.getApiEnvironmentProperties();
		StringBuffer localErrorMessage = new StringBuffer();
		
		// 1) Propriétés obligatoires
		boolean efileConnectionRequired = true;
		/**récuperation de l'ApplicationName*/
		boolean compulsory = efileConnectionRequired;// cette propriété n'est indispensable que si on veut se
														// connect à eFile.
		apiEnvironmentProperties.getCheckedEnvironmentProperty("efile.application.name", String.class,
				compulsory, false, globalErrorMessage);
		/**récuperation de l'ProviderName*/
		compulsory = efileConnectionRequired;// cette propriété n'est indispensable que si on veut se connect à eFile.
		apiEnvironmentProperties.getCheckedEnvironmentProperty("efile.connection.name", String.class,
				compulsory, false, globalErrorMessage);
		/**récuperation de l'apiTmpDir*/
		compulsory = true;
		String value = apiEnvironmentProperties.getCheckedEnvironmentProperty("tmp.dir", File.class, compulsory, false,
				localErrorMessage);
		if (localErrorMessage.length() > 0) {
			// Si la valeur présente une erreur de type, on la renseigne . L'erreur sur la valeur est déjà renseignée.
			globalErrorMessage.append(localErrorMessage);
		} else if (compulsory || (!compulsory && !isEmpty(value))) {

			// 2) Propriétés dont la valeur si elle est renseignée doit obéir à des regles
			// supplémentaires (ex :répertoire existe).
			globalErrorMessage.append(ApiEnvironmentProperties.checkValueTypeDirectory(value));
		}

		localErrorMessage = new StringBuffer();
		compulsory = true;
		value = apiEnvironmentProperties.getCheckedEnvironmentProperty("configTransfers.xml", File.class, compulsory,
				false, localErrorMessage);
		if (localErrorMessage.length() > 0) {
			// Si la valeur présente une erreur de type, on la renseigne . L'erreur sur la valeur est déjà renseignée.
			globalErrorMessage.append(localErrorMessage);
		} else if (compulsory || (!compulsory && !isEmpty(value))) {
			// 2) Propriétés dont la valeur si elle est renseignée doit obéir à des regles
			// supplémentaires (ex :fichier existe).
			globalErrorMessage.append(ApiEnvironmentProperties.checkValueTypeFile(value));
		}

		localErrorMessage = new StringBuffer();
		compulsory = true;
		value = apiEnvironmentProperties.getCheckedEnvironmentProperty("lang.code", String.class, compulsory, false,
				localErrorMessage);
		if (localErrorMessage.length() > 0) {
			// Si la valeur présente une erreur de type, on la renseigne . L'erreur sur la valeur est déjà renseignée.
			globalErrorMessage.append(localErrorMessage);
		} else if (compulsory || (!compulsory && !isEmpty(value))) {
			// 2) Propriétés dont la valeur si elle est renseignée doit obéir à des regles
			// supplémentaires (ex :valeur autorisée).
			if (!"FR".equalsIgnoreCase(getEnvironnementProperty("lang.code"))
					&& !"EN".equalsIgnoreCase(getEnvironnementProperty("lang.code"))) {
				globalErrorMessage
						.append("\n* The environment property's value 'lang.code' is incorrect. It must be equal to 'FR' ot to 'EN'.");
			}
		}

		localErrorMessage = new StringBuffer();
		compulsory = true;
		value = apiEnvironmentProperties.getCheckedEnvironmentProperty("webservices.dir", File.class, compulsory,
				false, localErrorMessage);
		if (localErrorMessage.length() > 0) {
			// Si la valeur présente une erreur de type, on la renseigne . L'erreur sur la valeur est déjà renseignée.
			globalErrorMessage.append(localErrorMessage);
		} else if (compulsory || (!compulsory && !isEmpty(value))) {
			// 2) Propriétés dont la valeur si elle est renseignée doit obéir à des regles
			// supplémentaires (ex :répertoire existe).
			globalErrorMessage.append(ApiEnvironmentProperties.checkValueTypeDirectory(value));
		}

		// 1) Propriétés obligatoires
		compulsory = true;
		/**récuperation de l'SblCode*/
		apiEnvironmentProperties.getCheckedEnvironmentProperty("configSBL.code", String.class, compulsory, false,
				globalErrorMessage);

		// 1) Propriétés obligatoires
		compulsory = true;
		/**récuperation du codeOpc*/
		apiEnvironmentProperties.getCheckedEnvironmentProperty("mapping.space.CODE_CSSF_OPC", String.class, compulsory,
				false, globalErrorMessage);
		/**récuperation du codeCompartiment*/
		apiEnvironmentProperties.getCheckedEnvironmentProperty("mapping.space.CODE_CSSF_COMPARTIMENT", String.class,
				compulsory, false, globalErrorMessage);
		/**récuperation de l'originalFileName*/
		apiEnvironmentProperties.getCheckedEnvironmentProperty("mapping.space.ORIGINAL_FILENAME", String.class,
				compulsory, false, globalErrorMessage);
		/**récuperation du type de document (codification OPC)*/
		apiEnvironmentProperties.getCheckedEnvironmentProperty("mapping.space.TYPE_DOC", String.class, compulsory,
				false, globalErrorMessage);

		if (globalErrorMessage.length() > 0 && throwException) {
			throw new ConfigurationException(globalErrorMessage.toString());
		}

		return globalErrorMessage.toString();
	}
}
