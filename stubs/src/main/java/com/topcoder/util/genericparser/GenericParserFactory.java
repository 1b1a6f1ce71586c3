// Stand-in pour com.topcoder.util.genericparser.GenericParserFactory du TopCoder Generic Parser
// (bibliothèque non servie par un registre).
package com.topcoder.util.genericparser;

/**
 * Fabrique des parseurs de lignes (FixedWidthParser, DelimitedParser).
 */
public final class GenericParserFactory {

	private GenericParserFactory() {
	}

	/**
	 * Instancie le parseur de la classe donnée.
	 */
	public static <P> P getParser(Class<P> classe) throws ReflectiveOperationException {
		return classe.getDeclaredConstructor().newInstance();
	}

	/**
	 * Instancie le parseur de la classe nommée.
	 */
	public static Object getParser(String nomClasse) throws ReflectiveOperationException {
		return getParser(Class.forName(nomClasse));
	}
}
