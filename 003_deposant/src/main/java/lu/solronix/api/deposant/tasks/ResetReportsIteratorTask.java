package lu.solronix.api.deposant.tasks;

import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;

public class ResetReportsIteratorTask extends Task {
	/**
	 * Default constructor
	 */
	public ResetReportsIteratorTask() {
		super();
	}
	
	public ResetReportsIteratorTask(Task myTarget) {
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
	 * Supprimme du space  les entrees devant permettre l'iteration sur la boucle des rapports
	 * @see lu.solronix.services.workflow.Task#executeLight
	 * (lu.solronix.services.workflow.Space)
	 */	
	public void executeLight(Space space) {
		space.reset(ApiEntriesAndParameters.REPORT_INDEX) ;
		space.reset(ApiEntriesAndParameters.FIC_ORI_REPORT_INDEX);
		space.reset(ApiEntriesAndParameters.FIC_ORI_NB_OF_REPORTS);
		space.reset(ApiEntriesAndParameters.HAS_MORE_REPORT);
		space.reset(ApiEntriesAndParameters.REPORT);
	}
}
