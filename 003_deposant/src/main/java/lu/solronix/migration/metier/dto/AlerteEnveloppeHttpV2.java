package lu.solronix.migration.metier.dto;

/**
 * Ancienne forme de l'alerte d'enveloppe (lue quand l'alerte courante n'est pas une
 * lu.efile.cco.messages.AlerteEnveloppeHttpV2).
 */
public class AlerteEnveloppeHttpV2 {

	private AlertInfoHttpV2 alertInfoHttpV2;

	public AlertInfoHttpV2 getAlertInfoHttpV2() {
		return alertInfoHttpV2;
	}

	public void setAlertInfoHttpV2(AlertInfoHttpV2 alertInfoHttpV2) {
		this.alertInfoHttpV2 = alertInfoHttpV2;
	}
}
