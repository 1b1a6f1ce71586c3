package lu.solronix.api.deposant.tasks;

import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.efile.jca.tasks.TaskHelper;

/**
 * The CleanReportTask clears the encryption data held by the report in the workflow engine!
 */
public class CleanReportTask extends Task
{

	/** Una instance de Log per il task. */
	private final Log log = LogFactory.getLog(this.getClass());

	private final String descriptionTask = "Cleaning memory ...";

	public CleanReportTask()
	{
		super();
	};

	/**
	 * Build a task using the target specified by <code>myTarget</code>.
	 */
	public CleanReportTask(final Task myTarget)
	{
		super(myTarget);
	}

	/**
	 * Input:<br/>
	 * - The entries
	 * <ul>
	 * <li>ApiEntriesAndParameters.REPORT</li>
	 * </ul>
	 */
	@Override
	public void validate(final Space space) throws InvalidTaskParameterException
	{
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]{ApiEntriesAndParameters.REPORT});
	}

	/**
	 * Nettoyage des donnees de chiffrement du report.
	 */
	@Override
	public void executeLight(final Space space)
	{
		log.debug(descriptionTask);
		Report report = (Report) space.read(ApiEntriesAndParameters.REPORT);
		report.clearAllEncryptionStuff();
		log.debug("Cleaning memory ... OK");
	}
}
