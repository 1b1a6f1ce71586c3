package lu.solronix.ws.business.documentws;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reponse du webservice obtenirListeFondAc : les fonds geres par une AC, par code CSSF du fonds
 * tel que rendu (une ligne par fonds, voir {@link InfoAcFond}).
 */
public class ObtenirListeFondAcResponse {

	private final Map<String, InfoAcFond> mapFondAc = new HashMap<String, InfoAcFond>();

	public ObtenirListeFondAcResponse(String[][] ret) throws ParseException {
		for (String[] row : ret) {
			mapFondAc.put(row[0], new InfoAcFond(row));
		}
	}

	public Map<String, InfoAcFond> getMapFondAc() {
		return mapFondAc;
	}
}
