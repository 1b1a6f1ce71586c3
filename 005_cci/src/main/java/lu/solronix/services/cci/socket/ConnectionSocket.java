package lu.solronix.services.cci.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Properties;

import lu.solronix.services.cci.ConnectionImpl;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.exceptions.ParameterException;

/**
 * Connection Socket<br>
 * <br>
 * utilisation :<br>
 * <ul>
 * <li>action = 'listen' : attend des messages entrants ('servername = <i>empty</i>');
 * <li>action = 'send' : pour envoyer des flux (servername est pas vide).
 * </ul>
 */
public class ConnectionSocket extends ConnectionImpl {

    /** servername. */
    public static final String SOCKET_SERVERNAME = "servername";
    /** port. */
    public static final String SOCKET_PORT = "port";
    /** timeout. */
    public static final String SOCKET_TIMEOUT = "timeout";
    /** action. */
    public static final String SOCKET_ACTION = "action";
    /** action listen. */
    private static final String ACTION_LISTEN = "listen";
    /** action send. */
    private static final String ACTION_SEND = "send";

    private ServerSocket serverSocket;
    private Socket clientSocket;

    /**
     * Constructeur
     * 
     */
    public ConnectionSocket() {
        super();
    }

    /**
     * Constructeur
     * 
     * @param id id
     */
    public ConnectionSocket(String id) {
        super(id);
    }

    /**
     * Constructeur
     * 
     * @param id id
     * @param props properties
     */
    public ConnectionSocket(String id, Properties props) {
        super(id, props);
    }

    /**
     * verification, renvoi une exception si la verification des parametres est incorrecte
     * 
     * @param silent silent
     * @return true, si valide; sinon exception
     * @throws ParameterException erreur de parametre
     */
    @Override
    protected boolean isCorrectLight(boolean silent) throws ParameterException {
        final StringBuffer messageGlobal = new StringBuffer();

        String messageReturned = "";

        messageGlobal.append(this.checkParameter(SOCKET_PORT, Integer.class, true));

        messageReturned = this.checkParameter(SOCKET_ACTION, String.class, true);
        final String action = this.getProperty(SOCKET_ACTION);

        if (isFilled(messageReturned)) {
            messageGlobal.append(messageReturned);
        } else {
            if (ACTION_LISTEN.equals(action)) {
                // The result is ignored, so a missing timeout never fails validation.
                this.checkParameter(SOCKET_TIMEOUT, Long.class, true); // optionnal
            } else {
                // Every action other than 'listen', including an unknown one, needs a servername.
                messageGlobal.append(this.checkParameter(SOCKET_SERVERNAME, String.class, true));
            }
        }

        // In silent mode, problems are reported only through the false return value.
        if (messageGlobal.length() > 0 && !silent) {
            throw new ParameterException(messageGlobal.toString());
        }
        return (messageGlobal.length() == 0);
    }

    /**
     * Check if the connection is open.
     * 
     * @return true if connection open
     */
    public boolean isConnected() {
        // The connection counts as open if either the server socket or the client socket is still
        // open.
        return (this.serverSocket != null && !this.serverSocket.isClosed()) ||
                (this.clientSocket != null && !this.clientSocket.isClosed());
    }

    /**
     * connect
     * 
     * @throws UnknownConnectionException problem when making connection
     */
    public void connect() throws UnknownConnectionException {

        final String serverName = this.getProperty(SOCKET_SERVERNAME);
        // A non-numeric port throws NumberFormatException here, and it is not wrapped in
        // UnknownConnectionException.
        final int port = Integer.parseInt(this.getProperty(SOCKET_PORT));
        final String timeoutValue = this.getProperty(SOCKET_TIMEOUT);
        // A missing timeout becomes 0, which setSoTimeout treats as waiting with no limit.
        final int timeout = isFilled(timeoutValue) ? Integer.parseInt(timeoutValue) : 0;
        final String action = this.getProperty(SOCKET_ACTION);

        try {
            if (ACTION_LISTEN.equals(action)) {
                this.serverSocket = new ServerSocket(port);
                this.serverSocket.setSoTimeout(timeout);
            } else if (ACTION_SEND.equals(action)) {
                // The client connects as soon as connect() runs. An action other than 'listen' or
                // 'send' opens nothing, so isConnected() stays false.
                this.clientSocket = new Socket(serverName, port);
            }
        } catch (IOException e) {
            throw new UnknownConnectionException(e);
        }
    }

    /**
     * reconnect: nothing to do for a socket connection
     * 
     * @param sessionId session ID
     */
    public void reconnect(String sessionId) {
    }

    /**
     * disconnect
     * 
     */
    public boolean disconnect() {
        try {
            // If closing the server socket throws, the client socket is left open and the method
            // returns false. A field is cleared only after its close succeeds.
            if (this.serverSocket != null && !this.serverSocket.isClosed()) {
                this.serverSocket.close();
                this.serverSocket = null;
            }
            if (this.clientSocket != null && !this.clientSocket.isClosed()) {
                this.clientSocket.close();
                this.clientSocket = null;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * envoi les informations concernant la connectionTest. Ne recois pas de reponse
     * 
     * @param in Record input
     */
    public void send(Record in) {
        //nothing to do
    }

    /**
     * envoi les informations et attend une reponse
     * 
     * @param in Record input
     */
    public Record sendReceive(Record in) {
        // nothing to do
        return null;
    }

    /**
     * recois les informations.
     * 
     * @return recieved record
     * @throws UnknownConnectionException problem when receiving
     */
    public Record receive() throws UnknownConnectionException {
        Socket currentSocket = null;
        Record record = null;
        DataInputStream in = null;

        try {
            final StringBuffer messageBuffer = new StringBuffer();

            // connect() must have run with action 'listen' first. This blocks for at most the
            // configured timeout, or with no limit when the timeout is 0.
            currentSocket = this.serverSocket.accept();
            in = new DataInputStream(currentSocket.getInputStream());

            int byteValue = -1;
            // The message ends only when the sender closes its side, and each byte becomes one
            // char with no charset decoding, so multi-byte text arrives as separate chars.
            while ((byteValue = in.read()) != -1) {
                messageBuffer.append((char) byteValue);
            }
            final String message = messageBuffer.toString();

            // A blank or whitespace-only message also returns null, the same result as a timeout.
            if (message != null && message.trim().length() > 0) {
                //type de la commande
                final String propertyName = "DTDAssocie";
                final Object propertyValue = "AlertApiCommand";

                // creation du record de proprietes :
                final Record propertyRecord = new Record(propertyName);
                propertyRecord.setValue(propertyValue);

                // creation du record final : possede la propriete
                record = new Record();
                record.setValue(message);
                // The raw message is the record's value. The child record marks the command type.
                record.addRecord(propertyRecord);
            }

        } catch (SocketTimeoutException e) {
            // nothing to do
        } catch (IOException e) {
            // SocketTimeoutException is caught above this handler because it is a subclass of
            // IOException. A timeout means no client connected, so receive() returns null.
            throw new UnknownConnectionException(e.getMessage(), e);
        } finally {
            // Only the accepted client socket is closed here. The server socket stays open for the
            // next receive() until disconnect().
            try {
                if (in != null) {
                    in.close();
                }
                if (currentSocket != null) {
                	currentSocket.close();
                }
            } catch (IOException e) {
                // skip
            }
        }

        return record;
    }

    /**
     * Return a representation of object.
     * 
     * @return String
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("CONNECTION [");
        sb.append(this.getClass().getName());
        sb.append("]\t\t[");
        sb.append(super.toString());
        sb.append("]\n");
        sb.append("\t- action\t\t=" + this.getProperty(SOCKET_ACTION) + "\n");
        sb.append("\t- servername\t\t=" + this.getProperty(SOCKET_SERVERNAME) + "\n");
        sb.append("\t- port\t\t\t=" + this.getProperty(SOCKET_PORT) + "\n");
        sb.append("\t- timeout\t\t=" + this.getProperty(SOCKET_TIMEOUT) + "\n");
        sb.append("\n");
        return sb.toString();
    }

	
	/**
	 * Attempts to begin a local transaction. 
	 */
	public void beginTrans() {
		//Do nothing
	};

	/**
	 * Attempts to commit a local transaction.
	 */
	public void commitTrans() {
		//Do nothing
	};

	/**
	 * Determines whether transactions are supported
	 */
	public boolean isTransactionUsed() {
		return false;
	}

	/**
	 * Cancels a local transaction.
	 */
	public void rollbackTrans() {
		//Do nothing
	};

}
