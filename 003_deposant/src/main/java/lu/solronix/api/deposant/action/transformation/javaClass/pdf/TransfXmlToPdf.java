/*
 * Fills a PDF form template with XML data for each report that is not in error. It writes one PDF
 * per report into the working directory and makes that PDF the report's only working file. The
 * listener id, process, template path, report list and target directory are all read from the
 * shared workflow space. A failure while converting one report marks that report in error, adds an
 * acknowledgement trace and moves on to the next report. A report with zero or several working
 * files throws out of the loop, so the report list is not written back and reset() is not called.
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

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;

/**
 * Pivot task to transform a XML file in a PDF file
 *
 * 
 */
public class TransfXmlToPdf extends TransfPivotToPdf {

	private final String descriptionTask = "Transformation from Xml to PDF ... ";
	
	
	@Override
	public void executeLight(Space space) throws WorkflowExecutionException {

		String listenerId = (String) space.read(LISTENER_ID);
		ProcessType process = (ProcessType) space.read(PROCESS);
		File templatePdf = new File((String) space.read(TEMPLATE_PDF));

		@SuppressWarnings("unchecked")
		List<Report> reports = (List<Report>) space.read(REPORT_LIST);
		File dirToUse = (File) space.read(DIR_TO_USE);
		
		setParserForXpaaj(true);
		
		for (int i = 0; i < reports.size(); i++) {
			Report report = reports.get(i);
			
			// Reports already in error are skipped and left unchanged.
			if ( !report.isInStatusError() )
			{
				List<SourceFile> workingFiles = report.getWorkingFiles();
				// Exactly one working file is required; throwing here stops processing of every
				// later report as well.
				if ( workingFiles.size() > 1 )
				{
					throw new WorkflowExecutionException("This task has not been designed to manage several files in one time!");
				}
				if ( workingFiles.size()==0 )
				{
					throw new WorkflowExecutionException("No file binded to the report!");
				}			

				SourceFile template = new SourceFile(templatePdf);
				// After the size checks this is the only working file, which holds the XML data.
				SourceFile datafile = workingFiles.get(workingFiles.size()-1);
				String data_filename = datafile.getName();
				
				StringBuffer messageLog = new StringBuffer();
				messageLog.append("\n\t[" + LISTENER_ID + "= " + listenerId + "]");
				messageLog.append("\n\t[" + PROCESS + "= " + process.getId() + "]");
				messageLog.append("\n\t[Template PDF= " + templatePdf.getName() + "]");
				messageLog.append("\n\t[Xml= " + data_filename + "]");
				log.info(descriptionTask + messageLog);
				
				InputStream PDFIS = null;
				FileOutputStream fos = null;
				InputStream templateIS = null;
				InputStream dataIS = null;
				try{
					templateIS = new FileInputStream(template);
					PDFDocument pdfDoc = PDFFactory.openDocument(templateIS);
					
					// A null document becomes a plain Exception so it takes the same error path as
					// any other conversion failure below.
					if (pdfDoc == null) {
						// Trouver un moyen approprie de gerer cette exception
						throw new Exception("Error while opening template pdf '" + template.getAbsolutePath() + "'!");
					}
														
					// Importe les données au format XML dans la pdf
					dataIS = new FileInputStream(datafile);
					// Merges the XML values into the template's form fields in memory; the
					// template file itself is not rewritten.
					pdfDoc.importFormData(dataIS);		

					// Save the PDF to an InputStream 
					PDFIS = pdfDoc.save(); 

					// Store the PDF in File
					//create array of right length 
					ByteStream bs = (ByteStream) PDFIS;
					// The returned stream is cast to ByteStream to learn its total length, so the
					// whole PDF can be read into one array sized to match.
					ByteBuffer bb = bs.getByteBuffer();
					long numBytes = bb.getLength();
					byte[] PDFBytes = new byte[(int) numBytes];
					PDFIS.readNBytes(PDFBytes, 0, PDFBytes.length);

					String tempPath = dirToUse.getAbsolutePath();
					// A trailing separator is added so the file name can be appended directly to
					// the directory path.
					if (!tempPath.endsWith(System.getProperty("file.separator"))) {
						tempPath = tempPath + System.getProperty("file.separator"); 
					}
					
					// The extension is found by its last occurrence, e.g. "invoice.xml" gives
					// index 8, name "invoice." and output "<dir>/invoice.pdf".
					int index_xml = data_filename.lastIndexOf("xml");
					if (index_xml == -1) {
						index_xml = data_filename.lastIndexOf("XML");
					}
					// If neither "xml" nor "XML" occurs, the index stays -1 and substring throws,
					// which the catch below records as a failure for this report.
					String name = data_filename.substring(0, index_xml);
					String filename = tempPath + name + "pdf";		
					messageLog.append("\n\t[PDF= " + filename + "]");
					
					//write output data into a file
					SourceFile output = new SourceFile(filename);
					fos = new FileOutputStream(output);
					fos.write(PDFBytes);
					
					// Create report files list
					output.setOutputFormat("pdf");
					// Links the PDF back to the XML it was built from.
					output.setParent(datafile);
					ArrayList<SourceFile> files = new ArrayList<SourceFile>();
					files.add(output);
					// Replaces the working-file list so later tasks see only the PDF.
					report.setWorkingFiles(files);

					log.info(descriptionTask + " OK" + messageLog);
				}
				catch(Exception e)
				{
					report.setStatusToError(false);

					StringBuffer messageError = new StringBuffer();
					messageError.append(descriptionTask + " FAILED");
					messageError.append(messageLog);
					messageError.append("\n\t[Exception=" + e.getMessage() + "]");
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					messageError.append("\n\t[Trace=\n\t" + sw.getBuffer() + "\n]");
					
					@SuppressWarnings("unchecked")
					ArrayList<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ACK_TRACE);
					if (listGlobaleAckTrace == null){ listGlobaleAckTrace = new ArrayList<AckTrace>(); }
					
					String message = "PARSING_XML_TO_PDF_ERROR";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("MESS", e.getMessage() + "\n" + sw.getBuffer());
					AckTrace at = new AckTrace("error", report.getOriginalLine(), message, params, true, report.getOriginalFileName());
					listGlobaleAckTrace.add(at);

					log.error(messageError.toString());
				}
				finally{
					// Each stream is closed in its own try, so a failing close is only logged and
					// does not stop the others from closing.
					if (PDFIS != null){try { PDFIS.close(); } catch (Exception e) { log.warn(e.getMessage()); } }
					if (fos != null){ try { fos.close(); } catch (Exception e) { log.warn(e.getMessage()); } }
					if (templateIS != null){ try { templateIS.close(); } catch (Exception e) { log.warn(e.getMessage()); } }
					if (dataIS != null){ try { dataIS.close(); } catch (Exception e) { log.warn(e.getMessage()); } }
				}
			}
		}

		// Save reports list in space
		space.write(REPORT_LIST, reports);

		reset();
	}

}
