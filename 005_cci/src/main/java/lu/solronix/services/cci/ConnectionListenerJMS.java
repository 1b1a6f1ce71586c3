package lu.solronix.services.cci;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

import lu.solronix.services.cci.jms.ConnectionJMS;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

import progress.message.jclient.MultipartMessage;
import progress.message.jclient.Part;

/**
 * Connection Listener spécifique à une connexion JMS.
 */
public class ConnectionListenerJMS extends ConnectionListenerImpl implements javax.jms.MessageListener, ExceptionListener {

	static Log log = LogFactory.getLog(ConnectionListenerJMS.class);
	
	private String eventIdTag = null;	
	
	/**
	 * Retourne le Tag identifiant l'ID de l'événement.
	 * @return String Le Tag identifiant l'ID de l'événement.
	 */
	public String getEventIdTag() {
		return this.eventIdTag;
	}
	
	/**
	 * Définit le Tag identifiant l'ID de l'événement.
	 * @param eventIdTag Le Tag identifiant l'ID de l'événement.
	 */
	public void setEventIdTag(String eventIdTag) {
		this.eventIdTag = eventIdTag;
	}
	
	private final Map<String, Object> hm = new HashMap<String, Object>();
	
	/**
	 * Liste de clé pour ce listener.
	 */
	private final List<String> listKey = new LinkedList<String>();
	
	/**
	 * Ressource d'écoute du <code>ConnectionListeners</code>.
	 */
	private QueueSession lsnrSession = null;
	
	/**
	 * Période de rafraichissement.
	 */
	private long delay = -1L;
	
	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	/**
	 * Constructor
	 */
	public ConnectionListenerJMS() {
		this(null, null);
	}

	/**
	 * Constructeur de <code>ConnectionListeners</code>.
	 * @param id Identifiant de ce listener.
	 * @param conn Connexion associée. 
	 */
	public ConnectionListenerJMS(String id, Connection conn) {
		super(id, conn);
	}

	/**
	 * Affiche les informations de la connexion.
	 * @return les informations de la connection.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("LISTENER [");
		sb.append(this.getClass().getName());
		sb.append("]\t\t[");
		sb.append(this.getId());
		sb.append("]\n");
		sb.append("\t- Delay\t\t\t=");
		sb.append(getDelay());
		sb.append("\n");
		sb.append(super.toString());
		sb.append("  -->\t");
		sb.append(this.getConnection().toString());
		return sb.toString();
	}

	/**
	 * Sans effet : la réception est déclenchée par le serveur JMS
	 * via <code>onMessage</code>.
	 */
	@Override
	protected void listen() {
	 	
	}
	
	/**
	 * Arrête l'écoute et libère les ressources JMS associées.
	 */
	@Override
	protected void stopListenerLight() {
		if (connected) {
			try {
				if(receiver != null) {
					receiver.setMessageListener(null);
					receiver.close();
				}
				if(lsnrSession != null)
				{
					lsnrSession.close();
				}
			} catch (Exception e_ok) {
			}
			
			ConnectionJMS conn = (ConnectionJMS) this.getConnection();
			try {
				if (conn != null)
					conn.closeConnection();
			} catch (Exception e_ok) {
			}
		}
		else {
			if(receiver != null) {
				try {
					receiver.setMessageListener(null);
				}
				catch(JMSException je) {
					log.error(je.getMessage());
				}
				receiver = null;
			}
			lsnrSession = null;
		}
	}
	
	/**
	 * Crée la session et le récepteur sur la file d'entrée de la connexion
	 * et s'y abonne en tant que <code>MessageListener</code>.
	 */
	@Override
	protected void startListenerLight() 
	{
		ConnectionJMS conn = (ConnectionJMS)this.getConnection();
				
		try {
			
			lsnrSession = conn.newQueueSession(true);
			
			conn.setExceptionListener(this);
			
			Queue queueIn = lsnrSession.createQueue(conn.getQueueNameIn());
			
			receiver = lsnrSession.createReceiver(queueIn, conn.getProperty("selector"));
			
			receiver.setMessageListener(this);
			
			connected = true;
			
		} catch (Exception e) {
				Log log = LogFactory.getLog(this.id);
				log.error(e);
				loggerError.error("Erreur lors de la creation de ce ConnectionListenerJMS");
				
				if (conn != null && conn.isTransactionUsed())
					try {
						// Meme en cas d'erreur, on annule la transaction
						// si l'on est en mode transactionnel.
						conn.rollbackTrans();
					} catch (Exception e_ok) {
					}
		}
	}
	
	/**
	 * Démarre l'écoute ; un échec de la création de la session ou du récepteur est signalé à l'appelant.
	 */
	@Override
	public void startListener() throws ListenerStartingException {
		startListenerLight();
		if (!connected) {
			throw new ListenerStartingException("Erreur lors de la creation de ce ConnectionListenerJMS");
		}
	}

	/**
	 * Interroge l'état de la connexion <code>J2EE</code>.<br>
	 * @return <code>true</code> si la ressource est accessible, sinon <code>false</code>
	 */
	public boolean isCorrect() {
		return true;
	}

	private QueueReceiver receiver;
	
	/**
	 * Cette méthode réagit lors de la réception d'un message.<br>
	 * Elle est définie dans l'interface <code>MessageListeners</code>.<br>
	 * Après avoir récupérer une instance de ce message JMS,
	 * elle en extrait les informations pour construire un <code>Record</code>
	 * à laquelle elle ajoute toutes les propriétés JMS du fichier.
	 * Ces valeurs seront utiles à d'autres programes dans l'amorçage
	 * du traitement.
	 * 
	 * @param unMsg message déclenché par le serveur <code>J2EE</code>.
	 */
	public void onMessage(Message unMsg) {
		Record record = null;
		log.debug("ConnectionListenerJMS onMessage()");
		try {
			String msgContent = null;
			if (unMsg instanceof TextMessage)
			{
				TextMessage text = (TextMessage) unMsg;
				if (text != null) {
					msgContent = ConnectionJMS.trimMsg(text.getText());
				}
			}
			else if (unMsg instanceof MultipartMessage)
			{
				log.debug("ConnectionListenerJMS MessageMultipart");
				MultipartMessage multipartMessage = (MultipartMessage)unMsg;
								
				// Récupération du numéro de part du message à afficher
				Integer intPartNo = null;
				String partNo = unMsg.getStringProperty("_SvcProcessPartNo");
				log.debug("ConnectionListenerJMS partNo="+partNo);
				if (partNo != null)
				{
					try
					{
						intPartNo = Integer.valueOf(partNo);
					}
					catch (Exception e)
					{	
					}
					
					if (intPartNo != null)
					{
						Part part = multipartMessage.getPart(intPartNo);
						if (part != null)
							msgContent = ConnectionJMS.trimMsg(part.getContent().toString());
						else
							log.info("La part n'existe pas : " + intPartNo);
					}
					else
					{
						log.info("Le numero de part n'est pas valide : " + partNo);
					}
				}
				else
				{
					log.info("La propri\ufffdt\ufffd JMS _SvcProcessPartNo n'existe pas.");
				}
			}
			
			if (msgContent != null) {
				log.debug("ConnectionListenerJMS msgContent!=null");
				ConnectionJMS conn = (ConnectionJMS) this.getConnection();
		
				conn.setCurrentMessage(unMsg);
		
				record = new Record();
				log.debug("ConnectionListenerJMS record.setValue(msgContent);");
				record.setValue(msgContent);		
				Enumeration propertyNames = unMsg.getPropertyNames();
				while (propertyNames.hasMoreElements()) {
					// Récupération du nom de la propriété du message
					String propertyName = (String) propertyNames.nextElement();
		
					// Récupération de la valeur de la clé du message
					Object propertyValue = unMsg.getObjectProperty(propertyName);
		
					// Cacul et injection des informations dans le Record principal
					Record propertyRecord = new Record(propertyName);
					propertyRecord.setValue(propertyValue);
					record.addRecord(propertyRecord);
		
					// Injection de clé dans la Map de ce listener
					hm.put(propertyName, propertyValue);
		
					// Injection de clé dans la liste des clés de ce listener
					if (!listKey.contains(propertyName))
						listKey.add(propertyName);
				}
		
				Record eventIdRecord = record.getRecordValue(this.getEventIdTag());
	
				if (eventIdRecord!=null)
					record.setEventId((String)eventIdRecord.getValue());
		
				if (record.getEventId()==null)
					record.setEventId(this.eventIdByDefault);
			
				record.setName(this.id);
		
				// On déclenche les événement de réception sur les objets abonnés 
				fireMessage(record);
			}
		} catch (Exception e) {
			Log log = LogFactory.getLog(this.id);
			log.error(e);
			loggerError.error("Connection Listener Error");
			
			ConnectionJMS connJMS = (ConnectionJMS)this.getConnection();
			
			try {
				connJMS.rollbackTransWithoutCommit();
			}
			catch (Exception e2) {
				log.error(e2);
				loggerError
						.error("Erreur lors du rollback du message en erreur.");
			}
		}
		finally {
			try {
				this.lsnrSession.commit();
			}
			catch (Exception e) {}
		}
	}

	private boolean connected;
	
	@Override
	protected void wakeUp(long delay) {
		// Il ne se passe rien, c'est le listener qui lance des 
		// événements même.
	}

	public void onException(JMSException jmsex) {
		 log.info("PERTE INATTENDUE DE LA CONNEXION JMS");
		 log.error(jmsex.getMessage());
		 
		 connected = false; 
		 stopListenerLight();
		 
		 // Nouvelle tentative toutes les 15 minutes jusqu'à reconnexion
		 while(!connected) {
			 startListenerLight();
			 
			 if(!connected) {
				 try {
					 Thread.sleep(1000*60*15);
				 }
				 catch(InterruptedException oups) {}
			 }
		 }
	}
}
