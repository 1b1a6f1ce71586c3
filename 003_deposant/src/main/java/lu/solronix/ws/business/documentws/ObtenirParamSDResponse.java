package lu.solronix.ws.business.documentws;

import java.util.HashMap;
import java.util.Map;

/**
 * Reponse du webservice obtenirParamSD : les parametres du SD regroupes par code.
 * <p>
 * Une ligne par valeur : [0] code du parametre, [1] cle, [2] valeur.
 */
public class ObtenirParamSDResponse {

	private final Map<String, Map<String, String>> mapParamSD = new HashMap<String, Map<String, String>>();

	public ObtenirParamSDResponse(String[][] ret) {
		for (String[] row : ret) {
			Map<String, String> params = mapParamSD.get(row[0]);
			if (params == null) {
				params = new HashMap<String, String>();
				mapParamSD.put(row[0], params);
			}
			params.put(row[1], row[2]);
		}
	}

	public Map<String, Map<String, String>> getMapParamSD() {
		return mapParamSD;
	}
}
