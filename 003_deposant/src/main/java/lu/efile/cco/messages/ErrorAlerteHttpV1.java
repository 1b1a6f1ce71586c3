package lu.efile.cco.messages;

/**
 * Alerte d'erreur envoyee par e-file a la place d'une alerte d'enveloppe.
 */
public class ErrorAlerteHttpV1 {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
