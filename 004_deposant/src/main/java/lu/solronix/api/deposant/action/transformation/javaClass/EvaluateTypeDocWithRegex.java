/*
 * Assigns a document type to each report by sending filenames to a web service in batches and
 * writing the answers back onto the reports. The workflow space supplies the listener id, the
 * process, the report list and a shared list of acknowledgement traces. Filenames from reports not
 * in error are grouped into batches, and each batch is sent in one call. Each returned row is
 * matched to a report, which then gets a type or is put in error with a trace. If a call fails,
 * every matching report of that batch that is not yet in error is marked in error with a
 * web-service trace.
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

    private final static String DESCRIPTION_TASK = "Evaluating type doc from filenames ... ";

    private final Log log = LogFactory.getLog(getClass());

    /**
     * Default batch size, used when NB_FILES_BY_VALIDATE is missing, cannot be read or is not an
     * integer.
     */
    private static final int NB_BY_LOTS = 50;

    @Override
    public void executeLight(Space space)
            throws WorkflowExecutionException, WorkflowInterruptedException {

        // RETRIEVE ENTRIES
        // /////////////////////////////////////////////////////
        String listenerId = (String) space.read(LISTENER_ID);
        ProcessType process = (ProcessType) space.read(PROCESS);

        // retrieve report (one in most case)
        List<Report> listOfReport = (List<Report>) space.read(REPORT_LIST);

        // list of global error trace
        List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ACK_TRACE);

        // The new list is written back to the space so that later actions reading ACK_TRACE see
        // the traces added here.
        if (listGlobaleAckTrace == null) {
            listGlobaleAckTrace = new ArrayList<AckTrace>();
            space.write(ACK_TRACE, listGlobaleAckTrace);
        }

        // //////////////////////////////////////////////////////////////////////////
        // Taking only report not in status ERROR.

        List<List<String[]>> listeTotale = new ArrayList<List<String[]>>();

        StringBuffer messageLog = new StringBuffer();

        // Counts filenames across all reports, not reports, and its quotient by the batch size
        // picks the batch for each file.
        int nbRapport = 0;
        for (Report report : listOfReport) {

            // only working file not in ERROR
            if (!report.isInStatusError()) {

                messageLog.append("\n\t[" + LISTENER_ID + "= " + listenerId + "]");
                messageLog.append("\n\t[" + PROCESS + "= " + process.getId() + "]");

                List<SourceFile> workingFiles = report.getWorkingFiles();

                // A report without working files stops the whole action before any web-service
                // call.
                if (workingFiles == null) {
                    throw (new WorkflowExecutionException("pas de fichier associe au report!"));
                }

                for (SourceFile workingFile : workingFiles) {
                    String filename = workingFile.getOriginalFilename();
                    messageLog.append("\n\t[File= " + filename + "]");

                    // The key is the group's id type proc followed by an underscore, or stays
                    // empty when the group has none; it is sent as the second element of each
                    // pair.
                    String cle = "";
                    if (report.getGroup().getIdTypeProc() != null) {
                        cle = report.getGroup().getIdTypeProc() + "_";
                    }

                    String rap[] = { filename, cle };

                    //les rapports en lots (50 max par defaut) .....
                    String nbFiles = null;
                    // The property is read again for every file; an ApiException is treated like a
                    // missing value.
                    try {
                        nbFiles = EnvironmentProperties
                                .getEnvironnementProperty("NB_FILES_BY_VALIDATE");
                    } catch (ApiException ae) {
                        nbFiles = null;
                    }

                    if (nbFiles == null) {
                        nbFiles = "" + NB_BY_LOTS;
                    }
                    int iNbFiles = NB_BY_LOTS;
                    try {
                        iNbFiles = Integer.parseInt(nbFiles);
                    } catch (NumberFormatException nfe) {
                        iNbFiles = NB_BY_LOTS;
                    }

                    List<String[]> lsttemp;

                    // k lots de iNbFiles max
                    int index = nbRapport / iNbFiles;
                    // With a batch size of 50, files 0 to 49 go to batch 0 and file 50 starts
                    // batch 1. The index never passes the list size, so add(index, ...) below
                    // always appends.
                    if (listeTotale.size() > index) {
                        lsttemp = listeTotale.get(index);
                    } else {
                        lsttemp = new ArrayList<String[]>();
                    }
                    lsttemp.add(rap);

                    // Only a newly created batch is added; an existing one was already extended in
                    // place.
                    if (listeTotale.size() <= index) {
                        listeTotale.add(index, lsttemp);
                    }
                    nbRapport++;
                }
            }
        }
        log.info(DESCRIPTION_TASK + messageLog);

        // /////////////////////////////////////////////////////
        // Start business logic

        if (listeTotale.size() != 0) {
            for (List<String[]> noms : listeTotale) {
                log.info("Call Webservice for " + noms.size() + " files");
                try {

                    // Credentials come from environment properties. Each response row is read as
                    // filename in column 0 and type id in column 1.
                    String resp[][] = WebserviceHelper
                            .callObtenirIdTypeDocWithregexInBDD(
                                    EnvironmentProperties
                                            .getEnvironnementProperty("efile.userId.Login"),
                                    EnvironmentProperties
                                            .getEnvironnementProperty("efile.userId.Password"),
                                    noms.toArray(new String[0][0]), true);

                    for (int i = 0; i < resp.length; i++) {
                        for (Report report : listOfReport) {

                            // On this path, filenames are compared exactly and only with the
                            // report's original filename.
                            if (!report.getOriginalFileName().equals(resp[i][0])) {
                                continue;
                            }

                            String idTypeDoc = resp[i][1];
                            // A null id means the call found no type for this filename; the report
                            // is put in error and a trace is recorded.
                            if (idTypeDoc == null) { //pas de ref dans bdd

                                report.setStatusToError(false, listGlobaleAckTrace);
                                final String messErr = "It's impossible to determine the type of this document " + resp[i][0] + " in this directory.";
                                final AckTrace at = new AckTrace("error", report.getOriginalLine(), messErr, null, false, report.getOriginalFileName());
                                listGlobaleAckTrace.add(at);

                            } else if (!idTypeDoc.contains(",")) {
                                // A single id with no comma is taken as the document type.
                                report.setIdTypeDoc(idTypeDoc);

                            } else { //trop de possibilites

                                // A comma-separated id lists several candidate types, so the
                                // report is put in error and the trace shows every candidate.
                                report.setStatusToError(false, listGlobaleAckTrace);
                                final AckTrace at = new AckTrace(
                                        "error",
                                        report.getOriginalLine(),
                                        "It's impossible to determine the type of the document in this directory. There is multiple possibility : " + idTypeDoc,
                                        null, false, report.getOriginalFileName());
                                listGlobaleAckTrace.add(at);

                            }
                            // Only the first report with this filename receives the result.
                            break;
                        }
                    }

                } catch (Exception e) {
                    // Catches any failure in the batch, including reading the credentials. A null
                    // message is stored as the text "null" because of the string concatenation.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("MESS", "" + e.getMessage() + "");

                    // setStatusToError & AckTrace sur les rapports concernes
                    for (int k = 0; k < noms.size(); k++) {
                        for (Report rep : listOfReport) {

                            // Unlike the success path, this comparison ignores case and also
                            // checks the report name after transformation.
                            if (noms.get(k)[0].equalsIgnoreCase(rep.getOriginalFileName())
                                    || noms.get(k)[0].equalsIgnoreCase(rep
                                            .getReportNameAfterTransfo())) {
                                // Reports already in error are skipped so they get no second
                                // trace, but the loop still stops at them.
                                if (!rep.isInStatusError()) {
                                    rep.setStatusToError(false);

                                    AckTrace at = new AckTrace(
                                            "error",
                                            rep.getOriginalLine(),
                                            "WEBSERVICE_ERROR",
                                            params, true, rep.getOriginalFileName());
                                    listGlobaleAckTrace.add(at);
                                }
                                break;
                            }
                        }
                    }
                    // The error is logged and not rethrown, so the remaining batches are still
                    // sent.
                    log.error("Error when connecting WS!", e);
                }
            }
        }

    }//end execute

}
