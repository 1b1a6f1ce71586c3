/*
 * Builds one multi-line recap entry for the current listener and writes it to the resumeLogger. It
 * reads from the space the report list, per-listener maps of working, ack and err file names, a
 * per-listener array of four counters, an optional table of retry counts and optional extra
 * messages, treating each missing map or entry as empty or zero. From the reports in error and the
 * counters it picks an ENDOK or ENDKO status that is repeated on every line of the entry.
 */
package lu.solronix.api.deposant.tasks;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.efile.workflow.EfileEntries;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Task for write in recap log.
 */
public class ResumeLogTask extends Task {

	private static final String EMPTY_STRING = "";
	
	/**
	 * Named logger rather than a class logger, so the recap goes to whatever appender is
	 * configured for resumeLogger.
	 */
	private final Log logResume = LogFactory.getLog("resumeLogger");

	/**
	 * Starts each continuation line with a newline and indentation, so the entry's lines stay
	 * aligned.
	 */
	public final static String debutLigne = "\n                       ";
	public final static String sepCOL = "|";

	/**
	 * Default constructor
	 */
	public ResumeLogTask() {
		super();
	}

	public ResumeLogTask(Task nextTask) {
		super(nextTask);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see lu.solronix.services.workflow.Task#validate (lu.solronix.services.workflow.Space)
	 */
	public void validate(Space space) {
	}

	@SuppressWarnings("unchecked")
	public void executeLight(Space space) {
		// The listener id is the key into every per-listener map read below.
		String listenerId = (String) space.read(EfileEntries.LISTENER_ID);
		List<Report> listOfReport = (List<Report>) space.read(ApiEntriesAndParameters.REPORT_LIST);


		// Holds the list of working file names per listener; a missing map or entry becomes an
		// empty string.
		Map<String, String> hashmapOfNameFileWorking = (Map<String, String>) space.read(ApiEntriesAndParameters.HASHMAP_OF_NAME_FILE_WORKING);
		if (hashmapOfNameFileWorking == null) {
			hashmapOfNameFileWorking = new HashMap<String, String>();
		}
		String listName = hashmapOfNameFileWorking.get(listenerId);
		if (listName == null)
			listName = EMPTY_STRING;

		Map<String, String> hashMapOfAcqFileForListener = (Map<String, String>) space.read(ApiEntriesAndParameters.HASHMAP_OF_ACK_FILE_WORKING);
		Map<String, String> hashMapOfErrFileForListener = (Map<String, String>) space.read(ApiEntriesAndParameters.HASHMAP_OF_ERR_FILE_WORKING);
		if (hashMapOfErrFileForListener == null) {
			hashMapOfErrFileForListener = new HashMap<String, String>();
		}
		if (hashMapOfAcqFileForListener == null) {
			hashMapOfAcqFileForListener = new HashMap<String, String>();
		}
		String listErr = (String) hashMapOfErrFileForListener.get(listenerId);
		String listAcq = (String) hashMapOfAcqFileForListener.get(listenerId);
		if (listErr == null) {
			listErr = EMPTY_STRING;
		}

		if (listAcq == null) {
			listAcq = EMPTY_STRING;
		}
		int nbReportingError = 0;
		int groupId = 0;
		boolean hasGroup = false;
		String nbFichiersParGroupe = "(";
		List<String> filesInError = new LinkedList<String>();

		// Only main reports are visited directly; each one's group, which includes the reports it
		// covers, is scanned for errors, and each main report counts as one group.
		for (Report report : listOfReport) {
			if (report.isMain()) {
				int taille = report.getGroup().getGroup().size();
				boolean grouped = taille > 1;
				hasGroup |= grouped;
				for (Report r : report.getGroup().getGroup()) {
					if (r.isInStatusError()) {
						nbReportingError++;
						StringBuffer line = new StringBuffer(r.getSourceFilenameList());
						// Drops the last character of the source filename list, so the list must
						// not be empty.
						line.deleteCharAt(line.length() - 1);
						// The original file name comes from the main report, not from the report
						// in error.
						String originalFileName = report.getOriginalFileName();
						if (originalFileName != null) {
							line.append("(" + originalFileName + ")");
						}
						// Grouped errors get a group suffix with the zero-based index of their
						// main report, e.g. group1 for the second main report.
						if (grouped)
							line.append("group" + groupId);
						filesInError.add(line.toString());
					}
				}
				groupId++;
				// With group sizes 2 and 1 this builds "( 2, 1," which becomes "( 2, 1)" after the
				// last comma is cut.
				nbFichiersParGroupe = nbFichiersParGroupe + " " + taille + ",";
			}

		}
		// no main report: no trailing comma to strip
		int lastComma = nbFichiersParGroupe.lastIndexOf(",");
		nbFichiersParGroupe = (lastComma >= 0 ? nbFichiersParGroupe.substring(0, lastComma) : nbFichiersParGroupe) + ")";
		Map<String, Integer[]> hashmapOfFileWorking = (Map<String, Integer[]>) space.read(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING);
		if (hashmapOfFileWorking == null)
			hashmapOfFileWorking = new HashMap<String, Integer[]>();
		// Counters by index: total files, reports generated (-1 when not counted), reports sent
		// and total reports; absent counters default to zeros.
		Integer[] temp = (Integer[]) hashmapOfFileWorking.get(listenerId);
		if (temp == null) {
			temp = new Integer[4];
			temp[0] = 0;
			temp[1] = 0;
			temp[2] = 0;
			temp[3] = 0;
		}
		StringBuffer resume = new StringBuffer();
		String stringEND;
		// By operator precedence this reads: (generated is non-zero, exceeds sent, and the
		// listener is not a reportingOPC semiAuto one) OR any report in error OR (generated is
		// counted and differs from the total). E.g. counters {5,3,3,4} with no errors give ENDKO,
		// since 3 differs from 4.
		if (temp[1] != 0
				&& temp[1] > temp[2] && !listenerId.contains("reportingOPC.semiAuto.aTraiter") && !listenerId
						.contains("reportingOPC.semiAuto.xml.aTraiter")
				|| nbReportingError > 0
				|| temp[1] != -1 && temp[1].intValue() != temp[3].intValue()) {
			stringEND = "ENDKO";
		} else {
			stringEND = "ENDOK";
		}
		// The header line starts with a bare bar and carries the status, listener id and working
		// file names.
		resume.append("|" + stringEND + "|" + listenerId + "|" + listName);
		resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Number of total file(s)" + sepCOL + temp[0]);
		resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Number of total report(s)" + sepCOL + temp[3]);
		// The group line appears only when at least one group has more than one report.
		if (hasGroup) {
			resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Number of total groups" + sepCOL + groupId
					+ " " + nbFichiersParGroupe);
		}
		// Generated reports are shown only when counted, i.e. not -1.
		if (!(temp[1] == -1))
			resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Number of report(s) generated" + sepCOL + temp[1]);
		resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Number of report(s) sent" + sepCOL + temp[2]);
		for (String filename : filesInError) {
			resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Name of report in error" + sepCOL + filename);
		}
		resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Name of acq file" + sepCOL + listAcq);
		// The err file names are shown only when some report is in error; the ack file names are
		// always shown.
		if (nbReportingError > 0)
			resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Name of err file" + sepCOL + listErr);
		// Four retry counts for waits of 1, 10, 30 and 60 minutes; only non-zero counts add a
		// line.
		int[] tmp = (int[]) space.read(ApiEntriesAndParameters.TABLE_WAIT);
		if (tmp != null) {
			if (tmp[0] != 0) {
				resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Information" + sepCOL
						+ "Number of TRY for 1 min to e-file : " + tmp[0]);
			}
			if (tmp[1] != 0) {
				resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Information" + sepCOL
						+ "Number of TRY for 10 min to e-file : " + tmp[1]);
			}
			if (tmp[2] != 0) {
				resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Information" + sepCOL
						+ "Number of TRY for 30 min to e-file : " + tmp[2]);
			}
			if (tmp[3] != 0) {
				resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Information" + sepCOL
						+ "Number of TRY for 60 min to e-file : " + tmp[3]);
			}
		}
		// Each extra message adds one Information line, in the map's iteration order.
		Map<String, String> msgResSpace = (Map<String, String>) space.read(ApiEntriesAndParameters.MSGRESUME);
		if (msgResSpace != null)
			for (String element : msgResSpace.values()) {
				resume.append(debutLigne + sepCOL + stringEND + sepCOL + "Information" + sepCOL + element);
			}
		// The whole recap is written as a single log record.
		logResume.info(resume);		
	}
}
