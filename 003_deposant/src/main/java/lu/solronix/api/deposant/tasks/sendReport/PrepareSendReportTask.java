/*
 * Builds the single multipart request that submits a group of reports to Efile and publishes it in
 * the shared space under DATA_TO_SEND. executeLight reads the listener id, credentials, report
 * index and count from the space, then adds group-level fields and an optional context file. It
 * then walks each report of the group that is not in error, giving it a dense index and adding its
 * file names, deposit id, period end date and per-addressee payloads through processAdressees and
 * processAdresse. In multi-ack mode the deposit id is looked up per report in the ID_FICH_DEPO map
 * that ResultSendReportTask fills. A failure inside the loop marks the whole group in error and
 * appends an error AckTrace for each report.
 */
package lu.solronix.api.deposant.tasks.sendReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.exception.FormatException;
import lu.solronix.api.deposant.tasks.ErrorManagerTask;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.ReportAddressee;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.exceptions.ParameterException;
import lu.solronix.services.cci.http.multipart.MultiPartRecord;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.suivi.flux.SuiviAppender;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.jca.tasks.TaskParameterInterface;
import lu.efile.workflow.EfileEntries;

import org.apache.log4j.Logger;

/**
 * Cette tache permet de construire un MultiPartRecord contenant toutes les
 * infos necessaires à l'envoi de rapports à EFile (rapport, idGroupe, login,
 * password ...)
 */
public class PrepareSendReportTask extends Task implements
		TaskParameterInterface {

	/**
	 * Output pattern of convertDate when a report has no period end date: the current day as
	 * two-digit day, two-digit month and four-digit year.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat("ddMMyyyy");

	private Log log = LogFactory.getLog(this.getClass());
	private Logger logSuivi =  Logger.getLogger("SUIVI");
	/** description de la tache pour les logs */
	private final String descriptionTask = "Preparing data to send to Efile ... ";


	/**
	 * Constructor
	 */
	public PrepareSendReportTask() {

	}

	public PrepareSendReportTask(Task myTarget) {
		super(myTarget);
	}

	/**
	 * {@inheritDoc}
	 */
	public void validate(Space space) throws InvalidTaskParameterException {
		// Validation fails when any of these six entries is absent; CDOPC_LIBDOS_08_371,
		// MODE_MULTI_TYPE_DOC, CD_TYPE_DOS, MULTIACK and ID_FICH_DEPO are read later without this
		// check.
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space,
				new Entry[] { ApiEntriesAndParameters.REPORT,
						EfileEntries.LISTENER_ID,
						ApiEntriesAndParameters.FIC_ORI_NB_OF_REPORTS,
						ApiEntriesAndParameters.FIC_ORI_REPORT_INDEX,
						ApiEntriesAndParameters.TRANSF_LOGIN,
						ApiEntriesAndParameters.TRANSF_PASSWORD});
	}

	/**
	 * {@inheritDoc}
	 */
	public void executeLight(Space space) {
		String idListener = (String) space.read(EfileEntries.LISTENER_ID);
		Report report = (Report) space.read(ApiEntriesAndParameters.REPORT);

		// recuperation du login/password de l'environnement de transformation
		String transfLogin = (String) space
				.read(ApiEntriesAndParameters.TRANSF_LOGIN);
		String transfPassword = (String) space
				.read(ApiEntriesAndParameters.TRANSF_PASSWORD);
		// Index and count are read as Integer and only forwarded as text, in the start log and as
		// reportIndex and reportTotal in single-ack mode.
		String paramReportIndex = ((Integer) space
				.read(ApiEntriesAndParameters.FIC_ORI_REPORT_INDEX)).toString();
		String nbOfReports = ((Integer) space
				.read(ApiEntriesAndParameters.FIC_ORI_NB_OF_REPORTS)).toString();

		// A group already in error produces no request and no DATA_TO_SEND entry.
		if (!report.getGroup().isGroupInError()) {
			StringBuffer messageLog = logStart(idListener, paramReportIndex,
					nbOfReports);

			// Ajout des parametres obligatoires dans l'espace
			space.write("j_username", transfLogin);
			space.write("j_password", transfPassword);
			// If the remember-me property cannot be read, the exception is only printed and the
			// request is still built.
			try {
				space.write("_acegi_security_remember_me",EnvironmentProperties.getEnvironnementProperty("efile.connection.rememberMe"));
			} catch (ApiException e1) {
				e1.printStackTrace();
			}

			// The request is keyed by the listener id as read, before the source directory suffix
			// is appended below.
			MultiPartRecord mpr = new MultiPartRecord(idListener);
			String CdopcLibDos_08_371 =  (String) space.read(ApiEntriesAndParameters.CDOPC_LIBDOS_08_371);
			Record cd08371Record = new Record("CDOPC_LIBDOS_08-371",
					CdopcLibDos_08_371);
			mpr.addField(cd08371Record);
			String modeMultiTypeDoc =  (String) space.read(ApiEntriesAndParameters.MODE_MULTI_TYPE_DOC);
			Record modeMultiTypeDocRecord = new Record("MODE_MULTI_TYPE_DOC",
					modeMultiTypeDoc);
			mpr.addField(modeMultiTypeDocRecord);
			String cdtypeDos =  (String) space.read(ApiEntriesAndParameters.CD_TYPE_DOS);
			// CD_TYPE_DOS is optional and only added when the space holds a value, whereas the two
			// preceding records are added even when their value is null.
			if(cdtypeDos != null){
				Record cdtypeDosRecord = new Record("CD_TYPE_DOS",
						cdtypeDos);
				mpr.addField(cdtypeDosRecord);
			}
			mpr.addField("userName", transfLogin);
			mpr.addField("userPwd", transfPassword);
			mpr.addField("action", "sendReport");

			if (report.getSourceDirectory() != null) {
				// For listener "L" and source directory "d" the field becomes "L.d"; afterwards
				// the variable is only used for reportIdListener.
				idListener = idListener + "." + report.getSourceDirectory();
			}
			mpr.addField("reportIdListener", idListener);

			mpr.addField("CdCssfOpc", report.getCdCssfOpc());
			mpr.addField("CdCssfCompart", report.getCdCssfCompart());
			mpr.addField("idGrpUtilExped", report.getGroup().getIdGrpUtilExped());
			try{
				// Only the first working file of the group's context report is attached; a missing
				// or unreadable file logs a warning and the request goes on without CONTEXT_FILE.
				if (report.getGroup().getContextFile() != null) {
					byte[] data = readContextFile(report.getGroup().getContextFile());
					if (data != null) {
						mpr.addFile("CONTEXT_FILE", data);
						mpr.addField("CONTEXT_FILE_NAME", report.getGroup().getContextFile().getOriginalFileName());
					}
				}
			}catch(FileNotFoundException e){
				log.warn("Impossible de lire le fichier de contexte, le fichier n'existe pas :"+e.getMessage());
			}catch(IOException e){
				log.warn("Impossible de lire le fichier de contexte :"+e.getMessage());
			}
			
			if(report.getZipFileName()!=null){
				// Spaces become underscores and every ".zip" occurrence is removed, so "my
				// file.zip" is sent as "my_file".
				mpr.addField("ZIP_FILE_NAME", report.getZipFileName().replaceAll(" ", "_").replaceAll("\\.zip", ""));	
			}
			try {
				
				SuiviAppender suiviAppender = (SuiviAppender) logSuivi.getAppender("SUIVI");
				String multiAck = (String) space.read(ApiEntriesAndParameters.MULTIACK);
				// Starts at -1 so the first report not in error gets index 0; for a group [ok,
				// error, ok] the indexes are 0 and 1, keeping the suffixed field names contiguous.
				int indexRapport = -1;
				for (Report r : report.getGroup().getGroup()) {
					if (r.isInStatusError()) {
						//on ignore ce rapport 
						continue;
					} else {
						indexRapport++;
					}
					List<SourceFile> workingFiles = r.getWorkingFiles();
					// Each counted report must carry exactly one working file; zero or several
					// throw and send the whole group to the catch block.
					if ((workingFiles != null) && (workingFiles.size() > 1)) {
						throw new WorkflowExecutionException(
								"This task has not been designed to manage several files in one time!");
					} else if ((workingFiles == null)
							|| (workingFiles.size() == 0)) {
						throw new WorkflowExecutionException(
								"No file binded to the report!");
					}
					// A report with an ancestor is sent under its working file name; otherwise
					// under its post-transformation name, falling back to the original file name.
					String reportFilename = r.getWorkingFiles().get(0).getName();
					if(!r.hasAncestor()){
						reportFilename = r.getReportNameAfterTransfo() != null ? r.getReportNameAfterTransfo() : r.getOriginalFileName();
					}
					
					String reportOriginalFilename = r.getReportNameAfterTransfo() != null ? r.getReportNameAfterTransfo() : r.getOriginalFileName();
					if (StringExtended.isStringNull(reportOriginalFilename)) {
						throw new ParameterException(
								"original file name not defined!");
					}

					// Ajout des data proprement-dites
					mpr.addField("reportOriginalFilename." + indexRapport,
							reportOriginalFilename);
					// The first counted report is also sent under the unsuffixed field name.
					if (indexRapport == 0) {
						mpr.addField("reportOriginalFilename", reportOriginalFilename);
					}
					log.debug("multiAck : " + multiAck);
					String idFichDepo = null;
					// In multi-ack mode ID_FICH_DEPO holds a map keyed by each report's source
					// file list and every report is announced as 1 of 1; otherwise it holds a
					// single id string and the index and total read from the space are sent.
					if (  multiAck != null && "true".equals(multiAck)) {
						Map<String,String> hashMapIdFichDepo = (Map<String,String>) space	.read(ApiEntriesAndParameters.ID_FICH_DEPO);
						if (hashMapIdFichDepo != null){
							idFichDepo =   hashMapIdFichDepo.get(r.getSourceFilenameList());
						}
						mpr.addField("reportTotal", "1");
						mpr.addField("reportIndex", "1");
					} else {
						idFichDepo = (String) space	.read(ApiEntriesAndParameters.ID_FICH_DEPO);
						mpr.addField("reportTotal", nbOfReports);
						mpr.addField("reportIndex", paramReportIndex);
					}
					// Without a deposit id no reportIdFichDepo field is added.
					if(idFichDepo != null ){
						mpr.addField("reportIdFichDepo", idFichDepo);
					}
					
					// DtFinPeriode, IdInstrDecla and IdTiersDecla carry no index suffix and are
					// added again for each counted report; the two declarant ids come from the
					// space of the report read from the shared space, not from r.
					mpr.addField("DtFinPeriode", convertDate(r.getDtFinPeriode()));
					mpr.addField("IdTypeDoc." + indexRapport, r.getIdTypeDoc());
					if (report.getSpaceOfReport().read(
							Report.ID_INSTRDECLA) != null) {
						mpr.addField(
								"IdInstrDecla",
								report.getSpaceOfReport().read(
										Report.ID_INSTRDECLA).toString());
					}
					if (report.getSpaceOfReport().read(
							Report.ID_TIERSDECLA) != null) {
						mpr.addField(
								"IdTiersDecla",
								report.getSpaceOfReport().read(
										Report.ID_TIERSDECLA).toString());
					}
					// reportFilename
					mpr.addField("reportFilename." + indexRapport,
							reportFilename);
					if (indexRapport == 0) {
						mpr.addField("reportFilename", reportFilename);
					}
					
					
					// Also adds reportNbOfAddressees, without index suffix, once per counted
					// report.
					processAdressees(mpr, indexRapport, r);
					
					logSuivi.log(SuiviLevel.SUIVI_INFO_CTX_METIER ,"["+report.hashCode() +"]"+ "DEPO_ENVOI_RAPPORT");
					// The tracking XML attached here is the one kept under the hash code of the
					// report read from the space, not of r.
					mpr.addField("SUIVI", suiviAppender.toXml(report.hashCode()));
				}
				// On positionne la liste des MPR dans l'espace partagé
				List<MultiPartRecord> dataToSendList = new ArrayList<MultiPartRecord>();
				// One request carries the whole group, so the published list holds a single
				// element.
				dataToSendList.add(mpr);
				space.write(EfileEntries.DATA_TO_SEND, dataToSendList);
				log.info(descriptionTask + "OK" + messageLog);
			} catch (Exception e) {
				// All reports of the group are set to error and one error AckTrace is added per
				// report, including those skipped above as already in error; no DATA_TO_SEND entry
				// is written.
				report.getGroup().setAllReportStatusToError(false);

				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));

				List<AckTrace> listGlobaleAckTrace = (List<AckTrace>) space
						.read(ApiEntriesAndParameters.ACK_TRACE);

				StringBuffer messageError = new StringBuffer();
				messageError.append(descriptionTask + " FAILED");
				messageError.append(messageLog);
				messageError.append("\n\t[Exception=" + e.getMessage() + "]");
				
				for(Report r: report.getGroup().getGroup()){
					listGlobaleAckTrace.add(new AckTrace("error", r.getOriginalLine(),
							"Sending report to Efile.\n\t[Message : "
									+ e.getMessage() + "+]\n\t[Trace : "
									+ sw.getBuffer(),  false, r.getOriginalFileName()) );
				}
				 
				logSuivi.log(SuiviLevel.SUIVI_ERROR_CTX_METIER ,"["+report.hashCode() +"]"+ "DEPO_ENVOI_RAPPORT");
				log.error(ErrorManagerTask.buildReportSumup(report, e));

			}
		}
	}

	/**
	 * Sends addressees at indexes 0, 1, 2 and so on, then reportNbOfAddressees with their count;
	 * an empty addressee list sends "0".
	 */
	private int processAdressees(MultiPartRecord mpr, int indexRapport, Report r) {
		int indexAdresse = 0;

		for ( ReportAddressee addressee: r.getListOfAddressees()) {
			processAdresse(mpr, indexRapport, r, indexAdresse++, addressee);
		}
		// Ajout du nb d'adressees
		mpr.addField("reportNbOfAddressees", Integer.toString(indexAdresse));

		return indexAdresse;
	}

	/**
	 * For addressee 1 of report 0 the fields use prefix "1_" and the report data is attached as
	 * file "1.0" and also as "1"; for report 2 it is attached only as "1.2".
	 */
	private void processAdresse(MultiPartRecord mpr, int indexRapport, Report r, int indexAdressee, ReportAddressee addressee) {
		// préfix des data proprement-dites
		String reportPrefix = Integer.toString(indexAdressee) + '_';

		mpr.addField(reportPrefix + "idTypeProc", addressee.getIdTypeProc());
		mpr.addField(reportPrefix + "idGrpUtilDest", addressee.getIdGrpUtilDest());
		mpr.addField(reportPrefix + "isEncrypted", addressee.isEncrypted() ? "O" : "N");
		mpr.addFile(Integer.toString(indexAdressee) + '.' + indexRapport, addressee.getDataReport());
		// Pour  compatibilité ascendante d'EFILE ; 
		// ajout de l'index  0 sous la forme Integer.toString(indexAdressee), 
		// afin de ne pas modifier l'api cote EFILE
		if (indexRapport==0)
			mpr.addFile(Integer.toString(indexAdressee), addressee.getDataReport());

		// Key files are attached only when the group has a sender certificate and this addressee
		// has a recipient certificate.
		if (r.getGroup().getCertifExped() != null
				&& addressee.getCertifDest() != null) {
			mpr.addFile(reportPrefix + "senderKey", addressee.getEncryptedKeyForSender());
			mpr.addFile(reportPrefix + "consigneeCertificate", addressee.getEncryptedKeyForAddressee());
		} 
		mpr.addField(reportPrefix + "isPKCS7", addressee.getIndicFmtPKCS7());
	}

	/**
	 * Builds the listener, index and total block, logs it once at the start and returns it so the
	 * success and failure logs can reuse it.
	 */
	private StringBuffer logStart(String idListener, String paramReportIndex,
			String nbOfReports) {
		StringBuffer messageLog = new StringBuffer();
		messageLog.append("\n\t[Listener= " + idListener + "]");
		messageLog.append("\n\t[Index du rapport= " + paramReportIndex + "]");
		messageLog.append("\n\t[Nb total de rapport= " + nbOfReports + "]");
		log.info(descriptionTask + messageLog);
		return messageLog;

	}
	
	/*
	 * convertit date de fin de période (YYYY-MM-DD) en (DDMMYYYY)
	 */
	private  static String convertDate(String dateToConvert) throws FormatException {
		if (StringExtended.isStringNull(dateToConvert)) {
			return SDF.format(new Date());
		} else {
			
			String dateOnly = extractDateOnly(dateToConvert.trim(), "\\d{4}-\\d{2}-\\d{2}");
			if (StringExtended.isStringNull(dateOnly)) {
				// The greedy prefix makes the group start at the last position followed by eight
				// digits, so "123456789" yields "23456789".
				dateOnly = extractDateOnly(dateToConvert.trim(), "\\d{8}.*");
				if (StringExtended.isStringNull(dateOnly)) {
					throw new FormatException ("Format of date not supported!:" + dateToConvert.trim());
				}
				return dateOnly;
			}
			// The parts are year, month and day, so the result is day, month and year
			// concatenated.
			String[] tab = dateOnly.split("-");
			return tab[2] + tab[1] + tab[0];
		}
	}
	
	private  static String extractDateOnly(String text, String dateRegEx) {
		// Wrapping as ".*(pattern).*" with DOTALL lets the date sit anywhere, even across line
		// breaks; matches() must cover the whole text, and group 1 is the captured value, or null
		// when nothing matches.
		String regEx = ".*(" + dateRegEx + ").*";
		Pattern p = Pattern.compile(regEx, Pattern.DOTALL);
		Matcher m = p.matcher(text);
		return m.matches() ? m.group(1) : null;
	}
	
	/**
	 * Returns null when there is no working file or the first one is not a regular file; read
	 * errors propagate as IOException.
	 */
	private static byte[] readContextFile(Report contextFile) throws FileNotFoundException, IOException {
		List<SourceFile> listSourceFile = contextFile.getWorkingFiles();
		if (listSourceFile.isEmpty()) {
			return null;
		}
		File sourceFile = listSourceFile.get(0);
		if (sourceFile != null && FileAccess.isFile(sourceFile)) {
			byte[] data = FileAccess.readFile(sourceFile.getAbsolutePath());
			return data;
		}
		return null;
	}
}
