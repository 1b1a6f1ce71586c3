/*
 * Checks that a thread listener on a listening socket connection passes data written by a peer to
 * its message listener, and that the listening connection is closed once the listener has stopped.
 * The port comes from a throwaway server socket bound to port 0 and closed at once. The sending
 * side retries until the listener has opened that port, and a blocking queue carries records from
 * the listener thread to the test.
 */
package lu.solronix.services.cci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import lu.solronix.services.cci.socket.ConnectionSocket;

/**
 * Listener à thread sur une connexion socket en écoute sur 127.0.0.1.
 */
class ConnectionListenerThreadTest {

	@Test
	void threadListenerHandsSocketAlertToMessageListener() throws Exception {
		int port;
		// Port 0 lets the system choose a free port, and closing the socket right away frees it
		// for the listening connection.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		ConnectionSocket listening = new ConnectionSocket("socket/in", props("listen", port));
		assertTrue(listening.isCorrect(false));
		ConnectionListenerThread listener = new ConnectionListenerThread("alertes", listening);
		listener.setEventIdTag("DTDAssocie");
		listener.setEventIdByDefault("defaut");
		listener.setDelay(10);
		BlockingQueue<Record> received = new LinkedBlockingQueue<Record>();
		listener.addMessageListener(new MessageListener() {
			public String getId() {
				return "workflows";
			}

			public void onMessage(Event event) {
				received.add((Record) event.getDatas());
			}
		});
		listener.startListener();
		try {
			// la connexion d'envoi s'ouvre et se ferme sans rien écrire : rien n'est transmis au workflow
			Properties sendProps = props("send", port);
			sendProps.setProperty("servername", "127.0.0.1");
			ConnectionSocket sending = new ConnectionSocket("socket/out", sendProps);
			// Retries every 20 ms for up to 5 s. Only a refused connection before the deadline is
			// tolerated; any other cause, or a later one, fails the test.
			for (long end = System.currentTimeMillis() + 5000; !sending.isConnected(); ) {
				try {
					sending.connect();
				} catch (UnknownConnectionException e) {
					// l'écoute n'est pas encore ouverte
					assertTrue(e.getCause() instanceof ConnectException && System.currentTimeMillis() < end, e.toString());
					Thread.sleep(20);
				}
			}
			sending.send(new Record("alerte", "ignorée"));
			assertTrue(sending.disconnect());
			assertNull(received.poll(300, TimeUnit.MILLISECONDS));

			try (Socket peer = new Socket("127.0.0.1", port)) {
				peer.getOutputStream().write("<alerte idEnv=\"42\"/>".getBytes(StandardCharsets.ISO_8859_1));
			}
			Record record = received.poll(10, TimeUnit.SECONDS);
			assertNotNull(record);
			assertEquals("<alerte idEnv=\"42\"/>", record.getValue());
			assertEquals("AlertApiCommand", record.getEventId());
			assertEquals("alertes", record.getName());
		} finally {
			listener.stopListener();
			// Waits up to 5 s for the listener thread to end before the connection state is
			// checked below.
			listener.myThread.join(5000);
		}
		assertTrue(!listening.isConnected());
	}

	private static Properties props(String action, int port) {
		Properties p = new Properties();
		p.setProperty("action", action);
		p.setProperty("port", Integer.toString(port));
		// The same 200 ms timeout serves both the listening and the sending connection.
		p.setProperty("timeout", "200");
		return p;
	}
}
