package lu.solronix.ws.business.documentws;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Administration centrale (AC) d'un fonds et periode (dates yyyyMMdd, facultatives) pendant laquelle elle en a la charge.
 * <p>
 * Ligne du resultat obtenirListeFondAc : [0] code CSSF du fonds, [1] code CSSF de l'AC, [2] debut, [3] fin.
 */
public class InfoAcFond {

	private final String cdCssfAc;
	private final Date dtDebTiersRoleInstr;
	private final Date dtFinTiersRoleInstr;

	InfoAcFond(String[] row) throws ParseException {
		cdCssfAc = row[1];
		dtDebTiersRoleInstr = toDate(row[2]);
		dtFinTiersRoleInstr = toDate(row[3]);
	}

	private static Date toDate(String value) throws ParseException {
		if (value == null || value.length() == 0) {
			return null;
		}
		return new SimpleDateFormat("yyyyMMdd").parse(value);
	}

	public String getCdCssfAc() {
		return cdCssfAc;
	}

	public Date getDtDebTiersRoleInstr() {
		return dtDebTiersRoleInstr;
	}

	public Date getDtFinTiersRoleInstr() {
		return dtFinTiersRoleInstr;
	}
}
