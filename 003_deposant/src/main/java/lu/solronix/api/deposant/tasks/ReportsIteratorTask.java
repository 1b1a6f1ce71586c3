package lu.solronix.api.deposant.tasks;

import java.util.Collections;
import java.util.List;

import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.jca.tasks.TaskHelper;

/** Task iterating over each report contained in space. 
 * This iterator obtains the list of reports contained in  
 * {@link ApiEntriesAndParameters#REPORT_LIST}. It then fills the space with all fields needed 
 * to build the current report, that is :<li/>
 * * the current report in {@link ApiEntriesAndParameters#REPORT}. 
 * * the number of reports of the original file in {@link ApiEntriesAndParameters#FIC_ORI_NB_OF_REPORTS}.
 * * the report index in {@link ApiEntriesAndParameters#FIC_ORI_REPORT_INDEX}.	
 * * a boolean that allows to test if there is again an element in list.<br/>
 * Each report is processed separately in the sub-workflow. The available space will 
 * then memorize only the fields related to the current report. 
 */
public class ReportsIteratorTask extends Task {
	

    private final Log   log                   = LogFactory.getLog(this.getClass());


	/**
	 * Default constructor
	 */
	public ReportsIteratorTask() {
		super();
	}
	
	
	public ReportsIteratorTask(Task myTarget) {
		super(myTarget);
	}

	/*
	 * (non-Javadoc)
	 * @see lu.solronix.services.workflow.Task#validate
	 * (lu.solronix.services.workflow.Space)
	 */
	public void validate(Space space) {
	}
	

	/*
	 * (non-Javadoc)
	 * @see lu.solronix.services.workflow.Task#executeLight
	 * (lu.solronix.services.workflow.Space)
	 */
	public void executeLight(Space space) throws WorkflowExecutionException {
		
		List<Report> listOfReport = (List<Report>) space.read(ApiEntriesAndParameters.REPORT_LIST);
		try {
			Integer indexReport ;
			
			Object o = space.read(ApiEntriesAndParameters.REPORT_INDEX) ;
			if ( (o!=null) && (o instanceof Integer) ){
				indexReport = (Integer) o ;
			} else {
				TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{ApiEntriesAndParameters.REPORT_LIST});
				Collections.sort(listOfReport);
				indexReport = 0 ;
			}
			while(indexReport < listOfReport.size() && listOfReport.get(indexReport).isInStatusError() ){
				Report report = listOfReport.get(indexReport);
				log.error(ErrorManagerTask.buildReportSumup(listOfReport.get(indexReport), new Exception("One or several errors have been generated while building and/or validating report!\nPlease, see log files and/or ack files!")));
				if (report.getGroup().isGroupInError())
					indexReport++; // groupe en erreur : rapport suivant
				else
					break ;
			}
			boolean hasMoreElement = indexReport < listOfReport.size() ;
			space.write(ApiEntriesAndParameters.HAS_MORE_REPORT, Boolean.toString(hasMoreElement));
			if(hasMoreElement){
				Report report = listOfReport.get(indexReport);
				space.write(ApiEntriesAndParameters.REPORT_INDEX, ++indexReport);
				space.write(ApiEntriesAndParameters.REPORT, report);
				space.write(ApiEntriesAndParameters.FIC_ORI_NB_OF_REPORTS, getNumberOfReport(listOfReport, report));
				space.write(ApiEntriesAndParameters.FIC_ORI_REPORT_INDEX, getIndexOfReport(listOfReport, report));
			}else{
				space.reset(ApiEntriesAndParameters.REPORT_INDEX) ;
			}
		} catch(Exception all){
			throw new WorkflowExecutionException(all) ;
		}
	}
	
	/*
	 * Retourne le nombre de rapport (group ou non) issue du fichier originel, a partir d'un ensemble de rapport recu en parametre
	 * @param listofReports Ensemble des rapports parmi lesquels doit se trouver le rapport recherche.
	 * @param reportToFind Rapport dont on recherche son index.	
	 * @return le nombre de rapport (group ou non) issue du fichier originel, 0 si l'un des parametre recu est null  
	 */
	private int getNumberOfReport(List<Report> listofReports, Report reportToFind){
		if ((reportToFind!=null) && (listofReports!=null) && reportToFind.getOriginalFileName()!=null){
			int compteur = 0 ;
			String originalFileNameToFind = reportToFind.getOriginalFileName();
			for(Report report:listofReports){
				if (originalFileNameToFind.equals(report.getOriginalFileName())){
					if(!report.isInStatusError())
						compteur++ ;
				}
			}
			return compteur;
		}else
			return 0 ;
	}
	
	/*
	 * Retourne l'index d'un rapport dans un ensemble de rapport
	 * @param listofReports Ensemble des rapports parmi lesquels doit se trouver le rapport recherche.
	 * @param reportToFind Rapport dont on recherche son index.	
	 * @return l'index du rapport recherche
	 */
	private static int getIndexOfReport(List<Report> listofReports, Report reportToFind){
		if ((reportToFind!=null) && (listofReports!=null) && reportToFind.getOriginalFileName()!=null){
			int compteur = 0 ;
			String originalFileNameToFind = reportToFind.getOriginalFileName();
			for(Report report:listofReports){
				if (originalFileNameToFind.equals(report.getOriginalFileName())){
					if(!report.isInStatusError())
						compteur++ ;	// index (base 1) equivalent au nombre de rapport de ce nom parcourus 
						  				// suppose donc que la liste est triee
					if(reportToFind.equals(report))
						return compteur ;
				}
			}
			// le rapport n'a pas ete trouve, on ne doit jamais y arriver car le rapport a ete pris dans la liste
			// precedemment
			return compteur ;
		}else
			return 0 ;
	}
}
