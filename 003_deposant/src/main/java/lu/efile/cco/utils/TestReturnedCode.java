package lu.efile.cco.utils;

import lu.solronix.echg.metier.dto.CodeRetour;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;

/**
 * Controle du code retour d'un appel e-file.
 */
public final class TestReturnedCode {

	/** Code retour d'un appel reussi. */
	private static final String SUCCES_APPEL = "SuccesAppel";

	private TestReturnedCode() {
	}

	/**
	 * Leve une exception si e-file a rendu un code d'erreur (tout autre code que "SuccesAppel").
	 * Une reponse sans code retour n'est pas une erreur.
	 * 
	 * @param codeRetour code retour de la reponse
	 * @param space espace du workflow (l'appelant y a deja ecrit le code retour)
	 * @param caller tache appelante, nommee dans le message
	 */
	public static void launchExceptionIfError(CodeRetour codeRetour, Space space, Class<?> caller)
			throws WorkflowExecutionException {
		if (codeRetour != null && !SUCCES_APPEL.equalsIgnoreCase(codeRetour.getCdErr())) {
			throw new WorkflowExecutionException(caller.getSimpleName() + " : e-file a rendu le code d'erreur "
					+ codeRetour.getCdErr());
		}
	}
}
