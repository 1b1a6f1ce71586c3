// Stand-in pour com.adobe.pdf.PDFDocument d'Adobe XPAAJ (bibliothèque non servie par un registre) :
// export/import des données XFA d'un formulaire PDF et sauvegarde, le travail étant fait par Apache PDFBox.
package com.adobe.pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDXFAResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.adobe.internal.pdf.cos.util.ByteBuffer;
import com.adobe.internal.pdf.cos.util.ByteStream;

/**
 * Document PDF portant un formulaire XFA.
 * Les fabriques XML par défaut du JDK sont utilisées, quelles que soient les propriétés système
 * javax.xml.* posées par les appelants.
 */
public class PDFDocument {

	private static final String XDP_NS = "http://ns.adobe.com/xdp/";
	private static final String XDP_PDF_NS = "http://ns.adobe.com/xdp/pdf/";
	private static final String XFA_DATA_NS = "http://www.xfa.org/schema/xfa-data/1.0/";

	/** Octets du PDF courant (remplacés à chaque import de données). */
	private byte[] pdf;

	PDFDocument(byte[] pdf) {
		this.pdf = pdf;
	}

	/**
	 * Exporte les données du formulaire : le premier élément de xfa:datasets/xfa:data, en document XML.
	 * @return null si le PDF n'a pas de formulaire XFA ou pas de données
	 */
	public InputStream exportFormData(FormDataFormat format) throws IOException {
		Document xfa = xfa();
		if (xfa == null) {
			return null;
		}
		Element donnees = premierElement(enfant(enfant(xfa.getDocumentElement(), XFA_DATA_NS, "datasets"), XFA_DATA_NS, "data"));
		return donnees == null ? null : new ByteArrayInputStream(serialiser(donnees));
	}

	/**
	 * Remplace les données du formulaire XFA (contenu de xfa:datasets/xfa:data) par le document XML lu.
	 */
	public void importFormData(InputStream xmlData) throws IOException {
		Document donnees = lire(xmlData);
		try (PDDocument doc = PDDocument.load(pdf)) {
			PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
			if (form == null || !form.hasXFA()) {
				throw new IOException("Le PDF n'a pas de formulaire XFA");
			}
			Document xfa = lire(new ByteArrayInputStream(form.getXFA().getBytes()));
			Element racine = xfa.getDocumentElement();
			Element datasets = enfant(racine, XFA_DATA_NS, "datasets");
			if (datasets == null) {
				datasets = (Element) racine.appendChild(xfa.createElementNS(XFA_DATA_NS, "xfa:datasets"));
			}
			Element data = enfant(datasets, XFA_DATA_NS, "data");
			if (data == null) {
				data = (Element) datasets.insertBefore(xfa.createElementNS(XFA_DATA_NS, "xfa:data"), datasets.getFirstChild());
			}
			while (data.getFirstChild() != null) {
				data.removeChild(data.getFirstChild());
			}
			data.appendChild(xfa.importNode(donnees.getDocumentElement(), true));

			// le XFA complet est réécrit en un seul flux
			COSStream flux = doc.getDocument().createCOSStream();
			try (OutputStream out = flux.createOutputStream()) {
				out.write(serialiser(xfa));
			}
			form.setXFA(new PDXFAResource(flux));
			ByteArrayOutputStream sortie = new ByteArrayOutputStream();
			doc.save(sortie);
			pdf = sortie.toByteArray();
		}
	}

	/**
	 * Sauvegarde le PDF ; le flux rendu est aussi un ByteStream.
	 */
	public InputStream save() throws IOException {
		return new Flux(pdf);
	}

	/**
	 * Sauvegarde au format XDP : les paquets XFA sous xdp:xdp, suivis du PDF en base64
	 * (pdf/document/chunk). Le flux rendu est aussi un ByteStream.
	 */
	public InputStream saveAsXDP() throws IOException {
		Document xdp = xfa();
		if (xdp == null) {
			xdp = nouveauDocument();
			xdp.appendChild(xdp.createElementNS(XDP_NS, "xdp:xdp"));
		}
		Element elementPdf = xdp.createElementNS(XDP_PDF_NS, "pdf");
		Element document = (Element) elementPdf.appendChild(xdp.createElementNS(XDP_PDF_NS, "document"));
		document.appendChild(xdp.createElementNS(XDP_PDF_NS, "chunk")).setTextContent(Base64.getEncoder().encodeToString(pdf));
		xdp.getDocumentElement().appendChild(elementPdf);
		return new Flux(serialiser(xdp));
	}

	/** Le XFA du PDF en DOM, null s'il n'y en a pas. */
	private Document xfa() throws IOException {
		try (PDDocument doc = PDDocument.load(pdf)) {
			PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
			if (form == null || !form.hasXFA()) {
				return null;
			}
			return lire(new ByteArrayInputStream(form.getXFA().getBytes()));
		}
	}

	/** Premier enfant de parent nommé {ns}nom, null si absent (ou parent null). */
	private static Element enfant(Element parent, String ns, String nom) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && ns.equals(n.getNamespaceURI()) && nom.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element premierElement(Element parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Document nouveauDocument() throws IOException {
		try {
			return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	private static Document lire(InputStream xml) throws IOException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
			dbf.setNamespaceAware(true);
			return dbf.newDocumentBuilder().parse(xml);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}

	private static byte[] serialiser(Node noeud) throws IOException {
		try {
			Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			t.transform(new DOMSource(noeud), new StreamResult(out));
			return out.toByteArray();
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	/** Flux d'octets en mémoire qui est aussi un ByteStream. */
	private static final class Flux extends ByteArrayInputStream implements ByteStream {

		Flux(byte[] octets) {
			super(octets);
		}

		public ByteBuffer getByteBuffer() {
			return new ByteBuffer(buf);
		}
	}
}
