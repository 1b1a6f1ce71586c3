package lu.solronix.services.xml;

/**
 * Donnée fournie invalide (par exemple des données à décompresser qui ne sont pas une archive zip).
 */
public class ParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterException(String message) {
		super(message);
	}
}
