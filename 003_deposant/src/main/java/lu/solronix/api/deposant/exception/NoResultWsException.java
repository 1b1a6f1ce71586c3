package lu.solronix.api.deposant.exception;

public class NoResultWsException extends Exception {
    
    /**
     * UID.
     */
    private static final long serialVersionUID = -4731403631361085630L;

    /**
     * Constructor.
     */
    public NoResultWsException() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param message message
     */
    public NoResultWsException(String message) {
        super(message);
    }

    /**
     * Constructor.
     * 
     * @param cause
     *            original exception
     */
    public NoResultWsException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            message
     * @param cause
     *            original exception
     */
    public NoResultWsException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
