// Stand-in pour progress.message.jclient.Part du client SonicMQ (bibliothèque non servie par un registre),
// sur l'API javax.jms.
package progress.message.jclient;

import javax.jms.JMSException;

/**
 * Une part d'un MultipartMessage.
 */
public interface Part {

	/** Le contenu de la part. */
	Object getContent() throws JMSException;
}
