package lu.solronix.api.deposant.runAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDXFAResource;

/**
 * Modèle PDF de formulaire, tel que SendVersionPDFTask en lit la version : une page, un formulaire XFA dont les
 * données sont <code>&lt;ns:formulaire&gt;&lt;ns:Vers&gt;version&lt;/ns:Vers&gt;&lt;/ns:formulaire&gt;</code> et des
 * métadonnées XMP portant <code>pdfx:Version</code> (flux non compressés).
 * Les modèles de config/registration en sont faits :
 * <code>java -cp "003_deposant/target/test-classes:003_deposant/target/lib/*" lu.solronix.api.deposant.runAPI.PdfTemplate fichier formulaire version</code>
 */
public class PdfTemplate {

	/** @return le PDF du formulaire (élément racine de ses données XFA) en cette version */
	public static byte[] pdf(String form, String version) throws IOException {
		// Closing the document after save is safe because the bytes are already copied out of the
		// stream.
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			PDAcroForm acroForm = new PDAcroForm(doc);
			doc.getDocumentCatalog().setAcroForm(acroForm);
			// form and version go into the XML unescaped, so both must be plain XML text. form is
			// both the root element of the data and the end of its namespace, urn:efile:<form>.
			COSStream xfa = doc.getDocument().createCOSStream();
			try (OutputStream out = xfa.createOutputStream()) {
				out.write(("<xdp:xdp xmlns:xdp=\"http://ns.adobe.com/xdp/\"><xfa:datasets xmlns:xfa=\"http://www.xfa.org/schema/xfa-data/1.0/\">"
						+ "<xfa:data><ns:" + form + " xmlns:ns=\"urn:efile:" + form + "\"><ns:Vers>" + version + "</ns:Vers></ns:" + form
						+ "></xfa:data></xfa:datasets></xdp:xdp>").getBytes(StandardCharsets.UTF_8));
			}
			acroForm.setXFA(new PDXFAResource(xfa));
			// The XMP pdfx:Version carries the same version as ns:Vers, so the template gives one
			// answer wherever the version is read.
			PDMetadata xmp = new PDMetadata(doc);
			xmp.importXMPMetadata(("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
					+ "<rdf:Description rdf:about=\"\" xmlns:pdfx=\"http://ns.adobe.com/pdfx/1.3/\"><pdfx:Version>" + version
					+ "</pdfx:Version></rdf:Description></rdf:RDF></x:xmpmeta>").getBytes(StandardCharsets.UTF_8));
			doc.getDocumentCatalog().setMetadata(xmp);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		}
	}

	/** Ecrit un modèle : <code>fichier formulaire version</code> */
	public static void main(String[] args) throws IOException {
		// The arguments are file, form and version, and fewer than three throws. An existing file
		// is overwritten.
		Files.write(Paths.get(args[0]), pdf(args[1], args[2]));
	}
}
