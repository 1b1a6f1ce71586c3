/*
 * Carries what is needed to deliver one report to one recipient group: the report bytes, the
 * recipient's certificate, the report key wrapped once for the recipient and once for the sender,
 * a flag for whether encryption applies, and a format indicator string. Instances are plain
 * holders filled through setters after construction. They order themselves by recipient group id
 * without regard to case.
 */
package lu.solronix.api.deposant.util;

public class ReportAddressee implements Comparable<ReportAddressee>{

    private String idTypeProc;
    private String idGrpUtilDest;

    /**
     * Package-private and starts false, so a new addressee counts as unencrypted until
     * setEncrypted(true) is called.
     */
    boolean encrypted = false;
    private byte[] certifDest;
    private byte[] encryptedKeyForAddressee;
    private byte[] encryptedKeyForSender;
    private byte[] dataReport;

    private String indicFmtPKCS7;

    public String getIndicFmtPKCS7() {
        return indicFmtPKCS7;
    }

    public void setIndicFmtPKCS7(String indicFmtPKCS7) {
        this.indicFmtPKCS7 = indicFmtPKCS7;
    }

    /**
     * Only the report bytes are set here; every other field stays null until its setter is called.
     */
    public ReportAddressee(byte[] report) {
        this.dataReport = report;
    }

    /**
     * @return the idGrpUtilDest
     */
    public String getIdGrpUtilDest() {
        return idGrpUtilDest;
    }

    /**
     * @param idGrpUtilExped the idGrpUtilDest to set
     */
    public void setIdGrpUtilDest(String idGrpUtilExped) {
        this.idGrpUtilDest = idGrpUtilExped;
    }

    /**
     * @return the idTypeProc
     */
    public String getIdTypeProc() {
        return idTypeProc;
    }

    /**
     * @param idTypeProc the idTypeProc to set
     */
    public void setIdTypeProc(String idTypeProc) {
        this.idTypeProc = idTypeProc;
    }

    /**
     * @return the dataReport
     */
    public byte[] getDataReport() {
        // Returns the stored array itself, so changes a caller makes to it show up in this object;
        // the setters likewise keep the caller's array rather than a copy.
        return dataReport;
    }

    /**
     * @param report the dataReport to set
     */
    public void setDataReport(byte[] report) {
        this.dataReport = report;
    }

    /**
     * @return the certifDest
     */
    public byte[] getCertifDest() {
        return certifDest;
    }

    /**
     * @param certifExped the certifDest to set
     */
    public void setCertifDest(byte[] certifExped) {
        this.certifDest = certifExped;
    }


    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * @return the encryptedKeyForAddressee
     */
    public byte[] getEncryptedKeyForAddressee() {
        return encryptedKeyForAddressee;
    }

    /**
     * @param encryptedKeyForAddressee the encryptedKeyForAddressee to set
     */
    public void setEncryptedKeyForAddressee(byte[] encryptedKeyForAddressee) {
        this.encryptedKeyForAddressee = encryptedKeyForAddressee;
    }

    /**
     * @return the encryptedKeyForSender
     */
    public byte[] getEncryptedKeyForSender() {
        return encryptedKeyForSender;
    }

    /**
     * @param encryptedKeyForSender the encryptedKeyForSender to set
     */
    public void setEncryptedKeyForSender(byte[] encryptedKeyForSender) {
        this.encryptedKeyForSender = encryptedKeyForSender;
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("\nidTypeProc="+idTypeProc);
        buff.append("\nidGrpUtilDest="+idGrpUtilDest);
        buff.append("\nencrypted="+encrypted);
        // Binary fields are shown only as present or null, which keeps certificate, key and report
        // bytes out of any log that prints this object.
        buff.append("\ncertifDest="+(certifDest!=null ? "<defined but not displayed>" : "null"));
        buff.append("\ndataReport="+(dataReport!=null ? "<defined but not displayed>" : "null"));
        buff.append("\nencryptedKeyForAddressee="+(encryptedKeyForAddressee!=null ? "<defined but not displayed>" : "null"));
        buff.append("\nencryptedKeyForSender="+(encryptedKeyForSender!=null ? "<defined but not displayed>" : "null"));
        return buff.toString();
    }

    @Override
    public int compareTo(ReportAddressee o) {
        // Both addressees must have idGrpUtilDest set, or this throws NullPointerException; ids
        // differing only in case compare as 0, so a sorted set keeps just one of them.
        return  idGrpUtilDest.compareToIgnoreCase(o.getIdGrpUtilDest());
    }
}
