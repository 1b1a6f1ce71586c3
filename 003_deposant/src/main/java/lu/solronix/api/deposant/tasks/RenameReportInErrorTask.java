/*
 * Renames, in the remote directory of the listener's file connection, the processed copy of each
 * working file of every report in error to that report's original file name. validate requires the
 * report list in the space before executeLight runs. executeLight resolves the connection from the
 * listener id, walks the error reports and their working files, and collects the new names for a
 * final log line. A failed connection lookup or rename is logged as a warning and stops the
 * remaining renames without failing the workflow.
 */
package lu.solronix.api.deposant.tasks;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.cci.fs.ConnectionFile;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.workflow.WorkflowInterruptedException;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

/*
 * Task renommant les fichiers .trt des rapports en erreur avec le nom du fichier d'origine
 */
public class RenameReportInErrorTask extends Task {
	
    private final Log  log             = LogFactory.getLog(this.getClass());
	private final String descriptionTask = "Rename reports in error ... " ;
	
	
	
	/**
	 * Default constructor
	 */
	public RenameReportInErrorTask() {
		super();
	}
	
	public RenameReportInErrorTask(Task nextTask) {
		super(nextTask);
	}

	/*
	 * (non-Javadoc)
	 * @see lu.solronix.services.workflow.Task#validate
	 * (lu.solronix.services.workflow.Space)
	 */
	public void validate(Space space) throws InvalidTaskParameterException {
		// Fails validation when the report list is absent, because executeLight iterates it
		// without a null check.
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{ApiEntriesAndParameters.REPORT_LIST});
	}
	

	/*
	 * (non-Javadoc)
	 * @see lu.solronix.services.workflow.Task#executeLight
	 * (lu.solronix.services.workflow.Space)
	 */
	public void executeLight(Space space) throws WorkflowExecutionException, WorkflowInterruptedException {
		
		log.info(this.descriptionTask);
		
		List<Report> listReport = (List<Report>) space.read(ApiEntriesAndParameters.REPORT_LIST);	

		String listenerId = (String) space.read(EfileEntries.LISTENER_ID);
		
		Api api = Api.getInstance() ;
		
		StringBuffer sb = new StringBuffer("file(s) renamed : ");
		
		try {
			
			// The cast assumes the listener is bound to a file connection; its remoteDirectory
			// property is both the checked directory and the parent of every renamed file.
			ConnectionFile conn = (ConnectionFile) api.getConnectionByIdListener(listenerId);
			File dirOut = new File(conn.getProperty("remoteDirectory"));
			// When the remote directory does not exist, nothing is renamed and the final log lists
			// no names.
			if (dirOut.exists()){
				for (Report report:listReport){
					if (report.isInStatusError()){
						for (SourceFile workingFile:report.getWorkingFiles()){
							// The processed copy is found by swapping every .lock in the working
							// file's name for .trt, e.g. data.lock becomes data.trt.
							String oldFileName = workingFile.getName().replace(".lock", ".trt");
							
							File oldFile = new File( conn.getProperty("remoteDirectory") + File.separator + oldFileName);
							// The target is the report's original file name in the same directory,
							// so all working files of one report aim at that single name.
							File newFile = new File( conn.getProperty("remoteDirectory") + File.separator + report.getOriginalFileName()); 
							FileAccess.renameFile(oldFile, newFile , false);
							sb.append("\n\t"+newFile.getName());
						}
					}
				}
			}
		} catch (IOException e) 
		{log.warn("Impossible de renommer le fichier, probleme d'acces au repertoire de la connexion ", e);
		} catch (ApiException e) 	
		{log.warn("Impossible de renommer le fichier, impossible de trouver la connexion ",e); }
		// Reached on every path, including after a caught exception, so "OK" is logged with only
		// the names renamed before any failure.
		log.info(this.descriptionTask+"OK"+"\n"+sb.toString());
	}
}
