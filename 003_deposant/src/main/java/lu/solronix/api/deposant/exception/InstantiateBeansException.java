package lu.solronix.api.deposant.exception;

import org.springframework.beans.BeansException;

/**
 * Exception sur l'instantiation d'un bean.
 */
public class InstantiateBeansException extends BeansException {

	/**
	 * Sérial UID.
	 */
	private static final long serialVersionUID = -1169189218775726043L;

	/**
	 * @param msg msg
	 */
	public InstantiateBeansException(String msg) {
		super(msg);
	}

	/**
	 * @param msg msg
	 * @param ex ex
	 */
	public InstantiateBeansException(String msg, Throwable ex) {
		super(msg, ex);
	}
}
