package lu.solronix.services.cci;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lu.solronix.services.cci.group.GroupingCriteria;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

public abstract class ConnectionListenerImpl implements ConnectionListener {

	static Log loggerError = LogFactory.getLog(ConnectionListenerImpl.class);


	/**
	 * Identifiant unique du process d'informations
	 */
	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Définit le nom du Workflow par défaut à utiliser si le Wf donné dans la FDM n'est pas trouvé
	 */
	protected String eventIdByDefault;

	public String getEventIdByDefault() {
		return eventIdByDefault;
	}

	public void setEventIdByDefault(String defaultWorkflow) {
		this.eventIdByDefault = defaultWorkflow;
	}

	/**
	 * Cette méthode évalue si le <code>listener</code> va 'écouter' ou pas.
	 * Utile pour surcharger cette méthode si besoin.
	 */
	protected abstract void listen();

	/**
	 * La méthode qui 'dort' jusqu'à réveil par interruption.
	 * Elle peut aussi utiliser un <i>timer</i> 
	 * pour déclencher des événements récurrents, ou se laisser reveiller
	 * par des interruptions ou des <i>timer</i>.
	 * 
	 * Par exemple, le <code>ConnectionListenerJMS</code> se laisse juste
	 * réveiller par les sollicitations du serveur.
	 * 
	 * @param delay Temps de repos
	 */
	protected abstract void wakeUp(long delay);

	protected abstract void stopListenerLight();

	protected abstract void startListenerLight();

	private final List<MessageListener> listeners = new LinkedList<MessageListener>();

	/**
	 * Statut indiquant si le listener est actif.
	 */
	private int listenerStatus = ConnectionListener.STATUS_STANDBY;

	/**
	 * Connexion associée.
	 */
	private Connection connection;


	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection conn) {
		this.connection = conn;
	}

	protected ConnectionListenerImpl() {
		super();
	}

	protected ConnectionListenerImpl(String id, Connection conn) {
		super();
		this.id = id;
		this.setConnection(conn);
	}

	/**
	 * Affiche les informations de la connexion.
	 * @return les informations de la connection.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("\t- Status\t\t=");
		sb.append(this.getListenerStatus() == ConnectionListener.STATUS_STANDBY ? "ACTIVED"
				: "STARTED");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Ajoute un <code>MessageListener</code> à la liste.
	 * @param msgListener Le <code>MessageListener</code> à ajouter
	 */
	public void addMessageListener(MessageListener msgListener) {
		listeners.add(msgListener);
	}

	/**
	 * Supprime un <code>MessageListener</code> à la liste.
	 * @param msgListener Le <code>MessageListener</code> à supprimé.
	 */
	public void removeMessageListener(MessageListener msgListener) {
		Iterator<MessageListener> it = listeners.iterator();

		if (msgListener != null) {
			while (it.hasNext()) {
				MessageListener ml = it.next();
				if (ml.getId().equals(msgListener.getId())) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Prévient les <code>MessageListener</code>s qu'un nouveau <code>Record</code> est disponible.
	 * @param msg <code>Record</code> arrivé.
	 * @return toujours <code>false</code>.
	 * @throws Exception Une erreur levée par un <code>MessageListener</code>.
	 */
	protected boolean fireMessage(Record msg) throws Exception {
		boolean ok = false;
		Iterator<MessageListener> it = listeners.iterator();
		while (it.hasNext()) {
			MessageListener l = it.next();
			l.onMessage(msg);
		}

		return ok;

	}

	public int getListenerStatus() {
		return listenerStatus;
	}

	public void setListenerStatus(int listenerStatus) {
		this.listenerStatus = listenerStatus;
	}

	/* (non-Javadoc)
	 * @see lu.solronix.services.cci.ConnectionListener#stopListener()
	 */
	public void stopListener() {
		setListenerStatus(ConnectionListener.STATUS_STANDBY);
		stopListenerLight();
	}

	/* (non-Javadoc)
	 * @see lu.solronix.services.cci.ConnectionListener#startListener()
	 */
	public void startListener() throws ListenerStartingException {
		startListenerLight();
	}

	private GroupingCriteria<FileRecord> fileRecordGroupingCriteria;

	/* (non-Javadoc)
	 * @see lu.solronix.services.cci.ConnectionListener#getGroupingCriteria()
	 */
	public GroupingCriteria<FileRecord> getGroupingCriteria() {
		return fileRecordGroupingCriteria;
	}

	/* (non-Javadoc)
	 * @see lu.solronix.services.cci.ConnectionListener#setGroupingCriteria(lu.solronix.services.cci.group.GroupingCriteria)
	 */
	public void setGroupingCriteria(GroupingCriteria<FileRecord> newFileRecordGroupingCriteria) {
		this.fileRecordGroupingCriteria = newFileRecordGroupingCriteria;
	}


	private String[] mandatoryFilter;
	/* (non-Javadoc)
	 * @see lu.solronix.services.cci.ConnectionListener#setMandatoryFilter(java.lang.String[])
	 */
	public void setMandatoryFilter(String[] value) {
		mandatoryFilter = value;
	}

	/* (non-Javadoc)
	 * @see lu.solronix.services.cci.ConnectionListener#getMandatoryFilter()
	 */
	public String[] getMandatoryFilter() {
		return mandatoryFilter;
	}


}
