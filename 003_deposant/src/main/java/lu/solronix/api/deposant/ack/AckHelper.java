package lu.solronix.api.deposant.ack;

import java.util.List;

import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;

/**
 * Recherche des traces d'erreur qui concernent un rapport.
 */
public class AckHelper {

	private static final String ERROR = "error";

	/**
	 * Indique si une trace d'erreur concerne les lignes du fichier d'origine dont le rapport est issu : la même ligne,
	 * ou n'importe quelle ligne si le rapport est issu du fichier entier (comme CreateAndSendAckTask les rattache).
	 *
	 * @param report le rapport
	 * @param acks les traces
	 * @return true si une erreur concerne le rapport
	 */
	public static boolean checkIfReportHasOneAckError(Report report, List<AckTrace> acks) {
		String fichier = report.getOriginalFileName();
		List<Integer> lignes = report.getOriginalLines(fichier);
		boolean toutLeFichier = lignes.isEmpty() || lignes.contains(SourceFile.LINE_NUMBER_FOR_WHOLE_DOCUMENT);
		for (AckTrace ack : acks) {
			if (ERROR.equals(ack.getType()) && fichier.equals(ack.getFicOrigine())
					&& (toutLeFichier || lignes.contains(ack.getLigne()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Indique si une trace d'erreur concerne l'un des fichiers d'origine du rapport, quelle que soit sa ligne.
	 *
	 * @param report le rapport
	 * @param acks les traces
	 * @return true si une erreur concerne un fichier d'origine du rapport
	 */
	public static boolean checkIfFileHasOneAckError(Report report, List<AckTrace> acks) {
		for (AckTrace ack : acks) {
			if (ERROR.equals(ack.getType()) && report.hasFirstAncestor(ack.getFicOrigine())) {
				return true;
			}
		}
		return false;
	}
}
