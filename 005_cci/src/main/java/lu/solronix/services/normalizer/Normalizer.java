package lu.solronix.services.normalizer;

/**
 * Normalisation des valeurs écrites dans un contenu XML.
 */
public class Normalizer {

	/**
	 * Remplace les caractères non ASCII et les caractères réservés du XML (&amp;, &lt;, &gt;) par leur référence
	 * décimale (&amp;#nnn;), pour que la valeur puisse être écrite telle quelle dans un élément XML, quel que soit
	 * l'encodage du document.
	 * 
	 * @param value la valeur (null rendu tel quel)
	 * @return la valeur normalisée
	 */
	public static String normalizeToDec(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i += Character.charCount(value.codePointAt(i))) {
			int c = value.codePointAt(i);
			if (c > 127 || c == '&' || c == '<' || c == '>') {
				sb.append("&#").append(c).append(';');
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
