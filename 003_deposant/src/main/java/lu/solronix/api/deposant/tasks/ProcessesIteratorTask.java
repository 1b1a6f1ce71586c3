package lu.solronix.api.deposant.tasks;

import java.util.List;

import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.jca.tasks.TaskHelper;

/** Task iterating over each process desribed in XML config. The iterator obtains the list of processes
 * contained in {@link ApiEntriesAndParameters#PROCESS_LIST}. It then fills the space with all fields needed 
 * to build the current process, that is :<li/>
 * * the current process in {@link ApiEntriesAndParameters#PROCESS}. <li/>
 * * the process index in {@link ApiEntriesAndParameters#PROCESS_INDEX} <li/>
 * * a boolean that allows to test if there is again an element in list. <br/>
 * Each process is processed separately in the sub-workflow. The available space will 
 * then memorize only the fields related to the current process.   
 */
public class ProcessesIteratorTask extends Task {
	
	/**
	 * Default constructor
	 */
	public ProcessesIteratorTask() {
		super();
	}
	
	
	public ProcessesIteratorTask(Task myTarget) {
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
		
		List<ProcessType> listOfProcess = (List<ProcessType>) space.read(ApiEntriesAndParameters.PROCESS_LIST);
		try {
			Integer indexProcess ;
			
			Object o = space.read(ApiEntriesAndParameters.PROCESS_INDEX) ;
			if ( (o!=null) && (o instanceof Integer) ){
				indexProcess = (Integer) o ;
			} else {
				TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{ApiEntriesAndParameters.PROCESS_LIST});
				indexProcess = 0 ;
			}
			boolean hasMoreElement = indexProcess < listOfProcess.size() ;
			space.write(ApiEntriesAndParameters.HAS_MORE_PROCESS, Boolean.toString(hasMoreElement));
			if(hasMoreElement){
				ProcessType process = listOfProcess.get(indexProcess);
				space.write(ApiEntriesAndParameters.PROCESS_INDEX, ++indexProcess);
				space.write(ApiEntriesAndParameters.PROCESS, process);
			}else{
				space.reset(ApiEntriesAndParameters.PROCESS_INDEX) ;
				space.reset(ApiEntriesAndParameters.PROCESS) ;
			}
		} catch(Exception all){
			throw new WorkflowExecutionException(all) ;
		}
	}
}
