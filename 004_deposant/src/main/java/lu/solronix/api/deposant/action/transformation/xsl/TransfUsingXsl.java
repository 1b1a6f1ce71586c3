/*
 * For each report that is not already in error, every working XML file is parsed with external
 * entities disabled and run through an XSL by XslManager, and the output goes to a file of the
 * same name under DIR_TO_USE. Each output becomes a SourceFile whose parent is the input file, and
 * the report's working files are replaced by these outputs. Any failure marks the report in error
 * and is logged; a transformation failure also adds an "error" AckTrace. validate must pass first,
 * because executeLight reads DIR_TO_USE from the Space without a null check. After each report is
 * processed, a tracking line goes to the SUIVI logger if the Space holds a SUIVI entry.
 */
package lu.solronix.api.deposant.action.transformation.xsl;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamResult;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.xsl.AActionUsingXsl;
import lu.solronix.api.deposant.action.xsl.XslManager;
import lu.solronix.api.deposant.mapping.MappingHelper;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.efile.jca.tasks.TaskHelper;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Action transforming each pivot XML using an XSL and writing the result file in the DIR_TO_USE directory
 */
public class TransfUsingXsl extends AActionUsingXsl {

    /** The logger. */
    private Log log = LogFactory.getLog(this.getClass());
    /**
     * Separate log4j logger named "SUIVI", used only for the per-report tracking line at the end
     * of executeLight.
     */
    private Logger logSuivi = Logger.getLogger("SUIVI");

    /** The information logged while executing the task. */
    private final String descriptionTask = "Transforming at using XSL ... ";

    /**
     * @see lu.solronix.services.workflow.Task#validate(lu.solronix.services.workflow.Space)
     */
    public void validate( Space space ) throws InvalidTaskParameterException {
        // Parent checks run first, then DIR_TO_USE must be present in the space.
        super.validate(space);
        // Validating configuration
        TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{DIR_TO_USE });
    }

    /**
     * @see lu.solronix.services.workflow.Task#executeLight(lu.solronix.services.workflow.Space)
     */
    public void executeLight( Space space ) {

        // Récupération des paramètres obligatoires utiles pour log
        String listenerId = (String) space.read(LISTENER_ID);
        ProcessType process = (ProcessType) space.read(PROCESS);

        // Récupération des paramètres obligatoires
        File xsl = new File((String) space.read(XSL));
        // Reports are iterated directly, so a missing REPORT_LIST entry would make the loop fail.
        List<Report> listOfReport = (List<Report>)space.read(REPORT_LIST);
        File dirToUse = (File) space.read(DIR_TO_USE);

        // Réucpération des paramètres facultatifs
        MappingHelper mapping = (MappingHelper) space.read(MAPPING);
        // The ack trace list is optional; when it is absent, a fresh local list is used so the
        // adds and scans below still work.
        ArrayList<AckTrace> listAckTrace = (ArrayList<AckTrace>)space.read(ACK_TRACE);
        if (listAckTrace == null) {
            listAckTrace = new ArrayList<AckTrace>();
        }

        // boucle sur les demandes en cours
        for (Report report : listOfReport) {
            // A report already in error is skipped entirely, including its SUIVI trace.
            if (!report.isInStatusError()) { // déjà en erreur : on passe

                // suivi info : pas de Suivi Info, la tâche est exécutée de manière fonctionnelle ...

                List<SourceFile> workingFiles = report.getWorkingFiles();
                // Collects the outputs of this report's successful transformations; it is set on
                // the report after each success, so it grows one file at a time.
                ArrayList<SourceFile> workingFileList = new ArrayList<SourceFile>();
                for (SourceFile workingFile: workingFiles) {
                    // Message commun de log ...
                    StringBuffer messageLog = new StringBuffer();
                    messageLog.append("\n\t[" + LISTENER_ID + "= "+listenerId+"]");
                    messageLog.append("\n\t["+PROCESS+"= "+process.getId()+"]");
                    messageLog.append("\n\t[Xml= " + workingFile.getName() + "]");
                    messageLog.append("\n\t[Xsl= " + xsl.getName() + "]");

                    // The same context block is reused in the success debug line and the failure
                    // message.
                    log.info(descriptionTask + messageLog);

                    try {
                        // Le parametre spécifié pour l'exécution est incorrect
                        if(!workingFile.exists() || !workingFile.isFile()) {
                            // Thrown into the catch below, so a missing file fails this report but
                            // not the other files or reports.
                            throw new Exception("The file to transform '" + workingFile.getAbsolutePath()+"' doesn't exist!");
                        } else {
                            // recup le fichier a transformer en Document
                            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                            // pas de résolution des entités externes
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            // Disabling both entity features means the parsed pivot XML cannot
                            // pull in external content.
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            Document document = builder.parse(workingFile);

                            // The output keeps the input's name, e.g. input "a.xml" gives
                            // dirToUse/a.xml.
                            File fichierRapport = new File(dirToUse, workingFile.getName());
                            fichierRapport = FileAccess.createFile(fichierRapport, true);
                            StreamResult result = new StreamResult(fichierRapport);

                            // The inner try records the transformation error and then rethrows it,
                            // so the outer catch still marks the report and logs the failure.
                            try {
                                // On applique la transformation XSL sur le document convertir en fichier
                                XslManager.executeXsl(xsl, document, result, report.getSpaceOfReport(), mapping);
                            } catch (Exception e) {
                                // The trace carries the report's original line and file name,
                                // which the scan below uses for matching.
                                listAckTrace.add(new AckTrace("error", report.getOriginalLine(), e.getMessage(), false, report.getOriginalFileName()));
                                throw e;
                            } finally {
                                // Only a stream that was set on the result is closed; close errors
                                // are only logged as warnings and do not fail the file.
                                if(result != null) {
                                    try {
                                        OutputStream os = result.getOutputStream();
                                        if (os!=null){
                                            os.close();
                                        }
                                    } catch (Exception e) {
                                        log.warn(e.getMessage());
                                    }
                                }
                            }
                            SourceFile sourceFile = new SourceFile(fichierRapport);
                            sourceFile.setParent(workingFile);
                            workingFileList.add(sourceFile);
                            report.setWorkingFiles(workingFileList);
                        }

                        // Any "error" trace for the same original file and line fails this report,
                        // including traces that were already in the list read from the space.
                        // Lines are compared as text, e.g. ligne 12 becomes "12" and is compared
                        // with getOriginalLine().
                        for(AckTrace at: listAckTrace) {
                            if("error".equals(at.getType()) && report.getOriginalFileName().equals(at.getFicOrigine()) && report.getOriginalLine().equals(Integer.toString(at.getLigne()))) {
                                throw new Exception("Error when transforming pivot message.");
                            }
                        }
                        log.debug(descriptionTask + "OK" + messageLog);
                    } catch (Exception e) {
                        // Because this catch is inside the file loop, the report's remaining
                        // working files are still attempted after a failure.
                        report.setStatusToError(false);

                        // Log de l'erreur.
                        StringBuffer messageError = new StringBuffer();
                        messageError.append(descriptionTask + "FAILED");
                        messageError.append(messageLog);
                        messageError.append("\n\t[Exception=" + e.getMessage() + "]");

                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));
                        // The full stack trace is added to the error log entry.
                        messageError.append("\n\t[Trace=\n\t" + sw.getBuffer()+ "\n]");

                        log.error(messageError.toString());
                    }
                }
                // Trace de suivi selon le statut du report
                if(space.read("SUIVI") != null) {
                    // The level depends on the report's status after all its files, so one failed
                    // file gives the error level.
                    SuiviLevel suiviLevel = report.isInStatusError() ? SuiviLevel.SUIVI_ERROR_CTX_METIER: SuiviLevel.SUIVI_INFO_CTX_METIER ;
                    // The report's hash code lets separate tracking lines be told apart.
                    logSuivi.log(suiviLevel, "["+report.hashCode()+"]"+space.read("SUIVI"));
                }
            }
        }
    }
}
