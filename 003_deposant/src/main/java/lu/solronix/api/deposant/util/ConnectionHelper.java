package lu.solronix.api.deposant.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.Record;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Space;

/**
 * Classe utilitaire permettant de déterminer si une connexion correspond à la connexion efile
 * et de récupérer les connexions (adaptateur/connexion ou webservice).
 * <p>
 * <b>Remarques</b>
 * <ul>
 * <li>La connexion efile est identifiée par le nom d'application et le nom de connexion efile fournis par la classe 'Api'.</li>
 * </ul>
 */
public class ConnectionHelper {

	/**
	 * Constructeur de la classe.
	 */
	private ConnectionHelper() { }
	/** Système de logs. */
	private static final Log log = LogFactory.getLog(ConnectionHelper.class);

	/** Séparateur entre le nom d'un adapater (ROUTER, ...) et le nom d'une connexion (connexionTIS, ...). */
	public static final String SEPARATOR = "/";
	
	/**
	 * Méthode qui indique s'il on doit recourir au service web efile ou pas.
	 * <ul>
	 * <li>L'identifiant est comparé (sans tenir compte de la casse) à 'efileAdpaterName + ConnectionHelper.SEPARATOR + efileConnnectionName'.</li>
	 * </ul>
	 * 
	 * @param idAdaptConn identifiant de la connexion sous la forme adaptateur/connexion
	 * @return boolean true si le fonctionnement avec un service web efile, false sinon.
	 */
	public static final boolean isEfileConnection(String idAdaptConn) {
		
		try {
			
			String[] splittedString = idAdaptConn.split(SEPARATOR, 2);
			if (splittedString.length != 2) {
				return false;
			}
			String adapaterName = splittedString[0];
			String connectionName = splittedString[1];
			
			Api api = Api.getInstance();
			
			String efileAdpaterName = api.getEfileApplicationName(false);
			String efileConnnectionName = api.getEfileConnectionName(false);
	
			if (StringExtended.isStringNull(efileAdpaterName) || 
					StringExtended.isStringNull(efileConnnectionName) || StringExtended.isStringNull(adapaterName) || StringExtended.isStringNull(connectionName)) {
				return false;
			}
			if (!efileAdpaterName.equalsIgnoreCase(adapaterName) || 
					!efileConnnectionName.equalsIgnoreCase(connectionName)) {
				return false;
			}
			return true;
		}
		catch (Exception ignored) {
			log.warn(ignored.getMessage());
			return false;
		}
	}

	/**
	 * Retourne la connexion du worker ayant l'identifiant passé en paramètre.
	 * <ul>
	 *  <li>Si l'identifiant est de la forme adaptateur/connexion, la connexion est demandée au singleton '<b>Api</b>'.</li>
	 *  <li>Sinon, on récupère la connexion SOAP du webservice ayant cet identifiant.</li> 
	 * </ul> 
	 * @param idAdaptConn identifiant de la connexion (adaptateur/connexion) ou du webservice
	 * @return la connexion du worker ayant l'identifiant
	 * @throws ApiException si l'un des paramètres n'est pas correct ou un autre problème technique/fonctionnel.
	 */
	public static final Connection findConnection(String idAdaptConn) throws ApiException	{
		
		Connection conn;
		String[] splittedString = idAdaptConn.split(SEPARATOR, 2); // split(String, 2): adaptateur puis connexion si le séparateur est présent
		if (splittedString.length == 2) {
			log.debug("Searching the connection " + idAdaptConn + " ... ");
			conn = (Connection)Api.getInstance().getAdapterConnection(splittedString[0], splittedString[1]);
			log.debug("found");
			return conn;
		}
		// Sinon on recherche le webservice associé à idAdaptConn
		log.debug("Searching the webservice " + idAdaptConn + " ... ");
		conn = (Connection)WebserviceHelper.getWebserviceOperationConnectionSOAP(idAdaptConn, 
				EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
				EnvironmentProperties.getEnvironnementProperty("efile.userId.Password") );
		log.debug("found");
		return conn;

	}
	
	/**
	 * Récuperer les données Map des arguments additionnels / inférées depuis le fichier de configuration pour le webservice sous la forme (<b>[][name, value]</b>)
	 * 
	 * @param paramList p.ex. la liste des paramètres récupérés depuis le fichier de configuration 
	 * @param space représente la Map du space courant dans lequel on recherche des données de  type (nom,valeur).
	 * @return un tableau de paramètres [][]. La première dimension correspond au nombre de paramètres, la seconde dimension comporte 2 colonnes: le nom et la valeur du paramètre.
	 */
	public static final String[][] buildArrayExtraParams(List<ParamType> paramList, Space space) {
		
		if (paramList == null) {
			return new String[0][0];
		}
		
		String[][] res = new String[paramList.size()][2];
		Iterator<ParamType> iplt = paramList.iterator();
		for (int i=0; i<res.length; i++) {
			ParamType p = iplt.next();
			res[i][0] = p.getName();			
			if (p.getValue() != null) {
			    res[i][1] = p.getValue();
			} else if (!StringExtended.isStringNull(p.getRef())) {
				Object o = space.read(p.getRef(), true);
				if (o == null) {
					o = space.readInGlobalSpace(p.getRef());
				}
				res[i][1] = (String)o;
			}
		}
		return res;
	}

	
    /**
     * Récuperer les données Record (key/value) depuis le file space (read) ou l'argument additionnel pour le webservice
     * 
     * @param paramList p.ex. la liste des paramètres récupérés depuis le fichier de configuration
     * @param space représente la Map du space courant dans lequel on recherche des données de  type (nom,valeur).
     * 
     * @return la liste des arguments additionnels pour le webservice
     */
	public static final List<Record> buildRecordListExtraParams(List<ParamType> paramList, Space space) {
		if (paramList == null) {
			return new ArrayList<Record>();
		}
		List<Record> res = new ArrayList<Record>(paramList.size());
		for (ParamType p : paramList) {
			if (p.getValue() != null) {
				Record record = new Record(p.getName(), p.getValue());
				res.add(record);
			} else if (p.getRef() != null) {
				if (space.read(p.getRef()) != null) {
					Record record =  new Record(p.getName(), space.read(p.getRef()));
					res.add(record);
				} else {
					Record record =  new Record(p.getName(), space.readInGlobalSpace(p.getRef()));
					res.add(record);
				}
			}
		}
		return res;
	}
	
	
	
}
