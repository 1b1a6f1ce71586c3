/*
 * Asks a web service for the document type of each file of the reports held in the workflow space.
 * It reads the report list, listener id, process and the shared acknowledgement trace list from
 * the space. The files of each report not in error are grouped into batches of filename and
 * key-prefix pairs, one call per batch. Each answer either sets a report's document type or marks
 * it in error with a trace, and a failed call marks that batch's reports in error.
 */
package lu.solronix.api.deposant.action.transformation.javaClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.AAction;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.workflow.WorkflowInterruptedException;

public class EvaluateTypeDocWithRegex extends AAction {

	/**
	 * Description de la tache.
	 */
	private static final String DESCRIPTION_TASK = "Evaluating type doc from filenames ... ";

	/**
	 * Le logger.
	 */
	private final Log log = LogFactory.getLog(getClass());

	/**
	 * Nombre de fichiers envoyés au WS par lot, par défaut.
	 */
	private static final int NB_BY_LOTS = 50;

	@Override
	public void executeLight(final Space space) throws WorkflowExecutionException, WorkflowInterruptedException {

		final String listenerId = (String) space.read(LISTENER_ID);
		final ProcessType process = (ProcessType) space.read(PROCESS);
		final List<Report> listOfReport = (List<Report>) space.read(REPORT_LIST);

		@SuppressWarnings("unchecked")
		List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ACK_TRACE);

		// The new list is written back so that later steps reading ACK_TRACE see the same list
		// this action fills.
		if (listGlobaleAckTrace == null) {
			listGlobaleAckTrace = new ArrayList<AckTrace>();
			space.write(ACK_TRACE, listGlobaleAckTrace);
		}

		final List<List<String[]>> listeTotale = new ArrayList<List<String[]>>();
		final StringBuffer messageLog = new StringBuffer();

		// Récupération des noms des fichiers
		int nbRapport = 0;
		// nbRapport counts files across all reports, not reports, so batches are filled file by
		// file.
		for (Report report : listOfReport) {
			if (!report.isInStatusError()) {
				messageLog.append("\n\t[" + LISTENER_ID + "= " + listenerId + "]");
				messageLog.append("\n\t[" + PROCESS + "= " + process.getId() + "]");

				final List<SourceFile> workingFiles = report.getWorkingFiles();
				// A report not in error must carry working files, otherwise the whole action
				// stops.
				if (workingFiles == null) {
					throw new WorkflowExecutionException("pas de fichier associé au report!");
				}

				for (final SourceFile workingFile : workingFiles) {
					final String filename = workingFile.getOriginalFilename();
					messageLog.append("\n\t[File= " + filename + "]");

                    // Each pair holds the filename and a key prefix: the group's process type id
                    // followed by an underscore, or an empty string when the group has none.
                    final String[] rap = new String[2];
                    rap[0] = filename;

                    // Détermination de la clé.
                    if (report.getGroup().getIdTypeProc() != null) {
                        rap[1] = report.getGroup().getIdTypeProc() + "_";
					} else {
                        rap[1] = "";
					}

					// Recherche du nombre de fichiers par lot envoyé au WS
					String nbFiles = null;
					// A failed lookup is ignored and, like a missing or non-numeric value, leads
					// to the default batch size of 50.
					try {
						nbFiles = EnvironmentProperties.getEnvironnementProperty("NB_FILES_BY_VALIDATE");
					} catch (final ApiException e) {
					}

					if (nbFiles == null) {
						nbFiles = String.valueOf(NB_BY_LOTS);
					}

					int iNbFiles = NB_BY_LOTS;
					try {
						iNbFiles = Integer.parseInt(nbFiles);
					} catch (final NumberFormatException nfe) {
						iNbFiles = NB_BY_LOTS;
					}

					// With a batch size of 50, file counts 0 to 49 go to batch 0, and count 50
					// (the 51st file) starts batch 1.
					final int index = nbRapport / iNbFiles;

					List<String[]> lsttemp;

					// Batches fill in order, so index is an existing batch or exactly the next
					// one, and a new list is appended only in that case.
					if (listeTotale.size() > index) {
						lsttemp = listeTotale.get(index);
					} else {
						lsttemp = new ArrayList<String[]>();
					}

					lsttemp.add(rap);

					if (listeTotale.size() <= index) {
						listeTotale.add(index, lsttemp);
					}
					nbRapport++;
				}
			}
		}

		log.info(DESCRIPTION_TASK + messageLog);

		if (listeTotale.size() != 0) {

			for (List<String[]> noms : listeTotale) {

				log.info("Call Webservice for " + noms.size() + " files");

				String[][] resp;

				try {
					// Each answer row holds a filename and its document type id, which may be null
					// or a comma-separated list of ids.
					resp = WebserviceHelper.callObtenirIdTypeDocWithregexInBDD(
							EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
							EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"), noms.toArray(new String[0][0]), true);

					for (int i = 0; i < resp.length; i++) {
						// Recherche du report correspondant
						for (Report report : listOfReport) {
							// Only the first report whose original filename equals the answered
							// name exactly is updated, then the search stops.
							if (report.getOriginalFileName().equals(resp[i][0])) {

								String idTypeDoc = resp[i][1];

								if (idTypeDoc == null) {
									report.setStatusToError(false, listGlobaleAckTrace);
									final String messErr = "It's impossible to determine the type of this document " + resp[i][0] + " in this directory.";

									AckTrace at = new AckTrace("error", report.getOriginalLine(),
											messErr, null, false, report.getOriginalFileName());
									listGlobaleAckTrace.add(at);
								} else if (!idTypeDoc.contains(",")) {
									report.setIdTypeDoc(idTypeDoc);
								} else {
									report.setStatusToError(false, listGlobaleAckTrace);
									final AckTrace at = new AckTrace(
										"error",
										report.getOriginalLine(),
										"It's impossible to determine the type of the document in this directory. There is multiple possibility : "
												+ idTypeDoc, null, false, report.getOriginalFileName());
									listGlobaleAckTrace.add(at);
								}
								break;
							}
						}
					}
				} catch (Exception e) {

					// Any failure for this batch lands here, including a failed credential lookup,
					// and its message becomes the MESS parameter of each trace.
					final Map<String, String> params = new HashMap<String, String>();
					params.put("MESS", "" + e.getMessage() + "");

					for (int k = 0; k < noms.size(); k++) {
						for (Report rep : listOfReport) {
							// Names match, ignoring case, on either the original name or the name
							// after transformation, and a report already in error gets no second
							// trace.
							if (noms.get(k)[0].equalsIgnoreCase(rep.getOriginalFileName()) || noms.get(k)[0].equalsIgnoreCase(rep.getReportNameAfterTransfo())) {
								if (!rep.isInStatusError()) {
									rep.setStatusToError(false);
									final AckTrace at = new AckTrace("error", rep.getOriginalLine(),
											"WEBSERVICE_ERROR", params, true,rep.getOriginalFileName());

									listGlobaleAckTrace.add(at);
								}
								break;
							}
						}
					}
					// The loop then goes on to the next batch, so one failed call does not stop
					// the others.
					log.error("Error when connecting WS!", e);
				}
			}
		}

	}
}
