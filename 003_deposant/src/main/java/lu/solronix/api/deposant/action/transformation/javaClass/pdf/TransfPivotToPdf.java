/*
 * Fills a template PDF with each report's XML data and writes the result as a PDF into the working
 * directory, making it the report's only working file. validate checks that DIR_TO_USE exists and
 * that TEMPLATE_PDF names an existing file, and executeLight relies on this when it reads the path
 * again. As in the extraction steps, the XML factory system properties are saved into the parser
 * and transformer fields and overridden before the loop, then restored after it. This class keeps
 * its own copies of setParserForXpaaj and reset. A failure on one report marks it in error, adds
 * an acknowledgement trace and lets the loop continue.
 */
package lu.solronix.api.deposant.action.transformation.javaClass.pdf;

import com.adobe.internal.pdf.cos.util.ByteBuffer;
import com.adobe.internal.pdf.cos.util.ByteStream;
import com.adobe.pdf.PDFDocument;
import com.adobe.pdf.PDFFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.AAction;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.jca.tasks.TaskHelper;

/**
 * @description Transform the pivot xml report in PDF format.
 */

public class TransfPivotToPdf extends AAction {

	protected Log log = LogFactory.getLog(this.getClass());

	private final String descriptionTask = "Transformation from Xml Pivot to PDF ... ";

	/**
	 * Space entry holding the template path as a String, not a File.
	 */
	public static final Entry TEMPLATE_PDF = new EntryImpl("TEMPLATE_PDF");
	
	/**
	 * Factory property values saved before the override; null means the property was unset and
	 * reset will remove it.
	 */
	protected String parser = null;
    protected String transformer = null;
	
	/**
	 * Besides DIR_TO_USE, requires TEMPLATE_PDF to be a non-null string naming an existing regular
	 * file; a directory or a missing path is rejected.
	 */
	public void validate(Space space) throws InvalidTaskParameterException {
		
		super.validate(space);
		
		// Check entries in space
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[] { 
				DIR_TO_USE,
		});

		String templatePdf = (String)space.read(TEMPLATE_PDF);

		if (StringExtended.isStringNull(templatePdf))
			throw new InvalidTaskParameterException("Template PDF not defined (=null)!");

		File pdf = new File(templatePdf);
		if (!pdf.exists() || !pdf.isFile())
			throw new InvalidTaskParameterException("PDF file" + pdf.getAbsolutePath() + " does not exist!");
	}

	public void executeLight(Space space) throws WorkflowExecutionException {

		// Get parameters from space
		String listenerId = (String) space.read(LISTENER_ID);
		ProcessType process = (ProcessType) space.read(PROCESS);
		// new File with a null path throws NullPointerException, so this depends on validate
		// having passed.
		File templatePdf = new File((String)space.read(TEMPLATE_PDF));
		List<Report> reports = (List<Report>) space.read(REPORT_LIST);
		File dirToUse = (File) space.read(DIR_TO_USE);
		
		this.setParserForXpaaj(true);
		
		// Run task
		for (int i = 0; i < reports.size(); i++) {
			Report report = (Report)reports.get(i);
			if(!report.isInStatusError()){
				List<SourceFile> workingFiles = (List<SourceFile>)report.getWorkingFiles();
				
				// A count other than one throws outside the per-report try and ends the whole
				// task, not just this report.
				if (workingFiles.size() > 1) {
					throw new WorkflowExecutionException("This task has not been designed to manage several files in one time!");
				} else if (workingFiles.size() == 0) {
					throw new WorkflowExecutionException("No file binded to the report!");
				}
				// The template is opened afresh for each report, so every report starts from the
				// unchanged template file.
				SourceFile template = new SourceFile(templatePdf);
				// With exactly one working file, this is that file, the XML data to merge.
				SourceFile datafile = workingFiles.get(workingFiles.size() - 1);
				
				//Create a pdf from an xml file and a template pdf
				StringBuffer messageLog = new StringBuffer();
				messageLog.append("\n\t[" + LISTENER_ID + "= " + listenerId + "]");
				messageLog.append("\n\t[" + PROCESS + "= " + process.getId() + "]");
				messageLog.append("\n\t[Template PDF= " + templatePdf.getName() + "]");
				messageLog.append("\n\t[Xml= " + datafile.getName() + "]");			
				log.info(descriptionTask + messageLog);
	
				InputStream PDFIS = null;
				FileOutputStream fos = null;
				InputStream templateIS = null;
				InputStream dataIS = null;
				try {
	
					templateIS = new FileInputStream(template);
					// Opens the template and imports the XML into its form fields; a null document
					// is turned into an exception so it reaches the error branch.
					PDFDocument pdfDoc = PDFFactory.openDocument(templateIS);
					if (pdfDoc == null)	{ throw new Exception("Error while opening template pdf '"+ template.getAbsolutePath() +"'!"); }
					dataIS = new FileInputStream(datafile);
					pdfDoc.importFormData(dataIS);
	
					// save returns the whole document as a stream; its length is read through the
					// ByteStream view to size the array, which is then filled from the stream. The
					// cast throws ClassCastException for any other stream type, and that lands in
					// the catch.
					PDFIS = pdfDoc.save();
					ByteStream bs = (ByteStream) (Object) PDFIS;
					ByteBuffer bb = bs.getByteBuffer();
					long numBytes = bb.getLength();
					byte[] PDFBytes = new byte[(int)numBytes];
					PDFIS.readNBytes(PDFBytes, 0, PDFBytes.length);
	
					String tempPath = dirToUse.getAbsolutePath();
					if (!tempPath.endsWith(System.getProperty("file.separator"))) tempPath = tempPath + System.getProperty("file.separator");
					// Replaces the last three characters of the data file name with pdf:
					// Report.xml gives dirToUse/Report.pdf. A name shorter than three characters
					// makes substring throw, handled as a report failure.
					String filename = tempPath + datafile.getName().substring(0, datafile.getName().length()-3) + "pdf";
	
					messageLog.append("\n\t[PDF= " + filename + "]");
					SourceFile output = new SourceFile(filename);
					fos = new FileOutputStream(output);
					// Writes the whole array in one call; an existing file with the same name is
					// overwritten.
					fos.write(PDFBytes);
	
					// Tags the output as pdf, links it to the XML it came from and makes it the
					// report's only working file.
					output.setOutputFormat("pdf");
					output.setParent(datafile);
					ArrayList<SourceFile> files = new ArrayList<SourceFile>();
					files.add(output);	
					
					report.setWorkingFiles(files);
					log.info(descriptionTask + " OK" + messageLog);
	
					
				} catch (Exception e) {
					// Marks the report in error and records PARSING_PIVOT_TO_PDF_ERROR with the
					// message and stack trace under MESS.
					report.setStatusToError(false);
					StringBuffer messageError = new StringBuffer();
					messageError.append(descriptionTask	+ " FAILED");
		    		messageError.append(messageLog);
		    		messageError.append("\n\t[Exception=" + e.getMessage() + "]");
		    		StringWriter sw = new StringWriter(); 
		    	    e.printStackTrace(new PrintWriter(sw));  
		    	    messageError.append("\n\t[Trace=\n\t"	+ sw.getBuffer() + "\n]");
					
		    	    ArrayList<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>)space.read(ACK_TRACE);
		    		// A missing list in the space is replaced by an empty local one, so the add
		    		// below does not throw.
		    		if (listGlobaleAckTrace==null){
		    			listGlobaleAckTrace= new ArrayList<AckTrace>();
		    		}
		    		String message = "PARSING_PIVOT_TO_PDF_ERROR";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("MESS", e.getMessage() +"\n"+sw.getBuffer());
					report.setStatusToError(false);
					AckTrace at = new AckTrace("error", report.getOriginalLine(), message, params, true, report.getOriginalFileName());
					listGlobaleAckTrace.add(at);
		    		log.error(messageError.toString());					
					
				} finally {
					// The four streams are closed one by one, each in its own try, so one failing
					// close only logs a warning.
					if (PDFIS != null) {
						try {
							PDFIS.close();
						} catch (Exception e) {
							log.warn(e.getMessage());
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							log.warn(e.getMessage());
						}
					}
					if (templateIS != null) {
						try {
							templateIS.close();
						} catch (Exception e) {
							log.warn(e.getMessage());
						}
					}
					if (dataIS != null) {
						try {
							dataIS.close();
						} catch (Exception e) {
							log.warn(e.getMessage());
						}
					}
				}
				
			}
		}
		
		//Update REPORT_LIST
		space.write(REPORT_LIST, reports);
		
		// Reset property for xpaaj
		this.reset();
	}		

	/**
	 * Same steps as in TransfPdfToPivot: stores the current factory properties in the fields, then
	 * points them at Xerces and Xalan; the flag is not read, and reset must follow to undo the
	 * change.
	 */
	protected void setParserForXpaaj(boolean namespaceIsAware) {			
        parser = System.getProperty("javax.xml.parsers.SAXParserFactory");
        transformer = System.getProperty("javax.xml.transform.TransformerFactory");
        
        System.setProperty("javax.xml.parsers.SAXParserFactory",
                "org.apache.xerces.jaxp.SAXParserFactoryImpl");
        System.setProperty("javax.xml.transform.TransformerFactory",
                "org.apache.xalan.processor.TransformerFactoryImpl");
       
	}
	
	/**
	 * Puts back the saved values, or removes a property that was unset before, on the system
	 * properties object itself.
	 */
	protected void reset(){
		Properties props = System.getProperties();		
		if (parser != null)
			props.setProperty("javax.xml.parsers.SAXParserFactory", parser);
		else
			props.remove("javax.xml.parsers.SAXParserFactory");
		if (transformer != null)
			props.setProperty("javax.xml.transform.TransformerFactory", transformer);
		else
			props.remove("javax.xml.transform.TransformerFactory");
		
		System.setProperties(props);		
	}
}
