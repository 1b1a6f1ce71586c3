/*
 * Writes a generic-rules XML with one filter and one file row, parses it through
 * XmlObject.Factory, and checks that it becomes a valid FilesDocument. It then reads the file
 * name, the row's filter reference with its two column keys, and every attribute of the filter.
 */
package lu.solronix.api.deposant.xmlbeans.genericRules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.xmlbeans.XmlObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Lecture d'un fichier de règles génériques comme le fait TransformationApp (XmlObject.Factory.parse puis instanceof).
 */
class FilesDocumentTest {

	@Test
	void parseGenericRules(@TempDir Path dir) throws Exception {
		File xml = Files.writeString(dir.resolve("genericRules.xml"),
				"<files>"
				+ "<filtres><filtre name='F14' expReg='^14.*' type='txt' rulesFile='rules14.xml'/></filtres>"
				+ "<file name='Rapport 1401'><row filtre='F14'><colKey value='4'/><colKey value='5'/></row></file>"
				+ "</files>").toFile();

		XmlObject parsed = XmlObject.Factory.parse(xml);
		FilesDocument doc = assertInstanceOf(FilesDocument.class, parsed);
		assertTrue(doc.validate());

		FilesDocument.Files files = doc.getFiles();
		// These generated types expose repeated elements as arrays (getFileArray, getRowArray)
		// rather than lists. Index 0 is the single element written above.
		FileDocument.File file = files.getFileArray()[0];
		assertEquals("Rapport 1401", file.getName());
		RowDocument.Row row = file.getRowArray()[0];
		assertEquals("F14", row.getFiltre());
		ColKeyDocument.ColKey[] colKey = row.getColKeyArray();
		assertEquals(2, colKey.length);
		// The array keeps document order, so index 1 is the second colKey, whose value is 5.
		assertEquals("5", colKey[1].getValue());
		FiltreDocument.Filtre filtre = files.getFiltres().getFiltreArray()[0];
		assertEquals("F14", filtre.getName());
		assertEquals("^14.*", filtre.getExpReg());
		assertEquals("txt", filtre.getType());
		assertEquals("rules14.xml", filtre.getRulesFile());
	}
}
