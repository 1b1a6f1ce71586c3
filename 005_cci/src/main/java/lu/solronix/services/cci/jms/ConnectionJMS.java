package lu.solronix.services.cci.jms;

import java.util.Properties;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import lu.solronix.services.cci.ConnectionImpl;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.exceptions.ParameterException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

/**
 * Connexion JMS 1.1 sur des files d'attente.<br>
 * La fabrique est la classe nommée par la propriété <code>connectionFactory</code> (une QueueConnectionFactory
 * construite avec l'url du broker, propriété <code>brokerURL</code>, par exemple
 * <code>progress.message.jclient.QueueConnectionFactory</code> pour SonicMQ ou
 * <code>org.apache.activemq.ActiveMQConnectionFactory</code> pour ActiveMQ) ; <code>user</code>/<code>pwd</code> optionnels.
 * <ul>
 * <li>réception : par {@link lu.solronix.services.cci.ConnectionListenerJMS} sur la file <code>queueNameIn</code>
 * (filtre : propriété <code>selector</code>) ;</li>
 * <li>envoi : {@link #send(Record)} dépose un message texte dans la file <code>queueNameOut</code> ;</li>
 * <li><code>transacted</code> (true/false) : transactions gérées par la connexion.</li>
 * </ul>
 */
public class ConnectionJMS extends ConnectionImpl
{
	private static Log log = LogFactory.getLog(ConnectionJMS.class);

	private static final String JMS_CONNECTION_FACTORY = "connectionFactory";
	private static final String JMS_BROKER_URL = "brokerURL";
	private static final String JMS_QUEUE_NAME_IN = "queueNameIn";
	private static final String JMS_QUEUE_NAME_OUT = "queueNameOut";
	private static final String JMS_TRANSACTED = "transacted";

	private volatile QueueConnection queueConnection = null;

	/** dernière session ouverte par {@link #newQueueSession(boolean)} */
	private volatile QueueSession session = null;

	/** message en cours de traitement */
	private volatile Message currentMessage = null;

	public ConnectionJMS()
	{
		super();
	}

	public ConnectionJMS(String id)
	{
		super(id);
	}

	public ConnectionJMS(String id, Properties props)
	{
		super(id, props);
	}

	/**
	 * Contrôle des paramètres.
	 * @param silent si faux, une erreur lève une ParameterException
	 */
	@Override
	protected synchronized boolean isCorrectLight(boolean silent) throws ParameterException
	{
		StringBuffer messageGlobal = new StringBuffer();
		messageGlobal.append(checkParameter(JMS_CONNECTION_FACTORY, Class.class, true));
		messageGlobal.append(checkParameter(JMS_BROKER_URL, String.class, true));
		messageGlobal.append(checkParameter(JMS_TRANSACTED, Boolean.class, false));

		if (messageGlobal.length() > 0 && !silent)
		{
			throw new ParameterException(messageGlobal.toString());
		}
		return messageGlobal.length() == 0;
	}

	/**
	 * Enlève les blancs autour du message reçu.
	 */
	public static String trimMsg(String msg)
	{
		return msg == null ? null : msg.trim();
	}

	public String getQueueNameIn()
	{
		return getProperty(JMS_QUEUE_NAME_IN);
	}

	/**
	 * Ouvre une session sur la connexion (créée et démarrée si besoin) ; elle devient la session des transactions.
	 */
	public synchronized QueueSession newQueueSession(boolean transacted) throws JMSException, UnknownConnectionException
	{
		connect();
		session = queueConnection.createQueueSession(transacted, transacted ? Session.SESSION_TRANSACTED : Session.AUTO_ACKNOWLEDGE);
		return session;
	}

	public synchronized void setExceptionListener(ExceptionListener listener) throws JMSException, UnknownConnectionException
	{
		connect();
		queueConnection.setExceptionListener(listener);
	}

	public void setCurrentMessage(Message message)
	{
		this.currentMessage = message;
	}

	/**
	 * Annule la réception du message courant : il retourne dans la file, le commit qui suit n'a plus rien à valider.
	 */
	public void rollbackTransWithoutCommit() throws JMSException
	{
		if (session != null && session.getTransacted())
		{
			log.warn("Message " + (currentMessage != null ? currentMessage.getJMSMessageID() : null) + " remis dans la file " + getQueueNameIn());
			session.rollback();
		}
		currentMessage = null;
	}

	/**
	 * Ferme la connexion et ses sessions (sans verrou : la fermeture attend la fin d'un onMessage en cours).
	 */
	public void closeConnection() throws JMSException
	{
		QueueConnection conn = queueConnection;
		queueConnection = null;
		session = null;
		currentMessage = null;
		if (conn != null)
		{
			conn.close();
		}
	}

	public boolean isConnected()
	{
		return queueConnection != null;
	}

	/**
	 * Crée la connexion par la fabrique nommée dans les propriétés et la démarre ; sans effet si elle existe.
	 */
	public synchronized void connect() throws UnknownConnectionException
	{
		if (queueConnection != null)
		{
			return;
		}
		try
		{
			QueueConnectionFactory factory = (QueueConnectionFactory) Class.forName(getProperty(JMS_CONNECTION_FACTORY).trim())
					.getConstructor(String.class).newInstance(getProperty(JMS_BROKER_URL).trim());
			QueueConnection conn = isFilled(getProperty(PARAM_USER))
					? factory.createQueueConnection(getProperty(PARAM_USER), getProperty(PARAM_PWD))
					: factory.createQueueConnection();
			conn.start();
			queueConnection = conn;
		}
		catch (JMSException e)
		{
			throw new UnknownConnectionException("Connexion JMS '" + getId() + "' impossible : " + e.getMessage(), e);
		}
		catch (ReflectiveOperationException e)
		{
			throw new UnknownConnectionException("Fabrique JMS '" + getProperty(JMS_CONNECTION_FACTORY) + "' inutilisable", e);
		}
	}

	public void reconnect(String sessionId) throws UnknownConnectionException
	{
		disconnect();
		connect();
	}

	public boolean disconnect()
	{
		try
		{
			closeConnection();
			return true;
		}
		catch (JMSException e)
		{
			log.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Dépose dans la file <code>queueNameOut</code> un message texte : la valeur du record,
	 * ses sous-records en propriétés JMS.
	 */
	public synchronized void send(Record in) throws UnknownConnectionException
	{
		connect();
		QueueSession sendSession = null;
		try
		{
			sendSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueSender sender = sendSession.createSender(sendSession.createQueue(getProperty(JMS_QUEUE_NAME_OUT)));
			TextMessage message = sendSession.createTextMessage(in.getValue() != null ? in.getValue().toString() : null);
			for (Record property : in.getRecords().values())
			{
				message.setObjectProperty(property.getName(), property.getValue());
			}
			sender.send(message);
		}
		catch (JMSException e)
		{
			throw new UnknownConnectionException("Envoi JMS vers " + getProperty(JMS_QUEUE_NAME_OUT) + " impossible : " + e.getMessage(), e);
		}
		finally
		{
			try
			{
				if (sendSession != null)
				{
					sendSession.close();
				}
			}
			catch (JMSException e_ok)
			{
			}
		}
	}

	/** Non utilisé : pas de réponse attendue. */
	public Record sendReceive(Record in)
	{
		return null;
	}

	/** Non utilisé : la réception passe par ConnectionListenerJMS (onMessage). */
	public Record receive()
	{
		return null;
	}

	public boolean isTransactionUsed()
	{
		return Boolean.parseBoolean(getProperty(JMS_TRANSACTED));
	}

	/** La transaction JMS commence d'elle-même. */
	public void beginTrans()
	{
	}

	public void commitTrans() throws UnknownConnectionException
	{
		try
		{
			if (session != null && session.getTransacted())
			{
				session.commit();
			}
			currentMessage = null;
		}
		catch (JMSException e)
		{
			throw new UnknownConnectionException(e.getMessage(), e);
		}
	}

	public void rollbackTrans() throws UnknownConnectionException
	{
		try
		{
			rollbackTransWithoutCommit();
		}
		catch (JMSException e)
		{
			throw new UnknownConnectionException(e.getMessage(), e);
		}
	}
}
