package lu.solronix.api.deposant.webservice;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Fournit le mot de passe de l'utilisateur d'un appel de webservice (WS-Security UsernameToken) : ConnectionSOAP le
 * passe au stub dans sa propriété "passwordCallbackRef".
 */
public class PWCallback implements CallbackHandler {

	/** Mot de passe de l'utilisateur */
	private final String password;

	public PWCallback(String password) {
		this.password = password;
	}

	/**
	 * Donne le mot de passe aux demandes de mot de passe.
	 */
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (Callback callback : callbacks) {
			if (!(callback instanceof PasswordCallback)) {
				throw new UnsupportedCallbackException(callback);
			}
			((PasswordCallback) callback).setPassword(password == null ? null : password.toCharArray());
		}
	}
}
