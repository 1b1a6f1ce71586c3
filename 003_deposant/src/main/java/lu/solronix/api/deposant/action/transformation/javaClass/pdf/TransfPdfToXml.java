/*
 * Variant of the PDF extraction step that tags its output as plain XML and also sets the report's
 * document type. It repeats the parent's loop, with its own log prefix and error key, and after
 * writing the XML asks SetIdTypeDoc for the type from the file and an id resolved by getIdAc. For
 * names starting with TPTOBS and not containing NAF, getIdAc takes a five-character code from the
 * name, calls a web service and caches the answer in codeCssfTpt for the life of this instance;
 * every other name gets an empty id. The inherited setParserForXpaaj and reset switch and restore
 * the factory properties around the loop.
 */
package lu.solronix.api.deposant.action.transformation.javaClass.pdf;

import com.adobe.pdf.FormDataFormat;
import com.adobe.pdf.PDFDocument;
import com.adobe.pdf.PDFFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.validation.javaClass.filename.SetIdTypeDoc;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;

public class TransfPdfToXml extends TransfPdfToPivot {

	/**
	 * Hides the parent's field, so the log lines written here use this text, while the parent's
	 * methods still see their own.
	 */
	protected final String descriptionTask = "Transformation from PDF to XML ... ";
	
	public static final Entry TYPE_DOC_TPT = new EntryImpl("TYPE_DOC_TPT");
	public static final Entry TYPE_DOC_S13 = new EntryImpl("TYPE_DOC_S13");
	public static final Entry TYPE_DOC_S213 = new EntryImpl("TYPE_DOC_S213");
	public static final Entry TYPE_DOC_S16 = new EntryImpl("TYPE_DOC_S16");
	
	/**
	 * Maps the five-character code cut from a TPTOBS name to the id returned by the web service;
	 * failed lookups are not stored, so they are retried on the next file with that code.
	 */
	private final Map<String,String> codeCssfTpt = new HashMap<String,String>();
	
	/**
	 * @description Transform the pdf report in xml format.
	 */
	public void executeLight(Space space) throws WorkflowExecutionException {
		
		String listenerId = (String) space.read(LISTENER_ID);
		ProcessType process = (ProcessType) space.read(PROCESS);
			
		List<Report> reports = (List<Report>) space.read(REPORT_LIST);
		File dirToUse = (File) space.read(DIR_TO_USE);
		
		// Inherited override of the factory properties; reset after the loop puts back the values
		// saved here.
		this.setParserForXpaaj(true);

		// Run task
		for (int i = 0; i < reports.size(); i++) {
			Report report = (Report) reports.get(i);
			if(!report.isInStatusError()) {
				List<SourceFile> workingFiles = report.getWorkingFiles();
								
				// As in the parent, any count other than one throws outside the try and ends the
				// whole task.
				if (workingFiles.size() > 1) {
					throw new WorkflowExecutionException("This task has not been designed to manage several files in one time!");
				}else if (workingFiles.size() == 0) {
					throw new WorkflowExecutionException("No file binded to the report!");
				}
				
				// get last file in workingFiles, to manage more than one file updated (the original and the converted one)		
				SourceFile pdfFile = (SourceFile) workingFiles.get(workingFiles.size()-1);

				//Transfer the pdf into an xml file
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
					xmlData = pdfDocument.exportFormData(FormDataFormat.XFA);					
					if (xmlData == null) {	throw new Exception("Impossible to export pdfs data '"+ pdfFile.getAbsolutePath() +"'!"); }
					
					String tempPath = dirToUse.getAbsolutePath();
					if (!tempPath.endsWith(System.getProperty("file.separator"))) {
						tempPath = tempPath + System.getProperty("file.separator");
					} 
					// Removes a trailing .pdf in any case, so Report.PDF gives Report; split[0] is
					// reused below to build the name passed to getIdAc.
					String[] split = report.getOriginalFileName().split("(\\.[p|P][d|D][f|F])$");		
					String filename= tempPath + split[0] +".xml";
					// Uses this class's own copy of the canonical path check, since the parent's
					// is private.
					if (!isInsideDirectory(dirToUse, new File(filename))) { throw new Exception("Invalid file name '"+ report.getOriginalFileName() +"'!"); }

					messageLog.append("\n[XML= " + filename + "]");
					SourceFile output = new SourceFile(filename);					
					fos = new FileOutputStream(output);
					xmlData.transferTo(fos);
					fos.flush();
	
					// Plain xml here, where the parent tags its output as pivot XML.
					output.setOutputFormat("xml");
					output.setParent(pdfFile);
					List<SourceFile> files = new ArrayList<SourceFile>();
					files.add(output);	
					
					try {
						// Type lookup runs on the file just written; its three checked failures
						// are rethrown as WorkflowExecutionException with a message naming the
						// cause.
						report.setIdTypeDoc(SetIdTypeDoc.getIdTypeDocOfFile(this.getIdAc(split[0] +".xml"), output));
					} catch (ApiException ae) {
						throw new WorkflowExecutionException("List of Doc is not defined in Environnement.properties:"+ae.getMessage());
					} catch (FileNotFoundException fnfe) {
						throw new WorkflowExecutionException("The file couldn't be located :"+fnfe.getMessage());
					} catch (IOException ioe) {
						throw new WorkflowExecutionException("The file couldn't be read: "+ioe.getMessage());
					}
					
					// Working files are replaced only after the type is set, so a failure above
					// leaves the PDF as the working file.
					report.setWorkingFiles(files);
										
					log.info(descriptionTask + "OK"	+ messageLog);
					
				} catch (Exception e) {
					
					// Same handling as in the parent, but the acknowledgement uses the key
					// PARSING_PDF_TO_XML_ERROR; the list is expected to exist in the space.
					report.setStatusToError(false);
					StringBuffer messageError = new StringBuffer();
					messageError.append(descriptionTask	+ "FAILED");
		    		messageError.append(messageLog);
		    		messageError.append("\n\t[Exception=" + e.getMessage() + "]");
		    		StringWriter sw = new StringWriter(); 
		    	    e.printStackTrace(new PrintWriter(sw));  
		    	    messageError.append("\n\t[Trace=\n\t"	+ sw.getBuffer() + "\n]");
					
		    	    List<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>)space.read(ApiEntriesAndParameters.ACK_TRACE);
		    		String message = "PARSING_PDF_TO_XML_ERROR";
					Map<String, String> params = new HashMap<String, String>();
					params.put("MESS", e.getMessage() +"\n"+sw.getBuffer());
					AckTrace at = new AckTrace("error", report.getOriginalLine(), "PARSING_PDF_TO_XML_ERROR", params, true, report.getOriginalFileName());
					listGlobaleAckTrace.add(at);
		    		log.error(messageError.toString());					
					
				} finally {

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
	
	/**
	 * Prefix test on canonical paths with a trailing separator, so /data/in/../x.xml is refused
	 * for /data/in while /data/in/x.xml passes.
	 */
	private boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * This method contact the webservice obtenirAcForOpc only for TPT.
	 */
	private String getIdAc(String filename){
		
		// Only names starting with TPTOBS that do not contain NAF trigger the lookup; every other
		// name returns an empty id.
		if(filename.startsWith("TPTOBS") && filename.indexOf("NAF")<0){
			// if running for TPT case (Observation Etat)
			String codeCssfOpc;
			try
			{
				// Takes the characters at index 26 to 30; a shorter name throws
				// StringIndexOutOfBoundsException, which the catch below turns into an empty id.
				codeCssfOpc=filename.substring(26, 31);
				// A cache hit avoids a second web service call for the same code.
				if(codeCssfTpt.containsKey(codeCssfOpc))
				{
					return codeCssfTpt.get(codeCssfOpc);
				}
				log.info("Call Webservice obtenirAcForOpc for file" + filename );
				// Credentials come from the environment properties; the response is cached as it
				// is, even if empty, before being returned.
				String resp=WebserviceHelper.callObtenirAcForOpc(
						EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
						EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
						codeCssfOpc, true);
				codeCssfTpt.put(codeCssfOpc, resp);
				return resp;
			}
			catch (Exception e)
			{
				// Any failure, the web service call included, is logged as a warning and yields an
				// empty id instead of failing the report.
				log.warn(e,e);
				return "";
			}
		}
		return "";
	}
}
