/*
 * Parses every working file of every report with a SAX reader (TransformationApp), driven through
 * a JAXP Transformer built with no stylesheet. It collects the row objects the reader builds and
 * merges the reader's lib fund/share map into this object's map. A working file that is not a
 * regular file, or a file that yields no rows, adds an error ack trace to the shared list instead
 * of stopping the loop. The caller sets the map before transform and reads it back afterwards.
 */
package lu.solronix.api.deposant.action.transformation.javaClass.cclux;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

import org.xml.sax.InputSource;

public class TransfCcluxToXmlRows 
{
    private Log         log = LogFactory.getLog(getClass());

	/**
	 * Empty until the setter replaces it; after that, putAll in transform fills the caller's own
	 * map.
	 */
	private Map<String, String[]> hashmap_of_lib_fund_and_share = new HashMap<String, String[]>();
	   
	public TransfCcluxToXmlRows()
	{

	}

	// Transformation avec SAX Reader
	public ArrayList<CcluxXmlRowInfo> transform( List<Report> listOfReport, ArrayList<AckTrace> listGlobaleAckTrace, String fichierConfigXML) throws Exception
	{

        // 300 is only an initial capacity; the list grows as rows are added.
        ArrayList<CcluxXmlRowInfo> listOfXmlRowInfo = new ArrayList<CcluxXmlRowInfo>(300);

        TransformerFactory tFactory = TransformerFactory.newInstance();
        // A transformer with no stylesheet copies its input unchanged, so its real job is to make
        // saxReader parse the file; the copied events are printed to System.out.
        Transformer transformer = tFactory.newTransformer();
        
		// One reader serves every file of every report; setSourceFile tells it which file it is
		// parsing before each transform.
		TransformationApp saxReader = new TransformationApp(listGlobaleAckTrace, fichierConfigXML);
		InputSource inputSource = null;
	    
        for (Report r: listOfReport)
        {
        	log.info("Processing the report : " + r.getSourceFilenameList() + " It can take several minutes");
        	List<SourceFile> listOfSourceFile = r.getWorkingFiles();

        	for (SourceFile sourceFile : listOfSourceFile)
        	{
        		if(! sourceFile.isFile())
        		{
        			// The trace carries the report's original file name, not the missing file's
        			// name.
        			AckTrace ackTrace = new AckTrace("error", null, "ECHRECFIC", true, r.getOriginalFileName());
        			listGlobaleAckTrace.add(ackTrace);
        		}
        		else
        		{ 			
        			FileReader fr = new FileReader(sourceFile);
        			inputSource = new InputSource(fr);

        			saxReader.setSourceFile(sourceFile);

        			SAXSource source = new SAXSource(saxReader, inputSource);
        			StreamResult result = new StreamResult(System.out);
        			transformer.transform(source, result);
        		}
        		// This check also runs for a file skipped above; zero rows adds ERROR_NO_ROWS
        		// naming the source file, otherwise the rows and the reader's map entries are
        		// merged in.
        		if (saxReader.getCcluxXmlRowInfoList().size()==0)
        		{
        			AckTrace ackTrace = new AckTrace("error", r.getOriginalLine(), "ERROR_NO_ROWS", true, sourceFile.getName());
        			listGlobaleAckTrace.add(ackTrace);
        		}
        		else
        		{
        			listOfXmlRowInfo.addAll( saxReader.getCcluxXmlRowInfoList() );
        			hashmap_of_lib_fund_and_share.putAll( saxReader.getHashmap_of_lib_fund_and_share() );
        		}
        	}
        }
		return listOfXmlRowInfo;

	}

	public Map<String, String[]> getHashmap_of_lib_fund_and_share()
	{
		return hashmap_of_lib_fund_and_share;
	}

	public void setHashmap_of_lib_fund_and_share(Map<String, String[]> hashmap_of_lib_fund_and_share)
	{
		this.hashmap_of_lib_fund_and_share = hashmap_of_lib_fund_and_share;
	};

}
