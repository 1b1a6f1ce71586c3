/*
 * Writes the decrypted documents of an envelope taken from the workflow space to the file
 * connections of their listeners, then may write an XML alert file, and finally logs a summary.
 * For each document, the listener id comes from its file path and is resolved by
 * findConnectionByListener. That method trims dot-separated suffixes into the currentRepertoire
 * field until a connection is found, so executeLight resets the field before each lookup and reads
 * it right after. When no document gives a listener, one is taken from the current alert's
 * document paths. findInputByListener then finds the transfer configuration that decides whether
 * the alert XML is written. Failures while writing documents or the alert record LISTENOMS and
 * LIBERR in the space before throwing AlertWorkflowExecutionException.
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

public class WriteEnveloppeFilesTask extends Task  implements TaskParameterInterface {

  private Log log = LogFactory.getLog(getClass  ());

  /**
   * Summary logger named "resumeLogger". It receives the pipe-delimited ENDOK/ENDKO lines built at
   * the end of executeLight.
   */
  private org.apache.commons.logging.Log logResume =
                  org.apache.commons.logging.LogFactory.getLog("resumeLogger");
  
  /**
   * Relative subdirectory built by findConnectionByListener from the listener segments that had no
   * connection of their own. For example, listener "a.b.c" resolved at "a" gives "b/c". This is
   * mutable instance state, so it must be reset to null before each lookup and used before the
   * next one.
   */
  private String currentRepertoire;

  public WriteEnveloppeFilesTask() {
  }

  public WriteEnveloppeFilesTask(Task myTarget) { 
    super(myTarget);
  }

  /**
   * Only the envelope and workflow input entries are asserted here. INDIC_DEPOT_REPLIES,
   * CURRENT_ALERT and ALERTS are read later by executeLight but are not asserted.
   */
  public void validate(Space space) throws InvalidTaskParameterException {
    TaskHelper.assertSpaceEntriesExist(getClass  (), space, new Entry[] { 
      EfileEntries.ENVELOPPE,
      Adapter.WORKFLOW_INPUT });
  }

  /**
   * Runs in three phases: write the documents, handle the alert, log the summary. Each phase uses
   * the counters and the listener set by the one before.
   */
  public void executeLight(Space space) throws WorkflowExecutionException {
    log.info("WriteEnveloppeFilesTask ...");
    Enveloppe enveloppe = (Enveloppe) space.read(EfileEntries.ENVELOPPE);
    // When true, each document is written through sendAlert instead of sendFile on its connection.
    boolean indicDepotReplies = ((Boolean)space.read(EfileEntries.INDIC_DEPOT_REPLIES)).booleanValue();
    // Collects the names returned by the connections for every record written. It is stored under
    // LISTENOMS in the space only on the failure paths.
    ArrayList<String> listeNom = new ArrayList<String>();

    List<Document> listDocComplet = enveloppe.getDocumentsList();

    int nbFileWrote = 0;
    int nbFileIgnored = 0;
    // Counts every document, including those with null data that the loop skips. Such documents
    // therefore make the summary end with ENDKO.
    int nbFileReceived = listDocComplet.size();
    
    // Maps each listener to a comma-terminated list of the file names written to it, e.g.
    // "a.pdf,b.pdf," after two documents. It is used only for the summary lines.
    HashMap<String,String> hashmapOfAlertForListener = new HashMap<String,String>();
    // Holds the first valid listener seen in the loop, which decides where the alert XML goes. It
    // stays empty when no document carries data.
    String listenerForAlerte = "";
    
    for (Iterator<Document> iterator = listDocComplet.iterator(); iterator.hasNext();) {

      Document document = iterator.next();
      String filename = document.getNomFich();

      byte[] doc_decrypt = document.getFileData();
      

      // Documents without data are not written, not counted as written and not reported as errors.
      if (doc_decrypt != null) {

        String listener = document
            .getFilePath();
        String listFile = hashmapOfAlertForListener.get(listener);
        if(listFile == null){
          listFile = new String();
        }
        // The current name is appended before the write, so the LIBERR messages below already
        // include it. The map itself is updated only after a successful write.
        listFile = listFile.concat(filename + ",");

        /*
         * Retrieve Connection by listener
         */
        if (listener != null && !"null".equals(listener)) {
          
          if("".equals(listenerForAlerte)){
            listenerForAlerte = listener;
          }

          try {
            /**
             * recherche la connexion en fonction du
             * idListener 
             **/
            currentRepertoire = null;
            // currentRepertoire must be null before the lookup, because findConnectionByListener
            // prepends each trimmed segment to whatever it already holds.
            Connection conn = findConnectionByListener(listener);
            // When no connection matches the listener or any of its dot prefixes, the document is
            // passed over. It is not written, not counted, and its status is left unchanged.
            if (conn != null) {
              // Both the file name and the derived subdirectory must be relative with no ".."
              // segment. A null subdirectory passes, so a listener found directly only has its
              // file name checked.
              if (!isRelativeWithoutParent(filename) || !isRelativeWithoutParent(currentRepertoire)) {
                currentRepertoire = null;
                space.write(new EntryImpl("LISTENOMS"),
                    listeNom);
                space.write(new EntryImpl("LIBERR"),
                    "Erreur lors de l'écriture des fichiers "
                        + listFile + " dans le listener : "
                        + listener
                        + ", Message erreur :Chemin de fichier invalide!");
                log.info("WriteEnveloppeFilesTask ...FAILED");
                throw new AlertWorkflowExecutionException("Impossible d'écrire le fichier "
                    + document.getNomFich());
              }
              Record recordToSend = new Record();
              recordToSend.addRecord(new FileRecord(filename,
                  doc_decrypt));
              // Only deep-file connections receive the subdirectory. Plain file connections write
              // to their own location, and the trimmed segments are not used.
              if (conn instanceof ConnectionDeepFile) {
                if(indicDepotReplies){
                  //c'est un sendAlert
                  listeNom.addAll(((ConnectionDeepFile)conn).sendAlert(recordToSend, currentRepertoire));
                } else {
                  listeNom
                      .addAll(((ConnectionDeepFile) conn)
                          .sendFile(recordToSend, currentRepertoire));
                }
                // Cleared right after use so the next document's lookup starts from an empty path.
                currentRepertoire = null;
              } else if (conn instanceof ConnectionFile) {
                if(indicDepotReplies){
                  //c'est un sendAlert
                  listeNom.addAll(((ConnectionFile)conn).sendAlert(recordToSend));
                } else {
                  listeNom.addAll(((ConnectionFile) conn)
                      .sendFile(recordToSend));
                }
              }
              nbFileWrote++;
              hashmapOfAlertForListener.put(listener, listFile);
              document.setStatus("OK");
              // The temporary copy is removed only after the write has succeeded. A deletion
              // failure ends in the IOException branch below.
              if(document.getTemporaryFilePath() != null) {
                File fileTmpToDelete = new File(document.getTemporaryFilePath());
                FileAccess.deleteFile(fileTmpToDelete, true);
              }
            }
          } catch (ApiException ae) {

            // ApiException is declared by the connection lookup in findConnectionByListener, hence
            // the listener-retrieval wording of this message.
            space.write(new EntryImpl("LISTENOMS"),
                listeNom);
            space.write(new EntryImpl("LIBERR"),
                "Erreur lors de la récupération du listener : "
                    + listener + ", Message d'erreur : "
                    + ae.getMessage());
            log.info("WriteEnveloppeFilesTask ...FAILED");
            throw new AlertWorkflowExecutionException(ae);

          } catch (UnknownConnectionException e) {
            space.write(new EntryImpl("LISTENOMS"),
                listeNom);
            space.write(new EntryImpl("LIBERR"),
                "Erreur lors de l'écriture des fichiers "
                    + listFile + " dans le listener : "
                    + listener + ", Message erreur :"
                    + e.getMessage());
            log.info("WriteEnveloppeFilesTask ...FAILED");
            throw new AlertWorkflowExecutionException(e);
          } catch (IOException e) {
            space.write(new EntryImpl("LISTENOMS"),
                listeNom);
            space.write(new EntryImpl("LIBERR"),
                "Erreur lors de la suppression du fichier temporaire dans le listener : "
                    + listener + ", Message erreur :"
                    + e.getMessage());
            log.info("WriteEnveloppeFilesTask ...FAILED");
            throw new AlertWorkflowExecutionException(e);
          }
        } else {
          // A missing listener, or the literal text "null", aborts the whole envelope at the first
          // such document. Documents already written stay written.
          space.write(new EntryImpl("LISTENOMS"),
              listeNom);
          space.write(new EntryImpl("LIBERR"),
              "Erreur lors de l'écriture des fichiers "
                  + listFile + " dans le listener : "
                  + listener
                  + ", Message erreur :Le listener n'est pas définie!");
          log.info("WriteEnveloppeFilesTask ...FAILED");
          throw new AlertWorkflowExecutionException("Impossible d'écrire le fichier "
              + document.getNomFich());

        }
      }
    }

    // Fallback when no document supplied a listener. The current alert's procedures are scanned in
    // order, and the first document path that is not null, "null" or empty becomes the listener.
    if(listenerForAlerte.equalsIgnoreCase("") && space.read(new EntryImpl("CURRENT_ALERT")) instanceof AlerteEnveloppeHttpV2) {
      AlerteEnveloppeHttpV2 alerte = (AlerteEnveloppeHttpV2)space
.read(new EntryImpl("CURRENT_ALERT"));
      ProcedureListEnvHttpV1 listeProc = alerte.getPoInfoEnveloppeHttpV1().getInfoProcedureHttpV1().getProcedureListEnvHttpV1();
      List<InfoProcedureEnveloppeHttpV1> liste = listeProc.getInfoProcedureEnveloppeHttpV1Liste();
      
      //Recuperation du listener ecriture
      boolean trouve = false;
      for(InfoProcedureEnveloppeHttpV1 infoProc : liste){
        ListeInfoDocumentHttpV1 listeDocHttpV1 = infoProc.getListeInfoDocumentHttpV1();
        List<InfoDocumentCompletHttpV1> listeDoc = 
          listeDocHttpV1.getInfoDocumentCompletHttpV1Liste();
        for(InfoDocumentCompletHttpV1 doc : listeDoc){
          if(doc.getCheminFich() != null &&
              !"null".equalsIgnoreCase(doc.getCheminFich()) &&
              !"".equalsIgnoreCase(doc.getCheminFich())
            ){
            trouve = true;
            listenerForAlerte = doc.getCheminFich();
            break;
          }
        }
        // Carries the inner break outward so the scan stops at the first match across all
        // procedures.
        if(trouve){
          break;
        }
      }

    }
    boolean generate = false;
    // Resolved by trimming dot segments, as for connections. An empty listener is passed
    // unchanged.
    InputType inputType = findInputByListener(listenerForAlerte);
    String alerteFilename = "";
    if(inputType != null) {
      List<DataType> arrayData = inputType.getInit().getDataList();
      String generateAlerte = null;
      for (Iterator<DataType> iterator = arrayData.iterator(); iterator.hasNext();) {
        DataType dataType = iterator.next();
        // The first "generateXmlAlerte" entry wins. If it is absent, generateAlerte stays null and
        // Boolean.valueOf gives false, and so does any value other than "true" in any case.
        if (dataType.getName().equals("generateXmlAlerte")) {
          generateAlerte = (dataType.getValue());
          break;
        }
      }
      generate = (Boolean.valueOf(generateAlerte)).booleanValue();
      

      // write xml alerte
      if(!listenerForAlerte.equalsIgnoreCase("")){
        if (generate) {
          // ALERTS maps record names to records; only the "alerte.xml" entry is written here.
          HashMap<String, Record> listAlerts = (HashMap<String, Record>) space.read(EfileEntries.ALERTS);
          if (listAlerts != null) {
            try {
  
              // Reset for the same reason as in the document loop, since the alert listener can
              // also carry its own subdirectory.
              currentRepertoire = null;
              Connection conn = findConnectionByListener(listenerForAlerte);
  
              AlertRecord alerteRecord = (AlertRecord)listAlerts.get("alerte.xml");
  
              // get id env and id proc
              Integer idEnv = enveloppe.getIdEnv();
              Integer idProc = enveloppe.getProcedureID();
              // The name is built from the procedure and envelope ids, e.g. procedure 12 and
              // envelope 345 give "ENVINF-12-345.xml". It also appears in the summary.
              alerteFilename = "ENVINF-" + idProc + "-" + idEnv + ".xml";
              alerteRecord.setName(alerteFilename);
              alerteRecord.setFilename(alerteFilename);
  
              // process to write alerte.xml
              Record recordToSend = new Record();
              recordToSend.addRecord(alerteRecord);
              if (conn instanceof ConnectionDeepFile) {
                listeNom.addAll(((ConnectionDeepFile) conn).sendAlert(recordToSend, currentRepertoire));
              } else {
                listeNom.addAll(((ConnectionFile) conn).sendAlert(recordToSend));
              }
              currentRepertoire = null;
            }catch (ApiException e) {
              space.write(new EntryImpl("LISTENOMS"),listeNom);
              space.write(new EntryImpl("LIBERR"),"Erreur lors de la récupération du listener : " + listenerForAlerte + ", Message d'erreur : " + e.getMessage());
              log.info("WriteEnveloppeFilesTask ...FAILED");
              throw new AlertWorkflowExecutionException(e);
            } catch (UnknownConnectionException e) {
              space.write(new EntryImpl("LISTENOMS"),listeNom);
              space.write(new EntryImpl("LIBERR"),"Erreur lors de l'écriture de l'alerte dans le listener : " + listenerForAlerte + ", Message d'erreur : " + e.getMessage());
              log.info("WriteEnveloppeFilesTask ...FAILED");
              throw new AlertWorkflowExecutionException(e);
            }
          }
        }
      } else {
        // Taken when a configuration exists but no listener was found. The alert content is only
        // logged, and "error.log" becomes the name shown in the summary when generation is on.
        AlerteEnveloppeHttpV2 alerte = (AlerteEnveloppeHttpV2)space
            .read(new EntryImpl("CURRENT_ALERT"));
        HashMap<String, Record> listAlerts = (HashMap<String, Record>) space.read(EfileEntries.ALERTS);
        AlertRecord alerteRecord = (AlertRecord)listAlerts.get("alerte.xml");
        if(alerte != null) {
          log.error("Pas de listener trouvé pour l'alerte " + alerte.getPoAlertInfoHttpV2().getIdAler());
        }
        if(alerteRecord != null) {
          try {
            log.error("Contenu de l'alerte : " + alerteRecord.getContent().toString());
            alerteFilename = "error.log";
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      // No transfer configuration matches the listener, so the current alert is given status "IGN"
      // and counted as ignored.
      try {
        // update statut
        AlerteEnveloppeHttpV2 alerte = (AlerteEnveloppeHttpV2) space
            .read(new EntryImpl("CURRENT_ALERT"));
        log.warn("Pas de connexion trouvé pour l'alerte " + alerte.getPoAlertInfoHttpV2().getIdAler() + " qui a pour listener :" + listenerForAlerte + ". Alerte ignoree.");
        AlertInfoHttpV2 alerteHttp = alerte.getPoAlertInfoHttpV2();
        alerteHttp.setCdStatusAler("IGN");
        nbFileIgnored++;
      } catch(ClassCastException e) {
        // The alert in the space may be the migration DTO type instead. The failed cast lands
        // here, and the same status change is applied through that type.
        lu.solronix.migration.metier.dto.AlerteEnveloppeHttpV2 alerte = 
          (lu.solronix.migration.metier.dto.AlerteEnveloppeHttpV2) space
            .read(new EntryImpl("CURRENT_ALERT"));
        lu.solronix.migration.metier.dto.AlertInfoHttpV2 alerteHttp = alerte.getAlertInfoHttpV2();
        alerteHttp.setCdStatusAler("IGN");
        nbFileIgnored++;
        log.warn("Pas de connexion trouvé pour l'alerte " + alerteHttp.getIdAler() + " qui a pour listener :" + listenerForAlerte + ". Alerte ignoree.");    
      }
    }
    if (nbFileReceived > 0) {
      String end = "";
      // For example, 3 received, 2 written and 1 ignored gives ENDOK, while 3 received, 2 written
      // and none ignored gives ENDKO.
      if (nbFileReceived == nbFileWrote || nbFileReceived == nbFileWrote + nbFileIgnored) {
        end = "ENDOK";
      } else {
        end = "ENDKO";
      }
      StringBuffer resume = new StringBuffer();
      // Continuation lines are padded with spaces so they line up under the first line in the
      // summary log.
      resume.append("|"+end+"|AlertHttp|Number of File(s) received :|"+nbFileReceived);
      resume.append("\n                       |"+end+"|Number of File(s) wrote|"+nbFileWrote);
      if(nbFileIgnored != 0) {
        resume.append("\n                       |"+end+"|Number of File(s) ignored|"+nbFileIgnored);
      }
      Iterator<String>  it = hashmapOfAlertForListener.keySet().iterator();
      while(it.hasNext()) {
        String listener = it.next();
        resume.append("\n                       |"+end+"|File(s) wrote for the listener ");
        resume.append(listener+"|"+hashmapOfAlertForListener.get(listener));
      }      
      // The alert line is added only when generation was configured. The name stays empty if
      // ALERTS was absent and nothing was written.
      if (generate) {
        resume.append("\n                       |"+end+"|Alert wrote |"+alerteFilename);
      }
      logResume.info(resume);
    } else {
      // With no documents in the envelope, a single summary line is logged only when the alert XML
      // was to be generated.
      if (generate) {
        String end = "ENDOK";
        StringBuffer resume = new StringBuffer();
        resume.append("|ENDOK|AlertHttp|Alert wrote |" + alerteFilename);
        logResume.info(resume);
      }
    }

    log.info("WriteEnveloppeFilesTask ...OK");
  }

  /**
   * Looks up a connection by listener id. When none exists and the id contains a dot, it moves the
   * last segment to the front of currentRepertoire and retries with the prefix. For example,
   * "a.b.c" with a connection only for "a" sets currentRepertoire to "c", then "b/c", and returns
   * the connection of "a". It returns null once no dot is left, possibly leaving segments in
   * currentRepertoire.
   */
  private final Connection findConnectionByListener(
      String listener) throws ApiException {
    Api api = Api.getInstance();
    Connection conn = api.getConnectionByIdListener(listener);
    if(conn == null) {
      //recherche du repertoire parent
      if(listener.lastIndexOf(".") != -1) {
        currentRepertoire = (currentRepertoire != null)?listener.substring(listener.lastIndexOf(".")+1)+"/"+currentRepertoire:listener.substring(listener.lastIndexOf(".")+1);
        return findConnectionByListener(listener.substring(0,listener.lastIndexOf(".")));
      }
      return null;
    }
    return conn;
  }
  
  /**
   * Accepts null, and rejects absolute paths and those starting with a slash or backslash. It then
   * splits on either separator and rejects any segment that is exactly "..". "sub/x.pdf" passes;
   * "sub/../x.pdf" and "/x.pdf" fail; "..x" passes, since only an exact ".." is refused.
   */
  private static boolean isRelativeWithoutParent(String path) {
    if (path == null) {
      return true;
    }
    if (new File(path).isAbsolute() || path.startsWith("/") || path.startsWith("\\")) {
      return false;
    }
    for (String part : path.split("[/\\\\]")) {
      if ("..".equals(part)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Uses the same dot-trimming as findConnectionByListener but builds no subdirectory. "a.b.c"
   * tries "a.b.c", then "a.b", then "a", and returns null if none of them has an input.
   */
  private final InputType findInputByListener(String listener){
    InputType inputType = ConfigTransfersAdapter.findInputByIdListener(listener);
    if(inputType == null) {
      //recherche du repertoire parent
      if(listener.lastIndexOf(".") != -1) {
        return findInputByListener(listener.substring(0,listener.lastIndexOf(".")));
      }
      return null;
    }
    return inputType;
  }

}
