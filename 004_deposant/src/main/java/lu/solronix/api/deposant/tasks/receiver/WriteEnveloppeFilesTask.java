/*
 * Writes each data-carrying document of the envelope read from the workflow space to the
 * connection found for its listener, then optionally writes an XML alert to the alert listener's
 * connection and logs a summary. Connection lookup strips dot-separated suffixes from the listener
 * until a registered connection matches. The stripped parts build the subdirectory in the
 * `currentRepertoire` field, which deep-file connections receive. That field is shared between
 * `findConnectionByListener` and `executeLight`, so it must be reset to null before each lookup.
 * Any write failure stores the names written so far in LISTENOMS and a message in LIBERR, then
 * throws `AlertWorkflowExecutionException`.
 */
package lu.solronix.api.deposant.tasks.receiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lu.solronix.api.deposant.exception.AlertWorkflowExecutionException;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DataType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.InputType;
import lu.solronix.services.cci.AlertRecord;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.fs.ConnectionDeepFile;
import lu.solronix.services.cci.fs.ConnectionFile;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.jca.Adapter;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.cco.messages.AlertInfoHttpV2;
import lu.efile.cco.messages.AlerteEnveloppeHttpV2;
import lu.efile.cco.messages.InfoDocumentCompletHttpV1;
import lu.efile.cco.messages.InfoProcedureEnveloppeHttpV1;
import lu.efile.cco.messages.ListeInfoDocumentHttpV1;
import lu.efile.cco.messages.ProcedureListEnvHttpV1;
import lu.efile.cco.simpleobject.Document;
import lu.efile.cco.simpleobject.Enveloppe;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.jca.tasks.TaskParameterInterface;
import lu.efile.workflow.EfileEntries;

/**
 * Analyse les enveloppes récupérées et écrit les fichiers contenu dans les enveloppes
 */
public class WriteEnveloppeFilesTask extends Task implements TaskParameterInterface {

    private Log log = LogFactory.getLog(getClass());
    /**
     * Summary lines built at the end of `executeLight` go to this named "resumeLogger" logger
     * rather than the class logger.
     */
    private final Log logResume = LogFactory.getLog("resumeLogger");
    /**
     * Subdirectory built by `findConnectionByListener` from listener suffixes, such as "a/b". Each
     * lookup prepends to the current value, so it is set to null before every lookup and after
     * every deep-file send.
     */
    private String currentRepertoire;

    public WriteEnveloppeFilesTask() {
    }

    /**
     * Construction d'une instance du tache avec un tache cible (<code>myTarget</code>).
     */
    public WriteEnveloppeFilesTask(final Task myTarget) {
        super(myTarget);
    }

    /**
     * Validation des préconditions de la tache.
     * 
     * Il doit exister dans l'espace un attribut ENVELOPPE
     * 
     * @param space
     * @throws InvalidTaskParameterException
     */
    @Override
    public void validate(final Space space) throws InvalidTaskParameterException {
        // `executeLight` also reads INDIC_DEPOT_REPLIES, CURRENT_ALERT and ALERTS from the space;
        // only these two entries are checked here.
        TaskHelper.assertSpaceEntriesExist(getClass(), space, new Entry[] {
            EfileEntries.ENVELOPPE,
            Adapter.WORKFLOW_INPUT
        });
    }

    /**
     * Exécution de la tâche.
     * 
     */
    @Override
    @SuppressWarnings("unchecked")
    public void executeLight(final Space space) throws WorkflowExecutionException {
        log.info("WriteEnveloppeFilesTask ...");
        Enveloppe enveloppe = (Enveloppe) space.read(EfileEntries.ENVELOPPE);
        // The flag applies to every document: when true, connections get `sendAlert`, otherwise
        // `sendFile`.
        boolean indicDepotReplies = (Boolean) space.read(EfileEntries.INDIC_DEPOT_REPLIES);
        // Collects the names returned by each connection send. Every failure path writes this list
        // to LISTENOMS, so the space records what was already written before the task aborted.
        final ArrayList<String> listeNom = new ArrayList<String>();
        final List<Document> listDocComplet = enveloppe.getDocumentsList();

        int nbFileWrote = 0;
        int nbFileIgnored = 0;
        // Counts all documents, including those with null data, which are skipped without being
        // counted as written or ignored. Example: 3 documents, one with null data and 2 written,
        // gives 3 ≠ 2 and 3 ≠ 2+0, so the summary ends with ENDKO.
        int nbFileReceived = listDocComplet.size();

        // Maps each listener to its comma-joined file names, e.g. "a.pdf,b.pdf,". An entry is
        // stored only after a successful write.
        final HashMap<String, String> hashmapOfAlertForListener = new HashMap<String, String>();
        // The first non-null listener among the documents with data; it later chooses where the
        // alert is written and which input config is used.
        String listenerForAlerte = "";
        for (final Document document : listDocComplet) {
            String filename = document.getNomFich();
            byte[] docData = document.getFileData();
            if (docData != null) {
                String listener = document.getFilePath();
                // The current file name is appended before the write, so error messages below name
                // the failing file together with the earlier files of the same listener.
                String listFile = hashmapOfAlertForListener.get(listener);
                if (listFile == null) {
                    listFile = new String();
                }
                listFile = listFile.concat(filename + ",");

                // A listener given as the literal string "null" is treated the same as a missing
                // one and goes to the failure branch.
                if (listener != null && !"null".equals(listener)) {
                    // S'il n'y a pas de listener associé à l'alerte
                    if ("".equals(listenerForAlerte)) {
                        listenerForAlerte = listener;
                    }

                    Connection conn;
                    try {
                        // Cleared so that `findConnectionByListener` starts the subdirectory from
                        // nothing rather than prefixing a previous document's path.
                        currentRepertoire = null;
                        conn = this.findConnectionByListener(listener);
                        if (conn != null) {
                            // Rejects file names that contain a separator or are "." or "..". For
                            // deep-file connections it also rejects a subdirectory that is
                            // absolute or has a ".." segment. Both cases abort the whole task.
                            if (!isPlainFileName(filename)
                                    || (conn instanceof ConnectionDeepFile && !isRelativeSubPath(currentRepertoire))) {
                                currentRepertoire = null;
                                space.write(new EntryImpl("LISTENOMS"), listeNom);
                                space.write(new EntryImpl("LIBERR"),
                                        "Erreur lors de l'ecriture des fichiers " + listFile + " dans le listener : "
                                                + listener + ", Message erreur :" + "Nom de fichier ou chemin invalide");
                                log.info("WriteEnveloppeFilesTask ...FAILED");
                                throw new AlertWorkflowExecutionException("Impossible d'ecrire le fichier " + filename);
                            }
                            Record recordToSend = new Record();
                            recordToSend.addRecord(new FileRecord(filename, docData));
                            // Only deep-file connections receive the subdirectory; plain file
                            // connections get just the record.
                            if (conn instanceof ConnectionDeepFile) {
                                if (indicDepotReplies) {
                                    listeNom.addAll(((ConnectionDeepFile) conn).sendAlert(
                                            recordToSend,
                                            currentRepertoire));
                                } else {
                                    listeNom.addAll(((ConnectionDeepFile) conn).sendFile(
                                            recordToSend,
                                            currentRepertoire));
                                }
                                // On reset le path associé au listener
                                currentRepertoire = null;
                            } else if (conn instanceof ConnectionFile) {
                                if (indicDepotReplies) {
                                    listeNom.addAll(((ConnectionFile) conn).sendAlert(recordToSend));
                                } else {
                                    listeNom.addAll(((ConnectionFile) conn).sendFile(recordToSend));
                                }
                            }
                            // Reached only when a connection was found. If the lookup returns
                            // null, the document is not written, not counted, not marked and not
                            // deleted, and the loop moves on.
                            nbFileWrote++;
                            hashmapOfAlertForListener.put(listener, listFile);
                            document.setStatus("OK");
                            // The temporary copy is deleted only after a successful send. The
                            // IOException handler below reports its failure as a temporary-file
                            // deletion error.
                            if (document.getTemporaryFilePath() != null) {
                                File fileTmpToDelete = new File(document.getTemporaryFilePath());
                                FileAccess.deleteFile(fileTmpToDelete, true);
                            }
                        }
                    } catch (ApiException ae) {
                        space.write(new EntryImpl("LISTENOMS"), listeNom);
                        space.write(new EntryImpl("LIBERR"),
                                "Erreur lors de la recuperation du listener : " + listener
                                        + ", Message d'erreur : " + ae.getMessage());
                        log.info("WriteEnveloppeFilesTask ...FAILED");
                        throw new AlertWorkflowExecutionException(ae);
                    } catch (UnknownConnectionException e) {
                        space.write(new EntryImpl("LISTENOMS"), listeNom);
                        space.write(new EntryImpl("LIBERR"),
                                "Erreur lors de l'ecriture des fichiers " + listFile + " dans le listener : "
                                        + listener + ", Message erreur :" + e.getMessage());
                        log.info("WriteEnveloppeFilesTask ...FAILED");
                        throw new AlertWorkflowExecutionException(e);
                    } catch (IOException e) {
                        space.write(new EntryImpl("LISTENOMS"), listeNom);
                        space.write(new EntryImpl("LIBERR"),
                                "Erreur lors de la suppression du fichier temporaire dans le listener : " + listener
                                        + ", Message erreur :" + e.getMessage());
                        log.info("WriteEnveloppeFilesTask ...FAILED");
                        throw new AlertWorkflowExecutionException(e);
                    }
                } else {
                    space.write(new EntryImpl("LISTENOMS"), listeNom);
                    space.write(new EntryImpl("LIBERR"),
                            "Erreur lors de l'ecriture des fichiers " + listFile + " dans le listener : " + listener
                                    + ", Message erreur :" + "Le listener n'est pas definie!");
                    log.info("WriteEnveloppeFilesTask ...FAILED");
                    throw new AlertWorkflowExecutionException("Impossible d'ecrire le fichier " + document.getNomFich());
                }
            }
        }
        // Aucun listener trouvé dans les documents : recherche du chemin dans les documents de l'alerte courante
        if (listenerForAlerte.equalsIgnoreCase("") && space.read(new EntryImpl("CURRENT_ALERT")) instanceof AlerteEnveloppeHttpV2) {
            AlerteEnveloppeHttpV2 alerte = (AlerteEnveloppeHttpV2) space.read(new EntryImpl("CURRENT_ALERT"));
            ProcedureListEnvHttpV1 listeProc = alerte.getPoInfoEnveloppeHttpV1().getInfoProcedureHttpV1()
                    .getProcedureListEnvHttpV1();
            List<InfoProcedureEnveloppeHttpV1> liste = listeProc.getInfoProcedureEnveloppeHttpV1Liste();
            Iterator<InfoProcedureEnveloppeHttpV1> i1 = liste.iterator();
            boolean trouve = false;
            while (i1.hasNext() && !trouve) {
                InfoProcedureEnveloppeHttpV1 infoProc = i1.next();
                ListeInfoDocumentHttpV1 listeDocHttpV1 = infoProc.getListeInfoDocumentHttpV1();
                List<InfoDocumentCompletHttpV1> listeDoc = listeDocHttpV1.getInfoDocumentCompletHttpV1Liste();
                for (InfoDocumentCompletHttpV1 doc : listeDoc) {
                    if (doc.getCheminFich() != null && !"null".equalsIgnoreCase(doc.getCheminFich())
                            && !"".equalsIgnoreCase(doc.getCheminFich())) {
                        trouve = true;
                        listenerForAlerte = doc.getCheminFich();
                        break;
                    }
                }
            }
        }
        boolean generate = false;
        String alerteFilename = "";
        // Uses the same suffix stripping as the connection lookup. An empty listener has no dot,
        // so it matches only a config registered under "".
        InputType inputType = findInputByListener(listenerForAlerte);
        if (inputType != null) {
            List<DataType> arrayData = inputType.getInit().getDataList();
            String generateAlerte = null;
            for (DataType dataType : arrayData) {
                if (dataType.getName().equals("generateXmlAlerte")) {
                    generateAlerte = dataType.getValue();
                    break;
                }
            }
            // `Boolean.valueOf` yields true only for "true", ignoring case. A missing
            // "generateXmlAlerte" entry (null) or any other value disables alert generation.
            generate = Boolean.valueOf(generateAlerte);
            if (!listenerForAlerte.equalsIgnoreCase("")) {
                if (generate) {
                    // ajout de l'alerte dans le listener de réception
                    HashMap<String, Record> listAlerts = (HashMap<String, Record>) space.read(EfileEntries.ALERTS);
                    if (listAlerts != null) {
                        AlertRecord alerteRecord;
                        try {
                            // The connection is cast to `ConnectionFile` and the alert is sent
                            // without a subdirectory. The field is therefore cleared right after
                            // the lookup, which may have filled it.
                            ConnectionFile conn = (ConnectionFile) this.findConnectionByListener(listenerForAlerte);
                            currentRepertoire = null;
                            // The record stored under "alerte.xml" in the ALERTS map is renamed
                            // and then sent. Alert generation is skipped silently when the map is
                            // absent.
                            alerteRecord = (AlertRecord) listAlerts.get("alerte.xml");
                            Integer idEnv = enveloppe.getIdEnv();
                            Integer idProc = enveloppe.getProcedureID();
                            // Example: procedure 12 and envelope 345 give "ENVINF-12-345.xml". A
                            // null id appears as "null" in the name.
                            alerteFilename = "ENVINF-" + idProc + "-" + idEnv + ".xml";
                            alerteRecord.setName(alerteFilename);
                            alerteRecord.setFilename(alerteFilename);
                            Record recordToSend = new Record();
                            recordToSend.addRecord(alerteRecord);
                            listeNom.addAll(conn.sendAlert(recordToSend));
                        } catch (ApiException e) {
                            space.write(new EntryImpl("LISTENOMS"), listeNom);
                            space.write(new EntryImpl("LIBERR"),
                                    "Erreur lors de la recuperation du listener : " + listenerForAlerte
                                            + ", Message d'erreur : " + e.getMessage());
                            log.info("WriteEnveloppeFilesTask ...FAILED");
                            throw new AlertWorkflowExecutionException(e);
                        } catch (UnknownConnectionException e) {
                            space.write(new EntryImpl("LISTENOMS"), listeNom);
                            space.write(new EntryImpl("LIBERR"),
                                    "Erreur lors de l'ecriture de l'alerte dans le listener : " + listenerForAlerte
                                            + ", Message d'erreur : " + e.getMessage());
                            log.info("WriteEnveloppeFilesTask ...FAILED");
                            throw new AlertWorkflowExecutionException(e);

                        }
                    }
                }
            } else {
                // An input config exists, but no listener was found anywhere. The alert id and
                // content are only logged; no document is written. "error.log" appears in the
                // summary only if generation is enabled.
                Object currentAlert = space.read(new EntryImpl("CURRENT_ALERT"));
                AlerteEnveloppeHttpV2 alerte = currentAlert instanceof AlerteEnveloppeHttpV2 ? (AlerteEnveloppeHttpV2) currentAlert : null;
                HashMap<String, Record> listAlerts = (HashMap<String, Record>) space.read(EfileEntries.ALERTS);
                AlertRecord alerteRecord = listAlerts != null ? (AlertRecord) listAlerts.get("alerte.xml") : null;
                if (alerte != null) {
                    log.error("Pas de listener trouve pour l'alerte " + alerte.getPoAlertInfoHttpV2().getIdAler());
                }
                if (alerteRecord != null) {
                    try {
                        log.error("Contenu de l'alerte : " + alerteRecord.getContent().toString());
                        alerteFilename = "error.log";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // No input config matches the listener, so the current alert is marked "IGN" and
            // counted as ignored. A `ClassCastException` from the first alert type switches to the
            // migration DTO type, which reads the same fields through different accessors.
            try {
                AlerteEnveloppeHttpV2 alerte = (AlerteEnveloppeHttpV2) space.read(new EntryImpl("CURRENT_ALERT"));
                log.warn("Pas de connexion trouve pour l'alerte " + alerte.getPoAlertInfoHttpV2().getIdAler()
                        + " qui a pour listener :" + listenerForAlerte + ". Alerte ignoree.");
                AlertInfoHttpV2 alerteHttp = alerte.getPoAlertInfoHttpV2();
                alerteHttp.setCdStatusAler("IGN");
                // Incremented once per envelope, not per document. Example: 1 document received, 0
                // written because no connection was found, and 1 ignored gives 1 = 0+1, so the
                // summary ends with ENDOK.
                nbFileIgnored++;
            } catch (ClassCastException e) {
                lu.solronix.migration.metier.dto.AlerteEnveloppeHttpV2 alerte = (lu.solronix.migration.metier.dto.AlerteEnveloppeHttpV2) space
                        .read(new EntryImpl("CURRENT_ALERT"));
                lu.solronix.migration.metier.dto.AlertInfoHttpV2 alerteHttp = alerte.getAlertInfoHttpV2();
                alerteHttp.setCdStatusAler("IGN");
                nbFileIgnored++;
                log.warn("Pas de connexion trouve pour l'alerte " + alerteHttp.getIdAler()
                        + " qui a pour listener :" + listenerForAlerte + ". Alerte ignoree.");
            }
        }
        if (nbFileReceived > 0) {
            String end = "";
            // ENDOK requires every received document to be written, or the written and ignored
            // counts to add up to the received count. Any shortfall gives ENDKO.
            if ((nbFileReceived == nbFileWrote) || (nbFileReceived == (nbFileWrote + nbFileIgnored))) {
                end = "ENDOK";
            } else {
                end = "ENDKO";
            }

            // The first line carries the "AlertHttp" tag. Continuation lines are indented and
            // repeat the status, the label and the count.
            StringBuffer resume = new StringBuffer();
            resume.append("|" + end + "|" + "AlertHttp" + "|" + "Number of File(s) received :" + "|" + nbFileReceived);
            resume.append("\n                       |" + end + "|" + "Number of File(s) wrote" + "|" + nbFileWrote);
            if (nbFileIgnored != 0) {
                resume.append("\n                       |" + end + "|" + "Number of File(s) ignored" + "|"
                        + nbFileIgnored);
            }
            // One line per listener, listing the file names accumulated in the map, trailing comma
            // included.
            Iterator<String> it = hashmapOfAlertForListener.keySet().iterator();
            while (it.hasNext()) {
                String listener = it.next();
                resume.append("\n                       |" + end + "|" + "File(s) wrote for the listener " + listener
                        + "|" + hashmapOfAlertForListener.get(listener));
            }
            if (generate) {
                resume.append("\n                       |" + end + "|" + "Alert wrote " + "|" + alerteFilename);
            }
            logResume.info(resume);
        } else if (generate) {
            String end = "ENDOK";
            StringBuffer resume = new StringBuffer();
            resume.append("|" + end + "|" + "AlertHttp" + "|" + "Alert wrote " + "|" + alerteFilename);
            logResume.info(resume);
        }
        log.info("WriteEnveloppeFilesTask ...OK");
    }

    /**
     * Example: "in.a.b" and "in.a" are unregistered and "in" is registered. The calls set
     * `currentRepertoire` to "b", then "a/b", and return the connection for "in". If no prefix
     * matches, the method returns null, leaving the accumulated path in the field. `listener` must
     * be non-null.
     */
    private final Connection findConnectionByListener(String listener) throws ApiException {
        final Api api = Api.getInstance();
        Connection conn;
        conn = api.getConnectionByIdListener(listener);
        if (conn == null) {
            if (listener.lastIndexOf(".") != -1) {
                // Prepends the last dot-separated segment to any existing subdirectory, so the
                // outermost suffix ends up deepest in the path.
                currentRepertoire = (currentRepertoire != null) ? currentRepertoire = listener
                        .substring(listener.lastIndexOf(".") + 1) + "/" + currentRepertoire : listener.substring(listener.lastIndexOf(".") + 1);
                return this.findConnectionByListener(listener.substring(0, listener.lastIndexOf(".")));
            } else {
                return null;
            }
        } else {
            return conn;
        }
    }

    /**
     * Null, names containing '/' or '\\', and the names "." and ".." fail. A name such as
     * "doc.pdf" passes.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.indexOf('/') == -1 && name.indexOf('\\') == -1
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Null means no subdirectory and is accepted. Leading '/', any backslash, platform-absolute
     * paths and any ".." segment are refused. Example: "a/b" passes, "a/../b" fails.
     */
    private static boolean isRelativeSubPath(String path) {
        if (path == null) {
            return true;
        }
        if (path.startsWith("/") || path.indexOf('\\') != -1 || new File(path).isAbsolute()) {
            return false;
        }
        for (String part : path.split("/")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries the full listener and then each shorter dot prefix, e.g. "in.a.b", then "in.a", then
     * "in". Unlike the connection lookup, it records no subdirectory. `listener` must be non-null.
     */
    private final InputType findInputByListener(String listener) {
        InputType inputType = ConfigTransfersAdapter.findInputByIdListener(listener);
        if (inputType == null) {
            if (listener.lastIndexOf(".") != -1) {
                return this.findInputByListener(listener.substring(0, listener.lastIndexOf(".")));
            } else {
                return null;
            }
        } else {
            return inputType;
        }
    }
}
