/*
 * Writes, for each report not in error status, an end-of-period date found in its working files
 * into the report's own space under DATE_FIN_PERIODE as ddMMyyyy. The liste.perdocs environment
 * property drives the lookup: semicolon-separated entries, each holding a comma-separated
 * file-name prefix, tag and date pattern. executeLight reads the report list from the shared space
 * and hands each report to extractFinPeriodeIfNeeded, which rereads the property on every call.
 * Read and parse errors are only printed, so a report whose date is not found gets no value.
 */
package lu.solronix.api.deposant.action.validation.javaClass.XMLParse;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lu.solronix.api.deposant.action.AAction;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.workflow.WorkflowInterruptedException;

/**
 * Extraction et stockage dans l'espace local du report de la date de fin liée au document
 */
public class ReportDate extends AAction {

	
	
	@Override
	public void executeLight(Space space) throws WorkflowExecutionException, WorkflowInterruptedException {
		
		List<Report> listOfReport =  space.read(REPORT_LIST);
		for (Report report : listOfReport) {
			if (!report.isInStatusError()){
				extractFinPeriodeIfNeeded(report);
			}
		}
	}

	private void extractFinPeriodeIfNeeded(Report report){
		
		String list_perdocs = null;

		try {
			// If the lookup fails, list_perdocs stays null and nothing is written for this report.
			list_perdocs = Api.getEnvironnementProperty("liste.perdocs", true);
		} catch (ApiException e1) {
			e1.printStackTrace();
		}
		if (list_perdocs != null){
			String[] listeDocs = list_perdocs.split(";");
			String[] typeDoc = null;
			
			String debNomFic = null;
			String tag = null;
			String dateFormat = null;
			for (String typeDoscDesc : listeDocs) {
				typeDoc = typeDoscDesc.split(",");
				
				debNomFic = (typeDoc[0]!=null ? typeDoc[0].trim() : typeDoc[0]);

				tag = (typeDoc[1]!=null ? typeDoc[1].trim() : typeDoc[1]);
				dateFormat = (typeDoc[2]!=null ? typeDoc[2].trim() : typeDoc[2]);
				
				// Every matching entry scans every working file, so a later match overwrites a
				// date written by an earlier one.
				if (report.getOriginalFileName().startsWith(debNomFic) ){
					List<SourceFile> workingFiles = report.getWorkingFiles();
					for (SourceFile srcin: workingFiles){
						try {
							FileInputStream fin = new FileInputStream(srcin.getAbsoluteFile());
							InputStreamReader isr = new InputStreamReader(fin);
							BufferedReader br = new BufferedReader(isr);
							String lineOfLog = br.readLine();
							while (lineOfLog != null) {
								// The tag counts only when found after the first character of a
								// line, since index 0 also takes this branch.
								if (lineOfLog.indexOf(tag) <= 0){
									lineOfLog = br.readLine();
								} else {				
									// For example, a tag of length 7 found at index 4 gives start
									// 4+7+1=12, skipping one separator character, and pattern
									// yyyyMMdd then takes characters 12 to 19.
									int indexDebutTag = lineOfLog.indexOf(tag) + tag.length()+1;
									String dateString = lineOfLog.substring(indexDebutTag, indexDebutTag+dateFormat.length());
									DateFormat formatter = new SimpleDateFormat(dateFormat);
									Date date = formatter.parse(dateString);
									
									DateFormat finalFormatter = new SimpleDateFormat("ddMMyyyy");
									report.getSpaceOfReport().write(Report.DATE_FIN_PERIODE, finalFormatter.format(date));
									// Only the first matching line of a file is used.
									break;
								}
							}
							fin.close();
							br.close();
							isr.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}	
		}		
	}
}
