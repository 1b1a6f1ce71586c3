/*
 * Checks that report XML survives a conversion to an XLS form and back, and that adding reference
 * data twice leaves a single InfoReportingCSSF block. Results are parsed with a default DOM
 * builder and inspected through XPath string values.
 */
package lu.solronix.efile.commun.formulaire.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import lu.solronix.efile.commun.formulaire.xls.GenerateXLSManager;
import lu.solronix.refe.metier.dto.CompartRefeComposite;
import lu.solronix.refe.metier.dto.OpcRefeComposite;
import lu.solronix.refe.metier.dto.TypePartRefe;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * XML -&gt; formulaire XLS -&gt; XML (TransfXmlToXls puis TransfXlsToXml), et ajout du referentiel (AddValueToXml).
 */
class GenerateXMLManagerTest {

	/**
	 * The sample covers an attribute, a header value, an empty element and two repeated rows, one
	 * with a decimal amount and one with an integer.
	 */
	private static final String XML = "<Rapport version=\"2\"><Entete><CdCssfOpc>O0001</CdCssfOpc><Vide/></Entete>"
			+ "<Ligne><Code>A</Code><Montant>10.5</Montant></Ligne><Ligne><Code>B</Code><Montant>7</Montant></Ligne></Rapport>";

	private static Document parse(byte[] xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	@Test
	void xmlToXlsToXml() throws Exception {
		// The XLS bytes come from the form generator's output stream and feed genereFromXls
		// unchanged, with the same id 1234.
		byte[] xls = GenerateXLSManager.genereFormXls(1234, new StringReader(XML)).getOutputStream().toByteArray();

		Document doc = parse(GenerateXMLManager.genereFromXls(1234, new ByteArrayInputStream(xls)).toByteArray());

		XPath xpath = XPathFactory.newInstance().newXPath();
		assertEquals("2", xpath.evaluate("/Rapport/@version", doc));
		assertEquals("O0001", xpath.evaluate("/Rapport/Entete/CdCssfOpc", doc));
		// A count of 1 proves the empty Vide element is kept through the round trip.
		assertEquals("1", xpath.evaluate("count(/Rapport/Entete/Vide)", doc));
		assertEquals("B", xpath.evaluate("/Rapport/Ligne[2]/Code", doc));
		// The integer amount must come back as 7, not in a decimal form.
		assertEquals("7", xpath.evaluate("/Rapport/Ligne[2]/Montant", doc));
		assertEquals("2", xpath.evaluate("count(/Rapport/Ligne)", doc));
	}

	@Test
	void referentialReplacesPreviousOne() throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The reference data is one fund with one compartment C01 holding one part type P1.
		OpcRefeComposite opc = new OpcRefeComposite();
		opc.setCdCssfOpc("O0001");
		opc.setLibelleCssf("Fonds");
		opc.setDtLance(sdf.parse("20100115"));
		CompartRefeComposite compart = new CompartRefeComposite();
		compart.setCdCssfCompart("C01");
		opc.addComparts(compart);
		TypePartRefe part = new TypePartRefe();
		part.setCdCssfTypePart("P1");
		part.setLibelleCssf("Part A");
		compart.addTypesParts(part);

		byte[] once = GenerateXMLManager.genereFromXml(1234, new ByteArrayInputStream(XML.getBytes("UTF-8")), opc, null).toByteArray();
		// The second call takes the first call's output as input, so a duplicate block would show
		// if the old referential were kept.
		Document doc = parse(GenerateXMLManager.genereFromXml(1234, new ByteArrayInputStream(once), opc, null).toByteArray());

		XPath xpath = XPathFactory.newInstance().newXPath();
		assertEquals("1", xpath.evaluate("count(/Rapport/InfoReportingCSSF)", doc));
		// The launch date parsed as yyyyMMdd above is written in yyyy-MM-dd form.
		assertEquals("2010-01-15", xpath.evaluate("/Rapport/InfoReportingCSSF/Opc/DtLance", doc));
		assertEquals("Part A", xpath.evaluate("/Rapport/InfoReportingCSSF/Opc/Compart[CdCssf='C01']/TypePart/Libelle", doc));
		// Report rows stay in place beside the added referential.
		assertEquals("B", xpath.evaluate("/Rapport/Ligne[2]/Code", doc));
	}
}
