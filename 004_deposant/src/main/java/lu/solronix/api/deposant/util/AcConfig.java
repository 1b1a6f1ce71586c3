/*
 * Loads AC entries from an XML configuration file. loadConfig checks that the file exists,
 * optionally validates it against XSD files, parses it into a DOM and builds one AC per AC
 * element. Each entry takes CodeCssf and CodeAC from child elements, while PwdAC and CodeAuth come
 * from environment properties rather than from the XML. Entries accumulate in the list returned by
 * getListAC, so loadConfig must run before that list holds anything.
 */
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

public class AcConfig {

	private String xmlConfigFilePath;
	/**
	 * May hold several XSD paths separated by commas: "a.xsd,b.xsd" yields two schema files, each
	 * of which must exist; null skips validation entirely.
	 */
	private String xsdConfigFilePath;
	/**
	 * These are element names looked up in the XML and key names for environment properties; being
	 * public and non-final, they can be reassigned before loadConfig runs.
	 */
	public static String TAG_CONFIG_AC = "ConfigAC";
	public static String TAG_AC = "AC";
	public static String TAG_CODE_CSSF_AC = "CodeCssf";
	public static String TAG_CODE_AC = "CodeAC";
	public static String TAG_PWD_AC = "PwdAC";
	public static String TAG_CODE_AUTH = "CodeAuth";
	private List<AC> listAC;

	public AcConfig(String xmlConfigFilePath, String xsdConfigFilePath) {
		this.xmlConfigFilePath = xmlConfigFilePath;
		this.xsdConfigFilePath = xsdConfigFilePath;
		// Starts empty and is never cleared, so calling loadConfig twice appends a second copy of
		// every entry.
		listAC = new LinkedList<AC>();
	}

	public void loadConfig() throws FileNotFoundException, XmlValidateException, ApiException{
		File acConfigFile = new File(xmlConfigFilePath);
		// verifier que le fichier de configuration existe
		if (!acConfigFile.isFile()) {
			StringBuffer sbf = new StringBuffer();
			sbf.append("[The file '");
			sbf.append(acConfigFile.getAbsolutePath());
			sbf.append("' doesn't exist.]");
			throw new FileNotFoundException(sbf.toString());
		}

		/**
		 * Validation du fichier xml en fonction du xsd
		 */
		if(xsdConfigFilePath!=null){
			String[]  xsd= xsdConfigFilePath.split(",");
			File[] xsdFile=new File[xsd.length];
			for(int i=0;i<xsd.length;i++){
				xsdFile[i]=new File(xsd[i]);
				if (!xsdFile[i].isFile())
					throw new FileNotFoundException("The xsd file:" + xsdFile[i].getAbsolutePath() + " doesn't exist.");
			}
			// Validation happens before parsing, so an exception from it stops loadConfig before
			// the list is touched.
			XmlHelper.validateXml(acConfigFile, xsdFile, true);
		}

		/**
		 *
		 * On recupere la configuration
		 *
		 */

		Document doc = null;
		Element item;
		try {
			doc = XMLUtility.xml2Dom(this.xmlConfigFilePath);
			item = null;
		} catch (Exception e) {
			String msg = "Impossible de charger le fichier de configuration de l'Api "
					+ (xmlConfigFilePath == null ? "." : " : " + xmlConfigFilePath);
			ApiException apiEx = new ApiException(msg, e);
			throw apiEx;
		}

		/**
		 * On recupere la configuration doc document
		 **/
		try {
			// If the root cannot be read, the exception is dropped and item stays null, so the
			// method returns without adding any AC.
			item=doc.getDocumentElement();
		} catch (Exception e) {
		}

		/**
		 * Récuperation des informations de la configuration
		 * ( tt le trafic xml )
		 **/
		if (item != null) {

			// Acquisition des parametres des AC
			NodeList listAC = item.getElementsByTagName(TAG_AC);
			// getElementsByTagName matches AC elements at any depth below the root, in document
			// order.
			for (int i = 0; i < listAC.getLength(); i++) {
				Node currentAC = listAC.item(i);//recupere chaque AC

				AC ac = new AC();

				NodeList childAC = currentAC.getChildNodes();
				for (int j = 0; j < childAC.getLength(); j++) {
					Node currentChild = childAC.item(j);

					if (currentChild.getNodeName() != null && currentChild.getNodeName().equals(TAG_CODE_CSSF_AC))
						ac.setCodeCssf(currentChild.getFirstChild().getNodeValue());
					else if (currentChild.getNodeName() != null && currentChild.getNodeName().equals(TAG_CODE_AC))
						ac.setCodeAC(currentChild.getFirstChild().getNodeValue());

					// These values are the same for every AC and are set once per child node, so
					// an AC element with no child nodes leaves them unset.
					ac.setPwdAC(EnvironmentProperties.getEnvironnementProperty(TAG_PWD_AC, false));
					ac.setCodeAuth(EnvironmentProperties.getEnvironnementProperty(TAG_CODE_AUTH, false));

				}
				this.listAC.add(ac);
			}
		}
	}

	public final String getXmlConfigFilePath() {
		return xmlConfigFilePath;
	}

	public final void setXmlConfigFilePath(String xmlConfigFilePath) {
		this.xmlConfigFilePath = xmlConfigFilePath;
	}

	public final String getXsdConfigFilePath() {
		return xsdConfigFilePath;
	}

	public final void setXsdConfigFilePath(String xsdConfigFilePath) {
		this.xsdConfigFilePath = xsdConfigFilePath;
	}

	public final List<AC> getListAC() {
		return listAC;
	}

	public final void setListAC(List<AC> listAC) {
		this.listAC = listAC;
	}
}
