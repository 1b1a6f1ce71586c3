/*
 * Loads the transfer configuration and fills the global space with reference data that later tasks
 * read. The AC configuration comes first and is optional. Then come the e-file message labels,
 * mapping, countries, currencies and the user's third-party id, each fetched with the same
 * credentials. Any failure aborts the task with one wrapped exception. Entries written before the
 * failure are not removed here.
 */
package lu.solronix.api.deposant.tasks.init;

import java.util.Map;

import lu.solronix.api.deposant.mapping.MappingHelper;
import lu.solronix.api.deposant.util.AcConfigAdapter;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;

/**
 * Tâche d'initialisation : charge la configuration des transferts et écrit dans l'espace global les données que
 * les tâches y lisent : AC_CONFIG (ac-config.xml, s'il est défini) et, lues par les webservices d'e-file, MSGACK
 * (libellés des messages), MAPPING, LISTPAYS, DEVISE et ID_TIERS_REFE (tiers de l'utilisateur).
 */
public class LoadGlobalEntriesTask extends Task {

	private Log log = LogFactory.getLog(this.getClass());

	private String descriptionTask = "Loading configuration and reference data ... ";

	public LoadGlobalEntriesTask() {
		super();
	}

	public LoadGlobalEntriesTask(Task nextTask) {
		super(nextTask);
	}

	public void validate(Space space) {
		// Rien a verifier : les proprietes sont lues a l'execution
	}

	public void executeLight(Space space) throws WorkflowExecutionException {
		log.info(descriptionTask);
		// Every entry goes to the global space. The task's own space, passed in, is never written.
		Space global = Space.getGlobalSpace();
		try {
			ConfigTransfersAdapter.loadConfig();
			// AC_CONFIG is written only when an AC config file is configured. Otherwise the entry
			// is left unset.
			if (EnvironmentProperties.getAcConfigFile(false) != null) {
				global.write(ApiEntriesAndParameters.AC_CONFIG, AcConfigAdapter.loadConfig());
			}
			// These four settings feed every webservice call below, so a missing one stops the
			// task before any reference data is fetched.
			String login = EnvironmentProperties.getEfileUser(true);
			String password = EnvironmentProperties.getEfilePassword(true);
			String configSBL = EnvironmentProperties.getEnvironnementProperty("configSBL.code", true);
			String lang = EnvironmentProperties.getEnvironnementProperty("lang.code", true);
			// Messages are fetched in the configured language and converted to a string map. The
			// log line at the end reports that map's size.
			global.write(ApiEntriesAndParameters.MSGACK, WebserviceHelper.convertToHashmapString(
					WebserviceHelper.callObtenirMessagesErreurWebservice(login, password, configSBL, lang, true)));
			global.write(ApiEntriesAndParameters.MAPPING,
					new MappingHelper(WebserviceHelper.callObtenirMappingWebservice(login, password, configSBL, true)));
			global.write(ApiEntriesAndParameters.LISTPAYS, WebserviceHelper.callObtenirPaysWebservice(login, password, lang, true));
			global.write(ApiEntriesAndParameters.DEVISE,
					WebserviceHelper.convertToHashmapString(WebserviceHelper.callObtenirDeviseWebservice(login, password, true)));
			// Only the first cell of the first row of the user-info result is kept. An empty
			// result would throw here and be wrapped like any other error.
			global.write(ApiEntriesAndParameters.ID_TIERS_REFE,
					WebserviceHelper.callObtenirInfoUtilisateur(login, password, true)[0][0]);
		} catch (Exception e) {
			// Every exception, checked or unchecked, becomes one WorkflowExecutionException
			// carrying the task description and the cause.
			throw new WorkflowExecutionException(descriptionTask + "FAILED\n\t[Exception=" + e.getMessage() + "]", e);
		}
		// The summary reads the entries back and casts them. MSGACK and DEVISE must therefore be
		// maps and LISTPAYS a String[][]. AC_CONFIG and MAPPING are not logged.
		log.info(descriptionTask + "OK\n\t[MSGACK=" + ((Map<?, ?>) global.read(ApiEntriesAndParameters.MSGACK)).size()
				+ " messages][LISTPAYS=" + ((String[][]) global.read(ApiEntriesAndParameters.LISTPAYS)).length
				+ " countries][DEVISE=" + ((Map<?, ?>) global.read(ApiEntriesAndParameters.DEVISE)).size()
				+ " currencies][ID_TIERS_REFE=" + global.read(ApiEntriesAndParameters.ID_TIERS_REFE) + "]");
	}
}
