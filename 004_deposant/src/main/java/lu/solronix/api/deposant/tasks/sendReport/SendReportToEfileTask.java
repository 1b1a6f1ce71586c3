/*
 * Workflow task that, for the main report of a group not already in error, sends each multipart
 * record held in the space over the output connection configured for the listener. Each non-null
 * response is decoded to text and collected for later parsing. Connection wait counters are added
 * to running totals kept in the space. validate is expected to run first and checks that the
 * listener id and the data to send are present. On any failure, every report of the group is set
 * to error, each gets an AckTrace in the shared list, and the connection is asked to reconnect.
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

import org.apache.log4j.Logger;

/**
 * The Task used to send the reports to efile. The data used are : - in the
 * Space : - entry REPORT - entry LISTENER_ID - entry
 * {@link ApiEntriesAndParameters#DATA_TO_SEND}
 *
 * The data updated are : - entry MESSAGES_XML_A_PARSER (responses of efile)
 * - entry TABLE_WAIT. Launched in Light Mode.
 *
 */
public class SendReportToEfileTask extends Task implements TaskParameterInterface {

	private Log log = LogFactory.getLog(this.getClass());
	private Logger logSuivi = Logger.getLogger("SUIVI");
	private final String descriptionTask = "Sending report to Efile ... ";

	public SendReportToEfileTask() {
		super();
	}

	public SendReportToEfileTask(Task myTarget) {
		super(myTarget);
	}

	/**
	 * Returns the eFile connection from the Api singleton; executeLight does not call this and
	 * resolves its own connection from the transfer configuration.
	 */
	@Override
	public Connection getConnection() throws Exception {
		Api api = Api.getInstance();
		return api.getEFileConnection(true);
	}

    @Override
    public void validate(Space space) throws InvalidTaskParameterException {
        ConfigTransfersAdapter.isInitialized(true);
        TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{ApiEntriesAndParameters.LISTENER_ID, ApiEntriesAndParameters.DATA_TO_SEND});
    }
	/**
	 * Sends the data of the main report of the group to efile and writes the
	 * responses in ApiEntriesAndParameters.MESSAGES_XML_A_PARSER.
	 *
	 * In case of problem, the exception is logged, the whole group is set in
	 * error and an AckTrace is added for each report of the group.
	 *
	 */
	public void executeLight(Space space) {
		Report report = (Report) space.read(ApiEntriesAndParameters.REPORT);
		// Only the main report does the sending, so a group's data goes out once; other reports
		// return without reading or writing anything else.
		if (! report.isMain()) return;
		String listenerId = (String) space.read(ApiEntriesAndParameters.LISTENER_ID);
		@SuppressWarnings("unchecked")
		List<MultiPartRecord> listeObjetsAEnvoyer = (List<MultiPartRecord>) space.read(ApiEntriesAndParameters.DATA_TO_SEND);
		Connection connection = null;

		// When the group is already in error nothing is sent and no responses are written.
		if (! report.getGroup().isGroupInError()) {
			StringBuffer messageLog = new StringBuffer();
			messageLog.append("\n\t[Listener= " + listenerId + "]");
			log.info(descriptionTask + messageLog);

			// Holds one entry per record that produced a non-null response, in the order the
			// records were sent.
			List<Record> dataSendingResultList = new ArrayList<Record>();
			try {
				// The listener id selects the input configuration, whose output gives both the
				// connection name and the extra parameter definitions.
				InputType input=ConfigTransfersAdapter.findInputByIdListener(listenerId);
				OutputType output=input.getOutput();

				// Je me connecte pour envoyer les donnees
				log.debug("Getting a connection to efile");
				connection=(Connection)ConnectionHelper.findConnection(output.getConnection());

				// The login values read from the space are added once, before the loop, so every
				// record sent on this connection carries them.
				if(connection instanceof ConnectionHTTP){
					ConnectionHTTP connectionHTTP=(ConnectionHTTP)connection;
					connectionHTTP.addHttpGetParameter("j_username", (String) space.read("j_username"));
					connectionHTTP.addHttpGetParameter("j_password", (String) space.read("j_password"));
					connectionHTTP.addHttpGetParameter("_acegi_security_remember_me", (String) space.read("_acegi_security_remember_me"));
				}

				// A null parameter list becomes empty, so no extra fields are added.
				List<ParamType> paramList=(output.getParamList()!=null?output.getParamList():new ArrayList<ParamType>());
				// On envoi les objets
				for (Iterator itObject = listeObjetsAEnvoyer.iterator(); itObject.hasNext();) {
					MultiPartRecord recordToSend = (MultiPartRecord) itObject.next();
					recordToSend.addField("apiName","ACE");
					recordToSend.addField("apiVersion","3.3.2");
					// Extra parameter records are rebuilt for each record from the current space
					// values, so no Record instance is shared between sends.
					List<Record> recordParam=ConnectionHelper.buildRecordListExtraParams(paramList, space);
					for (Iterator itRecordParam=recordParam.iterator();itRecordParam.hasNext();){
						Record r=(Record)itRecordParam.next();
						recordToSend.addField(r);
					}
					Record resultRecord=null;
					// HTTP connections use sendReceiveSpecial with false; any other type falls
					// back to plain sendReceive with a warning.
					if(connection instanceof ConnectionHTTP){
						ConnectionHTTP connectionHTTP=(ConnectionHTTP)connection;
						resultRecord=connectionHTTP.sendReceiveSpecial(recordToSend,false);
					}else{
						log.warn("Connection not HTTP for send to efile");
						resultRecord=connection.sendReceive(recordToSend);
					}

					if (resultRecord != null) {
						// The response takes the sent record's name so it can be matched to its
						// request, and its byte value is replaced by a String using the platform
						// default charset.
						resultRecord.setName(recordToSend.getName());
						byte[] b=(byte[])resultRecord.getValue();
						resultRecord.setValue(new String(b));
						dataSendingResultList.add(resultRecord);
					}

					// cumul des temps d'attente de la connexion
					String wait1  = connection.getMessageResume("WAIT1");
					String wait10  = connection.getMessageResume("WAIT10");
					String wait30  = connection.getMessageResume("WAIT30");
					String wait60  = connection.getMessageResume("WAIT60");
					// TABLE_WAIT holds four running totals for WAIT1, WAIT10, WAIT30 and WAIT60,
					// created zeroed on first use. Example: totals {2,0,1,0} plus resumes
					// "1","0","0","0" give {3,0,1,0}. A non-numeric or null resume makes parseInt
					// throw and sends control to the catch block.
					int tmp[]=(int[])space.read(ApiEntriesAndParameters.TABLE_WAIT);
					if(tmp==null){
						tmp=new int[4];
						tmp[0]=0;
						tmp[1]=0;
						tmp[2]=0;
						tmp[3]=0;
					}
					tmp[0]= Integer.parseInt(wait1)  + tmp[0];
					tmp[1]= Integer.parseInt(wait10) + tmp[1];
					tmp[2]= Integer.parseInt(wait30) + tmp[2];
					tmp[3]= Integer.parseInt(wait60) + tmp[3];

					// Written back after each record, so totals from records already sent remain
					// in the space if a later send fails.
					space.write(ApiEntriesAndParameters.TABLE_WAIT, tmp);

				}

				// Reached only when every record was sent without an exception; otherwise this
				// entry is not written here.
				space.write(ApiEntriesAndParameters.MESSAGES_XML_A_PARSER, dataSendingResultList);
				log.info(descriptionTask + "OK" + messageLog);
			} catch (Throwable e) {
				log.error("\n\t[Erreur Exception ]"+e);
				@SuppressWarnings("unchecked")
				List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE);
				// The shared AckTrace list is created and written to the space when absent, before
				// traces are appended to it.
				if (listGlobaleAckTrace == null) {
					listGlobaleAckTrace = new ArrayList<AckTrace>();
					space.write(ApiEntriesAndParameters.ACK_TRACE, listGlobaleAckTrace);
				}
				report.getGroup().setAllReportStatusToError(false);
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));

				StringBuffer messageError = new StringBuffer();
				messageError.append(descriptionTask + " FAILED");
				messageError.append(messageLog);
				messageError.append("\n\t[Exception=" + e.getMessage() + "]");

				// One error AckTrace per report of the group, each carrying that report's original
				// line and file name plus the message and full stack trace.
				for (Report r : report.getGroup().getGroup()){
					listGlobaleAckTrace.add(new AckTrace("error", r.getOriginalLine(), "Sending report to Efile.\n\t[Message : " + e.getMessage() + "+]\n\t[Trace : " + sw.getBuffer(), false, r.getOriginalFileName()));
				}
				logSuivi.log(SuiviLevel.SUIVI_ERROR_CTX_METIER, "[" + report.hashCode() + "]" + "DEPO_ENVOI_RAPPORT");
				log.error(ErrorManagerTask.buildReportSumup(report, e));

				try{
					// Reconnects only when a connection was obtained; the two parameter exceptions
					// are printed and not rethrown, so the task still ends normally.
					if(connection!=null)connection.reconnect(null);
				}catch (InvalideConnectionParametersException e1) {
					e1.printStackTrace();
				}catch (UnknownConnectionException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
