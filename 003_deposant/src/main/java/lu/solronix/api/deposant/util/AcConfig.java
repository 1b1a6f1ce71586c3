package lu.solronix.api.deposant.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.List;

import lu.solronix.api.deposant.exception.XmlValidateException;
import lu.solronix.api.deposant.xml.XmlHelper;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.xml.XMLUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe pour la gestion du fichier de configuration de l'AC.
 */
public class AcConfig {

	/** Chemin du fichier de configuration de l'AC */
	private String xmlConfigFilePath;
	/** Chemin du fichier de validation de la configuration de l'AC */
	private String xsdConfigFilePath;

	/** Tag décrivant la configuration d'un AC */
	public static String TAG_CONFIG_AC = "ConfigAC";
	/** Tag d'un AC */
	public static String TAG_AC = "AC";
	/** CodeCssf */
	public static String TAG_CODE_CSSF_AC = "CodeCssf";
	/** CodeAC */
	public static String TAG_CODE_AC = "CodeAC";
	/** PwdAC */
	public static String TAG_PWD_AC = "PwdAC";
	/** CodeAuth */
	public static String TAG_CODE_AUTH = "CodeAuth";

	/** La liste des AC */
	private List<AC> listAC;

	/**
	 * Constructeur.
	 * 
	 * @param file
	 *            Nom du fichier de configuration de l'AC
	 * @param xsdFile
	 *            Nom du fichier de validation du fichier de configuration de l'AC
	 */
	public AcConfig(final String file, final String xsdFile) {
		this.xmlConfigFilePath = file;
		this.xsdConfigFilePath = xsdFile;
		this.listAC = new LinkedList<AC>();
	}

	/**
	 * 
	 * Parse l'XML contenant la liste des AC et met à jour la liste des AC
	 * 
	 * @throws ApiException
	 */
	public void loadConfig() throws FileNotFoundException, XmlValidateException, ApiException {
		File acConfigFile = new File(xmlConfigFilePath);

		if (!acConfigFile.isFile()) {
			StringBuffer sbf = new StringBuffer();
			sbf.append("[The file '");
			sbf.append(acConfigFile.getAbsolutePath());
			sbf.append("' doesn't exist.]");
			throw new FileNotFoundException(sbf.toString());
		}

		if (xsdConfigFilePath != null) {
			String[] xsd = xsdConfigFilePath.split(",");
			File[] xsdFile = new File[xsd.length];
			for (int i = 0; i < xsd.length; i++) {
				xsdFile[i] = new File(xsd[i]);
				if (!xsdFile[i].isFile()) {
					throw new FileNotFoundException("The xsd file:" + xsdFile[i].getAbsolutePath()
							+ " doesn't exist.");
				}
			}
			XmlHelper.validateXml(acConfigFile, xsdFile, true);
		}

		Document doc = null;
		Element item;
		try {
			doc = XMLUtility.xml2Dom(this.xmlConfigFilePath);
			item = null;
		} catch (Exception e) {
			String msg = "Impossible de charger le fichier de configuration de l'Api "
					+ (this.xmlConfigFilePath == null ? "." : " : " + this.xmlConfigFilePath);
			ApiException apiEx = new ApiException(msg, e);
			throw (apiEx);
		}

		// je recupere les donnees relatives aux AC
		try {
			item = doc.getDocumentElement();
		} catch (Exception ex) {
		}

		if (item != null) {
			NodeList listAC = item.getElementsByTagName(AcConfig.TAG_AC);
			for (int i = 0; i < listAC.getLength(); i++) {
				Node currentAC = listAC.item(i);
				AC ac = new AC();
				NodeList childAC = currentAC.getChildNodes();
				for (int j = 0; j < childAC.getLength(); j++) {
					Node currentChild = childAC.item(j);
					if (currentChild.getNodeName() != null
							&& currentChild.getNodeName().equals(AcConfig.TAG_CODE_CSSF_AC)) {
						ac.setCodeCssf(currentChild.getFirstChild().getNodeValue());
					} else if (currentChild.getNodeName() != null
							&& currentChild.getNodeName().equals(AcConfig.TAG_CODE_AC)) {
						ac.setCodeAC(currentChild.getFirstChild().getNodeValue());
					} else if (currentChild.getNodeName() != null
							&& currentChild.getNodeName().equals(AcConfig.TAG_PWD_AC)) {
						ac.setPwdAC(currentChild.getFirstChild().getNodeValue());
					} else if (currentChild.getNodeName() != null
							&& currentChild.getNodeName().equals(AcConfig.TAG_CODE_AUTH)) {
						ac.setCodeAuth(currentChild.getFirstChild().getNodeValue());
					}
				}
				this.listAC.add(ac);
			}
		}

	}

	/**
	 * @return the xmlConfigFilePath
	 */
	public final String getXmlConfigFilePath() {
		return xmlConfigFilePath;
	}

	/**
	 * @param xmlConfigFilePath
	 *            the xmlConfigFilePath to set
	 */
	public final void setXmlConfigFilePath(String xmlConfigFilePath) {
		this.xmlConfigFilePath = xmlConfigFilePath;
	}

	/**
	 * @return the xsdConfigFilePath
	 */
	public final String getXsdConfigFilePath() {
		return xsdConfigFilePath;
	}

	/**
	 * @param xsdConfigFilePath
	 *            the xsdConfigFilePath to set
	 */
	public final void setXsdConfigFilePath(String xsdConfigFilePath) {
		this.xsdConfigFilePath = xsdConfigFilePath;
	}

	/**
	 * @return the listAC
	 */
	public final List<AC> getListAC() {
		return listAC;
	}

	/**
	 * @param listAC
	 *            the listAC to set
	 */
	public final void setListAC(List<AC> listAC) {
		this.listAC = listAC;
	}

}
