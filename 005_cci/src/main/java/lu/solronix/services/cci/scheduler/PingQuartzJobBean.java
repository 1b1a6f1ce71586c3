package lu.solronix.services.cci.scheduler;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Job de battement de coeur : trace à chaque exécution le "message" de son JobDataMap.
 */
public class PingQuartzJobBean implements Job {

	private static Log log = LogFactory.getLog(PingQuartzJobBean.class);

	public void execute(JobExecutionContext context) throws JobExecutionException {
		log.info(context.getJobDetail().getJobDataMap().get("message"));
	}
}
