/*
 * Attaches a SuiviAppender to the SUIVI logger, logs messages whose [id] prefix names a report,
 * and checks the XML flux kept per report id.
 */
package lu.solronix.suivi.flux;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

/**
 * Suivi par rapport sur le logger "SUIVI", comme PrepareSendReportTask et ResultSendReportTask l'utilisent.
 */
class SuiviAppenderTest {

	@Test
	void fluxPerReport() {
		Logger logSuivi = Logger.getLogger("SUIVI");
		logSuivi.setLevel(Level.INFO);
		SuiviAppender appender = new SuiviAppender();
		appender.setName("SUIVI");
		logSuivi.addAppender(appender);
		try {
			SuiviAppender suivi = (SuiviAppender) logSuivi.getAppender("SUIVI");
			// The [12] prefix files this entry under report 12; the expected XML shows code
			// DEPO_CONFIG_DEST with idGrpUtilDest1=5; as its body.
			logSuivi.log(SuiviLevel.SUIVI_INFO_CTX_METIER, "[12]" + SuiviTraductionManager.getCdTrad_DEPO_CONFIG_DEST("idGrpUtilDest1=5;"));
			logSuivi.log(SuiviLevel.SUIVI_ERROR_CTX_METIER, "[-7]DEPO_ENVOI_RAPPORT");
			// With no [id] prefix this entry appears in neither report checked below.
			logSuivi.log(SuiviLevel.SUIVI_INFO_CTX_METIER, "sans rapport");

			// The date attribute varies between runs, so it is blanked before comparing.
			assertEquals("<suivi><etape niveau=\"SUIVI_INFO_CTX_METIER\" date=\"\" code=\"DEPO_CONFIG_DEST\">idGrpUtilDest1=5;</etape></suivi>",
					suivi.toXml(12).replaceAll("date=\"[^\"]*\"", "date=\"\""));
			assertEquals("<suivi><etape niveau=\"SUIVI_ERROR_CTX_METIER\" date=\"\" code=\"DEPO_ENVOI_RAPPORT\"></etape></suivi>",
					suivi.toXml(-7).replaceAll("date=\"[^\"]*\"", "date=\"\""));

			suivi.deleteFlux(12);
			assertEquals("<suivi></suivi>", suivi.toXml(12));
		} finally {
			// log4j keeps one SUIVI logger per name, so the appender is removed even when an
			// assertion fails.
			logSuivi.removeAppender(appender);
		}
	}
}
