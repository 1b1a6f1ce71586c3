/*
 * Caches SD parameters for the whole process as a map from code to that code's parameter map,
 * filled one entry at a time through addObject or replaced by majMapParamSD from a webservice call
 * made with credentials read from environment properties.
 */
package lu.solronix.api.deposant.services;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lu.solronix.api.deposant.exception.NoResultWsException;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.jca.ApiException;
import lu.solronix.ws.business.documentws.ObtenirParamSDResponse;

/**
 * Classe permettant de stocker la liste des parametres du SD
 */
public class CacheParamSD {
	
	// clé = code
	// valeur = map des parametres correspondants
	private static Map<String, Map<String, String>> mapParamSD = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
	
	public synchronized static void clear(){
		mapParamSD.clear();
	}
	
	/**
	 * Adding an existing key replaces its previous parameter map.
	 */
	public synchronized static void addObject(String key, Map<String, String> map){
		mapParamSD.put(key, map);
	}
	
	/**
	 * Returns the field itself rather than a copy, so changes made by callers alter the cache.
	 */
	public synchronized static Map<String, Map<String, String>> getMap() {
		return mapParamSD;
	}
	
	
	public synchronized static void majMapParamSD() throws UnknownConnectionException, ApiException, NoResultWsException {
		ObtenirParamSDResponse paramSD = WebserviceHelper.callObtenirParamSD(
				EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
				EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
				null);
		// A null response keeps the current cache; otherwise the field is swapped for the
		// response's map, dropping entries added earlier.
		if (paramSD != null) {
			mapParamSD  = paramSD.getMapParamSD();
		}
	}

	
	
}
