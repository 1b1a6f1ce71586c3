/*
 * Reads passwords and an authorisation code from JVM system properties, encrypts each with
 * EncryptPropHelper and saves them as a properties file at <basedirAdapted>/config/sec.
 */
package lu.solronix.api.deposant.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import lu.solronix.services.jca.EncryptPropHelper;

public class InstallManager {

	public static void main(String[] args) {
		try {
			// Recuperation des parametres
			String userPwd = System.getProperty("userPwd");
			String keystorePwd = System.getProperty("keystorePwd");
			String proxyPwd = System.getProperty("proxyPwd");
			String basedirAdapted = System.getProperty("basedirAdapted");
			String acPwd = System.getProperty("acPwd");
			String acCdAuth = System.getProperty("acCdAuth");			
			
			Properties props = new Properties();

			props.setProperty("efile.userId.Password", EncryptPropHelper.encrypt(userPwd));
			props.setProperty("keystore.password", EncryptPropHelper.encrypt(keystorePwd));
			props.setProperty("proxy.password", EncryptPropHelper.encrypt(proxyPwd));
			// When their system property is unset, the two AC values fall back to an empty string
			// before encryption; the other three values are passed exactly as read.
			props.setProperty(AcConfig.TAG_PWD_AC, EncryptPropHelper.encrypt(acPwd != null ? acPwd : ""));
			props.setProperty(AcConfig.TAG_CODE_AUTH, EncryptPropHelper.encrypt(acCdAuth != null ? acCdAuth : ""));
			
			// If basedirAdapted is unset, the path becomes "null/config/sec". The config directory
			// must already exist, or FileOutputStream throws FileNotFoundException, which is only
			// printed.
			File f = new File(basedirAdapted + "/config/sec");
			OutputStream out = new FileOutputStream(f);
			// Properties.store writes the comment and a timestamp header before the key=value
			// entries.
			props.store(out, "Store sec");
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedClassVersionError e) {
			System.out.println("La version minimum requise pour le Service deposant est 1.6");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
}
