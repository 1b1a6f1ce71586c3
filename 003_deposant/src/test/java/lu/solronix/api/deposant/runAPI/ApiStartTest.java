/*
 * Starts the Api on an api-config.xml written by the test, whose environment is checked by
 * EnvironmentProperties. With lang.code left out, start must fail with the message naming that
 * property. With lang.code set and efile.userId.Password blank, InstallManager first writes
 * config/sec, and the password must then be read back from what it wrote.
 */
package lu.solronix.api.deposant.runAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.InstallManager;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Démarrage de l'API sur une configuration : contrôle de l'environnement, mots de passe de config/sec.
 */
class ApiStartTest {

	/** @return une configuration dont l'environnement contient les propriétés données */
	private static Path config(Path dir, String properties) throws Exception {
		Path config = Files.createDirectories(dir.resolve("config"));
		// Always writes dir/config/api-config.xml, and configTransfers.xml points back at that
		// same file; the extra properties go last inside environment, and values are put between
		// single quotes without escaping.
		return Files.writeString(config.resolve("api-config.xml"),
				"<api-config><environment checker='" + EnvironmentProperties.class.getName() + "'>"
				+ property("efile.application.name", "efile") + property("efile.connection.name", "https")
				+ property("tmp.dir", dir.toString()) + property("webservices.dir", dir.toString())
				+ property("configTransfers.xml", config.resolve("api-config.xml").toString())
				+ property("configSBL.code", "SBL") + property("mapping.space.TYPE_DOC", "TYPE_DOC")
				+ property("mapping.space.CODE_CSSF_OPC", "CODE_CSSF_OPC")
				+ property("mapping.space.CODE_CSSF_COMPARTIMENT", "CODE_CSSF_COMPARTIMENT")
				+ property("mapping.space.ORIGINAL_FILENAME", "ORIGINAL_FILENAME")
				+ properties + "</environment></api-config>");
	}

	private static String property(String name, String value) {
		return "<property name='" + name + "' value='" + value + "'/>";
	}

	@Test
	void startFailsOnAMissingMandatoryProperty(@TempDir Path dir) throws Exception {
		// No extra properties, so lang.code is the mandatory property that is missing.
		Path config = config(dir, "");

		ApiException e = assertThrows(ApiException.class,
				() -> Api.getInstance("file:" + config).start(new String[] { config.toString() }));

		assertTrue(e.getMessage().contains("The environment property 'lang.code' is mandatory and not defined."),
				e.getMessage());
	}

	@Test
	void blankPasswordIsReadBackFromWhatInstallManagerWrote(@TempDir Path dir) throws Exception {
		Path config = config(dir, property("lang.code", "FR") + property("efile.userId.Password", ""));
		// InstallManager takes the password and the base directory from these system properties;
		// they are cleared in finally, even when main throws, so no later test in the same JVM
		// sees them.
		System.setProperty("userPwd", "s3cr3t");
		System.setProperty("basedirAdapted", dir.toString());
		try {
			InstallManager.main(new String[0]);
		} finally {
			System.clearProperty("userPwd");
			System.clearProperty("basedirAdapted");
		}

		Api.getInstance("file://" + config).start(new String[] { config.toString() });

		// The expected value is the userPwd given to InstallManager, so the password comes from
		// config/sec and not from the blank property.
		assertEquals("s3cr3t", EnvironmentProperties.getEfilePassword(true));
	}
}
