package lu.solronix.api.deposant.tasks.init;

import java.io.File;

import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;

/**
 * Tâche d'initialisation : charge les définitions des webservices (webservices.config.filename, ressource du
 * classpath) et les JAR de leurs stubs clients (répertoire webservices.dir).
 */
public class LoadWebservicesTask extends Task {

	private Log log = LogFactory.getLog(this.getClass());

	private String descriptionTask = "Loading webservices ... ";

	public LoadWebservicesTask() {
		super();
	}

	public LoadWebservicesTask(Task nextTask) {
		super(nextTask);
	}

	public void validate(Space space) {
		// Rien a verifier : les proprietes sont lues a l'execution
	}

	public void executeLight(Space space) throws WorkflowExecutionException {
		log.info(descriptionTask);
		try {
			File dir = new File(EnvironmentProperties.getWebservicesDirectory(true));
			WebserviceHelper.loadWebservices(dir, EnvironmentProperties.getWebservicesConfigFilename(true));
		} catch (Exception e) {
			throw new WorkflowExecutionException(descriptionTask + "FAILED\n\t[Exception=" + e.getMessage() + "]", e);
		}
		log.info(descriptionTask + "OK");
	}
}
