/*
 * Runs a JMS listener against an embedded, non-persistent ActiveMQ broker. One listener reads
 * queue ALERTES through a selector on DTDAssocie. One message outside the selector and one inside
 * it are sent. The test checks that a failing first onMessage leads to a redelivery carrying the
 * trimmed body, and that an invalid selector makes startListener throw. The broker is stopped in
 * finally whatever the outcome.
 */
package lu.solronix.services.cci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;

import lu.solronix.services.cci.jms.ConnectionJMS;

/**
 * Écoute JMS à travers un broker ActiveMQ embarqué (transport vm://).
 */
class ConnectionListenerJMSTest {

	@Test
	void listenerHandsSelectedQueueMessageToMessageListenerAndRedeliversOnFailure() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("apitest");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setUseShutdownHook(false);
		broker.start();
		try {
			Properties in = props();
			in.setProperty("queueNameIn", "ALERTES");
			in.setProperty("selector", "DTDAssocie = 'AlertApiCommand'");
			ConnectionJMS connIn = new ConnectionJMS("sonic/in", in);
			assertTrue(connIn.isCorrect(false));
			ConnectionListenerJMS listener = new ConnectionListenerJMS("alertes", connIn);
			listener.setEventIdTag("DTDAssocie");
			listener.setEventIdByDefault("defaut");
			BlockingQueue<Record> received = new LinkedBlockingQueue<Record>();
			// Counts onMessage calls so that the first call fails and the second is recorded.
			AtomicInteger calls = new AtomicInteger();
			listener.addMessageListener(new MessageListener() {
				public String getId() {
					return "workflows";
				}

				public void onMessage(Event event) throws Exception {
					// le premier traitement échoue : le message doit revenir
					if (calls.incrementAndGet() == 1) {
						throw new Exception("workflow en erreur");
					}
					received.add((Record) event.getDatas());
				}
			});
			listener.startListener();

			Properties out = props();
			out.setProperty("queueNameOut", "ALERTES");
			ConnectionJMS connOut = new ConnectionJMS("sonic/out", out);
			connOut.send(message("<autre/>", "AutreCommande"));
			// The padded body checks that the delivered value is trimmed to <alerte/>.
			connOut.send(message("  <alerte/>\n", "AlertApiCommand"));

			// Waits up to ten seconds, long enough for the failed delivery and its immediate
			// redelivery.
			Record record = received.poll(10, TimeUnit.SECONDS);
			assertNotNull(record);
			assertEquals("<alerte/>", record.getValue());
			assertEquals("AlertApiCommand", record.getEventId());
			assertEquals("alertes", record.getName());
			// Two calls: the failed first delivery and the redelivery. The AutreCommande message
			// never reached onMessage.
			assertEquals(2, calls.get());
			// le message hors sélecteur n'est pas lu
			assertNull(received.poll(300, TimeUnit.MILLISECONDS));

			listener.stopListener();
			connOut.disconnect();

			// un récepteur qui ne peut être créé (sélecteur invalide) : le démarrage échoue
			in.setProperty("selector", "DTDAssocie =");
			// The incomplete selector cannot be parsed, so creating the receiver fails when the
			// listener starts.
			ConnectionListenerJMS invalid = new ConnectionListenerJMS("invalide", new ConnectionJMS("sonic/invalide", in));
			assertThrows(ListenerStartingException.class, invalid::startListener);
		} finally {
			broker.stop();
		}
	}

	private static Properties props() {
		Properties p = new Properties();
		p.setProperty("connectionFactory", "org.apache.activemq.ActiveMQConnectionFactory");
		// create=false makes the vm transport join the broker started by the test rather than
		// create one. A zero initial redelivery delay makes the failed message come back at once.
		p.setProperty("brokerURL", "vm://apitest?create=false&jms.redeliveryPolicy.initialRedeliveryDelay=0");
		return p;
	}

	/**
	 * Builds a record whose DTDAssocie child carries the command that the receiving selector
	 * filters on.
	 */
	private static Record message(String text, String command) {
		Record record = new Record("message", text);
		record.addRecord(new Record("DTDAssocie", command));
		return record;
	}
}
