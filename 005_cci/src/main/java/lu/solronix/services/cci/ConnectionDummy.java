/*
 * Stands in for a real connection: the connected state is just a flag that connect and disconnect
 * set, and reconnect chains the two. send only logs the record, while sendReceive and receive hand
 * back new empty Records. Transaction calls do nothing, and the lightweight check always passes.
 * All instances share one static logger, with a per-instance header that prefixes each message.
 */
package lu.solronix.services.cci;

import java.util.Properties;

import lu.solronix.services.cci.exceptions.ParameterException;

import org.apache.log4j.Logger;

/**
 * Implémentation de l'interface <code>Connexion</code> afin de disposer <br>
 * d'un bouchon (dummy) dans une infrastructure où les <code>Connexion</code>s<br>
 * sont gérées en règle générale par un <code>Hashtable</code>.
 */
public class ConnectionDummy extends ConnectionImpl {
    
    private static Logger logger = Logger.getLogger(ConnectionDummy.class); 

    /**
     * Field initializers run after the super constructor returns, so this captures the id the
     * superclass constructor already assigned.
     */
    private final String logHeader = "ConnectionDummy " + id;
    
    /**
     * Starts false, so a new instance reports not connected until connect() is called.
     */
    private boolean connected;
    
    public ConnectionDummy() {
        super();
    }

    public ConnectionDummy(String id) {
        super(id);
    }

    public ConnectionDummy(String id, final Properties connProps) {
        super(id, connProps);
    }

    public boolean isConnected() {
        logger.debug(logHeader + " isConnected() called.");
        return this.connected;
    }

    public void connect() throws InvalideConnectionParametersException, UnknownConnectionException {
        logger.debug(logHeader + " connected.");
        this.connected = true;
    }

    /**
     * The identifier argument is ignored; disconnecting first and then connecting leaves the flag
     * true whatever its prior value.
     */
    public void reconnect(final String identifiant) throws InvalideConnectionParametersException, UnknownConnectionException {
        disconnect();
        connect();
        logger.debug(logHeader + " reconnected.");
    }

    public boolean disconnect() {
        logger.debug(logHeader + " disconnected.");
        this.connected = false;
        return true;
    }

    public void send(Record in) throws UnknownConnectionException {
        // Calls toString() on the record, so a null record fails with NullPointerException.
        logger.info(logHeader + " send() : ignored Record : \n" + in.toString());
    }

    public Record sendReceive(Record in) throws UnknownConnectionException {
        logger.info(logHeader + " sendRecieve() : created empty Record.");
        // The input record is ignored and each call returns a fresh empty Record.
        return new Record();
    }

    public Record receive() throws UnknownConnectionException {
        logger.info(logHeader + " recieve() : created empty Record.");
        return new Record();
    }

    /**
     * Always false, consistent with the begin, commit and rollback methods below doing nothing.
     */
    public boolean isTransactionUsed() {
        return false;
    }

    public void beginTrans() throws UnknownConnectionException {
    }

    public void commitTrans() throws UnknownConnectionException {
    }

    public void rollbackTrans() throws UnknownConnectionException {
    }

    @Override
    protected boolean isCorrectLight(boolean enableTrace) throws ParameterException {
    	logger.debug(logHeader + " isCorrectLight() called.");
        return true;
    }
}
