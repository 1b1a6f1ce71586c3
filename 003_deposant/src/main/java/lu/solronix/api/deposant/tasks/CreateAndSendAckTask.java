/*
 * Builds acknowledgement files for each input file a listener has handled and writes them into the
 * listener connection's output directory. executeLight reads the listener id, file records,
 * reports, ack traces and the global message table from the workflow space. For each file, getAcks
 * gathers its ack lines, convertXML builds a small XML document for each configured FileType,
 * transform runs that type's XSL over it, and storeAckControle writes the bytes. Each produced
 * .acq or .err name, with a '*' put before its extension, is appended to a per-listener comma list
 * that is written back into the space. getAcks removes the traces it uses from the shared trace
 * list, so files handled later only see the remaining ones.
 */
package lu.solronix.api.deposant.tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.exception.AckTaskException;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.AckType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.FileType;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.fs.ConnectionDeepFile;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

@SuppressWarnings("unused")
public class CreateAndSendAckTask extends Task
{
  private final Log log = LogFactory.getLog(getClass());
  /**
   * Element tags used by convertXML: one ack root holding a trace per line, each trace with a
   * ligne and a msg child.
   */
  private static final String TAG_ACK = "<ack>";
  private static final String TAG_TRACE = "<trace>";
  private static final String TAG_LINE = "<ligne>";
  private static final String TAG_MSG = "<msg>";
  private static final String TAG_END_ACK = "</ack>";
  private static final String TAG_END_TRACE = "</trace>";
  private static final String TAG_END_LINE = "</ligne>";
  private static final String TAG_END_MSG = "</msg>";

  // Task description
  private final String descriptionTask = "Writing technical acks  ... ";

  /**
   * Creates a new CreateAndSendAckTask instance.
   *
   */
  public CreateAndSendAckTask()
  {
    super();
  }

  /**
   * Creates a new CreateAndSendAckTask.
   *
   * @param myTarget
   *            myTarget
   */
  public CreateAndSendAckTask(Task myTarget)
  {
    super(myTarget);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void validate(Space space) throws InvalidTaskParameterException
  {
    // Execution needs LISTENER_ID in the task space and the MSGACK message table in the global
    // space.
    TaskHelper.assertSpaceEntriesExist(getClass(), space, new Entry[] { EfileEntries.LISTENER_ID });
    TaskHelper.assertSpaceEntriesExist(getClass(), Space.getGlobalSpace(), new Entry[] { ApiEntriesAndParameters.MSGACK });
    ConfigTransfersAdapter.isInitialized(true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void executeLight(Space space) throws WorkflowExecutionException
  {

    String listenerId = (String) space.read(EfileEntries.LISTENER_ID);

    // A missing GENERATE_ACK property raises ApiException and leaves this empty, so generation
    // stays off; only the exact lower-case value "true" turns it on.
    String generateAckProp = "";
    try
    {
      generateAckProp = EnvironmentProperties.getEnvironnementProperty("GENERATE_ACK");
    }
    catch (ApiException apie)
    {
      // no GENERATE_ACK param, so false
    }
    boolean generateAck = false;
    if (!StringExtended.isStringNull(generateAckProp))
    {
      generateAck = "true".equals(generateAckProp);
    }

    log.debug("s_generate : " + generateAckProp + " generate_err : " + generateAck);

    StringBuilder messageLog = new StringBuilder();
    messageLog.append("\n\t[" + EfileEntries.LISTENER_ID + "= " + listenerId + "]");

    // Both maps are keyed by listener id and hold a comma-terminated list of result name patterns;
    // a map absent from the space is created here so that it is written back below.
    Map<String, String> hashMapListAcqForListener = (Map<String, String>) space.read(ApiEntriesAndParameters.HASHMAP_OF_ACK_FILE_WORKING);
    if (hashMapListAcqForListener == null)
    {
      hashMapListAcqForListener = new HashMap<String, String>();
    }
    Map<String, String> hashMapListErrForListener = (Map<String, String>) space.read(ApiEntriesAndParameters.HASHMAP_OF_ERR_FILE_WORKING);
    if (hashMapListErrForListener == null)
    {
      hashMapListErrForListener = new HashMap<String, String>();
    }

    // Lists already recorded for this listener are continued, not replaced: new names are appended
    // to the existing text.
    String listErrFile = hashMapListErrForListener.get(listenerId);
    if (listErrFile == null)
    {
      listErrFile = new String();
    }

    String listAcqFile = hashMapListAcqForListener.get(listenerId);
    if (listAcqFile == null)
    {
      listAcqFile = new String();
    }
    StringBuffer errBuffer = new StringBuffer(listErrFile);
    StringBuffer acqBuffer = new StringBuffer(listAcqFile);

    try
    {
      log.info(descriptionTask + messageLog);
      AckType at = ConfigTransfersAdapter.findAckByIdListener(listenerId);
      // With no ack configuration for the listener, no file is produced, but the unchanged lists
      // are still written back to the space.
      if (at != null)
      {
        List<AckTrace> listAckTrace = (List<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE);
        Map<String, String> tableMsgAck = (Map<String, String>) Space.getGlobalSpace().read(ApiEntriesAndParameters.MSGACK);
        List<Report> reports = (List<Report>) space.read(ApiEntriesAndParameters.REPORT_LIST);

        Map<String, FileRecord> listeFichiersRecords = (Map<String, FileRecord>) space.read(ApiEntriesAndParameters.HASHMAP_OF_FILE_RECORD);

        // The file record map must be present in the space; a missing entry ends the task with a
        // NullPointerException.
        for (FileRecord fileRecord : listeFichiersRecords.values())
        {
          String ficATraiter = fileRecord.getFilename();
          // getAcks also removes the traces it uses from listAckTrace, so the order in which files
          // are visited decides which file a shared trace is attached to.
          AckFile ackFile = getAcks(ficATraiter, reports, listAckTrace, generateAck);
          if (ackFile.listAcks != null && ackFile.listAcks.size() > 0)
          {
            List<FileType> lft = at.getFileList();
            for (FileType ft : lft)
            {
              // A null result means no ack matched this FileType's type, so that type yields no
              // output for this file.
              String xml = convertXML(ackFile.listAcks, tableMsgAck, ft);
              if (xml != null)
              {
                byte[] buffer = transform(ft, xml);

                String resultName = getResultName(ficATraiter, ft);
                // Inserts '*' before the last four characters, so "a.csv_20001231235959999.err"
                // gives "a.csv_20001231235959999*.err"; this takes the extension to be four
                // characters including the dot.
                String tempresultName = resultName.substring(0, resultName.length() - 4) + '*' + resultName.substring(resultName.length() - 4);
                if (resultName.endsWith(".err"))
                {
                  errBuffer.append(tempresultName).append(',');
                }
                if (resultName.endsWith(".acq"))
                {
                  acqBuffer.append(tempresultName).append(',');
                }
                // Runs even when transform returned an empty array, so a zero-length file is
                // written for marker-only documents.
                storeAckControle(listenerId, resultName, buffer, ackFile.report);
              }
            }
          }
        }
      }
      hashMapListAcqForListener.put(listenerId, acqBuffer.toString());
      hashMapListErrForListener.put(listenerId, errBuffer.toString());
      space.write(ApiEntriesAndParameters.HASHMAP_OF_ACK_FILE_WORKING, hashMapListAcqForListener);
      space.write(ApiEntriesAndParameters.HASHMAP_OF_ERR_FILE_WORKING, hashMapListErrForListener);
      log.info(descriptionTask + "OK" + messageLog);
    }
    catch (UnknownConnectionException uce)
    {
      StringBuffer messageError = new StringBuffer();
      messageError.append(descriptionTask + " FAILED");
      messageError.append(messageLog);
      messageError.append("\n\t[Exception=" + uce.getMessage() + "]");
      throw new AckTaskException(messageError.toString(), uce);

    }
    catch (ApiException ae)
    {
      StringBuffer messageError = new StringBuffer();
      messageError.append(descriptionTask + " FAILED");
      messageError.append(messageLog);
      messageError.append("\n\t[Exception=" + ae.getMessage() + "]");
      throw new AckTaskException(messageError.toString(), ae);
    }
    catch (IOException ioe)
    {
      StringBuffer messageError = new StringBuffer();
      messageError.append(descriptionTask + " FAILED");
      messageError.append(messageLog);
      messageError.append("\n\t[Exception=" + ioe.getMessage() + "]");
      throw new AckTaskException(messageError.toString(), ioe);
    }

  }

  /**
   * Returns the file's ack lines sorted by trace line number, plus the last report whose first
   * ancestor is this file. A trace list that is empty on entry counts as OK from the start.
   */
  private AckFile getAcks(String ficATraiter, List<Report> reports, List<AckTrace> listAckTrace, boolean generateAck)
  {
    List<AckLigne> acks = new ArrayList<AckLigne>();
    AckFile ackFile = new AckFile();
    boolean filehasError = false, isOk = false;
    // if there is no AckTrace, we are sure to find out at least an OK ack for the file
    isOk = listAckTrace.isEmpty();

    List<AckTrace> listAckNotAlone = new ArrayList<AckTrace>();
    for (Report report : reports)
    {
      if (report.hasFirstAncestor(ficATraiter))
      {
        ackFile.report = report;
        // Builds the line label, e.g. lines [7, 3] become "3,7"; with no lines the label is "?",
        // and a report from a differently named original file gets " (name)" appended.
        List<Integer> lines = report.getOriginalLines(ficATraiter);
        StringBuilder lignesAck = new StringBuilder();
        if (lines != null && lines.size() > 0)
        {
          Collections.sort(lines);
          for (Integer line : lines)
          {
            lignesAck.append(line).append(',');
          }
          lignesAck = lignesAck.deleteCharAt(lignesAck.length() - 1);
        }
        else
        {
          lignesAck.append('?');
        }
        if (!ficATraiter.equals(report.getOriginalFileName()))
        {
          lignesAck.append(" (").append(report.getOriginalFileName()).append(')');
        }
        boolean hasError = false;
        for (AckTrace ack : listAckTrace)
        {
          if (ack.getFicOrigine().equals(report.getOriginalFileName()))
          {
            List<Integer> linesNumber = report.getOriginalLines(report.getOriginalFileName());
            for (Integer numLine : linesNumber)
            {
              if (numLine != null && numLine == ack.getLigne() || numLine == 0)
              {
                if (!findAck(ack, acks)) // To prevent duplicate acks.
                {
                  acks.add(new AckLigne(lignesAck.toString(), ack));
                  listAckNotAlone.add(ack);
                  if ("error".equals(ack.getType()))
                  {
                    hasError = true;
                    filehasError = true;
                  }
                  else
                  {
                    isOk = true;
                  }
                }
              }
            }
          }
        }
        // Consumed traces are dropped so the leftover loop below and later files do not attach
        // them again.
        listAckTrace.removeAll(listAckNotAlone);
        listAckNotAlone.clear();
        // If there is no error in the previous file or its successors, go for an OK ack, because it can be a warning !
        if (!hasError)
        {
          AckTrace ack = new AckTrace("success", report.getOriginalLine(), "ACK_OK", true, ficATraiter);
          acks.add(new AckLigne(lignesAck.toString(), ack));
          isOk = true;
        }
      }
    }
    // Remaining traces that name this file directly are labelled with their own line number
    // instead of a report label.
    if (listAckTrace.size() != 0)
    {
      for (AckTrace ack : listAckTrace)
      {
        if (ack.getFicOrigine().equals(ficATraiter))
        {
          acks.add(new AckLigne(ack.getLigne() + "", ack));
          listAckNotAlone.add(ack);
          if ("error".equals(ack.getType()))
          {
            filehasError = true;
          }
        }
      }
    }
    listAckTrace.removeAll(listAckNotAlone);
    // Marker acks labelled "-1" (error) and "-2" (success) are added when the file has no error or
    // no OK line, so both output types get a document; convertXML renders them as "$vide$".
    if (generateAck)
    {
      if (!filehasError)
      {
        AckTrace ack = new AckTrace("error", "-1", "", false, ficATraiter);
        acks.add(new AckLigne("-1", ack));
      }
      if (!isOk)
      {
        AckTrace ack = new AckTrace("success", "-2", "", false, ficATraiter);
        acks.add(new AckLigne("-2", ack));
      }
    }
    // Collections.sort is stable, so acks with equal line numbers keep the order in which they
    // were added.
    Collections.sort(acks, new AckLigneComparator());
    ackFile.listAcks = acks;
    return ackFile;
  }

  /**
   * Relies on AckTrace.equals to keep one trace from being listed twice across reports.
   */
  private boolean findAck(AckTrace ack, List<AckLigne> acks)
  {
    for (AckLigne ackligne : acks)
    {
      if (ackligne.ack.equals(ack))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Keeps acks whose type equals the FileType's type, and also warnings when the FileType is
   * success, then wraps them in the ack element. Example trace: <trace><ligne>LIGNE
   * 3,7</ligne><msg><![CDATA[text]]></msg></trace>, with the "LIGNE" prefix taken from the message
   * table.
   */
  private String convertXML(List<AckLigne> acks, Map<String, String> tableMsgAck, FileType ft)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(TAG_ACK);

    boolean ackExiste = false;
    for (AckLigne ackLigne : acks)
    {
      if (ft.getType().equals(ackLigne.ack.getType()) || ("success".equalsIgnoreCase(ft.getType()) && "warning".equalsIgnoreCase(ackLigne.ack.getType())))
      {
        ackExiste = true;
        if (!(ackLigne.lignes.equals("-1") || ackLigne.lignes.equals("-2")))
        {
          sb.append(TAG_TRACE);
          sb.append(TAG_LINE);
          // Label "0" is replaced by the trace's own line number.
          if (ackLigne.lignes.equals("0"))
          {
            sb.append(tableMsgAck.get("LIGNE") + " " + ackLigne.ack.getLigne());
          }
          else
          {
            sb.append(tableMsgAck.get("LIGNE") + " " + ackLigne.lignes);
          }

          sb.append(TAG_END_LINE);

          sb.append(TAG_MSG);
          String message = "";
          if ("error".equalsIgnoreCase(ackLigne.ack.getType()))
          {
            // Error messages are prefixed with the trace's own line, e.g. "(line : 12) ".
            message = "(line : " + ackLigne.ack.getLigne() + ") ";
          }
          // Flagged messages are looked up in the table first; the trace's parameter mapping is
          // then substituted into the text.
          message += ackLigne.ack.isToBeTranslated() ? getTraduction(tableMsgAck, ackLigne.ack.getMsg()) : ackLigne.ack.getMsg();
          message = StringExtended.replaceVariable(message, ackLigne.ack.getMappingParamValeur());
          sb.append("<![CDATA[");
          sb.append(message);
          sb.append("]]>");
          sb.append(TAG_END_MSG);
          sb.append(TAG_END_TRACE);
        }
        else
        // "-1" and "-2" because sorting is made on lines, so for 1 file those are the two last lines => manu made acks
        {
          // Marker acks add no trace, only this placeholder, which transform detects.
          sb.append("$vide$");
        }
      }
    }

    sb.append(TAG_END_ACK);
    // Null tells the caller nothing matched; a document holding only markers is still returned.
    return ackExiste ? sb.toString() : null;
  }

  /**
   * Applies the XSL file named by the FileType to the XML string and returns the output bytes. Any
   * "$vide$" in the string yields an empty array instead, even if real traces are also present.
   */
  private byte[] transform(FileType ft, String xml) throws AckTaskException
  {
    byte[] buffer;
    if (!xml.contains("$vide$")) // if referenced acks for this configuration exists
    {
      try
      {
        StringReader xmlConvertedStream = new StringReader(xml);
        ByteArrayOutputStream bao = new ByteArrayOutputStream(); // bao -->byteArrayOutputStream

        // Use a Transformer for output
        StreamResult result = new StreamResult(bao);
        TransformerFactory tfactory = TransformerFactory.newInstance();

        File extractionFile = new File(ft.getXsl());
        // The stylesheet is read from disk and compiled on every call.
        Transformer transformer = tfactory.newTransformer(new StreamSource(extractionFile));
        transformer.transform(new StreamSource(xmlConvertedStream), result);

        buffer = bao.toByteArray();
      }
      catch (TransformerException te)
      {
        throw new AckTaskException(te);
      }
    }
    else
    // if not for this configuration of acks
    {
      buffer = new byte[0];
    }
    return buffer;
  }

  /**
   * Appends "_" plus a 17-digit millisecond timestamp and the FileType extension, e.g. "a.csv"
   * with ".acq" gives "a.csv_20001231235959999.acq".
   */
  private String getResultName(String ficATraiter, FileType ft)
  {
    StringBuilder sb = new StringBuilder(ficATraiter);
    String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    timestamp = "_" + timestamp;
    sb.append(timestamp + ft.getExtension());
    return sb.toString();
  }

  /**
   * Orders traces by ascending line number.
   */
  private class AckComparator implements Comparator<AckTrace>
  {
    @Override
    public int compare(AckTrace ack1, AckTrace ack2)
    {
      if (ack1.getLigne() > ack2.getLigne())
      {
        return 1;
      }
      else if (ack1.getLigne() < ack2.getLigne())
      {
        return -1;
      }
      else
      {
        return 0;
      }
    }
  }

  /**
   * Orders ack lines by the line number of their trace, not by their label text.
   */
  private class AckLigneComparator implements Comparator<AckLigne>
  {
    @Override
    public int compare(AckLigne o1, AckLigne o2)
    {
      if (o1.ack.getLigne() > o2.ack.getLigne())
      {
        return 1;
      }
      else if (o1.ack.getLigne() < o2.ack.getLigne())
      {
        return -1;
      }
      else
      {
        return 0;
      }
    }
  }

  /**
   * Pairs the printed line label with the trace it describes.
   */
  static class AckLigne
  {
    public final String lignes;
    public final AckTrace ack;

    public AckLigne(String lignes, AckTrace ack)
    {
      this.lignes = lignes;
      this.ack = ack;
    }
  }

  /**
   * listAcks holds the sorted lines; report is the last matching report, or null when none
   * matched.
   */
  static class AckFile
  {
    public List<AckLigne> listAcks;
    public Report report;
  }

  private static final String EMPTY_STRING = "";

  /**
   * An absent or empty translation returns a marker followed by the code, so the message is never
   * blank.
   */
  private String getTraduction(Map<String, String> tableMsgAck, String cdTraduction)
  {
    String libelleTraduit = tableMsgAck.get(cdTraduction);
    if (StringExtended.isStringNull(libelleTraduit))
    {
      return "<Traduction manquante> - " + cdTraduction;
    }
    else
    {
      return libelleTraduit;
    }
  }

  /**
   * Writes the bytes through the connection registered for the listener; without a connection
   * nothing is written. A deep file connection with a report source directory writes under
   * remoteDirectory/sourceDirectory, any other case directly under remoteDirectory.
   */
  private void storeAckControle(String listenerId, String fileName, byte[] buf, Report report) throws ApiException, UnknownConnectionException, IOException
  {
    Api api = Api.getInstance();
    Connection conn = api.getConnectionByIdListener(listenerId);
    if (conn != null)
    {
      Record recordToSend = new Record();
      recordToSend.addRecord(new FileRecord(fileName, buf));

      File newFile = null;
      if (conn instanceof ConnectionDeepFile)
      {
        log.debug("Sending report to connection '" + conn.getId() + "' ... ");
        File dirOut = null;
        if (report != null && report.getSourceDirectory() != null)
        {
          dirOut = new File(conn.getProperty("remoteDirectory") + File.separator + report.getSourceDirectory());
          // When the target directory does not exist, newFile stays null and the ack is skipped
          // without an error.
          if (dirOut.exists())
          {
            newFile = new File(conn.getProperty("remoteDirectory") + File.separator + report.getSourceDirectory() +
                               File.separator + fileName);
          }
        }
        else
        {
          dirOut = new File(conn.getProperty("remoteDirectory"));
          if (dirOut.exists())
          {
            newFile = new File(conn.getProperty("remoteDirectory") + File.separator + fileName);
          }
        }
      }
      else
      {
        File dirOut = new File(conn.getProperty("remoteDirectory"));
        if (dirOut.exists())
        {
          newFile = new File(conn.getProperty("remoteDirectory") + File.separator + fileName);
        }
      }
      if (newFile != null)
      {
        FileAccess.writeFile(newFile, buf, false, false);
      }
    }
  }
}
