/*
 * Reads the PROCESS entry from the workflow space and turns its shape into three step flags:
 * extract context, check context and execute actions. It writes each flag back to the space as the
 * string "true" or "false", then logs a summary. Before running, validate calls
 * ConfigTransfersAdapter.isInitialized(true) and asserts that the PROCESS entry exists.
 */
package lu.solronix.api.deposant.tasks;

import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.efile.jca.tasks.TaskHelper;

/**
 * Task de configuration du workflow. L'objectif ici est d'utiliser l'architecture du service depot pour configurer le
 * workflow en fonction du type flux.
 */
public class ConfigureExecuteProcessWkfTask extends Task
{

	/** Una instance de Log per il task. */
	private final Log log = LogFactory.getLog(this.getClass());

	public ConfigureExecuteProcessWkfTask()
	{
		super();
	};

	/**
	 * Build a task using the target specified by <code>myTarget</code>.
	 */
	public ConfigureExecuteProcessWkfTask(final Task myTarget)
	{
		super(myTarget);
	}

	@Override
	public void validate(final Space space) throws InvalidTaskParameterException
	{
		ConfigTransfersAdapter.isInitialized(true);
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{ApiEntriesAndParameters.PROCESS});
	}

	/**
	 * @param space
	 * @throws WorkflowExecutionException
	 */
	@Override
	public void executeLight(final Space space) throws WorkflowExecutionException
	{
		StringBuffer sumUp = new StringBuffer();
		boolean extractContext = false;
		boolean checkContext = false;
		boolean executeActions = false;
		try
		{
			ProcessType process = (ProcessType) space.read(ApiEntriesAndParameters.PROCESS);

			// Identification des etapes a executer pour ce process
			if (process.getContext() != null)
			{
				extractContext = true;

				// Controllers are looked at only when a context is present, so a process without a
				// context leaves both flags false.
				checkContext = process.getContext().getControlers() != null;
			}

			// Needs a non-null actions element, a non-null list and at least one entry; an empty
			// action list gives false.
			executeActions = process.getActions() != null && process.getActions().getActionList() != null && process.getActions().getActionList().size() > 0;

			// Flags are stored as strings from Boolean.toString, so code reading these entries
			// sees "true" or "false", not Boolean objects.
			space.write(ApiEntriesAndParameters.ACTION_EXTRACT_CONTEXT, Boolean.toString(extractContext));
			space.write(ApiEntriesAndParameters.ACTION_CHECK_CONTEXT, Boolean.toString(checkContext));
			space.write(ApiEntriesAndParameters.ACTION_EXECUTE_ACTIONS, Boolean.toString(executeActions));

			sumUp.append("\nContext to extract:" + extractContext);
			sumUp.append("\nContext to verify:" + checkContext);
			sumUp.append("\nActions to execute:" + executeActions);

			log.debug("Configuration of ExecuteProcess workflow :\n" + sumUp);

		}
		catch (Exception all)
		{
			// Any failure is wrapped, including a cast error when PROCESS holds another type, or a
			// null process.
			throw new WorkflowExecutionException(all);
		}
	}
}
