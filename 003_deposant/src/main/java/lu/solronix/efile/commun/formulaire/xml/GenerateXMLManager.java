package lu.solronix.efile.commun.formulaire.xml;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lu.solronix.efile.commun.formulaire.xls.GenerateXLSManager;
import lu.solronix.refe.metier.dto.CompartRefeComposite;
import lu.solronix.refe.metier.dto.OpcRefeComposite;
import lu.solronix.refe.metier.dto.TypePartRefe;
import lu.solronix.services.xml.XMLUtility;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Generation de documents XML : depuis un formulaire XLS, ou par ajout des donnees du referentiel CSSF.
 */
public final class GenerateXMLManager {

	/** Element des donnees du referentiel ajoutees sous la racine du XML. */
	private static final String INFO_REPORTING_CSSF = "InfoReportingCSSF";

	private GenerateXMLManager() {
	}

	/**
	 * XML rempli d'un formulaire XLS de type idTypeDoc (format decrit dans GenerateXLSManager).
	 * 
	 * @throws Exception si le classeur n'a pas de feuille pour ce type de document, ou si un chemin n'est pas
	 *             sous la racine des chemins precedents
	 */
	public static ByteArrayOutputStream genereFromXls(int idTypeDoc, InputStream xls) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		HSSFWorkbook workbook = new HSSFWorkbook(xls);
		try {
			Sheet sheet = workbook.getSheet(String.valueOf(idTypeDoc));
			if (sheet == null) {
				throw new Exception("Le formulaire XLS n'a pas de feuille pour le type de document " + idTypeDoc);
			}
			DataFormatter formatter = new DataFormatter();
			for (int i = sheet.getFirstRowNum() + 1; i <= sheet.getLastRowNum(); i++) {
				Row row = sheet.getRow(i);
				String path = row == null ? "" : formatter.formatCellValue(row.getCell(GenerateXLSManager.COL_CHEMIN)).trim();
				if (path.length() > 0) {
					setValue(doc, path, formatter.formatCellValue(row.getCell(GenerateXLSManager.COL_VALEUR)));
				}
			}
		} finally {
			workbook.close();
		}
		return write(doc, true);
	}

	/**
	 * Ajoute sous la racine du XML les donnees du referentiel CSSF de l'OPC (element InfoReportingCSSF,
	 * remplace s'il existe deja) : OPC, compartiments et types de parts, avec code, libelle et dates.
	 * 
	 * @param complement non utilise (l'appelant passe null)
	 */
	public static ByteArrayOutputStream genereFromXml(int idTypeDoc, InputStream xml, OpcRefeComposite opc, Object complement)
			throws Exception {
		Document doc = XMLUtility.newDocumentBuilder().parse(xml);
		Element root = doc.getDocumentElement();
		for (Node child = root.getFirstChild(); child != null;) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.ELEMENT_NODE && INFO_REPORTING_CSSF.equals(child.getNodeName())) {
				root.removeChild(child);
			}
			child = next;
		}
		Element info = (Element) root.appendChild(doc.createElement(INFO_REPORTING_CSSF));
		info.setAttribute("idTypeDoc", String.valueOf(idTypeDoc));
		Element opcElement = addRefe(info, "Opc", opc.getCdCssfOpc(), opc.getLibelleCssf(), opc.getDtLance(), opc.getDtClot());
		for (CompartRefeComposite compart : opc.getComparts()) {
			Element compartElement = addRefe(opcElement, "Compart", compart.getCdCssfCompart(), compart.getLibelleCssf(),
					compart.getDtLance(), compart.getDtClot());
			for (TypePartRefe typePart : compart.getTypesParts()) {
				addRefe(compartElement, "TypePart", typePart.getCdCssfTypePart(), typePart.getLibelleCssf(),
						typePart.getDtLance(), typePart.getDtClot());
			}
		}
		return write(doc, false);
	}

	/** Element name sous parent avec les valeurs renseignees (dates au format yyyy-MM-dd). */
	private static Element addRefe(Element parent, String name, String cdCssf, String libelle, Date dtLance, Date dtClot) {
		Element element = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		addValue(element, "CdCssf", cdCssf);
		addValue(element, "Libelle", libelle);
		addValue(element, "DtLance", dtLance == null ? null : format.format(dtLance));
		addValue(element, "DtClot", dtClot == null ? null : format.format(dtClot));
		return element;
	}

	private static void addValue(Element parent, String name, String value) {
		if (value != null) {
			parent.appendChild(parent.getOwnerDocument().createElement(name)).setTextContent(value);
		}
	}

	/**
	 * Ecrit value au chemin path (/Racine/Bloc[2]/Champ ou /Racine/Bloc/@attribut), en creant les elements manquants.
	 */
	private static void setValue(Document doc, String path, String value) throws Exception {
		String[] steps = path.substring(path.indexOf('/') + 1).split("/");
		Element current = doc.getDocumentElement();
		if (current == null) {
			current = (Element) doc.appendChild(doc.createElement(steps[0]));
		} else if (!current.getTagName().equals(steps[0])) {
			throw new Exception("Le chemin " + path + " n'est pas sous la racine " + current.getTagName());
		}
		for (int i = 1; i < steps.length; i++) {
			if (steps[i].startsWith("@")) {
				current.setAttribute(steps[i].substring(1), value);
				return;
			}
			current = child(current, steps[i]);
		}
		current.setTextContent(value);
	}

	/** Sous-element Nom ou Nom[rang] de parent, cree (avec ceux de rang inferieur) s'il manque. */
	private static Element child(Element parent, String step) {
		int bracket = step.indexOf('[');
		String name = bracket < 0 ? step : step.substring(0, bracket);
		int rang = bracket < 0 ? 1 : Integer.parseInt(step.substring(bracket + 1, step.length() - 1));
		int count = 0;
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()) && ++count == rang) {
				return (Element) child;
			}
		}
		Element element = null;
		for (; count < rang; count++) {
			element = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
		}
		return element;
	}

	/** XML en UTF-8, indente s'il est construit ici (un XML lu garde sa mise en forme). */
	private static ByteArrayOutputStream write(Document doc, boolean indent) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out;
	}
}
