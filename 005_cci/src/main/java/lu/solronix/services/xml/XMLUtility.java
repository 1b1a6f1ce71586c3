package lu.solronix.services.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Chargement de documents XML en DOM.
 */
public class XMLUtility {

	/**
	 * @param path chemin du fichier XML
	 * @return le document
	 */
	public static Document xml2Dom(String path) throws ParserConfigurationException, SAXException, IOException {
		return newDocumentBuilder().parse(new File(path));
	}

	/**
	 * @param in flux XML
	 * @return le document
	 * @throws IllegalArgumentException le flux n'est pas un document XML lisible
	 */
	public static Document xml2Dom(InputStream in) {
		try {
			return newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new IllegalArgumentException("Flux XML illisible : " + e.getMessage(), e);
		}
	}

	/**
	 * @return un constructeur de documents qui ne résout pas les entités externes
	 */
	public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder();
	}
}
