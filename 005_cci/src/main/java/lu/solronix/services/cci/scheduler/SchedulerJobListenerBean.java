/*
 * Turns Quartz job events into log lines: a start message before each job, a warning on veto, and
 * after execution either a success line or a fatal message followed by ending the JVM. The name
 * given through the setter is what getName reports to Quartz.
 */
package lu.solronix.services.cci.scheduler;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * Bean pour la gestion des listener
 */
public class SchedulerJobListenerBean implements JobListener {

    /** log. */
    private final Log log = LogFactory.getLog(this.getClass());
    /** nom du listener. */
    private String name = "";

    /**
     * Default settor
     * 
     * @param newName listener name
     */
    public void setName(String newName) {
        name = newName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.quartz.JobListener#getName()
     */
    public String getName() {
        // Returns an empty string if setName was never called.
        return name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.quartz.JobListener#jobExecutionVetoed(org.quartz.JobExecutionContext)
     */
    public void jobExecutionVetoed(JobExecutionContext context) {
        // A veto only logs a warning; unlike a failed run it does not stop the process.
        log.warn("jobExecutionVetoed ... ");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.quartz.JobListener#jobToBeExecuted(org.quartz.JobExecutionContext)
     */
    public void jobToBeExecuted(JobExecutionContext context) {
        log.info("JOB IS STARTING ... ");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.quartz.JobListener#jobWasExecuted(org.quartz.JobExecutionContext, org.quartz.JobExecutionException)
     */
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        // Quartz passes a null exception when the job finished without throwing.
        if (jobException == null) {
            log.info("JOB DONE");
        } else {

            final StringBuffer buff = new StringBuffer();
            buff.append("\nJOB FAILED:");
            buff.append("ERREUR FATALE sur l'api deposant => API STOPPEE!!!:");
            buff.append("(Veuillez consulter les logs) ");
            buff.append("Exception:\n" + jobException.getMessage());
            log.fatal(buff.toString());
            // Exit status 1 ends the whole process, scheduler included, so no later job runs after
            // one failure.
            System.exit(1);
        }
    }
}
