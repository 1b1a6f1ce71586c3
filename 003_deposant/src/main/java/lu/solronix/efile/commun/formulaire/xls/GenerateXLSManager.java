package lu.solronix.efile.commun.formulaire.xls;

import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import lu.solronix.services.xml.XMLUtility;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Generation du formulaire XLS d'un document XML.
 * <p>
 * Le formulaire est une feuille nommee du type de document ; apres une ligne d'en-tete, chaque ligne donne
 * le chemin d'une valeur du XML (colonne {@link #COL_CHEMIN}) et cette valeur (colonne {@link #COL_VALEUR}).
 * Chemin : /Racine/Bloc[2]/Champ pour le texte d'un element sans sous-element (rang [n] des que n &gt; 1),
 * /Racine/Bloc/@attribut pour un attribut. Le XML est reconstruit du formulaire par
 * GenerateXMLManager.genereFromXls.
 */
public final class GenerateXLSManager {

	/** Colonne du chemin. */
	public static final int COL_CHEMIN = 0;
	/** Colonne de la valeur. */
	public static final int COL_VALEUR = 1;

	private GenerateXLSManager() {
	}

	/**
	 * Formulaire XLS du document XML xml, de type idTypeDoc.
	 */
	public static ResultForm genereFormXls(int idTypeDoc, Reader xml) throws Exception {
		Element root = XMLUtility.newDocumentBuilder().parse(new InputSource(xml))
				.getDocumentElement();
		HSSFWorkbook workbook = new HSSFWorkbook();
		try {
			HSSFSheet sheet = workbook.createSheet(String.valueOf(idTypeDoc));
			Row header = sheet.createRow(0);
			header.createCell(COL_CHEMIN).setCellValue("Chemin");
			header.createCell(COL_VALEUR).setCellValue("Valeur");
			addRows(sheet, root, "/" + root.getTagName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			workbook.write(out);
			return new ResultForm(out);
		} finally {
			workbook.close();
		}
	}

	/** Lignes des attributs de element, puis de son texte ou de ses sous-elements. */
	private static void addRows(HSSFSheet sheet, Element element, String path) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			addRow(sheet, path + "/@" + attribute.getName(), attribute.getValue());
		}
		Map<String, Integer> rangs = new HashMap<String, Integer>();
		boolean feuille = true;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				feuille = false;
				String name = ((Element) child).getTagName();
				Integer rang = rangs.containsKey(name) ? rangs.get(name) + 1 : 1;
				rangs.put(name, rang);
				addRows(sheet, (Element) child, path + "/" + name + (rang > 1 ? "[" + rang + "]" : ""));
			}
		}
		if (feuille) {
			addRow(sheet, path, element.getTextContent());
		}
	}

	private static void addRow(HSSFSheet sheet, String path, String value) {
		Row row = sheet.createRow(sheet.getLastRowNum() + 1);
		row.createCell(COL_CHEMIN).setCellValue(path);
		row.createCell(COL_VALEUR).setCellValue(value);
	}
}
