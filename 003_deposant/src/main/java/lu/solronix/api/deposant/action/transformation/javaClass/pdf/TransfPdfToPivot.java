/*
 * Extracts the XFA form data of each report's PDF into an XML file in the working directory, and
 * makes that file the report's only working file, tagged as pivot XML. executeLight reads the
 * report list and target directory from the workflow space. It switches the JVM-wide SAX parser
 * and transformer factory properties through setParserForXpaaj, handles each report not already in
 * error, then writes the list back and calls reset to restore the saved values. A failure on one
 * report marks it in error, adds an acknowledgement trace to the list in the space, and the loop
 * goes on with the next report.
 */
package lu.solronix.api.deposant.action.transformation.javaClass.pdf;

import com.adobe.pdf.FormDataFormat;
import com.adobe.pdf.PDFDocument;
import com.adobe.pdf.PDFFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.jca.tasks.TaskHelper;

/**
 * @description Transform the pdf report in pivot xml format.
 */
public class TransfPdfToPivot extends AAction {

	protected Log log = LogFactory.getLog(this.getClass());
	/**
	 * Prefix for the start, success and failure log lines of this step; the subclass declares a
	 * field of the same name that hides this one.
	 */
	protected final String descriptionTask = "Transformation from PDF to XML Pivot ... ";
	
	/**
	 * Value the SAX parser factory property had before setParserForXpaaj overrode it; null means
	 * it was unset, and reset then removes the property instead of restoring it.
	 */
	protected String parser = null;
    protected String transformer = null;
    
	/**
	 * Requires DIR_TO_USE in the space, besides the parent's checks, because executeLight writes
	 * its output there.
	 */
	public void validate(Space space) throws InvalidTaskParameterException {
		super.validate(space);
		
		// Check entries in space
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[] { 
				DIR_TO_USE,
		});
	}
		
	/**
	 * Saves the current parser and transformer factory properties into the fields, then sets them
	 * to the Xerces and Xalan classes; the flag is not read. It must come before reset, and a
	 * second call before reset would save the overridden values instead of the originals.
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
	 * Compares canonical paths, so .. segments and links are resolved first; the separator is
	 * appended so that /data/input is not accepted for base /data/in. Example: dir /data/in and
	 * file /data/in/../x.xml resolve to /data/in/ and /data/x.xml, giving false.
	 */
	private boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Restores both factory properties to the values saved by setParserForXpaaj, removing any that
	 * was unset before, on the system properties object itself.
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
	
	public void executeLight(Space space) throws WorkflowExecutionException {
		
		String listenerId = (String) space.read(LISTENER_ID);
		ProcessType process = (ProcessType) space.read(PROCESS);
			
		// Unchecked cast: the REPORT_LIST entry is expected to hold Report objects.
		List<Report> reports = (List<Report>) space.read(REPORT_LIST);
		File dirToUse = (File) space.read(DIR_TO_USE);
		
		this.setParserForXpaaj(true);

		// Run task
		for (int i = 0; i < reports.size(); i++) {
			Report report = (Report) reports.get(i);
			// Reports already in error are skipped and keep their working files unchanged.
			if(!report.isInStatusError()) {
				List<SourceFile> workingFiles = report.getWorkingFiles();
				// Stores the original file name in the report's own space before any other step of
				// this iteration.
				report.getSpaceOfReport().write(Report.ORIGINAL_FILENAME , report.getOriginalFileName());
								
				// Exactly one working file is required; both violations throw outside the
				// per-report try, so they end the whole task instead of marking only this report.
				if (workingFiles.size() > 1) {
					throw new WorkflowExecutionException("This task has not been designed to manage several files in one time!");
				}else if (workingFiles.size() == 0) {
					throw new WorkflowExecutionException("No file binded to the report!");
				}
				
				// get last file in workingFiles, to manage more than one file updated (the original and the converted one)		
				SourceFile pdfFile = (SourceFile) workingFiles.get(workingFiles.size()-1);

				// Context lines reused in the start, success and failure messages; the XML path is
				// appended once it is known.
				StringBuffer messageLog = new StringBuffer();
				messageLog.append("\n\t[" + LISTENER_ID + "= " + listenerId + "]");
				messageLog.append("\n\t[" + PROCESS + "= " + process.getId() + "]");
				messageLog.append("\n\t[PDF= " + pdfFile.getName() + "]");
				log.info(descriptionTask + messageLog);
				
				InputStream isPdf = null;
				InputStream xmlData = null;
				FileOutputStream fos = null;
				try {
					isPdf = new FileInputStream(pdfFile);
					PDFDocument pdfDocument = PDFFactory.openDocument(isPdf);
					// A null export is turned into an exception so it goes through the same error
					// branch as other failures.
					xmlData = pdfDocument.exportFormData(FormDataFormat.XFA);					
					if (xmlData == null) {	throw new Exception("Impossible to export pdfs data '"+ pdfFile.getAbsolutePath() +"'!"); }
					
					String tempPath = dirToUse.getAbsolutePath();
					if (!tempPath.endsWith(System.getProperty("file.separator"))) {
						tempPath = tempPath + System.getProperty("file.separator");
					} 
					// Strips a trailing .pdf in any letter case: Report.Pdf gives Report and then
					// dirToUse/Report.xml. A name without that suffix stays whole, so data.txt
					// becomes data.txt.xml.
					String[] split = report.getOriginalFileName().split("(\\.[p|P][d|D][f|F])$");		
					String filename= tempPath + split[0] +".xml";
					// Rejects an original name whose resolved output path leaves dirToUse, for
					// example one with ../ segments.
					if (!isInsideDirectory(dirToUse, new File(filename))) { throw new Exception("Invalid file name '"+ report.getOriginalFileName() +"'!"); }

					messageLog.append("\n[XML= " + filename + "]");
					SourceFile output = new SourceFile(filename);					
					fos = new FileOutputStream(output);
					// Copies the whole exported stream into the new file; an existing file of that
					// name is overwritten.
					xmlData.transferTo(fos);
					fos.flush();
	
					// Tags the output as pivot XML, links it to the source PDF and then replaces
					// the working files with this single output.
					output.setOutputFormat("xml.pivot");
					output.setParent(pdfFile);
					ArrayList<SourceFile> files = new ArrayList<SourceFile>();
					files.add(output);	
					report.setWorkingFiles(files);
					
					log.info(descriptionTask + "OK"	+ messageLog);
					
				} catch (Exception e) {
					// On any failure the report is marked in error, the full stack trace is
					// logged, and an error acknowledgement keyed PARSING_PDF_TO_PIVOT_ERROR, with
					// message and trace under MESS, is added to the list read from the space.
					report.setStatusToError(false);
					StringBuffer messageError = new StringBuffer();
					messageError.append(descriptionTask	+ "FAILED");
		    		messageError.append(messageLog);
		    		messageError.append("\n\t[Exception=" + e.getMessage() + "]");
		    		StringWriter sw = new StringWriter(); 
		    	    e.printStackTrace(new PrintWriter(sw));  
		    	    messageError.append("\n\t[Trace=\n\t"	+ sw.getBuffer() + "\n]");
					
		    	    ArrayList<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>)space.read(ApiEntriesAndParameters.ACK_TRACE);
		    		String message = "PARSING_PDF_TO_PIVOT_ERROR";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("MESS", e.getMessage() + "\n" +sw.toString());
					AckTrace at = new AckTrace("error", report.getOriginalLine(), message, params, true,
							report.getOriginalFileName());
					listGlobaleAckTrace.add(at);
		    		log.error(messageError.toString());					
					
				} finally {

					// Each stream is closed in its own try, so a failing close only logs a warning
					// and does not stop the others.
					if (isPdf != null) {
						try {
							isPdf.close();
						} catch (Exception e) {
							log.warn(e.getMessage());
						}
					}
					if (xmlData != null) {
						try {
							xmlData.close();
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
				}
								
			}
		}
		
		//Update REPORT_LIST
		space.write(REPORT_LIST, reports);
		
		// Reset property for xpaaj
		this.reset();
	}
		
}
