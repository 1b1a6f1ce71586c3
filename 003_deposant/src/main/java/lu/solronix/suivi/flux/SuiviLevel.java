package lu.solronix.suivi.flux;

import org.apache.log4j.Level;

/**
 * Niveaux log4j du suivi (logger "SUIVI") : etape metier reussie, etape metier en erreur, erreur technique.
 * Ils sont au-dessus de INFO et de ERROR : un logger "SUIVI" au niveau INFO les laisse tous passer.
 */
public class SuiviLevel extends Level {

	private static final long serialVersionUID = 1L;

	public static final SuiviLevel SUIVI_INFO_CTX_METIER = new SuiviLevel(INFO_INT + 10, "SUIVI_INFO_CTX_METIER", 6);
	public static final SuiviLevel SUIVI_ERROR_CTX_METIER = new SuiviLevel(ERROR_INT + 10, "SUIVI_ERROR_CTX_METIER", 3);
	public static final SuiviLevel SUIVI_ERROR_CTX_TECH = new SuiviLevel(ERROR_INT + 20, "SUIVI_ERROR_CTX_TECH", 3);

	protected SuiviLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}
}
