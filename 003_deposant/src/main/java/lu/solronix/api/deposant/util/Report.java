package lu.solronix.api.deposant.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Space;

/**
 * The Report object represents a report, with all the informations the apis needs.
 */
public class Report implements Comparable<Report> {

    /**
     * The logger
     */
    private Log log = LogFactory.getLog(this.getClass());
    /**
     * A Space for this report. This space will be used to collect all informations which spread across all the lifecycle of the reports in the api.
     */
    private Space spaceOfReport = Space.get();
    /**
     * This key in the space will contain the originalFilename for the report.
     */
    public static String ORIGINAL_FILENAME;
    /**
     * This key in the space will contain the originalLine in the input file for the report.
     */
    public static String ORIGINAL_LINE;
    /**
     * This key in the space will contain the type of document of the report (e.g "1","2",..)
     */
    public static String TYPE_DOC;
    /**
     * This key in the space will contain the code CSSF for the OPC.
     */
    public static String CODE_CSSF_OPC;
    /**
     * This key in the space will contain the code CSSF for the compartement.
     */
    public static String CODE_CSSF_COMPARTIMENT;
    /**
     * This key in the space will contain the start date of the period.
     */
    public static String DATE_DEBUT_PERIODE;
    /**
     * This key in the space will contain the end date of the period.
     */
    public static String DATE_FIN_PERIODE;
    /**
     * This key in the space will contain the zip filename for the report.
     */
    public static String ZIP_FILENAME;
    /**
     * This key in the space will contain the cd lang.
     */
    public static String CD_LANG;
    /**
     * This key in the space will contain the instrdecla associated to the report.
     */
    public static String ID_INSTRDECLA;
    /**
     * This key in the space will contain the tiersdecla associated to the report.
     */
    public static String ID_TIERSDECLA;
    /**
     * The report name after transformation.
     */
    protected String reportNameAfterTransfo;
    /**
     * The list of source file representing the report.
     */
    private List<SourceFile> sourceFiles = null;

    /**
     * The id of the group (Grp_UTIL_EXPED) which sent the report
     */
    private String idGrpUtilExped;

    /**
     * The list of addressees where the report is going with the encrypted key (keyEncrypted) for the addressee
     */
    private List<ReportAddressee> listOfAddressees = new ArrayList<ReportAddressee>();
    /**
     * Represents the original sourcedirectory of the source file.
     */
    private String sourceDirectory;
    /**
     * Represents the status of the report. After each stage, if there has been a problem, the status goes to error and the report can't continue to be process.
     */
    private int status = STATUS_OK;
    /**
     * The OK value of the status
     */
    private static int STATUS_OK = 0;
    /**
     * The ERROR value of the status
     */
    private static int STATUS_ERROR = 1;

    /**
     * True if the report have been sent
     */
    private boolean send;

    /**
     * This key is loaded from "mapping.space.TYPE_PROC" in setConstants.
     */
    public static String TYPE_PROC;

    /**
     * Reports are mandatory by default, so an error in one adds error traces for the other reports
     * of its group.
     */
    private boolean mandatory = true;

    private ReportGroup group;

    /**
     * Constructor
     * 
     * @throws Exception
     */
    public Report() throws Exception {
        setConstants();
        send = false;
    }

    public Report(List<SourceFile> sourceFiles) throws Exception {
        setConstants();
        this.sourceFiles = sourceFiles;
        send = false;
    }

    /**
     * Constructor
     * 
     * @param oneSourceFile a source file to add directly
     * @throws Exception
     */
    public Report(File oneSourceFile) throws Exception {
        // A null file leaves sourceFiles null, so getWorkingFiles() returns null for this report.
        setConstants();
        if (oneSourceFile == null)
            return;
        sourceFiles = new ArrayList<SourceFile>();
        sourceFiles.add(new SourceFile(oneSourceFile));
    }

    /**
     * Constructor
     * 
     * @param oneSourceFile a source file to add directly
     * @throws ApiException
     */
    public Report(SourceFile oneSourceFile) throws ApiException {
        // A null source file leaves sourceFiles null.
        setConstants();
        if (oneSourceFile == null)
            return;
        sourceFiles = new ArrayList<SourceFile>();
        sourceFiles.add(oneSourceFile);
    }

    /**
     * Set all constants about the globale keys to put in the spaceOfreport
     * 
     * @throws ApiException
     */
    private void setConstants() throws ApiException {
        // The keys are static and reassigned by every constructor, so all reports share the
        // mapping loaded by the most recent one. Four keys come from environment properties, while
        // DATE_DEBUT_PERIODE and the last four are fixed literals.
        TYPE_DOC = EnvironmentProperties.getEnvironnementProperty("mapping.space.TYPE_DOC");
        TYPE_PROC = EnvironmentProperties.getEnvironnementProperty("mapping.space.TYPE_PROC");
        CODE_CSSF_OPC = EnvironmentProperties.getEnvironnementProperty("mapping.space.CODE_CSSF_OPC");
        CODE_CSSF_COMPARTIMENT = EnvironmentProperties.getEnvironnementProperty("mapping.space.CODE_CSSF_COMPARTIMENT");
        DATE_DEBUT_PERIODE = "DATE_DEBUT_PERIODE";
        DATE_FIN_PERIODE = EnvironmentProperties.getEnvironnementProperty("mapping.space.DATE_FIN_PERIODE");
        ORIGINAL_FILENAME = EnvironmentProperties.getEnvironnementProperty("mapping.space.ORIGINAL_FILENAME");
        ORIGINAL_LINE = EnvironmentProperties.getEnvironnementProperty("mapping.space.ORIGINAL_LINE");
        CD_LANG = "CDLANGISO";
        ZIP_FILENAME = "ZIP_FILENAME";
        ID_INSTRDECLA = "ID_INSTRDECLA";
        ID_TIERSDECLA = "ID_TIERSDECLA";
    }

    /**
     * Set the idTypeDoc
     * 
     * @param idTypeDoc
     */
    public void setIdTypeDoc(String idTypeDoc) {
        spaceOfReport.write(TYPE_DOC, idTypeDoc);
    }

    /**
     * Put the cdLang in the space part.
     * 
     * @param cdLang
     */
    public void setCdLang(String cdLang) {
        spaceOfReport.write(CD_LANG, cdLang);
    }

    /**
     * Return the cdLang, or an empty string if none is set.
     * 
     * @return
     */
    public String getCdLang() {
        // The key is read twice. The result is "" when nothing is stored, never null.
        return spaceOfReport.read(CD_LANG) != null ? (String) spaceOfReport.read(CD_LANG) : "";

    }

    /**
     * This method deletes all files related to the report, including the
     * ancestor files and the context files of the group.
     */
    public void deleteAllRelatedFiles() {
        if (getWorkingFiles() == null)
            return;
        for (SourceFile workingSourceFile : getWorkingFiles()) {
            // Every delete has its own try, so one failing file is logged and the remaining
            // working, ancestor and context files are still deleted.
            try {
                FileAccess.deleteFile(workingSourceFile, true);
            } catch (Exception e) {
                log.warn(e.getMessage());
            }
            if (workingSourceFile.getAncestors() != null) {
                for (SourceFile ancestorSourceFile : workingSourceFile.getAncestors()) {
                    try {
                        FileAccess.deleteFile(ancestorSourceFile, true);

                    } catch (Exception e) {
                        log.warn(e.getMessage());
                    }
                }
            }
        }

        // getGroup() never returns null, so only the context file itself needs checking.
        if (getGroup().getContextFile() != null) {
            for (SourceFile workingSourceCtxtFile : getGroup().getContextFile().getWorkingFiles()) {
                try {
                    FileAccess.deleteFile(workingSourceCtxtFile, true);
                } catch (Exception e) {
                    log.warn(e.getMessage());
                }
            }
        }
    }

    public void clearAllEncryptionStuff() {
        // This drops the certificate and both encrypted keys of every addressee, but keeps the
        // addressees in the list.
        if (listOfAddressees != null) {
            for (ReportAddressee x : listOfAddressees) {
                x.setCertifDest(null);
                x.setEncryptedKeyForAddressee(null);
                x.setEncryptedKeyForSender(null);
            }
        }
    }

    private void moveAllFiles(File dir) {
        if (getWorkingFiles() == null)
            return;
        // moving all working files and their ancestor files
        for (SourceFile workingSourceFile : getWorkingFiles()) {
            try {
                // Each file is copied into dir under its own name and then deleted. If the copy
                // throws, the delete is skipped and the file stays where it was.
                File destinationFile = new File(dir, workingSourceFile.getName());
                FileAccess.copyFile(workingSourceFile, destinationFile, false, true);
                FileAccess.deleteFile(workingSourceFile, true);
            } catch (IOException e) {
                log.warn(e.getMessage(), e);
            }
            // If there are no ancestors files, go on with the next working file
            if (workingSourceFile.getAncestors() == null) {
                continue;
            }
            // Ancestors go into the same directory as the working files, with no sub-directory.
            for (SourceFile ancestorSourceFile : workingSourceFile.getAncestors()) {
                try {
                    File destinationFile = new File(dir, ancestorSourceFile.getName());
                    FileAccess.copyFile(ancestorSourceFile, destinationFile, false, true);
                    FileAccess.deleteFile(ancestorSourceFile, true);

                } catch (IOException e) {
                    log.warn(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * This method moves all files related to the report
     * to the repertory getTmpDir/Error. It even moves the ancestor files.
     */
    public void moveAllFilesInErrorDirectory() {
        try {
            StringBuffer dir = new StringBuffer();
            // This builds the path <api tmp dir>/Error/. If the tmp directory cannot be resolved,
            // nothing is moved and only a warning is logged.
            dir.append(EnvironmentProperties.getApiTmpDirectory(false));
            dir.append(File.separator);
            dir.append("Error");
            dir.append(File.separator);
            moveAllFiles(new File(dir.toString()));
        } catch (ApiException e) {
            log.warn("All temporaries files can't be put in the error repertory.!", e);
        }
    }

    public String toString() {

        StringBuffer buff = new StringBuffer();
        buff.append("\noriginalFileName =" + getOriginalFileName());
        buff.append("\noriginalLine     =" + getOriginalLine());
        buff.append("\nidTypeDoc        =" + getIdTypeDoc());
        buff.append("\nidGrpUtilExped   =" + idGrpUtilExped);

        // Source files are numbered from 1, and their ancestors are numbered from 1 under each
        // file.
        if (getWorkingFiles() != null) {
            buff.append("\n");
            int i = 0;
            for (SourceFile workingSourceFile : getWorkingFiles()) {
                i++;
                buff.append("\nSourceFile " + i + "     =" + workingSourceFile.getAbsolutePath());
                if (workingSourceFile.getAncestors() != null) {
                    int j = 0;
                    for (SourceFile ancestorSourceFile : workingSourceFile.getAncestors()) {
                        j++;
                        buff.append("\n     Ancestor " + j + "  =" + ancestorSourceFile.getAbsolutePath());
                    }
                }
            }
        }
        if (listOfAddressees != null) {
            buff.append("\n\nAddressees:\n");
            for (ReportAddressee addressee : listOfAddressees) {
                buff.append(addressee.toString() + "\n");
            }
        }

        return buff.toString();
    }

    /**
     * Set the status of the current report to ERROR and move all related files
     * in the error folder. If the report is mandatory then, an error ack trace
     * is added for every other report of the group.
     * 
     * @param moveFiles indicate if we should move all related files
     */
    public void setStatusToError(boolean moveFiles, List<AckTrace> listGlobaleAckTrace) {
        // if this is the first time we switch to STATUS_ERROR, move all files or not
        if (status != STATUS_ERROR && moveFiles)
            moveAllFilesInErrorDirectory();

        // Files move only on the first switch to error, so a second call does not move them again.
        // The error traces below are still added on every call.
        status = STATUS_ERROR;

        // A mandatory report in error adds one error trace for each other report of its group.
        // Null entries and this report itself are skipped, and the list must not be null on this
        // path.
        if (mandatory) {
            for (Report report : getGroup().getGroup()) {
                if (report != null && !report.equals(this)) {
                    listGlobaleAckTrace.add(new AckTrace("error", report.getOriginalLine(), "The file " + this.getOriginalFileName() + " is in error and it is a mandatory report, so the send can't be done", false, report.getOriginalFileName()));
                }
            }

        }

    }

    /**
     * Set the status of the current report to ERROR and move all related files
     * in the error folder.
     * 
     * @param moveFiles indicate if we should move all related files
     */
    public void setStatusToError(boolean moveFiles) {
        // if this is the first time we switch to STATUS_ERROR, move all files or not
        if (status != STATUS_ERROR && moveFiles)
            moveAllFilesInErrorDirectory();
        status = STATUS_ERROR;
    }

    /**
     * Return the list of addressees of the report.
     * 
     * @return
     */
    public List<ReportAddressee> getListOfAddressees() {
        return listOfAddressees;
    }

    /**
     * @param listOfProcedureConcerned
     */
    public void setListOfAddressees(List<ReportAddressee> listOfProcedureConcerned) {
        this.listOfAddressees = listOfProcedureConcerned;
    }

    /**
     * Return the original filename. It is read from the space of report first, then from the
     * first ancestors, then from the source files.
     * 
     * @return The original filename.
     */
    public String getOriginalFileName() {
        // The filename is looked up in this order: the space of report, then the first ancestor's
        // original filename, then the first source file's. The result is null when none of them
        // has one.
        String originalFilenameFromSpace = (String) spaceOfReport.read(ORIGINAL_FILENAME, true);
        if (!StringExtended.isStringNull(originalFilenameFromSpace))
            return originalFilenameFromSpace;

        List<SourceFile> listOfFirstAncestors = getFirstAncestors();
        if (listOfFirstAncestors.size() > 0) {
            return listOfFirstAncestors.get(0).getOriginalFilename();
        }

        if (sourceFiles != null && sourceFiles.size() > 0)
            return sourceFiles.get(0).getOriginalFilename();

        return null;
    }

    /**
     * Set the original filename
     * 
     * @param originalFileName The original filename
     */
    public void setOriginalFileName(String originalFileName) {
        spaceOfReport.write(ORIGINAL_FILENAME, originalFileName);
    }

    /**
     * Return the id type document the report is having.
     * 
     * @return The idTypeDoc
     */
    public String getIdTypeDoc() {
        return (String) spaceOfReport.read(TYPE_DOC, true);
    }

    /**
     * Return the id type procedure the report is having.
     * 
     * @return The idTypeProc
     */
    public String getIdTypeProc() {
        return (String) spaceOfReport.read(TYPE_PROC, true);
    }

    /**
     * Set the id type procedure the report is having.
     * 
     * @param idTypeproc The idTypeProc
     */
    public void setIdTypeProc(String idTypeproc) {
        spaceOfReport.write(TYPE_PROC, idTypeproc);
    }

    /**
     * Return the current list of working files, or null if there is none.
     * 
     * @return
     */
    public List<SourceFile> getWorkingFiles() {
        // An empty list is reported as null, so callers only need to test for null.
        if (sourceFiles == null || sourceFiles.size() == 0)
            return null;
        else
            return sourceFiles;

    }

    /**
     * Set the working files
     * 
     * @param sourceFiles The working files
     */
    public void setWorkingFiles(List<SourceFile> sourceFiles) {
        this.sourceFiles = sourceFiles;
    }

    /**
     * Return true if the report is in error and could not be used.
     * 
     * @return True if the status is in ERROR
     */
    public boolean isInStatusError() {
        return STATUS_ERROR == status;
    }

    /**
     * Return the line where the report has been built from
     * 
     * @return The original line
     */
    public String getOriginalLine() {
        return (String) spaceOfReport.read(ORIGINAL_LINE, true);
    }

    /**
     * This set the line where the report has been built from
     * 
     * @param originalLine The original line
     */
    public void setOriginalLine(String originalLine) {
        spaceOfReport.write(ORIGINAL_LINE, originalLine);
    }

    /**
     * Return the code CSSF compartment read in the space of report.
     * 
     * @return The code cssf compartment
     */
    public String getCdCssfCompart() {
        return (String) spaceOfReport.read(CODE_CSSF_COMPARTIMENT, true);
    }

    /**
     * Return the code CSSF OPC read in the space of report.
     * 
     * @return le code cssf opc
     */
    public String getCdCssfOpc() {
        return (String) spaceOfReport.read(CODE_CSSF_OPC, true);
    }

    /**
     * This method access the space to get the end date of the period
     * 
     * @return
     */
    public String getDtFinPeriode() {
        return (String) spaceOfReport.read(DATE_FIN_PERIODE, true);
    }

    /**
     * Return the space of report.
     * 
     * @return
     */
    public Space getSpaceOfReport() {
        return spaceOfReport;
    }

    /**
     * Compare two Reports.
     */
    public int compareTo(Report o) {
        if (o != null) {
            Report xmlReport = (Report) o;
            // Special case: these document types are ordered by the part after the last '_' of the filename
            if (getIdTypeDoc() != null
                    && (getIdTypeDoc().equals("99") || getIdTypeDoc().equals("94") || getIdTypeDoc().equals("95"))
                    && getIdTypeDoc().equals(xmlReport.getIdTypeDoc())) {
                // For types "99", "94" and "95", when both reports share the type, only the text
                // after the last '_' is compared. It is compared as text, so "R_10" sorts before
                // "R_9", and a name without '_' is compared whole.
                String filename1 = getOriginalFileName();
                String filename2 = o.getOriginalFileName();
                String tab_filename1[] = filename1.split("_");
                String num_seq1 = tab_filename1[tab_filename1.length - 1];
                String tab_filename2[] = filename2.split("_");
                String num_seq2 = tab_filename2[tab_filename2.length - 1];
                return num_seq1.compareTo(num_seq2);
            }
            // Normal Management of the compareToMethod
            else {
                // Otherwise reports are ordered by original filename, with a missing filename
                // sorting before any present one.
                if (xmlReport.getOriginalFileName() == null
                        && getOriginalFileName() == null) {
                    return 0;
                } else if (xmlReport.getOriginalFileName() == null
                        && getOriginalFileName() != null) {
                    return 1;
                } else if (xmlReport.getOriginalFileName() != null
                        && getOriginalFileName() == null) {
                    return -1;
                } else {
                    return getOriginalFileName().compareTo(xmlReport.getOriginalFileName());
                }
            }
        } else {
            // A null report sorts before this one.
            return 1;
        }
    }

    /**
     * Return the concatenation of the original filename.
     * 
     * @return
     */
    public String getSourceFilenameList() {
        // Every name is followed by ';', including the last, e.g. "a.xml;b.xml;". The result is
        // null without source files and "" for an empty list.
        StringBuffer res = new StringBuffer();
        if (sourceFiles == null)
            return null;

        for (SourceFile sourceFile : sourceFiles) {
            res.append(sourceFile.getOriginalFilename());
            res.append(";");
        }

        return res.toString();
    }

    /**
     * Return the first ancestors of all the source files.
     * 
     * @return
     */
    public List<SourceFile> getFirstAncestors() {
        // The result is never null. It is empty when there are no source files.
        List<SourceFile> result = new ArrayList<SourceFile>();
        if (sourceFiles == null)
            return result;

        for (SourceFile source : sourceFiles) {
            List<SourceFile> l = source.getFirstAncestors();
            if (l != null)
                result.addAll(l);
        }
        return result;
    }

    /**
     * Return a list of original lines related to the given filename.
     * 
     * @param filename The filename concerned
     * @return
     */
    public List<Integer> getOriginalLines(String filename) {
        List<Integer> result = new ArrayList<Integer>();

        // sourceFiles is iterated directly, so it must be set before this is called.
        for (SourceFile source : sourceFiles) {
            List<Integer> lines = source.getOriginalLines(filename);
            if (lines != null && lines.size() > 0)
                result.addAll(lines);
        }

        return result;
    }

    /**
     * Return true if one of the first ancestors has the original filename.
     * 
     * @param originalFilename The originalFilename concerned
     */
    public boolean hasFirstAncestor(String originalFilename) {

        // A name for which StringExtended.isStringNull holds never matches.
        if (StringExtended.isStringNull(originalFilename)) {
            return false;
        }

        List<SourceFile> ancestors = getFirstAncestors();
        for (SourceFile ancestor : ancestors) {
            // Names are matched without regard to case.
            if (ancestor.getOriginalFilename().equalsIgnoreCase(originalFilename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return true if a source file has an ancestor.
     * 
     * @return
     */
    public boolean hasAncestor() {
        if (this.sourceFiles == null)
            return false;

        // This is true as soon as one source file has a non-empty ancestor list.
        for (SourceFile sourceFile : this.sourceFiles) {
            List<SourceFile> l = sourceFile.getAncestors();
            if (l != null && l.size() > 0)
                return true;
        }

        return false;
    }

    /**
     * @return the send
     */
    public boolean isSend() {
        return send;
    }

    /**
     * @param send the send to set
     */
    public void setSend(boolean send) {
        this.send = send;
    }

    public final boolean isMain() {
        // This is an identity check against the group's main report.
        return getGroup().getMainReport() == this;
    }

    public final Report getMainReport() {
        return getGroup().getMainReport();
    }

    /**
     * @return the mandatory
     */
    public final boolean isMandatory() {
        return mandatory;
    }

    /**
     * @param mandatory the mandatory to set
     */
    public final void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public ReportGroup getGroup() {
        // The group is created lazily with this report in it, so getGroup() never returns null.
        if (group == null) {
            group = new ReportGroup(this);
        }
        return group;
    }

    final void setGroup(ReportGroup group) {
        // The report leaves its previous group before the new one is assigned. It is not added to
        // the new group here.
        if (this.group != null) {
            getGroup().remove(this);
        }
        this.group = group;
    }

    public final void setZipFileName(String zipFileName) {
        this.spaceOfReport.write(ZIP_FILENAME, zipFileName);
    }

    public final String getZipFileName() {
        // Unlike the other getters, this reads the key with the one-argument read.
        return (String) this.spaceOfReport.read(ZIP_FILENAME);
    }

    public final String getReportNameAfterTransfo() {
        return reportNameAfterTransfo;
    }

    public final void setReportNameAfterTransfo(String reportNameAfterTransfo) {
        this.reportNameAfterTransfo = reportNameAfterTransfo;
    }

    public void setSourceDirectory(String sourceDirectory) {
        this.sourceDirectory = sourceDirectory;
    }

    public String getSourceDirectory() {
        return sourceDirectory;
    }
}
