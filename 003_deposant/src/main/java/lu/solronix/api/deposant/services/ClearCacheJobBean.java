package lu.solronix.api.deposant.services;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

/**
 * Job permettant de réinitialiser la liste des fonds de tous les AC et les parametres du SD.
 * <p>
 * Appel des methodes clear des classes CacheListeFondAc et CacheParamSD.
 *
 */
public class ClearCacheJobBean implements Job{
	
	private final Log log = LogFactory.getLog(getClass());
	
	public void execute(JobExecutionContext context) {
		log.info("Mise a zero de la liste des fonds des AC...");
		// clear the cache of investment funds
		CacheListeFondAc.clear();
		log.info("Mise a zero de la liste des fonds des AC...OK");
		
		log.info("Mise a zero des parametres de configuration du SD...");
		CacheParamSD.clear();
		log.info("Mise a zero des parametres de configuration du SD...OK");
	}
	
}
