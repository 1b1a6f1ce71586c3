package lu.solronix.services.cci.scheduler;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.DirectSchedulerFactory;
import org.quartz.simpl.RAMJobStore;
import org.quartz.simpl.SimpleThreadPool;

/**
 * Fournit le scheduler Quartz partagé de l'API ("SchedulerApiDeposant"), créé au premier appel.
 */
public class SchedulerHelper {

	/** Nom du scheduler, sous lequel DirectSchedulerFactory le retrouve */
	private static final String SCHEDULER_NAME = "SchedulerApiDeposant";

	/** Nombre de threads d'exécution des jobs (listeners, heartbeat, caches) */
	private static final int THREAD_COUNT = 10;

	/**
	 * @return le scheduler de l'API (non démarré à sa création)
	 * @throws IllegalStateException le scheduler ne peut pas être créé
	 */
	public static synchronized Scheduler getScheduler() {
		try {
			DirectSchedulerFactory factory = DirectSchedulerFactory.getInstance();
			Scheduler scheduler = factory.getScheduler(SCHEDULER_NAME);
			if (scheduler == null) {
				factory.createScheduler(SCHEDULER_NAME, SCHEDULER_NAME,
						new SimpleThreadPool(THREAD_COUNT, Thread.NORM_PRIORITY), new RAMJobStore());
				scheduler = factory.getScheduler(SCHEDULER_NAME);
			}
			return scheduler;
		} catch (SchedulerException e) {
			throw new IllegalStateException("Impossible d'obtenir le scheduler " + SCHEDULER_NAME, e);
		}
	}
}
