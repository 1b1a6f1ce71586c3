package lu.solronix.services.workflow;

import java.util.HashMap;
import java.util.Map;

/**
 * Espace d'un workflow : tableau noir où les tâches lisent et écrivent leurs données, par identifiant d'entrée.
 * Un espace peut avoir un espace père (l'espace d'un rapport a pour père celui du workflow) ; il existe un espace
 * global, commun à toute l'API.
 */
public class Space {

	/** L'espace global de l'API */
	private static final Space GLOBAL_SPACE = new Space();

	/** Valeurs par identifiant d'entrée */
	private final Map<String, Object> entries = new HashMap<String, Object>();

	/** Espace père, ou null */
	private Space fatherSpace;

	/**
	 * @return un nouvel espace vide
	 */
	public static Space get() {
		return new Space();
	}

	/**
	 * @return un nouvel espace vide (les espaces sont tous sûrs entre threads)
	 */
	public static Space getSafe() {
		return new Space();
	}

	/**
	 * @return l'espace global de l'API
	 */
	public static Space getGlobalSpace() {
		return GLOBAL_SPACE;
	}

	/**
	 * @return la valeur de l'entrée dans cet espace, ou null si elle est absente
	 */
	public <T> T read(Entry entry) {
		return read(entry.id());
	}

	/**
	 * @param includeSpaceFather si vrai, une entrée absente est cherchée dans les espaces pères
	 * @return la valeur de l'entrée, ou null si elle est absente
	 */
	public <T> T read(Entry entry, boolean includeSpaceFather) {
		return read(entry.id(), includeSpaceFather);
	}

	/**
	 * @return la valeur de l'entrée d'identifiant id dans cet espace, ou null si elle est absente
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T read(String id) {
		return (T) entries.get(id);
	}

	/**
	 * @param includeSpaceFather si vrai, une entrée absente est cherchée dans les espaces pères
	 * @return la valeur de l'entrée d'identifiant id, ou null si elle est absente
	 */
	public <T> T read(String id, boolean includeSpaceFather) {
		T value = read(id);
		Space father = getFatherSpace();
		if (value == null && includeSpaceFather && father != null) {
			value = father.read(id, true);
		}
		return value;
	}

	/**
	 * @return la valeur de l'entrée dans l'espace global, ou null si elle est absente
	 */
	public <T> T readInGlobalSpace(Entry entry) {
		return GLOBAL_SPACE.read(entry);
	}

	/**
	 * @return la valeur de l'entrée d'identifiant id dans l'espace global, ou null si elle est absente
	 */
	public <T> T readInGlobalSpace(String id) {
		return GLOBAL_SPACE.read(id);
	}

	/**
	 * Ecrit la valeur de l'entrée ; une valeur null retire l'entrée.
	 */
	public void write(Entry entry, Object value) {
		write(entry.id(), value);
	}

	/**
	 * Ecrit la valeur de l'entrée d'identifiant id ; une valeur null retire l'entrée.
	 */
	public synchronized void write(String id, Object value) {
		if (value == null) {
			entries.remove(id);
		} else {
			entries.put(id, value);
		}
	}

	/**
	 * Lit et retire l'entrée.
	 * @return la valeur de l'entrée, ou null si elle est absente
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T take(Entry entry) {
		return (T) entries.remove(entry.id());
	}

	/**
	 * Retire l'entrée de l'espace.
	 */
	public synchronized void reset(Entry entry) {
		entries.remove(entry.id());
	}

	public synchronized Space getFatherSpace() {
		return fatherSpace;
	}

	public synchronized void setFatherSpace(Space fatherSpace) {
		this.fatherSpace = fatherSpace;
	}
}
