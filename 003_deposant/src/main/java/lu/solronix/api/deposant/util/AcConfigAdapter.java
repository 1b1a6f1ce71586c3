/*
 * Loads and parses the AcConfig XML named in environment properties, with an optional XSD, logging
 * around the parse.
 */
package lu.solronix.api.deposant.util;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

public class AcConfigAdapter {

	private static Log log = LogFactory.getLog(AcConfigAdapter.class);

	public static AcConfig loadConfig() throws Exception {
		// GET AC CONFIG FILENAME INFO FROM ENV PROPERTIES
		String acConfigXmlFileName = EnvironmentProperties.getAcConfigFile(true);
		String acConfigXsdFilename = EnvironmentProperties.getAcConfigXsdFile(false); // optional

		// PARSE THE CONFIG.XML FILE
		log.info("Parsing XML file '" + acConfigXmlFileName + "'...");
		AcConfig acConfig = new AcConfig(acConfigXmlFileName, acConfigXsdFilename);
		// Runs before returning, so callers get a parsed config; an exception here skips the OK
		// log.
		acConfig.loadConfig();
		log.info("OK");

		return acConfig;
	}

}
