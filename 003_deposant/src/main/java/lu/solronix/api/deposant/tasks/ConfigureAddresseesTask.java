/*
 * Works only in the MAIN report's workflow and only when its group is not in error. For each group
 * member not in error, it reads that member's single working file, builds one ReportAddressee per
 * type-proc entry of the ReportContext, drops duplicates and stores the list on the member. It
 * copies the sender group id and certificate from the context onto the group and writes into the
 * space whether encryption is needed and whether it is bypassed. A failure inside the try adds an
 * AckTrace and puts the main report in error, and a suivi trace is always logged. A member with no
 * file or several files throws a WorkflowExecutionException, which ends the whole loop.
 */
package lu.solronix.api.deposant.tasks;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.ReportAddressee;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.echg.metier.dto.ReportContext;
import lu.solronix.echg.metier.dto.ReportContextTypeProc;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.solronix.suivi.flux.SuiviTraductionManager;
import lu.efile.jca.tasks.TaskHelper;

import org.apache.log4j.Logger;

/**
 * The ConfigureAddresseesTask use the same data to process all addressees!
 */
public class ConfigureAddresseesTask extends Task
{

	/** Una instance de Log per il task. */
	private final Log log = LogFactory.getLog(this.getClass());

	/** Loggeur pour le suivi */
	private final Logger logSuivi = Logger.getLogger("SUIVI");

	private final String descriptionTask = "Configuration of addressees ... ";

	public ConfigureAddresseesTask()
	{
		super();
	};

	/**
	 * Build a task using the target specified by <code>myTarget</code>.
	 */
	public ConfigureAddresseesTask(final Task myTarget)
	{
		super(myTarget);
	}

	@Override
	public void validate(final Space space) throws InvalidTaskParameterException
	{
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{ApiEntriesAndParameters.REPORT,
				ApiEntriesAndParameters.REPORTCONTEXT});
	}

	@Override
	public void executeLight(final Space space) throws WorkflowExecutionException
	{
		ReportContext reportContext = (ReportContext) space.read(ApiEntriesAndParameters.REPORTCONTEXT);
		Report report = (Report) space.read(ApiEntriesAndParameters.REPORT);

		// Cela ne sert à rien de faire le traitement dans les workflow des report
		// de type different de MAIN
		if (!report.isMain()) return;

		// Attention cette liste va être rempli des attributs des
		// reportAddressee by the group!
		if (!report.getGroup().isGroupInError())
		{
			// Members are handled in group order; an exception thrown outside the try stops
			// processing of the members that remain.
			for (Report r : report.getGroup().getGroup())
			{
				if(!r.isInStatusError())
				{
				List<SourceFile> workingFiles = r.getWorkingFiles();
				// A null or empty list goes to the else branch below and throws "No file to
				// process!".
				if (workingFiles != null && workingFiles.size() != 0)
				{
					// This throw is outside the try, so it is not turned into an AckTrace and it
					// aborts the task.
					if (workingFiles.size() > 1) { throw new WorkflowExecutionException(
							"This task has not been designed to manage several files in one time!"); }
					// The element itself may be null; that case is handled inside the try so that
					// it becomes an ack error.
					File workingFile = workingFiles.get(0);
		
					StringBuffer messageLog = new StringBuffer();
					messageLog.append("\n\t[File= " + (workingFile == null ? "<Not defined>" : workingFile.getName()) + "]");
					messageLog.append("\n\t[" + ApiEntriesAndParameters.REPORTCONTEXT + "= idTypedoc"
							+ reportContext.getIdTypeDoc() + " idGrpUtilInit : " + reportContext.getIdGrpUtilInit() + "]");
					// trace
					log.info(descriptionTask + messageLog);
		
					// The level starts at info and is switched to error only in the catch, so the
					// finally block logs the outcome.
					SuiviLevel suiviLevel = SuiviLevel.SUIVI_INFO_CTX_METIER;
					StringBuffer suiviListeDestinataire = new StringBuffer();
					try
					{
		
						if (workingFile == null) throw new Exception("No files with defined report!");
		
						if (!FileAccess.isFile(workingFile)) throw new Exception("The file '" + workingFile.getAbsolutePath()
								+ "' with the report to process doesn't exist!");
		
						// Preparation de la liste qui va contenir tous les addressees
						// report et la liste avec tous les certificats des
						// addressees
						byte[] data = FileAccess.readFile(workingFile.getAbsolutePath());
		
						// Configuration of the newreport
						report.getGroup().setIdGrpUtilExped(
								reportContext.getIdGrpUtilInit() == null ? null : reportContext.getIdGrpUtilInit().toString());
						// Group-level sender data is set again for each member processed, with the
						// same values taken from the context.
						report.getGroup().setCertifExped(reportContext.getCertifExped());
		
						// Peut etre mettre aussi l'id alim et idGetIf..
		
						// Loop on each addressee
						List<ReportContextTypeProc> typeProcList = reportContext.getTypeProcList();
						List<ReportAddressee> listOfAddressees = new ArrayList<ReportAddressee>();
		
						// Numbers destinations from 1 in the suivi text, e.g. proprietary groups
						// 10 and 20 give "idGrpUtilDest1=10;idGrpUtilDest2=20;".
						int i = 1;
						// Accumulated with |= across entries, so one entry that needs encryption
						// is enough, e.g. a destination certificate of length 2 or an indicator
						// "O".
						boolean encrypt = false;
						for (ReportContextTypeProc typeProc : typeProcList)
						{
							suiviListeDestinataire.append("idGrpUtilDest");
							suiviListeDestinataire.append(i++);
							suiviListeDestinataire.append("=");
							suiviListeDestinataire.append(typeProc.getIdGrpUtilProp());
							suiviListeDestinataire.append(";");
							
							// Every addressee is given the same data array reference, taken from
							// the single read above.
							ReportAddressee adressee = new ReportAddressee(data);
							adressee.setIdTypeProc(typeProc.getIdTypeProc() == null ? null : typeProc.getIdTypeProc().toString());
							adressee.setIdGrpUtilDest(typeProc.getIdGrpUtilProp() == null ? null : typeProc.getIdGrpUtilProp().toString());
		
							adressee.setCertifDest(typeProc.getCertificatDest());
							adressee.setDataReport(data);
		
							adressee.setIndicFmtPKCS7(typeProc.getIndicFmtPKCS7());
		
							// Duplicates are dropped here, but they still appear in the suivi text
							// and still count toward encrypt.
							if (!containsAdressee(adressee, listOfAddressees)) listOfAddressees.add(adressee);
							// Pas de chiffrement pour le type de procedure 5069
							if(!(typeProc.getIdTypeProc() != null && 5069L== typeProc.getIdTypeProc().longValue()))
								encrypt |= ((typeProc.getCertificatDest() != null && typeProc.getCertificatDest().length > 1) 
										|| "O".equals(typeProc.getIndicFmtPKCS7()));
						}
		
						// The list is attached to the member r, while the flags below go into the
						// shared space, so the values from the last member processed remain.
						r.setListOfAddressees(listOfAddressees);
		
						// write the global information of the reportContext!
						space.write(ApiEntriesAndParameters.ACTION_ENCRYPT, Boolean.toString(encrypt));
						
						// Only the exact string "true" turns on the bypass; any other value,
						// including an absent one, writes "false".
						String bypassEncrypt = (String)  space.read(ApiEntriesAndParameters.ALREADY_ENCRYPTED);
						if(!StringExtended.isStringNull(bypassEncrypt) && bypassEncrypt.equals("true")){
							space.write(ApiEntriesAndParameters.ACTION_BYPASS_ENCRYPT, bypassEncrypt);
						}else{
							space.write(ApiEntriesAndParameters.ACTION_BYPASS_ENCRYPT, "false");
						}
		
						log.info(descriptionTask + "OK" + messageLog);
		
					}
					catch (Exception all)
					{
						StringBuffer messageError = new StringBuffer();
		
						messageError.append(descriptionTask + "FAILED");
						messageError.append(messageLog);
						messageError.append("\n\t[Exception=" + all.getMessage() + "]");
		
						List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE);
						if (listGlobaleAckTrace == null) listGlobaleAckTrace = new ArrayList<AckTrace>();
						// The main report, not the member r, is put in error, and the ack list is
						// passed to it.
						report.setStatusToError(false, listGlobaleAckTrace);
		
						StringWriter sw = new StringWriter();
						all.printStackTrace(new PrintWriter(sw));
						// The ack text is the exception message followed directly by the full
						// stack trace.
						listGlobaleAckTrace.add(new AckTrace("error", report.getOriginalLine(), all.getMessage() + sw.getBuffer(),
								false, report.getOriginalFileName()));
		
						suiviLevel = SuiviLevel.SUIVI_ERROR_CTX_METIER;
					}
					finally
					{
						logSuivi.log(suiviLevel, "["+report.hashCode()+"]"+SuiviTraductionManager.getCdTrad_DEPO_CONFIG_DEST(suiviListeDestinataire.toString()));
					}
				}
				else
					throw new WorkflowExecutionException("No file to process!");
				}
				}
		}
	}

	/**
	 * A linear scan that treats two addressees as equal when compareTo returns 0.
	 */
	private boolean containsAdressee(final ReportAddressee adressee, final List<ReportAddressee> listOfAddressees)
	{
		Iterator<ReportAddressee> iterator = listOfAddressees.iterator();
		while (iterator.hasNext())
		{
			ReportAddressee reportAddressee = iterator.next();
			if (adressee.compareTo(reportAddressee) == 0) return true;
		}
		return false;
	}
}
