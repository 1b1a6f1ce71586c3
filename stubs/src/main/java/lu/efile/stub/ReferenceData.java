// Stand-in for the e-file server's reference database (users, document types, messages, funds...): read from a small XML file.
package lu.efile.stub;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Données de référence du serveur e-file de substitution (format décrit dans efile-reference.xml).
 * Un attribut vide vaut null ; un contenu est lu dans le fichier nommé par l'attribut <code>file</code>
 * (relatif au fichier de référence), sinon c'est le texte de l'élément.
 */
class ReferenceData {

	private final URL url;
	private final Element root;

	ReferenceData(URL url) throws Exception {
		this.url = url;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try (InputStream in = url.openStream()) {
			Document doc = dbf.newDocumentBuilder().parse(in);
			root = doc.getDocumentElement();
		}
	}

	/** @return les éléments enfants de ce nom */
	static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** @return les éléments de premier niveau de ce nom */
	List<Element> all(String tag) {
		return children(root, tag);
	}

	/** @return le premier élément de premier niveau dont l'attribut a cette valeur, ou null */
	Element find(String tag, String attribute, String value) {
		return find(root, tag, attribute, value);
	}

	static Element find(Element parent, String tag, String attribute, String value) {
		for (Element e : children(parent, tag)) {
			if (value != null && value.equals(attr(e, attribute))) {
				return e;
			}
		}
		return null;
	}

	/** @return la valeur de l'attribut, null s'il est absent ou vide */
	static String attr(Element e, String name) {
		String value = e.getAttribute(name);
		return value.length() == 0 ? null : value;
	}

	/** @return le contenu de l'élément : le fichier nommé par l'attribut file, sinon son texte */
	byte[] content(Element e) throws IOException {
		String file = attr(e, "file");
		return file == null ? e.getTextContent().trim().getBytes(StandardCharsets.UTF_8) : read(file);
	}

	/** @return le contenu du fichier (chemin relatif au fichier de référence), null si le chemin est null */
	byte[] read(String file) throws IOException {
		if (file == null) {
			return null;
		}
		try (InputStream in = new URL(url, file).openStream()) {
			return in.readAllBytes();
		}
	}
}
