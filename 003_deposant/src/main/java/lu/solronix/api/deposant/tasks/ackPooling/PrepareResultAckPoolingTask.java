package lu.solronix.api.deposant.tasks.ackPooling;

import java.util.ArrayList;
import java.util.List;

import lu.solronix.services.cci.Record;
import lu.solronix.services.jca.Adapter;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.workflow.EfileEntries;

/**
 * 
 * Task used to transform the input (byte[]) to string.
 * 
 * Inputs : 
 * <ul>
 * <li>Adapter.WORKFLOW_INPUT : record whose value is the raw result (byte[])
 * </ul>
 * 
 * Ouputs :
 * <ul>
 * <li>EfileEntries.MESSAGES_XML_A_PARSER : Transform input to String and store the result in a list
 * </ul>
 */

public class PrepareResultAckPoolingTask extends Task {
  
  /**
   * Constructor
   */
	public PrepareResultAckPoolingTask() { }
  
  /**
   * Constructor
   */
  public PrepareResultAckPoolingTask(final Task myTarget) { super(myTarget); }

  /**
   * @see Task#validate(Space)
   */
  public void validate(final Space space) throws InvalidTaskParameterException {
    TaskHelper.assertSpaceEntriesExist(this.getClass(), space,new Entry[] { Adapter.WORKFLOW_INPUT});
  }

public void executeLight(final Space space) throws WorkflowExecutionException {
    try {
      
      //std::XML de retour de webservice
    	Record resultRecord = (Record)space.read(Adapter.WORKFLOW_INPUT); 
    	  	
      List<Record> dataSendingResultList = new ArrayList<Record>();
      
      // Conversion du contenu byte[] en String
      resultRecord.setValue(new String((byte[])resultRecord.getValue()));
      dataSendingResultList.add(resultRecord);
      
      space.write(EfileEntries.MESSAGES_XML_A_PARSER, dataSendingResultList);

    }
    
    catch(Exception all) {
      throw new WorkflowExecutionException(all);
    }
  }

}
