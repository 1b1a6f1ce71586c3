package lu.efile.cco.messages;

/**
 * Alerte e-file (protocole HTTP V2) annoncant une enveloppe : informations de l'enveloppe et de l'alerte.
 */
public class AlerteEnveloppeHttpV2 {

	private InfoEnveloppeHttpV1 poInfoEnveloppeHttpV1;
	private AlertInfoHttpV2 poAlertInfoHttpV2;

	public InfoEnveloppeHttpV1 getPoInfoEnveloppeHttpV1() {
		return poInfoEnveloppeHttpV1;
	}

	public void setPoInfoEnveloppeHttpV1(InfoEnveloppeHttpV1 poInfoEnveloppeHttpV1) {
		this.poInfoEnveloppeHttpV1 = poInfoEnveloppeHttpV1;
	}

	public AlertInfoHttpV2 getPoAlertInfoHttpV2() {
		return poAlertInfoHttpV2;
	}

	public void setPoAlertInfoHttpV2(AlertInfoHttpV2 poAlertInfoHttpV2) {
		this.poAlertInfoHttpV2 = poAlertInfoHttpV2;
	}
}
