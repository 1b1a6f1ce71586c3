package lu.solronix.services.workflow;

/**
 * Entrée d'espace identifiée par son nom : deux instances de même identifiant désignent la même valeur.
 *
 * @param <T> type de la valeur de l'entrée
 */
public class EntryImpl<T> implements Entry {

	private final String id;

	public EntryImpl(String id) {
		this.id = id;
	}

	public String id() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Entry && id.equals(((Entry) obj).id());
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
