/*
 * Runs a configured XSL stylesheet over every working file of each report not already in error,
 * using the transformation as a validation step. It reads the listener id, process, stylesheet
 * path and report list from the workflow space. Each transform receives the space itself plus the
 * report's original file name and line as stylesheet parameters, and writes its output to standard
 * output. A missing file or failing transform is logged with its stack trace, and processing moves
 * on to the next file. After each report, a tracking line is logged when the space holds a SUIVI
 * entry.
 */
package lu.solronix.api.deposant.action.validation.xsl;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.xsl.AActionUsingXsl;
import lu.solronix.api.deposant.action.xsl.XslManager;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.suivi.flux.SuiviLevel;

public class ValidateUsingXsl extends AActionUsingXsl
{
  private Log log = LogFactory.getLog(getClass());

  private final String descriptionTask = "Validating at using XSL ... ";
  
  
  @Override
  public void executeLight(Space space) throws WorkflowExecutionException
  {
    String listenerId = (String) space.read(LISTENER_ID);

    ProcessType process = (ProcessType) space.read(ApiEntriesAndParameters.PROCESS);

    File xsl = new File( (String) space.read(XSL));

    List<Report> listOfReport = (List<Report>) space.read(REPORT_LIST);
    List<AckTrace> listAckTrace = (ArrayList<AckTrace>) space.read(ACK_TRACE);

    if (null == listAckTrace)
    {
      listAckTrace = new ArrayList<AckTrace>();
    }

    for (Report report : listOfReport)
    {
      if (!report.isInStatusError())
      {
        List<SourceFile> workingFiles = report.getWorkingFiles();

        // A report with no file list aborts the whole action, whereas a per-file problem below is
        // caught and only logged.
        if (workingFiles == null)
        {
          throw new WorkflowExecutionException("No file binded to the report!");
        }

        for (File workingFile : workingFiles)
        {
          // Rebuilt per file so every log line names the listener, process, XML file and
          // stylesheet involved.
          StringBuffer messageLog = new StringBuffer();
          messageLog.append("\n\t[" + LISTENER_ID + "= " + listenerId + "]");
          messageLog.append("\n\t[" + PROCESS + "= " + process.getId() + "]");
          messageLog.append("\n\t[Xml= " + workingFile.getName() + "]");
          messageLog.append("\n\t[Xsl= " + xsl.getName() + "]");

          log.info(descriptionTask + messageLog);

          try
          {
            // A missing path or a directory goes to the else branch, whose exception is caught
            // below and logged like a transform failure.
            if (workingFile.exists() && workingFile.isFile())
            {
              HashMap<String, Object> params = new HashMap<String, Object>();

              // On ajoute cette valeur pour utilisation ds le xsl
              params.put("spaceParam", space);
              params.put("ficOri", report.getOriginalFileName());    
              params.put("ligneOri", report.getOriginalLine());
              
              XslManager.executeXsl(xsl, workingFile, System.out, params);
              
              log.info(descriptionTask + "OK" + messageLog);
            }
            else
            {
              throw new Exception("The file to validate '" + workingFile.getAbsolutePath() + "' doesn't exist!");
            }
          }
          catch (Exception e)
          {
            report.setStatusToError(false);
            StringBuffer messageError = new StringBuffer();
            messageError.append(descriptionTask + " FAILED");
            messageError.append(messageLog);
            messageError.append("\n\t[Exception=" + e.getMessage() + "]");
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            messageError.append("\n\t[Trace=\n\t" + sw.getBuffer() + "\n]");
            log.error(messageError.toString());
          }
          
        }
        if (space.read("SUIVI") != null)
        {
          // Read after all files are processed, so the level reflects the report's status at the
          // end of the loop.
          SuiviLevel suiviLevel = report.isInStatusError() ? SuiviLevel.SUIVI_ERROR_CTX_METIER : SuiviLevel.SUIVI_INFO_CTX_METIER;
          logSuivi.log(suiviLevel, "[" + report.hashCode() + "]" + space.read("SUIVI"));
        }
        
      }

    }

  }
}
