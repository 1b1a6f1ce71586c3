/*
 * Turns each working XML file of every report not yet in error into an output file in a remote
 * directory, using two XSL stylesheets. validate checks the filename stylesheet, creates the
 * remote directory when absent and requires DIR_TO_USE, so executeLight can rely on these entries.
 * For each file, executeLight parses the XML with external entities disabled and runs the filename
 * stylesheet with the space as parameter. It then takes the output name from the FINAL_FILENAME
 * space entry, rejects names containing "?" or resolving outside the remote directory, and writes
 * the main stylesheet's result there. Failures add AckTrace errors, mark the report in error and
 * are logged, and each processed report may end with a SUIVI trace.
 */
package lu.solronix.api.deposant.action.validation.javaClass;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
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
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.efile.jca.tasks.TaskHelper;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Action transforming each pivot XML using 2 XSL, one for build final edifact file and one for output filename,
 * and copying the result file in the remote path
 */
public class TransformAndCopyXmlToEdifact extends AActionUsingXsl {

    /**
     * General task log, holding progress at info level and, for each failed file, the full context
     * with the stack trace.
     */
    private Log log = LogFactory.getLog(this.getClass());
    /**
     * Separate "SUIVI" logger used only for the per-report tracking line at the end of
     * executeLight.
     */
    private Logger logSuivi = Logger.getLogger("SUIVI");

    // Tache Transform And Copy Xml To Edifact
    public static final Entry XSL_FOR_FILENAME = new EntryImpl("XSL_FOR_FILENAME");
    /**
     * Space keys of this task: XSL_FOR_FILENAME is the path of the stylesheet run to decide the
     * output name, REMOTE_DIR the directory that receives the output files.
     */
    public static final Entry REMOTE_DIR = new EntryImpl("REMOTE_DIR");

    /** The information logged while executing the task. */
    private final String descriptionTask = "Transforming Xml to Edifact using XSL and copying it to another remote path ... ";

    /**
     * @see lu.solronix.services.workflow.Task#validate(lu.solronix.services.workflow.Space)
     */
    public void validate( Space space ) throws InvalidTaskParameterException {
        // Lets the parent class check the entries it shares with other XSL actions before this
        // task's own entries are checked.
        super.validate(space);

        // Récupération des paramètres obligatoires de la tache Transform And Copy Xml To Edifact
        String xslForFileNamePathName = (String) space.read(XSL_FOR_FILENAME);
        // If XSL_FOR_FILENAME is absent from the space the path is null and the File constructor
        // throws a NullPointerException instead of an InvalidTaskParameterException.
        File xslForFileName = new File(xslForFileNamePathName);
        if ( !(xslForFileName.exists() && xslForFileName.isFile()) ){
            throw new InvalidTaskParameterException("The XSL_FOR_FILENAME file " + xslForFileName.getAbsolutePath()+" doesn't exist!");
        }

        // création du repertoire distant s'il n'existe pas
        String remoteDir = (String)space.read(REMOTE_DIR);
        File remoteDirFile = new File(remoteDir);
        if (! (remoteDirFile.exists() && remoteDirFile.isDirectory())){
            log.info(descriptionTask + " create "+remoteDirFile.getAbsolutePath());
             // mkdir creates only the last path element, so the parent of REMOTE_DIR must already
             // exist; the directory is created during validation, before any file is written.
             remoteDirFile.mkdir();
        }

        // Validating configuration
        TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{DIR_TO_USE });
    }


    /**
     * Tells whether the given file lies within the given directory.
     */
    private static boolean isInsideDirectory( File dir, File file ) throws IOException {
        // Canonical paths resolve "." and ".." segments and symbolic links, so the comparison
        // works on the real locations.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            // The trailing separator keeps a sibling sharing the prefix out: with base /data/out,
            // the file /data/out2/x would match "/data/out" but not "/data/out/".
            base = base + File.separator;
        }
        // Example: remoteDir /data/out and name "../etc/x" give /data/etc/x, which fails; a name
        // resolving to /data/out itself also fails, since it lacks the trailing separator.
        return file.getCanonicalPath().startsWith(base);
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
        List<Report> listOfReport = (List<Report>)space.read(REPORT_LIST);

        // Réucpération des paramètres facultatifs
        MappingHelper mapping = (MappingHelper) space.read(MAPPING);

        // Récupération des paramètres obligatoires de la tache Transform And Copy Xml To Edifact
        File xslForFileName = new File((String) space.read(XSL_FOR_FILENAME));
        String remoteDir = (String)space.read(REMOTE_DIR);

        // Réucpération des paramètres facultatifs
        ArrayList<AckTrace> listAckTrace = (ArrayList<AckTrace>)space.read(ACK_TRACE);
        // A list created here is not put back into the space, so its traces serve only the error
        // check of this call.
        if (listAckTrace == null) {
            listAckTrace = new ArrayList<AckTrace>();
        }

        // boucle sur les demandes en cours
        for (Report report : listOfReport) {
            // Reports already in error are skipped entirely, including their SUIVI trace.
            if (!report.isInStatusError()) { // déjà en erreur : on passe

                // suivi info : pas de Suivi Info, la tâche est exécutée de manière fonctionnelle ...

                List<SourceFile> workingFiles = report.getWorkingFiles();
                // The report status is checked only before this loop, so after one file fails, the
                // report's remaining working files are still processed.
                for (SourceFile workingFile: workingFiles) {
                    // Message commun de log ...
                    StringBuffer messageLog = new StringBuffer();
                    messageLog.append("\n\t[" + LISTENER_ID + "= "+listenerId+"]");
                    messageLog.append("\n\t["+PROCESS+"= "+process.getId()+"]");
                    messageLog.append("\n\t[Xml= " + workingFile.getName() + "]");
                    messageLog.append("\n\t[Xsl= " + xsl.getName() + "]");
                    messageLog.append("\n\t[XslForFileName= " + xslForFileName.getName() + "]");
                    messageLog.append("\n\t[RemoteDir= " + remoteDir + "]");

                    log.info(descriptionTask + messageLog);

                    try {
                        // Le parametre spécifié pour la transformation est incorrect
                        if(!workingFile.exists() || !workingFile.isFile()) {
                            // Thrown into the outer catch, which marks the report in error and
                            // logs the failure; no output file is created.
                            throw new Exception("The file to copying and transform Xml To Edifact '" + workingFile.getAbsolutePath()+"' doesn't exist!");
                        } else {
                            // recup le fichier a transformer en Document
                            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                            // pas de résolution des entités externes
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            // Both general and parameter external entities are disabled, so
                            // parsing the pivot XML does not load external content; only this
                            // parsed document feeds the main transformation.
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            // The document is parsed before either stylesheet runs, so a malformed
                            // file fails before the filename XSL and before any output file
                            // exists.
                            Document document = builder.parse(workingFile);

                            String fichierRapportName = workingFile.getName();
                            try {
                                HashMap<String,Object> params = new HashMap<String,Object>();
                                params.put("spaceParam", space);
                                // The filename stylesheet receives the space itself, which is how
                                // it can set the FINAL_FILENAME entry read below.
                                params.put("mappingParam", space);

                                // On applique la transformation XSL_FOR_FILENAME sur workingFile ;
                                // sa sortie est ignorée, le nom final est lu ensuite dans FINAL_FILENAME
                                XslManager.executeXsl(xslForFileName, workingFile, System.out, params);
                            } catch (Exception e) {
                                // The trace carries the report's original file name and line so
                                // that the check after the main transformation can match it to
                                // this report.
                                listAckTrace.add(new AckTrace("error", report.getOriginalLine(), e.getMessage(), false, report.getOriginalFileName()));
                                throw e;
                            } finally {
                                // Runs even when the filename stylesheet failed; an absent or
                                // empty entry keeps the working file's name, so input msg01.xml
                                // with no FINAL_FILENAME is written as msg01.xml in remoteDir.
                                String finalFileName = (String)space.read("FINAL_FILENAME");
                                if (finalFileName!=null && finalFileName.length()>0){
                                    log.info(descriptionTask + " rename reult file in FINAL_FILENAME:"+finalFileName+" defined in .xsl");
                                    fichierRapportName = finalFileName;
                                }
                            }
                            // le nom du fichier ne doit pas contenir de ?
                            if(fichierRapportName!=null && fichierRapportName.contains("?")) {
                                // The check runs on the final name, so it covers both a
                                // stylesheet-supplied name and the working file's own name.
                                log.error("The ? charactere is fordidden, please check your configuration (id bcl or id cssf) " + fichierRapportName);
                                throw new Exception("The ? charactere is fordidden in file name " + fichierRapportName);
                            }

                            File fichierRapport = new File(remoteDir, fichierRapportName);
                            // The name is checked before any file is created, so a name such as
                            // "../x" leaves nothing behind in or outside remoteDir.
                            if (!isInsideDirectory(new File(remoteDir, ""), fichierRapport)) {
                                throw new Exception("The file name '" + fichierRapportName + "' resolves outside the remote directory " + remoteDir);
                            }
                            fichierRapport = FileAccess.createFile(fichierRapport, true);
                            StreamResult result = new StreamResult(fichierRapport);

                            try {
                                // On applique la transformation XSL sur le document convertir en fichier
                                XslManager.executeXsl(xsl, document, result, report.getSpaceOfReport(), mapping);
                            } catch (Exception e) {
                                // Rethrown after recording the trace, so the finally block still
                                // runs and the outer catch marks the report in error.
                                listAckTrace.add(new AckTrace("error", report.getOriginalLine(), e.getMessage(), false, report.getOriginalFileName()));
                                throw e;
                            } finally {
                                if(result != null) {
                                    try {
                                        // Closes the result stream only when one was set on the
                                        // StreamResult, and a failure while closing is logged as a
                                        // warning without failing the file.
                                        OutputStream os = result.getOutputStream();
                                        if (os!=null){
                                            os.close();
                                        }
                                    } catch (Exception e) {
                                        log.warn(e.getMessage());
                                    }
                                }
                            }
                            // Any error trace in the list with this report's original file name
                            // and line fails the file, including traces present before this call;
                            // for example, getLigne 12 matches original line "12".
                            for(AckTrace at: listAckTrace) {
                                if("error".equals(at.getType()) && report.getOriginalFileName().equals(at.getFicOrigine()) && report.getOriginalLine().equals(Integer.toString(at.getLigne()))) {
                                    throw new Exception("Error when transforming pivot message.");
                                }
                            }
                            log.debug(descriptionTask + "OK" + messageLog);
                        }
                    } catch (Exception e) {
                        // Marking the report in error makes the SUIVI trace below use the error
                        // level once all its files are processed.
                        report.setStatusToError(false);

                        // Log de l'erreur.
                        StringBuffer messageError = new StringBuffer();
                        messageError.append(descriptionTask + "FAILED");
                        messageError.append(messageLog);
                        messageError.append("\n\t[Exception=" + e.getMessage() + "]");

                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));
                        // The full stack trace is appended to the same error entry, so the failure
                        // context and trace appear in one log message.
                        messageError.append("\n\t[Trace=\n\t" + sw.getBuffer()+ "\n]");

                        log.error(messageError.toString());
                    }
                }
                // Trace de suivi selon le statut du report
                if(space.read("SUIVI") != null) {
                    // The level reflects the report status after all its working files, so a
                    // single failed file gives SUIVI_ERROR_CTX_METIER.
                    SuiviLevel suiviLevel = report.isInStatusError() ? SuiviLevel.SUIVI_ERROR_CTX_METIER: SuiviLevel.SUIVI_INFO_CTX_METIER ;
                    // The report's hashCode prefixes the SUIVI text so that lines of different
                    // reports in one run can be told apart.
                    logSuivi.log(suiviLevel, "["+report.hashCode()+"]"+space.read("SUIVI"));
                }
            }
        }
    }
}
