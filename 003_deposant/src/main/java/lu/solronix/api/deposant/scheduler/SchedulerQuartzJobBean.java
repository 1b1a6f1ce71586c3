package lu.solronix.api.deposant.scheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import lu.solronix.api.deposant.services.ClearCacheJobBean;
import lu.solronix.api.deposant.services.cci.soap.cache.ClearCacheSOAPJobBean;
import lu.solronix.services.cci.Connection;
import lu.solronix.services.cci.ConnectionListener;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.ListenerStartingException;
import lu.solronix.services.cci.ListenerStoppingException;
import lu.solronix.services.cci.MessageListener;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.group.GroupingCriteria;
import lu.solronix.services.cci.scheduler.PingQuartzJobBean;
import lu.solronix.services.cci.scheduler.SchedulerHelper;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.StatefulJob;
import org.quartz.impl.DirectSchedulerFactory;

/**
 * Classe executer par le scheduler Quartz.
 * 
 * 
 */
public class SchedulerQuartzJobBean implements StatefulJob,
		ConnectionListener {

	static Log logger = LogFactory.getLog(SchedulerQuartzJobBean.class);

	/**
	 * L'id du listener
	 */
	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * le status du listener
	 */
	private int listenerStatus = 0;

	/**
	 * nom de l'evenement par defaut
	 */
	protected String eventIdByDefault;

	/**
	 * la connection attachee au listener
	 */
	private Connection connection;

	/**
	 * Status
	 * 
	 * @return l'etat du listener, 0 (c-a-d not started / listening) sinon
	 *         listening
	 */
	public int getListenerStatus() {
		return listenerStatus;
	}

	/** {@inheritDoc} */
	public void setListenerStatus(int listenerStatus) {
		this.listenerStatus = listenerStatus;
	}

	/**
	 * Nom d'evenement par defaut
	 * 
	 * @return le nom d'evenement par defaut à passer du workflow
	 */
	public String getEventIdByDefault() {
		return eventIdByDefault;
	}

	/**
	 * @param defaultWorkflow
	 *            definit le nom d'evenement par defaut
	 */
	public void setEventIdByDefault(String defaultWorkflow) {
		this.eventIdByDefault = defaultWorkflow;
	}

	/**
	 * Connexion du listener.
	 * 
	 * @return la connexion utilisé par ce listener
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * @param conn
	 *            la connexion du listener
	 */
	public void setConnection(Connection conn) {
		this.connection = conn;
	}

	/**
	 * Liste des listeners.
	 */
	private ArrayList<MessageListener> listeners = new ArrayList<MessageListener>();

	/**
	 * Scheduler.
	 */
	private final Scheduler scheduler = SchedulerHelper.getScheduler();

	/**
	 * Job du listener.
	 */
	private JobDetail myJob;

	/**
	 * Critere de regroupement des fichiers.
	 */
	private GroupingCriteria<FileRecord> fileRecordGroupingCriteria;

	/**
	 * Filtres obligatoires des fichiers.
	 */
	private String[] mandatoryFilter;

	/**
	 * @return <b>listener</b>'s list
	 */
	public ArrayList<MessageListener> getListeners() {
		return listeners;
	}

	/**
	 * @param listeners
	 *            the <b>listener</b> list to set
	 */
	public void setListeners(ArrayList<MessageListener> listeners) {
		this.listeners = listeners;
	}

	/**
	 * @param msgListener
	 *            ajout d'un Listener
	 */
	public void addMessageListener(MessageListener msgListener) {
		this.listeners.add(msgListener);
	}

	/**
	 * @param msgListener
	 *            listener
	 */
	public void removeMessageListener(MessageListener msgListener) {
		if (msgListener != null) {
			Iterator<MessageListener> it = listeners.iterator();
			while (it.hasNext()) {
				MessageListener ml = it.next();
				if (ml.getId().equals(msgListener.getId())) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Constructeur.
	 */
	public SchedulerQuartzJobBean() {
		this(null, null);
	}

	/**
	 * Constructeur.
	 * 
	 * @param id
	 *            id du listener.
	 * @param conn
	 *            connexion
	 */
	public SchedulerQuartzJobBean(String id, Connection conn) {
		super();
		this.id = id;
		this.setConnection(conn);
	}

	/**
	 * Test
	 * 
	 * @return <code>true</code> s'il est correct
	 */
	public boolean isCorrect() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void startListener() throws ListenerStartingException {
		try {
			Scheduler scheduler = SchedulerHelper.getScheduler();

			// job heartbeat
			if (scheduler.getTrigger("pingTriggerBean", "heartbeat") == null) {
				SimpleTrigger pingTriggerBean = new SimpleTrigger();
				pingTriggerBean.setName("pingTriggerBean");
				pingTriggerBean.setGroup("heartbeat");
				pingTriggerBean.setRepeatInterval(1000 * 30); // 30 sec
				pingTriggerBean.setRepeatCount(-1);
				pingTriggerBean.setStartTime(new Date(
						new Date().getTime() + 18000));

				JobDetail pingJobBean = new JobDetail("pingBean", "heartbeat",
						PingQuartzJobBean.class, false, false, false);
				pingJobBean.setJobClass(PingQuartzJobBean.class);
				pingJobBean.setDescription("Heartbeat");
				JobDataMap mapPing = new JobDataMap();
				mapPing.put("message", "PING deposant");
				pingJobBean.setJobDataMap(mapPing);
				scheduler.scheduleJob(pingJobBean, pingTriggerBean);
			}

			// job de nettoyage du cache SOAP
			if (scheduler.getTrigger("clearCacheTriggerBean", "cache") == null) {
				SimpleTrigger clearCacheTriggerBean = new SimpleTrigger();
				clearCacheTriggerBean.setName("clearCacheTriggerBean");
				clearCacheTriggerBean.setGroup("cache");
				clearCacheTriggerBean.setRepeatInterval(1000 * 30);
				clearCacheTriggerBean.setRepeatCount(-1);
				clearCacheTriggerBean.setStartTime(new Date(new Date().getTime()
						+ 18000));

				JobDetail clearCacheJobBean = new JobDetail(
						"clearCacheJobBean", "cache",
						ClearCacheSOAPJobBean.class, false, false, false);
				clearCacheJobBean.setJobClass(ClearCacheSOAPJobBean.class);
				clearCacheJobBean
						.setDescription("Nettoyage du cache");
				scheduler.scheduleJob(clearCacheJobBean, clearCacheTriggerBean);
			}

			// job qui permet de vider le cache des listes des fond par adherent
			if (scheduler.getTrigger("clearCacheBean", "cache") == null) {
				SimpleTrigger clearCacheBean = new SimpleTrigger();
				clearCacheBean.setName("clearCacheBean");
				clearCacheBean.setGroup("cache");
				clearCacheBean.setRepeatInterval(1000 * 30);
				clearCacheBean.setRepeatCount(-1);
				clearCacheBean.setStartTime(new Date(new Date().getTime()
						+ 18000));

				JobDetail clearCacheListFond = new JobDetail(
						"clearCacheBean", "cache",
						ClearCacheJobBean.class, false, false, false);
				clearCacheListFond.setJobClass(ClearCacheJobBean.class);
				clearCacheListFond
						.setDescription("Nettoyage du cache des listes des fonds des AC");
				scheduler.scheduleJob(clearCacheListFond, clearCacheBean);
			}

			if (!scheduler.isStarted()) {
				scheduler.start();
			}

			myJob = new JobDetail(SchedulerQuartzJobBean.class + "Job", id,
					SchedulerQuartzJobBean.class, false, false, false);
			// (String name, String group, Class jobClass, boolean volatility,
			// boolean durability, boolean recover)

			myJob.setJobClass(this.getClass());

			// var map that will be used in the job
			JobDataMap map = new JobDataMap();
			map.put("id", id);
			map.put("connection", getConnection());
			map.put("listenerStatus", listenerStatus);
			map.put("eventIdByDefault", eventIdByDefault);
			map.put("listeners", listeners);
			myJob.setJobDataMap(map);

			SimpleTrigger trigger = new SimpleTrigger();
			trigger.setName(id);
			trigger.setGroup(id);
			
			String cron = connection.getProperty("schedulerCron");
			// si la propriete du cron n'est pas renseignee alors on prend une
			// valeur par defaut
			if (cron == null || "".equals(cron)) {
				cron = "1200000";
			}

			trigger.setRepeatInterval(Long.valueOf(cron));
			trigger.setRepeatCount(-1); // -1 = SimpleTrigger.#REPEAT_INDEFINITELY
			trigger.setStartTime(new Date(new Date().getTime() + 18000));
			scheduler.scheduleJob(myJob, trigger);

		} catch (Exception all) {
			throw new ListenerStartingException(all.getMessage(), all);
		}
	}

	/**
	 * {@inheritDoc} Stopper le listener
	 */
	public void stopListener() throws ListenerStoppingException {
		try {
			scheduler.unscheduleJob(myJob.getName(), myJob
					.getGroup());
			setListenerStatus(2);
		} catch (Exception all) {
			throw new ListenerStoppingException(all.getMessage(), all);
		}

	}

	/**
	 * Declenche les listeners.
	 * 
	 * @param record
	 *            record
	 * @return <code> true </code> une fois tous les listeners executes.
	 * @throws Exception
	 *             erreur
	 */
	protected boolean fireMessage(Record record) throws Exception {
		for (MessageListener ml : listeners) {
			ml.onMessage(record);
		}

		return true;
	}

	/**
	 * @return identite du listener
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("LISTENER [").append(this.getClass().getName()).append(
				"]\t\t[").append(getId()).append("]\n");
		sb.append("\n");
		sb.append("\t- Status\t\t=").append(
				(getListenerStatus() == 0) ? "ACTIVED" : "STARTED").append(
				"\n");
		sb.append("  -->\t").append(getConnection().toString());

		return sb.toString();

	}

	/**
	 * Logic that will be executed asynchronously.
	 * 
	 * @param context
	 *            contexte d'execution.
	 * @throws JobExecutionException
	 *             erreur.
	 */
	protected void executeInternal(JobExecutionContext context)
			throws JobExecutionException {
		try {
			this.listen();
		} catch (Exception all) {
			// Log existant
			Log log = LogFactory.getLog(id);
			log.error("Erreur lors de l'execution ", all);
			throw new JobExecutionException(all.getMessage(), all);
		}
	}

	/**
	 * Flux en ecoute.
	 * 
	 * @throws Exception
	 *             erreur
	 */
	public void listen() throws Exception {

		Connection conn = null;
		Log log = null;
		try {
			log = LogFactory.getLog(id);
			conn = getConnection();

			if (conn != null) {
				if (!conn.isConnected())
					conn.connect();

				setListenerStatus(1); // started / running
				log
						.info((new GregorianCalendar()).getTime()
								.toString()
								+ "ConnectionListenerScheduled "
								+ conn.getId() + " is listening ...");

				int nbPoolThread = 0;
				Date runningSince = null;
				int numJobExecuted = 0;
				int numJob = 0;

				try {
					Scheduler scheduler = DirectSchedulerFactory
							.getInstance().getScheduler(
									"SchedulerApiDeposant");
					if (scheduler != null) {
						nbPoolThread = scheduler.getMetaData()
								.getThreadPoolSize();
						runningSince = scheduler.getMetaData()
								.getRunningSince();
						numJobExecuted = scheduler.getMetaData()
								.getNumberOfJobsExecuted();
						numJob = scheduler.getCurrentlyExecutingJobs().size();

					}
				} catch (SchedulerException e1) {
					e1.printStackTrace();
					log.error("Erreur lors de la recup du scheduler : ", e1);
				} catch (Exception all) {
					all.printStackTrace();
					log.error("Erreur lors de la recup du scheduler : " + all);
				}
				log.info("Taille du pool de thread : " + nbPoolThread
						+ "\nL'api tourne depuis : " + runningSince
						+ "\nNombre de job executer : " + numJobExecuted
						+ "\nNombre de job en train de s'executer : " + numJob);

				if (conn.isTransactionUsed()) {
					conn.beginTrans();
				}

				Record record = conn.receive();

				if (record != null) {
					if (record.getEventId() == null) {
						record.setEventId(eventIdByDefault);
					}
					record.setName(this.id);

					this.fireMessage(record);
				}

				if (conn.isTransactionUsed()) {
					conn.commitTrans();
				}
			}
		} catch (Exception e) {
			if (conn != null && conn.isTransactionUsed()) {
				conn.rollbackTrans();
			}
			throw e;
		} finally {
			setListenerStatus(0);
			if (conn != null && conn.isConnected()) {
				conn.disconnect();
			}
		}
		log.info("Fin du job quartz " + conn.getId());
	}

	/**
	 * @return critere de regroupement des fichiers
	 */
	public GroupingCriteria<FileRecord> getGroupingCriteria() {
		return fileRecordGroupingCriteria;
	}

	/**
	 * @param parseGroupingCriteria
	 *            critere de regroupement des fichiers
	 */
	public void setGroupingCriteria(
			GroupingCriteria<FileRecord> parseGroupingCriteria) {
		this.fileRecordGroupingCriteria = parseGroupingCriteria;
	}

	/**
	 * @param value
	 *            filtres obligatoires des fichiers
	 */
	public void setMandatoryFilter(String[] value) {
		this.mandatoryFilter = value;

	}

	/**
	 * @return filtres obligatoires des fichiers
	 */
	public String[] getMandatoryFilter() {
		return mandatoryFilter;
	}

	public long getDelay() {
		return -1;
	}

	public void setDelay(long delay) {

	}

	protected void wakeUp(long t) {

	}

	public String getEventIdTag() {
		return getEventIdByDefault();
	}

	public void setEventIdTag(String eventIdTag) {

	}

	public void execute(JobExecutionContext context) throws JobExecutionException {
		System.out.println("context"+context.getJobDetail().getGroup()+context.getJobDetail().getFullName());
		JobDataMap mergedJobDataMap = context.getJobDetail().getJobDataMap();
		id= mergedJobDataMap.getString("id");
        connection= (Connection)mergedJobDataMap.get("connection");
    	listenerStatus=(Integer)mergedJobDataMap.get("listenerStatus");
        eventIdByDefault= mergedJobDataMap.getString("eventIdByDefault");
        listeners=(ArrayList<MessageListener>)mergedJobDataMap.get("listeners");
        
        executeInternal(context);
	}
}
