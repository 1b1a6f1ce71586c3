// Stand-in pour progress.message.jclient.MultipartMessage du client SonicMQ (bibliothèque non servie par un registre),
// sur l'API javax.jms.
package progress.message.jclient;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Message JMS composé de plusieurs parts.
 */
public interface MultipartMessage extends Message {

	/**
	 * La part d'index donné.
	 */
	Part getPart(int index) throws JMSException;
}
