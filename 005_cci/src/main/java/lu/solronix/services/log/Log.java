/*
 * Forwards each call unchanged to the wrapped log4j Logger at the matching level; the variants
 * taking a Throwable hand it on so log4j records its stack trace.
 */
package lu.solronix.services.log;

import org.apache.log4j.Logger;

/**
 * Journal de l'API : façade sur un logger log4j.
 */
public class Log {

	private final Logger logger;

	/**
	 * Package-private, so instances come from LogFactory, which wraps a logger named by class or
	 * by string.
	 */
	Log(Logger logger) {
		this.logger = logger;
	}

	public void debug(Object message) {
		logger.debug(message);
	}

	public void info(Object message) {
		logger.info(message);
	}

	public void warn(Object message) {
		logger.warn(message);
	}

	public void warn(Object message, Throwable t) {
		logger.warn(message, t);
	}

	public void error(Object message) {
		logger.error(message);
	}

	public void error(Object message, Throwable t) {
		logger.error(message, t);
	}

	public void fatal(Object message) {
		logger.fatal(message);
	}
}
