/*
 * Finishes a workflow run: it stamps the zip archives behind the listener's connection, then
 * deletes the files of reports not in error and moves the files of reports in error. It reads the
 * report list and the listener id from the shared Space, so earlier tasks are expected to have
 * written them.
 */
package lu.solronix.api.deposant.tasks;

import java.util.ArrayList;

import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.fs.ConnectionZipCopyFile;
import lu.solronix.services.cci.fs.ConnectionZipFile;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;

public class FinalizeWorkflowTask extends Task {
    private final Log log = LogFactory.getLog(this.getClass());
	private final String descriptionTask = "Finalizing the workflow ..."; 
	
	/**
	 * Default constructor
	 */
	public FinalizeWorkflowTask() {
		super();
	}
	
	
	public FinalizeWorkflowTask(Task myTarget) {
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
	 * Nettoie le job : efface les fichiers des rapports sans erreur et deplace
	 * ceux des rapports en erreur dans le repertoire d'erreur.
	 * @see lu.solronix.services.workflow.Task#executeLight(lu.solronix.services.workflow.Space)
	 */
	public void executeLight(Space space)  {
		log.info(this.descriptionTask);
		
		// The entry may be absent; a null list is tolerated by the check further down.
		ArrayList<Report> listOfReport = (ArrayList<Report>) space.read(ApiEntriesAndParameters.REPORT_LIST);
		
		try{
			// If the lookup throws ApiException, stamping is skipped silently and report cleanup
			// below still runs.
			Connection con = Api.getInstance().getConnectionByIdListener((String) space.read(ApiEntriesAndParameters.LISTENER_ID));
			// Only the two zip connection types are stamped; any other connection type passes
			// through untouched.
			if(con instanceof ConnectionZipFile){
				ConnectionZipFile czf = (ConnectionZipFile)con;
				czf.stampContainingZips();
			}else if(con instanceof ConnectionZipCopyFile){
				ConnectionZipCopyFile czcf = (ConnectionZipCopyFile)con;
				czcf.stampContainingZips();				
			}
		}
		catch(ApiException e){
		}
		
		// A null or empty list skips cleanup and the success log line.
		if(listOfReport!=null && listOfReport.size()!=0 ){
			//supprime les fichiers des rapports sans erreur, deplace ceux des rapports en erreur
			for(Report report:listOfReport){
				// Each report takes exactly one branch.
				if(!report.isInStatusError()){
					report.deleteAllRelatedFiles();
				}else {
					report.moveAllFilesInErrorDirectory();
				}
			}
			log.info(this.descriptionTask + " OK");
		}


	}
	
}
