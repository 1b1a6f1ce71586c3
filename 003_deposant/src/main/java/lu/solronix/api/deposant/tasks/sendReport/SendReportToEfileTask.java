/*
 * Sends a group's prepared multipart records to the endpoint configured for a listener and stores
 * the responses in the workflow space for later parsing. validate checks that the listener id and
 * the records to send are present in the space. executeLight then acts only for the main report of
 * a group that is not already in error. For each record it adds fixed API fields and the
 * configured extra parameters, sends the record, decodes the byte response as a string, and adds
 * four connection wait counters to a running total kept in the space. On any throwable it marks
 * the whole group in error, appends an error ack trace for each report, logs the failure and asks
 * the connection to reconnect.
 */
package lu.solronix.api.deposant.tasks.sendReport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.tasks.ErrorManagerTask;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.ConnectionHelper;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.InputType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.InvalideConnectionParametersException;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.http.ConnectionHTTP;
import lu.solronix.services.cci.http.multipart.MultiPartRecord;
import lu.solronix.services.jca.Api;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.jca.tasks.TaskParameterInterface;
import lu.efile.workflow.EfileEntries;

import org.apache.log4j.Logger;

public class SendReportToEfileTask extends Task implements
        TaskParameterInterface {
    private Log log = LogFactory.getLog(this.getClass());
    private Logger logSuivi = Logger.getLogger("SUIVI");
    /**
     * Prefix for the start, OK and FAILED log messages and for the ack trace error text.
     */
    private final String descriptionTask = "Sending report to Efile ... ";

    /**
     * Constructs a <code>SendReportToEfileTask</code> object.
     */
    public SendReportToEfileTask() {
        super();
    }

    /**
     * Constructs a <code>SendReportToEfileTask</code> object.
     * 
     * @param myTarget
     */
    public SendReportToEfileTask(final Task myTarget) {
        super(myTarget);
    }

    /**
     * Fetches the eFile connection from the Api singleton; executeLight gets its own connection
     * through ConnectionHelper instead.
     */
    public Connection getConnection() throws Exception {
        Api api = Api.getInstance();
        return api.getEFileConnection(true);
    }

    /**
     * Runs before execution and fails if the space lacks the listener id or the list of records
     * that executeLight casts and iterates.
     */
    public void validate(Space space) throws InvalidTaskParameterException {
        ConfigTransfersAdapter.isInitialized(true);
        TaskHelper.assertSpaceEntriesExist(this.getClass(), space,
                new Entry[] { EfileEntries.LISTENER_ID,
                        EfileEntries.DATA_TO_SEND });
    }

    public void executeLight(final Space space) {
        Report report = (Report) space.read(ApiEntriesAndParameters.REPORT);
        // Reports of the group other than the main one return here without sending anything.
        if (!report.isMain()) {
            return;
        }
        String listenerId = (String) space.read(EfileEntries.LISTENER_ID);
        List<MultiPartRecord> listeObjetsAEnvoyer = (List<MultiPartRecord>) space
                .read(EfileEntries.DATA_TO_SEND);
        Connection connection = null;
        // A group already in error skips sending entirely, and MESSAGES_XML_A_PARSER is not
        // written.
        if (!report.getGroup().isGroupInError()) {
            StringBuffer messageLog = new StringBuffer();
            messageLog.append("\n\t[Listener= " + listenerId + "]");
            log.info(descriptionTask + messageLog);

            // Holds responses in send order; a null response is left out, so this list can be
            // shorter than the list of records sent.
            List<lu.solronix.services.cci.Record> dataSendingResultList = new ArrayList<lu.solronix.services.cci.Record>();
            try {
                // The input found for the listener owns the output element, which names the
                // connection and its extra parameters.
                InputType input = ConfigTransfersAdapter
                        .findInputByIdListener(listenerId);

                OutputType output = input.getOutput();

                log.debug("Getting a connection to efile");
                connection = ConnectionHelper.findConnection(output
                        .getConnection());
                // Login si nécessaire
                if (connection instanceof ConnectionHTTP) {
                    // For HTTP connections, the credentials and remember-me flag are read from the
                    // space and set as GET parameters once, before any record is sent.
                    ConnectionHTTP connectionHTTP = (ConnectionHTTP) connection;
                    connectionHTTP.addHttpGetParameter("j_username",
                            (String) space.read("j_username"));
                    connectionHTTP.addHttpGetParameter("j_password",
                            (String) space.read("j_password"));

                    connectionHTTP
                            .addHttpGetParameter("_acegi_security_remember_me",
                                    (String) space
                                            .read("_acegi_security_remember_me"));
                }

                // A missing parameter list is treated as empty, so no extra fields are added.
                List<ParamType> paramList = output.getParamList() != null ? output
                        .getParamList() : new ArrayList<ParamType>();

                for (Iterator itObject = listeObjetsAEnvoyer.iterator(); itObject
                        .hasNext();) {
                    MultiPartRecord recordToSend = (MultiPartRecord) itObject
                            .next();

                    recordToSend.addField("apiName", "ACE");
                    recordToSend.addField("apiVersion", "3.3.2");

                    // Extra parameters are rebuilt from the space for each record.
                    List<Record> recordParam = ConnectionHelper
                            .buildRecordListExtraParams(paramList, space);
                    // Adding extra parameters
                    for (Record r : recordParam) {
                        recordToSend.addField(r);
                    }
                    lu.solronix.services.cci.Record resultRecord = null;
                    if (connection instanceof ConnectionHTTP) {
                        ConnectionHTTP connectionHTTP = (ConnectionHTTP) connection;
                        // HTTP connections use sendReceiveSpecial; any other connection type falls
                        // back to the generic sendReceive and logs a warning.
                        resultRecord = connectionHTTP.sendReceiveSpecial(
                                recordToSend, false);
                    } else {
                        log.warn("Connection not HTTP for send to efile");
                        resultRecord = connection.sendReceive(recordToSend);
                    }
                    if (resultRecord != null) {
                        // The response takes the sent record's name, and its value is cast to
                        // byte[] and decoded with the platform default charset; any other value
                        // type throws and fails the whole group.
                        resultRecord.setName(recordToSend.getName());
                        resultRecord.setValue( new String( (byte[])resultRecord
                                .getValue()) );

                        dataSendingResultList.add(resultRecord);
                    }

                    // Accumulate the connection wait counters in the space
                    String wait1 = connection.getMessageResume("WAIT1");
                    String wait10 = connection.getMessageResume("WAIT10");
                    String wait30 = connection.getMessageResume("WAIT30");
                    String wait60 = connection.getMessageResume("WAIT60");

                    // TABLE_WAIT holds four running totals in the order WAIT1, WAIT10, WAIT30,
                    // WAIT60, and starts at zero on first use. With a stored {2,0,1,0} and resumes
                    // "1","0","0","3", the result is {3,0,1,3}. A null or non-numeric resume
                    // throws NumberFormatException after the record was already sent.
                    int[] tmp = (int[]) space.read(ApiEntriesAndParameters.TABLE_WAIT);
                    if (tmp == null) {
                        tmp = new int[4];
                        tmp[0] = 0;
                        tmp[1] = 0;
                        tmp[2] = 0;
                        tmp[3] = 0;
                    }
                    tmp[0] = Integer.parseInt(wait1) + tmp[0];
                    tmp[1] = Integer.parseInt(wait10) + tmp[1];
                    tmp[2] = Integer.parseInt(wait30) + tmp[2];
                    tmp[3] = Integer.parseInt(wait60) + tmp[3];

                    // The totals are written back after every record, so earlier records' counts
                    // stay even if a later record fails.
                    space.write(ApiEntriesAndParameters.TABLE_WAIT,tmp);

                }

                // Written only after every record was sent; a failure part way through stores none
                // of the collected responses.
                space.write(EfileEntries.MESSAGES_XML_A_PARSER,
                        dataSendingResultList);
                log.info(descriptionTask + "OK" + messageLog);
            } catch (Throwable e) {
                // Catching Throwable turns every failure, runtime errors included, into a group
                // error instead of letting it leave executeLight.
                log.error("\n\t[Erreur Exception ]" + e);
                List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space
                        .read(ApiEntriesAndParameters.ACK_TRACE);
                // A new list is registered in the space before use, so the traces added below can
                // be read through ACK_TRACE.
                if (listGlobaleAckTrace == null) {
                    listGlobaleAckTrace = new ArrayList<AckTrace>();
                    space.write(ApiEntriesAndParameters.ACK_TRACE,
                            listGlobaleAckTrace);
                }

                report.getGroup().setAllReportStatusToError(false);

                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                StringBuffer messageError = new StringBuffer();
                messageError.append(descriptionTask + " FAILED");
                messageError.append(messageLog);
                messageError.append("\n\t[Exception=" + e.getMessage() + "]");
                // Adds one error trace for each report of the group, carrying that report's
                // original line and file name, the exception message and the full stack trace.
                for (Report r : report.getGroup().getGroup()) {
                    listGlobaleAckTrace.add(new AckTrace("error",
                            r.getOriginalLine(),
                            "Sending report to Efile.\n" + "\t[Message : "
                                    + e.getMessage() + "+]" + "\n\t[Trace : "
                                    + sw.getBuffer(), false, r
                                    .getOriginalFileName()));
                }
                // Writes a tracking entry keyed by the main report's hash code.
                logSuivi.log(SuiviLevel.SUIVI_ERROR_CTX_METIER, "["
                        + report.hashCode() + "]" + "DEPO_ENVOI_RAPPORT");
                log.error(ErrorManagerTask.buildReportSumup(report, e));
                // Reconnects only if a connection was obtained; a failure before findConnection
                // leaves it null. Only these two reconnect exceptions are caught and printed.
                try {
                    if (connection != null) {
                        connection.reconnect(null);
                    }
                } catch (InvalideConnectionParametersException e1) {
                    e1.printStackTrace();
                } catch (UnknownConnectionException e1) {
                    e1.printStackTrace();
                }

            }
        }
    }
}
