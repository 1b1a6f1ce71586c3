/*
 * For each report in REPORT_LIST that is not already in error, calls every control webservice
 * configured for the process and writes the returned values, renamed to their reference names,
 * into that report's own space. The login and password from the environment properties are set on
 * each connection before it is called. Any failure puts the report in error, adds an AckTrace to
 * the shared ACK_TRACE list in the workflow space and logs the details with the stack trace. A
 * suivi trace is always logged in the finally block, at error or info level depending on the
 * report's final status, with the ref=value pairs collected so far.
 */
package lu.solronix.api.deposant.tasks;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.services.cci.soap.ConnectionSOAP;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.ConnectionHelper;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ReturnType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.WsType;
import lu.solronix.services.cci.Record;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.solronix.suivi.flux.SuiviTraductionManager;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

import org.apache.log4j.Logger;

/**
 * The CheckContextTask is used to check the context of each reports received. This operation is done to check if the
 * report received can be sent normally.
 */
public class CheckContextTask extends Task
{
	/** The regular expression for the error code recuperation */
	private static final String REGEX = ".*java\\.rmi\\.RemoteException:(.*)";

	/** The pattern created from the regular expression */
	private static final Pattern PATERN = Pattern.compile(REGEX, Pattern.DOTALL);

	/** Una instance de Log per il task. */
	private final Log log = LogFactory.getLog(this.getClass());

	/** Loggeur pour le suivi */
	private final Logger logSuivi = Logger.getLogger("SUIVI");

	private final String descriptionTask = "Checking data of the report context ...";

	public CheckContextTask()
	{
		super();
	};

	/**
	 * Build a task using the target specified by <code>myTarget</code>.
	 */
	public CheckContextTask(final Task myTarget)
	{
		super(myTarget);
	}

	/**
	 * Input:<br/>
	 * - The properties<br/>
	 * - The entries
	 * <ul>
	 * <li>ApiEntriesAndParameters.PROCESS</li>
	 * <li>ApiEntriesAndParameters.REPORT_LIST</li>
	 * <li>EfileEntries.LISTENER_ID</li>
	 * </ul>
	 */
	@Override
	public void validate(final Space space) throws InvalidTaskParameterException
	{
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{ApiEntriesAndParameters.PROCESS,
				ApiEntriesAndParameters.REPORT_LIST, EfileEntries.LISTENER_ID});
		// executeLight reads the webservice list from ConfigTransfersAdapter, so the adapter's
		// initialization is queried here during validation rather than left to execution.
		ConfigTransfersAdapter.isInitialized(true);
	}

	/**
	 * Appelle les webservices de controle pour chaque report qui n'est pas en erreur et ecrit les valeurs retournees
	 * dans l'espace du report.
	 */
	@Override
	public void executeLight(final Space space)
	{
		ProcessType process = (ProcessType) space.read(ApiEntriesAndParameters.PROCESS);
		String listenerId = (String) space.read(EfileEntries.LISTENER_ID);
		// The cast is unchecked, and the list must not be null, which validate enforces by
		// requiring the entry to exist.
		List<Report> listOfReport = (List<Report>) space.read(ApiEntriesAndParameters.REPORT_LIST);
		
		for (Report report : listOfReport)
		{
			// Reports already in error are skipped entirely, so no suivi trace is logged for them.
			if(!report.isInStatusError())
			{
				// The start line is logged here, and the returned listener and process suffix is
				// reused in both the OK and the FAILED messages.
				StringBuffer messageLog = this.logReport(process, listenerId);

				// La liste de valeur utilise pour la trace de suivi
				StringBuffer suiviListeValeur = new StringBuffer();
				try
				{
					// The lookup sits inside the try, so a configuration failure puts only this
					// report in error and the loop moves on to the next report.
					List<WsType> wsList = ConfigTransfersAdapter.getWebserviceControllerConnectionList(process.getId());
					String login = EnvironmentProperties.getEnvironnementProperty("efile.userId.Login");
					String password = EnvironmentProperties.getEnvironnementProperty("efile.userId.Password");
					// Webservices run in list order, and values from earlier ones stay written
					// into the report space even when a later one fails.
					for (WsType ws : wsList)
					{
						ConnectionSOAP conn = WebserviceHelper.getWebserviceOperationConnectionSOAP(ws.getId());
						conn.setLogin(login);
						conn.setPassword(password);
						String[][] recordParams = ConnectionHelper.buildArrayExtraParams(ws.getParamList(), report.getSpaceOfReport());
						// The call is sent as a Record with an empty name, and its value must be a
						// String[][]; any other type fails the cast and goes to the catch.
						String[][] result = (String[][]) conn.sendReceive(new Record("", recordParams)).getValue();
						Map<String, String> resultHashmap = WebserviceHelper.convertToHashmapString(result);
						List<ReturnType> resultsMapping = ws.getReturnList();
						Map<String, String> resultsConverted = new HashMap<String, String>(resultsMapping.size());
						for (ReturnType r : resultsMapping)
						{
							// A return name that is missing from the response gives null, which is
							// stored under its ref and appended as the text "null" to the suivi
							// list, e.g. "MONTANT=null;".
							String value = resultHashmap.get(r.getName());
							resultsConverted.put(r.getRef(), value);
							suiviListeValeur.append(r.getRef());
							suiviListeValeur.append("=");
							suiviListeValeur.append(value);
							suiviListeValeur.append(";");
						}
						// A ref that is already present in the report space, even one written by
						// an earlier webservice, is overwritten.
						insertHashmapIntoSpace(report.getSpaceOfReport(), resultsConverted);
					}
					log.info("Checking data of the report context ... OK" + messageLog);
				}
				catch (Exception e)
				{
					report.setStatusToError(false);
					String ackMessage = "";
					try
					{
						// The ack message defaults to the whole exception message; if getMessage()
						// is null, the matcher throws a NullPointerException, which is caught
						// below, and ackMessage stays null.
						ackMessage = e.getMessage();
						String errorCode = extractErrorCode(ackMessage);
						if (!StringExtended.isStringNull(errorCode))
						{
							ackMessage = errorCode.trim();
						}
					}
					catch (Exception ex)
					{
						log.error("The webservice didn't send an error message");
					}
		
					Map<String, String> params = new HashMap<String, String>();
					// ERROR_OPC_INEXISTANT is checked against the raw exception message, not the
					// extracted code, and it adds the fund code as a parameter of the ack.
					if (e.getMessage() != null && e.getMessage().contains("ERROR_OPC_INEXISTANT"))
					{
						params.put("CdFond", report.getCdCssfOpc());
					}
					AckTrace at = new AckTrace("error", report.getOriginalLine(), ackMessage, params, true, report
							.getOriginalFileName());
					// The list is created when it is absent and then written back, so later tasks
					// see every error that was accumulated across reports.
					List<AckTrace> listGlobaleAckTrace = (List<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE);
					if (listGlobaleAckTrace == null) listGlobaleAckTrace = new ArrayList<AckTrace>();
					listGlobaleAckTrace.add(at);
					space.write(ApiEntriesAndParameters.ACK_TRACE, listGlobaleAckTrace);
		
					StringBuffer messageError = new StringBuffer();
		
					messageError.append("Checking data of the report context ... FAILED");
					messageError.append(messageLog);
		
					if (report.getWorkingFiles() != null)
					{
						for (SourceFile sourceFile : report.getWorkingFiles())
						{
							messageError.append("\n\t[File=" + sourceFile.getAbsolutePath() + "]");
						}
					}
		
					messageError.append("\n\t[Exception=" + e.getMessage() + "]");
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					messageError.append("\n\t[Trace=\n\t" + sw.getBuffer() + "\n]");
					log.error(messageError.toString());
				}finally{
					// The report's hashCode in brackets ties this suivi line to the other suivi
					// lines for the same report, and the error level is chosen from the status set
					// in the catch.
					logSuivi.log(report.isInStatusError()?SuiviLevel.SUIVI_ERROR_CTX_METIER:SuiviLevel.SUIVI_INFO_CTX_METIER, "["+report.hashCode()+"]"+SuiviTraductionManager.getCdTrad_DEPO_CHECK_CTX(suiviListeValeur.toString()));
				}
			}
		}
	}

	/**
	 * Builds the listener and process suffix and logs the start line with it; process must not be
	 * null, because its id is read.
	 */
	private StringBuffer logReport(final ProcessType process, final String listenerId)
	{
		StringBuffer messageLog = new StringBuffer();
		messageLog.append("\n\t[" + EfileEntries.LISTENER_ID + "= " + listenerId + "]");
		messageLog.append("\n\t[" + ApiEntriesAndParameters.PROCESS + "= " + process.getId() + "]");
		log.info(descriptionTask + messageLog);

		return messageLog;
	}

	/**
	 * Fonction test pour extraire un code erreur.
	 * 
	 * @param messageException
	 *           - exception received
	 * @return the error code analyzed
	 */
	private static String extractErrorCode(final String messageException)
	{
		// With DOTALL the pattern spans newlines, and the greedy leading part makes group 1
		// everything after the last "java.rmi.RemoteException:", e.g.
		// "Fault\njava.rmi.RemoteException: ERR_X" gives " ERR_X", which the caller trims; a
		// message without that marker gives null.
		Matcher m = PATERN.matcher(messageException);
		return m.matches() ? m.group(1) : null;
	}

	/**
	 * Insert all values of the map into the space passed as parameter. <code>valuesToInsert</code> must not be null
	 *
	 * @param space
	 * @param valuesToInsert
	 */
	@SuppressWarnings("unchecked")
	private static void insertHashmapIntoSpace(final Space space, final Map<String, String> valuesToInsert)
	{
		// Each entry is written as its own space key, so the keys are the ref names from the
		// return mapping.
		Set<Map.Entry<String, String>> set = valuesToInsert.entrySet();
		for (Map.Entry<String, String> e : set)
		{
			space.write(e.getKey(), e.getValue());
		}
	}
}
