/*
 * Holds one XML row of a report, together with the source file and line it came from and the codes
 * that identify it, and orders such rows so that they group by identity. getCle joins idTypeDoc,
 * codeCssfOpc, codeCssfCompart and the start and end dates into one key. compareTo sorts first by
 * that key and then, for rows whose keys match ignoring case, by the raw XML text. The main
 * constructor normalises the start date and the report type name, and the copy constructor reuses
 * it.
 */
package lu.solronix.api.deposant.action.transformation.javaClass.cclux;

import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.services.util.StringExtended;

public class CcluxXmlRowInfo implements Comparable<CcluxXmlRowInfo>
{
	private String xmlContent;
    private int lineNumber;
    private String reportTypeName;
    private SourceFile sourceFile;
    private String idTypeDoc;
    private String idTypeLigne;
    private String codeCssfOpc;
    private String codeCssfCompart;
    private String dtDeb;
    private String dtFin;
    private String typePart                       = null;

    public String getTypePart()
    {
        return typePart;
    }

    public void setTypePart(String typePart)
    {
        this.typePart = typePart;
    }

    public String getCodeCssfCompart()
    {
        return codeCssfCompart;
    }

    public void setCodeCssfCompart(String codeCssfCompart)
    {
        this.codeCssfCompart = codeCssfCompart;
    }

    
    public String getCodeCssfOpc()
    {
        return codeCssfOpc;
    }

    public void setCodeCssfOpc(String codeCssfOpc)
    {
        this.codeCssfOpc = codeCssfOpc;
    }

    
    public String getDtDeb()
    {
        return dtDeb;
    }

    public void setDtDeb(String dtDeb)
    {
        // A start date equal to the string 14091752 is stored as 01011900, and any other value is
        // kept as given. A null argument throws NullPointerException here, and the constructor
        // does the same.
        if(dtDeb.equalsIgnoreCase("14091752"))
            this.dtDeb = "01011900";
        else
            this.dtDeb = dtDeb;
    }

    
    public String getDtFin()
    {
        return dtFin;
    }

    public void setDtFin(String dtFin)
    {
        this.dtFin = dtFin;
    }

    /**
     * Passes each getter through the main constructor, so the copy gets the same normalisation.
     * The SourceFile reference is shared rather than duplicated.
     */
    public CcluxXmlRowInfo(CcluxXmlRowInfo c)
    {
        this(c.getXmlContent(),c.getSourceFile(), c.getLineNumber(), c.getReportTypeName(),c.getIdTypeDoc(), c.getIdTypeLigne(), c.getCodeCssfOpc(), c.getCodeCssfCompart(), c.getDtDeb(), c.getDtFin(),c.getTypePart());
    }

    public CcluxXmlRowInfo(String xmlContent, SourceFile sourceFile, int lineNumber, String reportTypeName, String idTypeDoc, String idTypeLigne, String codeCssfOpc, String codeCssfCompart, String dtDeb, String dtFin, String typePart)
    {
        super();
        this.xmlContent = xmlContent;
        this.sourceFile = sourceFile;
        this.lineNumber = lineNumber;
        // Goes through the setter so that the report type name is normalised at construction as
        // well.
        this.setReportTypeName(reportTypeName);
        this.idTypeDoc = idTypeDoc;
        this.idTypeLigne = idTypeLigne;
        this.codeCssfOpc = codeCssfOpc;
        this.codeCssfCompart = codeCssfCompart;
        if(dtDeb.equalsIgnoreCase("14091752"))
            this.dtDeb = "01011900";
        else
            this.dtDeb = dtDeb;
        this.dtFin = dtFin;
        this.typePart = typePart;
    }
    /**
     * Fields are joined with underscores in a fixed order. For example, A, O1, C2, D1 and D2 give
     * A_O1_C2_D1_D2, and a null field appears as the text null. idTypeLigne, typePart and
     * lineNumber are not part of the key.
     */
    public String getCle()
    {
        return idTypeDoc +"_"+ codeCssfOpc +"_"+ codeCssfCompart+"_"+dtDeb+"_"+dtFin;
    }
	public String getXmlContent()
	{
		return xmlContent;
	}

	public void setXmlContent(String xmlContent)
	{
		this.xmlContent = xmlContent;
	}

	public int getLineNumber()
	{
		return lineNumber;
	}

	public String getIdTypeDoc()
    {
        return idTypeDoc;
    }

    public void setLineNumber(int lineNumber)
	{
		this.lineNumber = lineNumber;
	}

	public SourceFile getSourceFile()
	{
		return sourceFile;
	}

	public void setSourceFile(SourceFile sourceFile)
	{
		this.sourceFile = sourceFile;
	}

	public String getReportTypeName()
	{
		return reportTypeName;
	}

    public void setReportTypeName(String reportTypeName)
	{
		// If StringExtended.isStringNull reports the name as null, it becomes an empty string.
		// Otherwise each space becomes an underscore, so Report A is stored as Report_A.
		this.reportTypeName = !StringExtended.isStringNull(reportTypeName) ? reportTypeName.replaceAll(" ", "_") : "";
	}
    
    public void setIdTypeDoc(String typeDoc)
    {
        this.idTypeDoc = typeDoc;
    }
    @Override
    public int compareTo(CcluxXmlRowInfo o)
    {
        CcluxXmlRowInfo c2 = o;
        
        if ((c2.getCle() == null) && (getCle() == null)) {
            return 0;
        }
        if ((c2.getCle() == null) && (getCle() != null)) {
            return -1;
        }
        if ((c2.getCle() != null) && (getCle() == null)) {
            return 1;
        }
        // Keys that differ only in letter case count as equal here and go on to the content
        // comparison. Otherwise the case-sensitive String order decides.
        if(!getCle().equalsIgnoreCase(c2.getCle())){
            return getCle().compareTo(c2.getCle());
        }
        //on regarde dans le même "BlocData"
        if ((c2.xmlContent == null) && (xmlContent==null)) {
            return 0;
        }
        // A row that has XML content sorts before one that has none.
        if ((c2.xmlContent == null) && (xmlContent!=null) ) {
            return -1;
        }
        if ((c2.xmlContent != null) && (xmlContent==null) ) {
            return 1;
        }
        // Within one key, rows are ordered by their XML text. Two rows with the same key and the
        // same content compare as 0 even when their line numbers differ.
        return xmlContent.compareTo(c2.xmlContent);
    }

    public String getIdTypeLigne()
    {
        return idTypeLigne;
    }

    public void setIdTypeLigne(String idTypeLigne)
    {
        this.idTypeLigne = idTypeLigne;
    }

}
