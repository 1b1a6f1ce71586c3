/*
 * Workflow task that reports the API version to a webservice, using login credentials read from
 * environment properties, and never lets a failure stop the workflow. Inside executeLight it looks
 * up the version, then the credentials, then calls the webservice, in that order. Every outcome
 * ends in a log line and a normal return.
 */
package lu.solronix.api.deposant.tasks.init;

import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.workflow.WorkflowInterruptedException;

public class SendVersionSDTask extends Task {
	private Log log = LogFactory.getLog(this.getClass());
	/**
	 * Prefix shared by the start log line and the OK or FAILED log line, so every run logs it
	 * twice.
	 */
	private String descriptionTask = "Sending SD version to efile ... ";

	public SendVersionSDTask() {
		super();
	}

	public SendVersionSDTask(Task nextTask) {
		super(nextTask);
	}

	@Override
	public void executeLight(Space space) throws WorkflowExecutionException, WorkflowInterruptedException {
		log.info(this.descriptionTask);
		String version = null;
		try {
			// A failed version lookup counts as nothing to send: the task logs OK and returns
			// without calling the webservice.
			version = EnvironmentProperties.getApiVersion(false);
		} catch (ApiException e1) {
			log.info(this.descriptionTask+"OK");
			return;
		}
		if(!StringExtended.isStringNull(version)){
			try {
				String userId = EnvironmentProperties.getEnvironnementProperty("efile.userId.Login");
				String password = EnvironmentProperties.getEnvironnementProperty("efile.userId.Password");
				WebserviceHelper.callEnvoyerVersionSD(userId, password, version, true);
			} catch (ApiException e) {
				log.warn("Impossible de recuperer les parametres de login et/ou mot de passe");
				log.info(this.descriptionTask+"FAILED");
				return;
			} catch (Exception e) {
				log.warn("Impossible de se connecter au webservice d'envoie de version du Service deposant");
				log.info(this.descriptionTask+"FAILED");
				return;
			}
		}
		log.info(this.descriptionTask+"OK");
	}

	@Override
	public void validate(Space space) throws InvalidTaskParameterException {
		// Rien a verifier
	}
}
