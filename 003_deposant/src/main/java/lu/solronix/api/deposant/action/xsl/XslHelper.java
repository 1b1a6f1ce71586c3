/*
 * Extracts a version string from XML files, or from a PDF's XMP metadata, by applying stylesheets
 * bundled as classpath resources beside this class. The text output is captured in a StringWriter.
 * Each call builds a fresh TransformerFactory and Transformer, so the static logger is the only
 * thing the calls share. The PDF variant also sets JVM-wide system properties choosing the Xerces
 * and Xalan factories, and these affect every later factory lookup in the same JVM, including
 * those in the other two methods.
 */
package lu.solronix.api.deposant.action.xsl;

import com.adobe.internal.pdf.PDFDocument;
import com.adobe.internal.pdf.cos.util.PDFDocEncoding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

public class XslHelper
{

  private static Log log = LogFactory.getLog(XslHelper.class);

  /**
   * Plain names, so getResource resolves them relative to this class's package.
   */
  public static final String XSL_EXTRACT_VERSION = "extractVersion.xsl";
  public static final String XSL_EXTRACT_VERSION_BCL = "extractVersionBCL.xsl";
  public static final String XSL_EXTRACT_VERSION_PDFBCL = "extractVersionPDFBCL.xsl";

  /**
   * Methode d'extraction du numero de version des xsd transfers, transformation de type XML vers texte
   */
  public static final String extractVersion(File f) throws TransformerException, IOException
  {

    log.debug("Récupération du xsl d'extraction de version des XSD ...");
    // The stylesheet must be on the classpath next to this class, since getResource returns null
    // when it is absent.
    URL url = new XslHelper().getClass().getResource(XSL_EXTRACT_VERSION);
    log.debug(url.toString());
    StringWriter sw = new StringWriter();
    TransformerFactory tfactory = TransformerFactory.newInstance();
    Transformer transformer = tfactory.newTransformer(new StreamSource(url.openStream()));
    // The output is whatever text the stylesheet emits for the XML file, returned unchanged.
    transformer.transform(new StreamSource(f), new StreamResult(sw));
    return sw.getBuffer().toString();
  }

  /**
   * Methode d'extraction du numero de version des xsd bcl, transformation de type XML vers texte
   */
  public static final String extractVersionBCL(File f) throws TransformerException, IOException
  {

    log.debug("Récupération du xsl d'extraction de version des XSD BCL...");
    URL url = new XslHelper().getClass().getResource(XSL_EXTRACT_VERSION_BCL);
    log.debug(url.toString());
    StringWriter sw = new StringWriter();
    TransformerFactory tfactory = TransformerFactory.newInstance();
    Transformer transformer = tfactory.newTransformer(new StreamSource(url.openStream()));
    transformer.transform(new StreamSource(f), new StreamResult(sw));
    return sw.getBuffer().toString();
  }

  /**
   * Loads the PDF, exports its XMP packet, converts the bytes to a string with PDF document
   * encoding and transforms that string into the version text.
   */
  public static final String extractVersionPDFBCL(String cheminPdf)
      throws FileNotFoundException, IOException, TransformerException
  {

    log.debug("Récupération du xsl d'extraction de version des XSD BCL...");
    URL url = new XslHelper().getClass().getResource(XSL_EXTRACT_VERSION_PDFBCL);
    log.debug(url.toString());
    FileInputStream template = new FileInputStream(new File(cheminPdf));
    // These properties are global and persist after the call, so the TransformerFactory created
    // below resolves to Xalan.
    System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
    System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);

    PDFDocument pdfDoc = new PDFDocument(template);
    if (pdfDoc != null)
    {
      InputStream XMP = pdfDoc.exportXMP();
      StringWriter sw = new StringWriter();
      // The XMP bytes are read into a buffer sized from available(), then decoded into the
      // character input handed to the transformer.
      byte[] buffer = new byte[XMP.available()];
      XMP.read(buffer);
      TransformerFactory tfactory = TransformerFactory.newInstance();
      XMP = pdfDoc.exportXMP();
      Transformer transformer = tfactory.newTransformer(new StreamSource(url.openStream()));
      transformer.transform(new StreamSource(new StringReader(PDFDocEncoding.toAcrobatString(buffer))), new StreamResult(sw));
      return sw.getBuffer().toString();
    }
    else
    {
      return "";
    }
  }

}
