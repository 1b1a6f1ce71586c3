package lu.solronix.api.deposant.services;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.util.AC;
import lu.solronix.api.deposant.util.AcConfig;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.services.jca.ApiException;
import lu.solronix.ws.business.documentws.InfoAcFond;
import lu.solronix.ws.business.documentws.ObtenirListeFondAcResponse;

/**
 * Classe permettant de stocker la liste des fonds des AC.
 * <p>
 * Le cache est vidé par le job ClearCacheJobBean, qui appelle la méthode static de cette classe : clear
 */
public class CacheListeFondAc {
	
	// map : Liste des fonds gérés par les AC
	// clé = code CSSF normalisé
	// valeur = liste d'informations sur les fonds
	private static Map<String, List<InfoAcFond>> mapInfoAcFond = Collections.synchronizedMap(new HashMap<String, List<InfoAcFond>>());
	
	// reinitialisation de la map
	public synchronized static void clear(){
		mapInfoAcFond.clear();
	}
	
	public synchronized static void addObject(String key, List<InfoAcFond> liste){
		mapInfoAcFond.put(key, liste);
	}
	
	public synchronized static Map<String, List<InfoAcFond>> getMap() {
		return mapInfoAcFond;
	}

	/**
	 * Stocke dans un cache la liste de fonds (et informations correspondantes) pour toutes les AC de la configuration.
	 * @param acConfig configuration contenant la liste des AC
	 * @return la map des fonds mise à jour
	 * @throws ApiException
	 * @throws Exception
	 */
	public synchronized static Map<String, List<InfoAcFond>> majListFondAc(AcConfig acConfig) throws ApiException, Exception {
		
		for (AC currentAc : acConfig.getListAC()) {
			// appel au WS pour obtenir la liste des fonds de l'AC
			ObtenirListeFondAcResponse obtenirListeFondAcResponse = WebserviceHelper.callListeFondAC(
																		EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
																		EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
																		currentAc.getCodeCssf());
			
			Map<String, InfoAcFond> currentMapFondAc = obtenirListeFondAcResponse.getMapFondAc();
			for (Iterator<String> itKeys = currentMapFondAc.keySet().iterator(); itKeys.hasNext(); ){
				String currentCdCssf = itKeys.next();
				
				// Le code cssf récupéré par l'appel au webservice peut être de la forme 006 ou 6.
				// Un code numérique est normalisé (sans zéros de tête) afin de regrouper les fonds sous une même clé ;
				// un code non numérique est gardé tel quel.
				
				String cdCssfOpc = null;
				try {
					Integer iCdCssf = new Integer(currentCdCssf);
					cdCssfOpc = iCdCssf.toString();
				} catch(NumberFormatException nfe) {
					cdCssfOpc = currentCdCssf;
				} 
				
				if(mapInfoAcFond.get(cdCssfOpc) == null) {
					List<InfoAcFond> list = new LinkedList<InfoAcFond>();
					list.add(currentMapFondAc.get(currentCdCssf));
					mapInfoAcFond.put(cdCssfOpc, list);
				} else {
					// ajout dans la liste déjà présente pour ce code
					mapInfoAcFond.get(cdCssfOpc).add(currentMapFondAc.get(currentCdCssf));
				}
				
				
			}
		}
		return mapInfoAcFond;
	}
	
}
