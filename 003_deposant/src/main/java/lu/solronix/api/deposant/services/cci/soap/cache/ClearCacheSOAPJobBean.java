package lu.solronix.api.deposant.services.cci.soap.cache;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

/**
 * Job permettant de vider le cache des appels SOAP.
 * <p>
 * Appel de la methode clear de la classe CacheSOAP.
 *
 */
public class ClearCacheSOAPJobBean implements Job {

	private final Log log = LogFactory.getLog(getClass());

	public void execute(JobExecutionContext context) {
		log.info("Mise a zero du cache des appels SOAP...");
		CacheSOAP.clear();
		log.info("Mise a zero du cache des appels SOAP...OK");
	}

}
