package lu.solronix.api.deposant.util;

import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.group.GroupingCriteria;

public class ReportGroup {

    private static final String GROUP_TOO_BIG = "The group is too big, too much file or too much size , so the send can't be done";
    //la liste de tous les rapports composant le groupe
    private SortedSet<Report> group = new TreeSet<Report>();
    //le rapport principal, équivalent à l'id d'un groupe de rapport
    private Report mainReport;

    private int maxSizeMeg=Integer.MAX_VALUE;    //   taille max du groupe en méga byte
    private int maxFile =Integer.MAX_VALUE; //   nombre max de fichier au sein d'un groupe / feuille de route

    private byte[] certifExped;

    private String idTypeProc;

    private List<AckTrace> listGlobaleAckTrace;

    private String idGrpUtilExped;

    private boolean sizeError=false;

    private Report contextFile;

    public ReportGroup(Report mainReport, GroupingCriteria<FileRecord> groupingCriteria, List<AckTrace> listGlobaleAckTrace) {
        this.mainReport = mainReport;
        maxSizeMeg = groupingCriteria.getMaxSizeMeg();
        maxFile = groupingCriteria.getMaxFile();
        this.listGlobaleAckTrace=listGlobaleAckTrace;
        addReport(mainReport);
    }

    public ReportGroup(Report mainReport, GroupingCriteria<FileRecord> groupingCriteria, List<AckTrace> listGlobaleAckTrace, String fileContextRegex) {
        maxSizeMeg = groupingCriteria.getMaxSizeMeg();
        maxFile = groupingCriteria.getMaxFile();
        this.listGlobaleAckTrace=listGlobaleAckTrace;
        if(mainReport.getOriginalFileName().matches(fileContextRegex)) {
            contextFile = mainReport;
        } else {
            this.mainReport = mainReport;
            addReport(mainReport);
        }
    }

    public ReportGroup(Report mainReport) {
        this.mainReport = mainReport;
        addReport(mainReport);
    }


    public boolean addReport(Report o){
        o.setGroup(this);

        if(o.getIdTypeProc()!=null && getIdTypeProc()==null){
            setIdTypeProc(o.getIdTypeProc());
        }
        boolean result = group.add(o);

        if (!sizeError && listGlobaleAckTrace!=null){
            if (group.size()>maxFile){
                sizeError=true;
                for(Report r:getGroup()){
                    r.setStatusToError(false);//passer à tous les rapport du groupe au statut erreur
                    listGlobaleAckTrace.add(new AckTrace("error", r.getOriginalLine(), GROUP_TOO_BIG, false, r.getOriginalFileName()));
                }
            }else if (getTotalFileSizeInMeg()>maxSizeMeg) {
                sizeError=true;
                for(Report r:getGroup()){
                    r.setStatusToError(false);//passer à tous les rapport du groupe au statut erreur
                    listGlobaleAckTrace.add(new AckTrace("error", r.getOriginalLine(), GROUP_TOO_BIG, false, r.getOriginalFileName()));
                }
            }
        }

        else if(listGlobaleAckTrace!=null){
            o.setStatusToError(false);
            listGlobaleAckTrace.add(new AckTrace("error", o.getOriginalLine(), GROUP_TOO_BIG, false, o.getOriginalFileName()));
        }
        return result;
    }

    private int getTotalFileSizeInMeg(){
        long l=0;
        for (Report r:getGroup()){
            for(SourceFile sf:r.getFirstAncestors()){
                l+=sf.length();
            }
        }
        return (int)(l/(1024*1024));
    }

    public boolean isGroupFull(Report report){
        long t_report=0;

        for (Report r:getGroup()){
            for(SourceFile sf:r.getFirstAncestors()){
                t_report+=sf.length();
            }
        }
        for(SourceFile sf:report.getFirstAncestors()){
            t_report+=sf.length();
        }

        return (int)(t_report/(1024*1024))>maxSizeMeg
            || (group.size()+1)>maxFile
        ;
    }

    public SortedSet<Report> getGroup() {
        return Collections.unmodifiableSortedSet(group);
    }


    /**
     * @return the mainReport
     */
    public final Report getMainReport() {
        return mainReport;
    }

    /**
     * @param mainReport the mainReport to set
     */
    public final void setMainReport(Report mainReport) {
        this.mainReport = mainReport;
    }

    /**
     * @return true si le groupe dépasse ses limites, si un rapport obligatoire
     * est en erreur ou si tous les rapports sont en erreur
     */
    public boolean isGroupInError() {
        if(sizeError){//si éxcèss de taille ou nombre -> tous les rapports sont en stauts ERROR
            return true;
        }
        for (Report r : group) {
            if (r.isInStatusError() && r.isMandatory()) {
                return true;
            }
        }
        
        for (Report r : group) {
            if (!r.isInStatusError()) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * @return the idTypeProc
     */
    public final String getIdTypeProc() {
        return idTypeProc;
    }

    /**
     * @param idTypeProc the idTypeProc to set
     */
    public final void setIdTypeProc(String idTypeProc) {
        this.idTypeProc = idTypeProc;
    }

    public void remove(Report report) {
        if (report.equals(mainReport) && group.size() > 1) {
            throw new IllegalArgumentException("can' remove the main element if not alone");
        }
        else {
            group.remove(report);
        }
    }

    /**
     * passer tous les status de rapports du groupe à ERROR.
     *
     * @param move
     */
    public void setAllReportStatusToError(boolean move) {
        for (Report r : group) {
            r.setStatusToError(move);
        }
    }

    /**
     * @return the certifExped
     */
    public byte[] getCertifExped() {
        return certifExped;
    }

    /**
     * @param certifExped the certifExped to set
     */
    public void setCertifExped(byte[] certifExped) {
        this.certifExped = certifExped;
    }

    /**
     * @return the idGrpUtilExped
     */
    public String getIdGrpUtilExped() {
        return idGrpUtilExped;
    }

    /**
     * @param idGrpUtilExped the idGrpUtilExped to set
     */
    public void setIdGrpUtilExped(String idGrpUtilExped) {
        this.idGrpUtilExped = idGrpUtilExped;
    }

    public void setContextFile(Report contextFile) {
        this.contextFile = contextFile;
    }

    public Report getContextFile() {
        return contextFile;
    }

}
