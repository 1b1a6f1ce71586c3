// Stand-in for the e-file server's SOAP web services (verifierNoms, obtenirMessagesErreur, obtenirMapping, ...):
// each operation computes its rows from the request and the reference data.
package lu.efile.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Opérations des webservices e-file : lignes {nom, valeur} en entrée, lignes en sortie, dans l'ordre des colonnes que
 * lisent WebserviceHelper et ses appelants. Un paramètre WS_PARAM_LOGIN (et WS_PARAM_PASSWORD) doit désigner un
 * utilisateur connu. Dates : yyyyMMdd.
 */
class EfileWebServices {

	private final ReferenceData data;
	/** dernier numéro de document rendu, par tiers */
	private final Map<String, Integer> documentNumbers = new HashMap<String, Integer>();

	EfileWebServices(ReferenceData data) {
		this.data = data;
	}

	/**
	 * @param params les lignes reçues, par nom
	 * @param rows les lignes reçues (verifierNoms : les noms de fichier)
	 * @param attachments les pièces jointes reçues, par nom
	 * @return les lignes de la réponse
	 * @throws Exception une erreur, rendue en faute SOAP
	 */
	String[][] call(String operation, Map<String, String> params, List<String[]> rows, Map<String, byte[]> attachments)
			throws Exception {
		String login = params.get("WS_PARAM_LOGIN");
		Element user = data.find("user", "login", login);
		if (login != null && (user == null
				|| params.containsKey("WS_PARAM_PASSWORD") && !Objects.equals(ReferenceData.attr(user, "password"), params.get("WS_PARAM_PASSWORD")))) {
			throw new IllegalArgumentException("Unknown user or wrong password: " + login);
		}
		List<String[]> out = new ArrayList<String[]>();
		switch (operation) {
		case "verifierNoms":
			verifierNoms(params, rows, out);
			break;
		case "obtenirMessagesErreur":
			for (Element message : children(data.find("configuration", "code", params.get("WS_PARAM_CDCONFIGURATION")), "message")) {
				if (ReferenceData.attr(message, "lang").equalsIgnoreCase(params.get("WS_PARAM_CDLANG"))) {
					out.add(new String[] { ReferenceData.attr(message, "code"), message.getTextContent().trim() });
				}
			}
			break;
		case "obtenirMapping":
			for (Element mapping : children(data.find("configuration", "code", params.get("WS_PARAM_CDCONFIGURATION")), "mapping")) {
				out.add(row(mapping, "@" + params.get("WS_PARAM_CDCONFIGURATION"), "external", "format", "efile", "type"));
			}
			break;
		case "obtenirPays":
			for (Element country : data.all("country")) {
				if (matches(country, "iso2", params.get("CDPAYSISO2")) && matches(country, "id", params.get("IDPAYS"))) {
					out.add(row(country, "iso2", "id", "iso3", String.valueOf(params.get("CDLANGISO")).toUpperCase()));
				}
			}
			break;
		case "obtenirDevise":
			for (Element currency : data.all("currency")) {
				if (matches(currency, "id", params.get("IDDEV"))) {
					out.add(row(currency, "id", "code", "label"));
				}
			}
			break;
		case "obtenirInfoUtilisateur":
			if (user != null) {
				out.add(row(user, "idTiers", "login", "name", "group"));
			}
			break;
		case "obtenirCodeBicTypeEntiteNumSignaletique":
			if (user != null) {
				out.add(row(user, "bic", "typeEntite", "numSignaletique"));
			}
			break;
		case "obtenirListeCategPart":
			obtenirListeCategPart(params, out);
			break;
		case "obtenirContextForm":
			Element opc = data.find("opc", "cssf", params.get("WS_PARAM_CODE_CSSF_OPC"));
			Element compart = opc == null ? null : ReferenceData.find(opc, "compart", "cssf", params.get("WS_PARAM_CODE_CSSF_COMPART"));
			if (compart != null) {
				String[] o = row(opc, "cssf", "internal", "launch", "label");
				String[] c = row(compart, "cssf", "internal", "launch", "label");
				out.add(new String[] { o[0], o[1], o[2], o[3], c[0], c[1], c[2], c[3] });
			}
			break;
		case "obtenirInfoCSSF":
			obtenirInfoCSSF(params, out);
			break;
		case "obtenirVersionsDocument":
			obtenirVersionsDocument(params, out);
			break;
		case "obtenirNumeroDocument":
			String tiers = params.get("WS_PARAM_ID_TIERS_AAC");
			if (data.find("user", "idTiers", tiers) != null) {
				synchronized (documentNumbers) {
					int number = documentNumbers.merge(tiers, 1, Integer::sum);
					out.add(new String[] { tiers + String.format("%06d", number) });
				}
			}
			break;
		case "envoyerPDFVersion":
			for (Element form : data.all("form")) {
				String param = ReferenceData.attr(form, "param");
				boolean upToDate = ReferenceData.attr(form, "version").equals(params.get("VERSIONSPDF" + param));
				out.add(new String[] { Boolean.toString(upToDate), ReferenceData.attr(form, "name"), params.get("IDTYPEDOC" + param),
						ReferenceData.attr(form, "version"), upToDate ? null : new String(data.content(form), StandardCharsets.ISO_8859_1) });
			}
			break;
		case "envoyerSDVersion":
			out.add(new String[] { login, params.get("WS_PARAM_VERSION_SD") });
			break;
		case "obtenirAcForOpc":
			Element fund = data.find("opc", "cssf", params.get("WS_PARAM_CD_CSSF_OPC"));
			if (fund != null) {
				out.add(row(fund, "ac"));
			}
			break;
		case "obtenirListeFondAc":
			for (Element o : data.all("opc")) {
				if (matches(o, "ac", params.get("WS_PARAM_CD_CSSF_AC"))) {
					out.add(row(o, "cssf", "ac", "acFrom", "acTo"));
				}
			}
			break;
		case "obtenirParamSD":
			for (Element param : data.all("paramSD")) {
				if (matches(param, "code", params.get("WS_PARAM_CD_TYPE_DONNEE"))) {
					out.add(row(param, "code", "key", "value"));
				}
			}
			break;
		case "transfoFileName":
			Element source = data.find("convention", "code", params.get("WS_PARAM_TYPE_CONVENTION_SOURCE"));
			Element dest = data.find("convention", "code", params.get("WS_PARAM_TYPE_CONVENTION_DEST"));
			if (source != null && dest != null) {
				out.add(new String[] { params.get("WS_PARAM_FILENAME").replace(ReferenceData.attr(source, "separator"),
						ReferenceData.attr(dest, "separator")) });
			}
			break;
		case "obtenirInfoReportingCSSF":
			obtenirInfoReportingCSSF(params, out);
			break;
		case "envoyerDocument":
			for (Map.Entry<String, byte[]> attachment : attachments.entrySet()) {
				out.add(new String[] { attachment.getKey(), Integer.toString(attachment.getValue().length) });
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown operation " + operation);
		}
		return out.toArray(new String[0][]);
	}

	/**
	 * verifierNoms : chaque ligne {nom de fichier, clé "idTypeProc_idTypeDoc" ou "idTypeDoc"}.
	 * <ul>
	 * <li>contrôle : {nom, "true"/"false", idTypeDoc, message d'erreur, "NA", "NA"}, le nom devant suivre la règle
	 * (regex) du type de document, de la procédure donnée ;</li>
	 * <li>avec WS_PARAM_TYPEDOCTOBEDETERMINE ou WS_PARAM_FINDTYPEDOCBYREGEX : {nom, types, types, message, "NA", "NA"}
	 * où types liste (virgules) les types de la procédure dont la règle accepte le nom, null s'il n'y en a aucun.</li>
	 * </ul>
	 */
	private void verifierNoms(Map<String, String> params, List<String[]> rows, List<String[]> out) {
		boolean determine = "true".equals(params.get("WS_PARAM_TYPEDOCTOBEDETERMINE"))
				|| "true".equals(params.get("WS_PARAM_FINDTYPEDOCBYREGEX"));
		for (String[] row : rows) {
			if (row[0] == null || row[0].startsWith("WS_PARAM_")) {
				continue;
			}
			String name = row[0];
			String key = row.length > 1 && row[1] != null ? row[1] : "";
			String proc = key.contains("_") ? key.substring(0, key.indexOf('_')) : null;
			String typeDoc = key.substring(key.indexOf('_') + 1);
			if (determine) {
				StringBuilder types = new StringBuilder();
				for (Element docType : data.all("docType")) {
					if ((proc == null || proc.equals(ReferenceData.attr(docType, "proc"))) && rule(docType, name).matches()) {
						types.append(types.length() == 0 ? "" : ",").append(ReferenceData.attr(docType, "id"));
					}
				}
				String found = types.length() == 0 ? null : types.toString();
				out.add(new String[] { name, found, found, found == null ? "No document type accepts the name " + name : null, "NA", "NA" });
			} else {
				Element docType = data.find("docType", "id", typeDoc);
				String error = null;
				if (docType == null) {
					error = "Unknown document type '" + typeDoc + "'";
				} else if (proc != null && !proc.equals(ReferenceData.attr(docType, "proc"))) {
					error = "The document type " + typeDoc + " does not belong to the procedure " + proc;
				} else if (!rule(docType, name).matches()) {
					error = "The file name " + name + " does not follow the rule of the document type " + typeDoc + ": "
							+ ReferenceData.attr(docType, "regex");
				}
				out.add(new String[] { name, Boolean.toString(error == null), typeDoc, error, "NA", "NA" });
			}
		}
	}

	/** obtenirListeCategPart : parts du compartiment actives sur la période, {code CSSF, code interne, libellé, lancement, clôture}. */
	private void obtenirListeCategPart(Map<String, String> params, List<String[]> out) {
		Element opc = data.find("opc", "cssf", params.get("WS_PARAM_CODE_CSSF_OPC"));
		Element compart = opc == null ? null : ReferenceData.find(opc, "compart", "cssf", params.get("WS_PARAM_CODE_CSSF_COMPART"));
		for (Element part : children(compart, "part")) {
			String launch = ReferenceData.attr(part, "launch");
			String close = ReferenceData.attr(part, "close");
			String from = params.get("WS_PARAM_DATE_DEBUT");
			String to = params.get("WS_PARAM_DATE_FIN");
			if ((launch == null || to == null || launch.compareTo(to) <= 0) && (close == null || from == null || close.compareTo(from) >= 0)) {
				out.add(row(part, "cssf", "internal", "label", "launch", "close"));
			}
		}
	}

	/**
	 * obtenirInfoCSSF : codes CSSF {OPC, compartiment, part} du fonds désigné par ses codes CSSF ou internes
	 * (les codes donnés doivent correspondre) et, s'il est donné, par le tiers qui le déclare.
	 */
	private void obtenirInfoCSSF(Map<String, String> params, List<String[]> out) {
		boolean withPart = params.get("WS_PARAM_CODE_CSSF_PART") != null || params.get("WS_PARAM_CODE_INTERNE_PART") != null;
		for (Element opc : data.all("opc")) {
			if (matches(opc, "cssf", params.get("WS_PARAM_CODE_CSSF_OPC")) && matches(opc, "internal", params.get("WS_PARAM_CODE_INTERNE_OPC"))
					&& matches(opc, "tiers", params.get("WS_PARAM_ID_TIERS_AAC"))) {
				for (Element compart : ReferenceData.children(opc, "compart")) {
					if (matches(compart, "cssf", params.get("WS_PARAM_CODE_CSSF_COMPART"))
							&& matches(compart, "internal", params.get("WS_PARAM_CODE_INTERNE_COMPART"))) {
						for (Element part : withPart ? ReferenceData.children(compart, "part") : List.of(compart)) {
							if (!withPart || matches(part, "cssf", params.get("WS_PARAM_CODE_CSSF_PART"))
									&& matches(part, "internal", params.get("WS_PARAM_CODE_INTERNE_PART"))) {
								out.add(new String[] { ReferenceData.attr(opc, "cssf"), ReferenceData.attr(compart, "cssf"),
										withPart ? ReferenceData.attr(part, "cssf") : null });
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * obtenirVersionsDocument : versions du type de document, la version courante en premier,
	 * {libellé du type, version, statut VALI/OBSO/REJE, courante O/N, idTypeDoc}.
	 */
	private void obtenirVersionsDocument(Map<String, String> params, List<String[]> out) {
		Element docType = data.find("docType", "id", params.get("WS_PARAM_ID_TYPE_DOC"));
		for (Element version : children(docType, "version")) {
			if (matches(version, "number", params.get("WS_PARAM_DOCUMENT_VERSION"))
					&& matches(version, "current", params.get("WS_PARAM_DOCUMENT_INDIC_VERS_COURANT"))) {
				String[] row = { ReferenceData.attr(docType, "label"), ReferenceData.attr(version, "number"),
						ReferenceData.attr(version, "status"), ReferenceData.attr(version, "current"), ReferenceData.attr(docType, "id") };
				out.add("O".equals(row[3]) ? 0 : out.size(), row);
			}
		}
	}

	/**
	 * obtenirInfoReportingCSSF : le fonds et le compartiment que le nom de fichier désigne (groupes "opc" et "compart"
	 * de la règle du type de document) : {OPC}, {compartiment}, puis pour chaque part {part} et {code CSSF, devise} ;
	 * chaque ligne {code CSSF, libellé, lancement, clôture} sauf la seconde d'une part.
	 */
	private void obtenirInfoReportingCSSF(Map<String, String> params, List<String[]> out) {
		Element docType = data.find("docType", "id", params.get("WS_PARAM_ID_TYPE_DOC"));
		Matcher name = docType == null ? null : rule(docType, params.get("WS_PARAM_FILENAME"));
		if (name == null || !name.matches()) {
			return;
		}
		Element opc = data.find("opc", "cssf", name.group("opc"));
		Element compart = opc == null ? null : ReferenceData.find(opc, "compart", "cssf", name.group("compart"));
		if (compart != null) {
			out.add(row(opc, "cssf", "label", "launch", "close"));
			out.add(row(compart, "cssf", "label", "launch", "close"));
			for (Element part : ReferenceData.children(compart, "part")) {
				out.add(row(part, "cssf", "label", "launch", "close"));
				out.add(row(part, "cssf", "currency"));
			}
		}
	}

	/** @return la ligne des valeurs de ces attributs ("@x" : la valeur x) */
	private static String[] row(Element e, String... attributes) {
		String[] row = new String[attributes.length];
		for (int i = 0; i < attributes.length; i++) {
			row[i] = attributes[i].startsWith("@") ? attributes[i].substring(1) : ReferenceData.attr(e, attributes[i]);
		}
		return row;
	}

	/** @return vrai si la valeur demandée est nulle ou égale à l'attribut */
	private static boolean matches(Element e, String attribute, String wanted) {
		return wanted == null || wanted.equals(ReferenceData.attr(e, attribute));
	}

	private static List<Element> children(Element parent, String tag) {
		return parent == null ? new ArrayList<Element>() : ReferenceData.children(parent, tag);
	}

	private static Matcher rule(Element docType, String fileName) {
		return Pattern.compile(ReferenceData.attr(docType, "regex")).matcher(fileName);
	}
}
