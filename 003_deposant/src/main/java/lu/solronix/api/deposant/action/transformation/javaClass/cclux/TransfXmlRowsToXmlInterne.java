package lu.solronix.api.deposant.action.transformation.javaClass.cclux;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lu.solronix.api.deposant.ack.AckHelper;
import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.exception.CssfCodeException;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.file.FileAccess;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Space;
import lu.solronix.suivi.flux.SuiviLevel;
import lu.solronix.suivi.flux.SuiviTraductionManager;

import org.apache.log4j.Logger;

public class TransfXmlRowsToXmlInterne {

    /**
     * logger
     */
    private Log log = LogFactory.getLog(getClass());

    private Logger logSuivi = org.apache.log4j.Logger.getLogger("SUIVI");

    /**
     * List of <Report>.
     */
    private ArrayList<Report> reportList;

    private int defaultLineNumber = -1;

    // Le nombre de rapport retourné et traiter par le composant J2EE.
    private int nbReportTotal;

    // information if the CloudAPI uses the context or not
    private String name_with_lib;

    // hashmap of fund code and share code
    private Map<String, String[]> hashmap_of_lib_fund_and_share;

    // liste des caractères spéciaux à ne pas prendre en compte dans le nom du YAT
    private String[] specCarac;

    /**
     * Do the transformation
     *
     * @throws Exception
     */
    public void transform(List<CcluxXmlRowInfo> listOfXmlRowInfo,
            ArrayList<AckTrace> listGlobaleAckTrace, File dirToUse) throws Exception {
        StringBuffer errorMessage = new StringBuffer();
        reportList = new ArrayList<Report>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String lsDateDuJour = sdf.format(new java.util.Date());

        Collections.sort(listOfXmlRowInfo);

        // Conversion des CcluxXmlRowInfo en Rapport
        Hashtable<String, ArrayList<CcluxXmlRowInfo>> listOfReportByKey = groupXmlRowInfoByKey(listOfXmlRowInfo);

        // récupéré le nombre de rapport traité par le composant J2EE(91,89,90).
        nbReportTotal = 0;
        for (Map.Entry<String, ArrayList<CcluxXmlRowInfo>> entry : listOfReportByKey.entrySet()) {
            ArrayList<AckTrace> localAckList = new ArrayList<AckTrace>();
            try {

                // Pour chaque rapport.
                ArrayList<CcluxXmlRowInfo> listOfRowOfOneReport = entry.getValue();
                // Vérifier la cohérence du rapport : des 1402 manquantes.
                CcluxXmlRowInfo one1402CcluxXmlRowInfo = findXmlRowInfoByTypeDocAndIdTypeLine(
                        listOfRowOfOneReport, "14", "02");
                if (one1402CcluxXmlRowInfo == null) {
                    one1402CcluxXmlRowInfo = findXmlRowInfoByTypeDocAndIdTypeLine(
                            listOfRowOfOneReport, "14", "03");
                }
                if (one1402CcluxXmlRowInfo != null) {
                    // Ajouter les lignes manquantes
                    addMissing1402Lines(listOfRowOfOneReport, one1402CcluxXmlRowInfo,
                            listGlobaleAckTrace);
                }
                // construit le contenu.
                StringBuffer contentFile = new StringBuffer();
                String reportTypeName = "";
                boolean premierPassage = true;
                CcluxXmlRowInfo firstHeaderRow = null;
                // récupération du code CSSF compart & opc pour trouver le nom de fichier.
                String codeCSSFOpc = null;
                String codeCSSFComp = null;
                String dtDeb = null;
                String dtFin = null;
                String idTypeDoc = null;

                for (CcluxXmlRowInfo row : listOfRowOfOneReport) {

                    // contrôle du header
                    if (premierPassage) {
                        firstHeaderRow = row;
                        if (!row.getXmlContent().contains("<col id=\"2\">01</col>")) {
                            errorMessage = new StringBuffer("HEADER_MISSING");
                            HashMap<String, String> params = new HashMap<String, String>();
                            localAckList.add(createAckCcluxXmlRow(row, params,
                                    errorMessage.toString(), true));
                        }
                        nbReportTotal++;

                        premierPassage = false;
                    } else {
                        // Multiple header
                        if (row.getXmlContent().contains("<col id=\"2\">01</col>")) {
                            errorMessage = new StringBuffer("MULTIPLE_HEADER");
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("EntryKey", entry.getKey());
                            localAckList.add(createAckCcluxXmlRow(row, params,
                                    errorMessage.toString(), true));
                            localAckList.add(createAckCcluxXmlRow(firstHeaderRow, params,
                                    errorMessage.toString(), true));
                        }

                    }

                    // check for duplicate line
                    boolean duplicate = false;
                    if (row.getIdTypeDoc().equals("14")) {
                        duplicate = this.checkDuplicateLineInO11(listOfRowOfOneReport, row);
                    }
                    ;
                    if (row.getIdTypeDoc().equals("17")) {
                        duplicate = this.checkDuplicateLineInO41(listOfRowOfOneReport, row);
                    }
                    ;
                    if (row.getIdTypeDoc().equals("18")) {
                        duplicate = this.checkDuplicateLineInO42(listOfRowOfOneReport, row);
                    }
                    ;
                    if (row.getIdTypeDoc().equals("24")
                            || row.getIdTypeDoc().equals("25")
                            || row.getIdTypeDoc().equals("26")
                            || row.getIdTypeDoc().equals("27")) {
                        duplicate = this.checkDuplicateLineInS(listOfRowOfOneReport, row);
                    }
                    ;
                    if (duplicate) {
                        errorMessage.append("Several lines are duplicated, see ack file for more details\n");
                        String xmlText = row.getXmlContent();
                        String ficOri = extractXmlValue(xmlText, "ficOri", ".*");
                        String ligneOri = extractXmlValue(xmlText, "ligneOri", ".*");

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("NomRapport", "\"" + row.getIdTypeDoc() + "\"");
                        AckTrace ack = new AckTrace("error", ligneOri,
                                "LINE_DUPLICATED", params, true, ficOri);
                        localAckList.add(ack);
                        log.error(errorMessage);
                    }

                    reportTypeName = row.getReportTypeName();
                    codeCSSFOpc = row.getCodeCssfOpc();
                    codeCSSFComp = row.getCodeCssfCompart();
                    dtDeb = row.getDtDeb();
                    dtFin = row.getDtFin();
                    idTypeDoc = row.getIdTypeDoc();
                    // concanétation XML
                    contentFile.append(row.getXmlContent() + "\n");
                }
                // ajout du root tag.
                contentFile.insert(0, "<file>\n");
                contentFile.append("</file>");
                // Construction du nom de fichier avec le type de rapport + type de document
                // + lib_OPC/lib_Comp + date début de période + date de fin de période + date du jour
                File fichierXmlInterne = null;

                if (name_with_lib.equalsIgnoreCase("true")) {
                    if (codeCSSFComp != null && codeCSSFOpc != null) {
                        // vérifier dans la hashMap que les noms corrsepondants à cette clé existent

                        String[] libs = null;

                        if (hashmap_of_lib_fund_and_share == null) { // si la hashMap n'est pas initialisée
                            // appel au Webservice pour récupérer les valeurs du lib fond et lib compart

                            String[][] listeLibInstr = WebserviceHelper.callObtenirContextForm(
                                    EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
                                    EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
                                    null, codeCSSFOpc.trim(), codeCSSFComp.trim(), false);
                            libs = new String[2];

                            if (listeLibInstr == null || listeLibInstr.length == 0 || listeLibInstr[0].length == 0) {
                                // erreur webservice
                                libs[0] = "";
                                libs[1] = "";
                            } else {
                                // ajout des porteurs et comp au nom de fichier
                                libs[0] = listeLibInstr[0][3];
                                libs[1] = listeLibInstr[0][7];
                            }
                        } else {// la hahMap est initialisée

                            libs = (String[]) hashmap_of_lib_fund_and_share.get(codeCSSFOpc.trim() + "_"
                                    + codeCSSFComp.trim());

                            if (libs == null || libs.length == 0) {
                                // cette valeur n'existe pas dans la hashMap, appeler le Webservice
                                // appel au Webservice pour récupérer les valeurs du lib fond et lib compart

                                String[][] listeLibInstr = WebserviceHelper.callObtenirContextForm(
                                        EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
                                        EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
                                        null, codeCSSFOpc.trim(), codeCSSFComp.trim(), false);
                                libs = new String[2];

                                if (listeLibInstr == null || listeLibInstr.length == 0 || listeLibInstr[0].length == 0) {
                                    // erreur webservice
                                    libs[0] = "";
                                    libs[1] = "";
                                } else {
                                    // ajout des porteurs et comp au nom de fichier
                                    libs[0] = listeLibInstr[0][3];
                                    libs[1] = listeLibInstr[0][7];
                                }

                            }

                        }
                        if (libs.length == 0 || StringExtended.isStringNull(libs[0])
                                || StringExtended.isStringNull(libs[1])) { // erreur WEBSERVICE
                            //creer un fichier dont le nom ne contient pas le context
                            fichierXmlInterne = new File(dirToUse, reportTypeName + "_"
                                    + entry.getKey() + "_" + lsDateDuJour.toString()
                                    + ".xml");
                        } else { // pas d'erreur, ajout context
                            String lib_OPC = libs[0];
                            if (!(StringExtended.isStringNull(lib_OPC))) {
                                lib_OPC = (lib_OPC.trim()).replaceAll(" ", "");
                                // suppression des caractères spéciaux
                                for (int i = 0; i < specCarac.length; i++) {
                                    lib_OPC = lib_OPC.replaceAll(specCarac[i].trim(), "");
                                }

                                if (lib_OPC.length() > 100) {
                                    // tronquer à 100 caractères
                                    String lib_opc_truncated = lib_OPC.substring(0, 100);
                                    // raise warning message LIB_OPC_TOO_LONG
                                    HashMap<String, String> tableMsgAck = (HashMap<String, String>) Space
                                            .getGlobalSpace().read(
                                                    ApiEntriesAndParameters.MSGACK);
                                    String message = tableMsgAck.get("LIB_OPC_TOO_LONG");
                                    // initialisation des paramètres
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("lib_opc", lib_OPC);
                                    params.put("lib_opc_trunc", lib_opc_truncated);

                                    StringExtended.replaceVariable(message, params);
                                    log.warn(message);
                                    lib_OPC = lib_opc_truncated;
                                }
                            } else {
                                lib_OPC = "";
                            }
                            String lib_Comp = libs[1];
                            if (!StringExtended.isStringNull(lib_Comp)) {
                                // shortening of lib_comp to 100 chars
                                lib_Comp = (lib_Comp.trim()).replaceAll(" ", "");
                                // suppression des caractères spéciaux
                                for (int i = 0; i < specCarac.length; i++) {
                                    lib_Comp = lib_Comp.replaceAll(specCarac[i].trim(), "");
                                }
                                if (lib_Comp.length() > 100) {
                                    // tronquer à 100 caractères
                                    String lib_comp_truncated = lib_Comp.substring(0, 100);
                                    // raise warning message LIB_COMP_TOO_LONG
                                    HashMap<String, String> tableMsgAck = (HashMap<String, String>) Space
                                            .getGlobalSpace().read(
                                                    ApiEntriesAndParameters.MSGACK);
                                    String message = tableMsgAck.get("LIB_COMP_TOO_LONG");
                                    // initialisation des paramètres
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("lib_comp", lib_Comp);
                                    params.put("lib_comp_trunc", lib_comp_truncated);

                                    StringExtended.replaceVariable(message, params);
                                    log.warn(message);
                                    lib_Comp = lib_comp_truncated;
                                }
                            } else {
                                lib_Comp = "";
                            }
                            fichierXmlInterne = new File(dirToUse, reportTypeName + "_"
                                    + idTypeDoc + "_" + lib_OPC + "_" + lib_Comp + "_"
                                    + dtDeb + "_" + dtFin + "_" + lsDateDuJour.toString()
                                    + ".xml");
                        }
                    } else { // entrées du webservice non initialisées
                        //creer un fichier dont le nom ne contient pas le context
                        fichierXmlInterne = new File(dirToUse, reportTypeName + "_"
                                + entry.getKey() + "_" + lsDateDuJour.toString()
                                + ".xml");
                    }

                } else { // configuration ne comportant pas le context
                    fichierXmlInterne = new File(dirToUse, reportTypeName + "_"
                            + entry.getKey() + "_" + lsDateDuJour.toString()
                            + ".xml");

                }
                // ecriture de XMLInterne.
                log.debug("Ecriture du XmlInterne "
                        + fichierXmlInterne.getAbsolutePath() + "...");

                fichierXmlInterne = FileAccess.writeFile(fichierXmlInterne,
                        contentFile.toString().getBytes(), false, true);
                log.debug("Fichier XmlInterne " + fichierXmlInterne.getAbsolutePath()
                        + " ECRIT.");

                // création du SourceFile pour le fichier XML interne
                SourceFile workingSourceFile = new SourceFile(fichierXmlInterne);
                for (CcluxXmlRowInfo row : listOfRowOfOneReport) {
                    workingSourceFile.setParent(row.getSourceFile(), row.getLineNumber());
                }
                Report report = new Report(workingSourceFile);

                SuiviLevel suiviLevel = SuiviLevel.SUIVI_INFO_CTX_METIER;

                if (AckHelper.checkIfReportHasOneAckError(report, localAckList)) {
                    report.setStatusToError(false);
                    listGlobaleAckTrace.addAll(localAckList);
                    suiviLevel = SuiviLevel.SUIVI_ERROR_CTX_METIER;
                    errorMessage.append("\nAn error occured at the moment of CCLUX transformation to Internal XML (Check Acks)!");
                }

                reportList.add(report);

                logSuivi.log(suiviLevel, "["
                        + report.hashCode()
                        + "]"
                        + SuiviTraductionManager.getCdTrad_DEPO_CREATION_RAPPORT(report.getSourceFilenameList()));

            } catch (Exception e) {
                errorMessage.append("\n" + e.getMessage());
                String ficOri = extractXmlValue(entry.getValue().get(0).getXmlContent(),
                        "ficOri", ".*");
                String ligneOri = extractXmlValue(entry.getValue().get(0).getXmlContent(),
                        "ligneOri", ".*");
                AckTrace at = new AckTrace("error", ligneOri, e.getMessage(), false, ficOri);
                listGlobaleAckTrace.add(at);
                listGlobaleAckTrace.addAll(localAckList);
            }
        }

        // erreurs levées à la fin du traitement
        if (errorMessage.length() > 0) {
            throw new Exception(errorMessage.toString());
        }
    }

    /**
     * Extract the value of the balise nommed nomBalise from the text. The value of the balise
     * extracted has to match regExXmlValue (reg ex).
     *
     * @param text
     * @param nomBalise
     * @param regExXmlValue
     * @return
     */
    private String extractXmlValue(String text, String nomBalise, String regExXmlValue) {
        String regEx = ".*<" + nomBalise
                + ">(?:<!\\[CDATA\\[)?(" + regExXmlValue + "?)(?:\\]\\]>)?</" + nomBalise + ">.*";
        Pattern p = Pattern.compile(regEx, Pattern.DOTALL);
        Matcher m = p.matcher(text);
        return m.matches() ? m.group(1) : null;
    }

    /**
     * getter to report
     *
     * @return
     */
    public ArrayList<Report> getReportList() {
        return reportList;
    }

    /**
     * Regrouper les XmlRowInfo par clé
     *
     * @param listOfXmlRowInfo
     * @return
     */
    private Hashtable<String, ArrayList<CcluxXmlRowInfo>> groupXmlRowInfoByKey(
            List<CcluxXmlRowInfo> listOfXmlRowInfo) {
        Hashtable<String, ArrayList<CcluxXmlRowInfo>> listOfReportByKey = new Hashtable<String, ArrayList<CcluxXmlRowInfo>>();

        for (CcluxXmlRowInfo currentRow : listOfXmlRowInfo) {
            ArrayList<CcluxXmlRowInfo> l = listOfReportByKey.get(currentRow.getCle());
            if (l != null) {
                l.add(currentRow);
            } else {
                l = new ArrayList<CcluxXmlRowInfo>();
                l.add(currentRow);
                listOfReportByKey.put(currentRow.getCle(), l);
            }
        }
        return listOfReportByKey;
    }

    /**
     * Cherche une ligne de type idTypeDoc / idTypeLine dans la liste
     *
     * @param listOfRow liste dans laquelle est recherchée la ligne
     * @param idTypeDoc
     * @param idTypeLine
     * @return la première ligne correspondante, ou null si aucune n'a été trouvée
     */
    private CcluxXmlRowInfo findXmlRowInfoByTypeDocAndIdTypeLine(
            ArrayList<CcluxXmlRowInfo> listOfRow, String idTypeDoc,
            String idTypeLine) {
        // on parcourt la liste passée en paramètre
        for (CcluxXmlRowInfo cxri : listOfRow) {
            // dès que le IDTYPEDOC de la ligne en question correspond au IDTYPDOC recherché
            // et que le IDTYPELINE de la ligne en question correspond au IDTYPLIGNE recherché
            if (idTypeDoc.equals(cxri.getIdTypeDoc()) && idTypeLine.equals(cxri.getIdTypeLigne())) {
                return cxri;
            }
        }
        // si pas trouvé, on renvoie null
        return null;
    }

    /**
     * Vérifie les catégories de part du rapport par rapport à celles du webservice
     *
     * @param listOfRowOfOneReport
     * @param one1402CcluxXmlRowInfo
     */
    private void addMissing1402Lines(ArrayList<CcluxXmlRowInfo> listOfRowOfOneReport,
            CcluxXmlRowInfo one1402CcluxXmlRowInfo, ArrayList<AckTrace> listGlobaleAckTrace)
            throws Exception {
        // récupérer les informations nécessaire dans listOfRow
        String cdCssfOpc = one1402CcluxXmlRowInfo.getCodeCssfOpc();
        String cdCssfComp = one1402CcluxXmlRowInfo.getCodeCssfCompart();
        String dtDeb = one1402CcluxXmlRowInfo.getDtDeb();
        String dtFin = one1402CcluxXmlRowInfo.getDtFin();

        // modification de format date

        SimpleDateFormat sdf2 = new SimpleDateFormat("ddMMyyyy");
        Date dtDebRap = sdf2.parse(dtDeb);
        Date dtFinRap = sdf2.parse(dtFin);
        sdf2.applyPattern("yyyyMMdd");
        String dateDebutRap = sdf2.format(dtDebRap);
        String dateFinRap = sdf2.format(dtFinRap);

        // Appeler le WS...
        String[][] listeCategPart = new String[0][0];
        try {
            if (!StringExtended.isStringNull(cdCssfOpc)
                    || !StringExtended.isStringNull(cdCssfComp)) {
                listeCategPart = WebserviceHelper.callObtenirListeCategPart(
                        EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
                        EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
                        null, cdCssfOpc, cdCssfComp, dateDebutRap, dateFinRap, true);
            }
        } catch (Exception e) {
            String ficOri = extractXmlValue(listOfRowOfOneReport.get(0).getXmlContent(),
                    "ficOri", ".*");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("MESS", e.getMessage());
            AckTrace at = new AckTrace("error", one1402CcluxXmlRowInfo.getLineNumber(),
                    "WEBSERVICE_ERROR", params, true, ficOri);
            listGlobaleAckTrace.add(at);
        }

        if (listeCategPart.length > 0) {
            // Création de la liste qui accueillera les catégories Part ajourées
            ArrayList<CcluxXmlRowInfo> addListOfRowOfOneReport = new ArrayList<CcluxXmlRowInfo>();
            // creation de la variable prennant la valeur de la somme des catégories part non
            // trouvées
            int nbPartNonTrouvee = 0;
            // Déclaration de la variable contenant le nombre de 14 dans le rapport
            int nbPartReport = 0;
            int nbPart = -1;
            for (int i = 0; i < listeCategPart.length; i++) {

                boolean categPartFound = false;
                // On récupère la catégorie Part dans la liste
                String typePartFromWS = listeCategPart[i][0];
                // On vérifie que le typePart n'est pas null
                if (!StringExtended.isStringNull(typePartFromWS)) {
                    // On vérifie que le type Part est un entier
                    int typePartFromWSValue = new Integer(typePartFromWS);

                    nbPartReport = 0;

                    for (CcluxXmlRowInfo cxri : listOfRowOfOneReport) {
                        // Comparer les typePart des lignes 14 02 / 14 03
                        if ("14".equals(cxri.getIdTypeDoc())
                                && ("02".equals(cxri.getIdTypeLigne()) || "03".equals(cxri
                                        .getIdTypeLigne()))) {
                            nbPartReport++;
                            // Pour chaque typePart dans la liste provenant du WS...
                            if (typePartFromWS.equals(cxri.getTypePart())) {
                                if (!categPartFound) {
                                    categPartFound = true;
                                }
                            }
                        }
                    }

                    if (nbPart == -1) {
                        nbPart = nbPartReport;
                    }

                    if (!categPartFound) {
                        nbPartNonTrouvee = nbPartNonTrouvee + 1;
                    }
                }

            }

            // envoyer un warning si des catégories de part n'ont pas été trouvées
            if (nbPartNonTrouvee != 0) {
                String ficOri = extractXmlValue(one1402CcluxXmlRowInfo.getXmlContent(),
                        "ficOri", ".*");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("CdCssfFond", cdCssfOpc);
                params.put("CdCssfComp", cdCssfComp);
                params.put("nbPart", "" + nbPartReport);
                params.put("nbPartReel", "" + listeCategPart.length);

                AckTrace at = new AckTrace("warning",
                        one1402CcluxXmlRowInfo.getLineNumber(),
                        "LIENCATEGOPCINCO", params, true, ficOri);
                listGlobaleAckTrace.add(at);
            }

            if (!addListOfRowOfOneReport.isEmpty()) {
                listOfRowOfOneReport.addAll(addListOfRowOfOneReport);
                Collections.sort(listOfRowOfOneReport);
            }
        }

    }

    /**
     * @param modelOf1402XmlRowInfo
     * @return
     */
    private CcluxXmlRowInfo buildNewEmpty1402(CcluxXmlRowInfo modelOf1402XmlRowInfo,
            String typePart) {
        String xmlContent = modelOf1402XmlRowInfo.getXmlContent();
        // Création du nouveau CcluxXmlRowInfo
        CcluxXmlRowInfo newRow = new CcluxXmlRowInfo(modelOf1402XmlRowInfo);
        newRow.setTypePart(typePart);
        newRow.setLineNumber(defaultLineNumber--);
        // Adaptation de la nouvelle ligne.
        int indB = 0;
        int indE = 0;
        String sbString = null;
        // Modification du modelXmlRowInfo
        xmlContent = xmlContent.replace("<ligneOri>"
                + modelOf1402XmlRowInfo.getLineNumber() + "</ligneOri>", "<ligneOri>"
                + newRow.getLineNumber() + "</ligneOri>");

        // Retirer le type de part existant.
        indB = xmlContent.indexOf("<col id=\"6\">");
        indE = xmlContent.indexOf("<col id=\"6\">") + 20;
        sbString = xmlContent.substring(indB, indE);
        xmlContent = xmlContent.replace(sbString, "<col id=\"6\">" + typePart + "</col>");

        // Remplacer les valeurs par des blancs si elles existaient.
        // <col id="7">            </col>
        indB = xmlContent.indexOf("<col id=\"7\">");
        indE = xmlContent.indexOf("<col id=\"7\">") + 30;
        sbString = xmlContent.substring(indB, indE);
        xmlContent = xmlContent.replace(sbString, "<col id=\"7\">            </col>");

        // 8 : Val liquidative
        // <col id="8">            </col>
        indB = xmlContent.indexOf("<col id=\"8\">");
        indE = xmlContent.indexOf("<col id=\"8\">") + 30;
        sbString = xmlContent.substring(indB, indE);
        xmlContent = xmlContent.replace(sbString, "<col id=\"8\">            </col>");

        // 9 : Données du millésime
        // <col id="9">            </col>
        indB = xmlContent.indexOf("<col id=\"9\">");
        indE = xmlContent.indexOf("<col id=\"9\">") + 30;
        sbString = xmlContent.substring(indB, indE);
        xmlContent = xmlContent.replace(sbString, "<col id=\"9\">            </col>");

        // 12 : actifTotal.
        // <col id="12">000000000000000</col>
        indB = xmlContent.indexOf("<col id=\"12\">");
        indE = xmlContent.indexOf("<col id=\"12\">") + 34;
        sbString = xmlContent.substring(indB, indE);
        xmlContent = xmlContent.replace(sbString, "<col id=\"12\">000000000000000</col>");

        // 13 : montantDet.
        // <col id="13">000000000000</col>
        indB = xmlContent.indexOf("<col id=\"13\">");
        indE = xmlContent.indexOf("<col id=\"13\">") + 30;
        sbString = xmlContent.substring(indB, indE);
        xmlContent = xmlContent.replace(sbString, "<col id=\"13\">000000000000</col>");

        // 14 : provision.
        // <col id="14">000000000000000</col>
        indB = xmlContent.indexOf("<col id=\"14\">");
        indE = xmlContent.indexOf("<col id=\"14\">") + 34;
        sbString = xmlContent.substring(indB, indE);
        xmlContent = xmlContent.replace(sbString, "<col id=\"14\">000000000000000</col>");

        // 15 : montantNet.
        // <col id="15">000000000000000</col>
        indB = xmlContent.indexOf("<col id=\"15\">");
        indE = xmlContent.indexOf("<col id=\"15\">") + 34;
        sbString = xmlContent.substring(indB, indE);
        xmlContent = xmlContent.replace(sbString, "<col id=\"15\">000000000000000</col>");

        newRow.setXmlContent(xmlContent);
        return newRow;
    }

    /**
     * @param row
     * @param params
     * @param message
     * @param trad
     */
    private AckTrace createAckCcluxXmlRow(CcluxXmlRowInfo row, HashMap<String, String> params,
            String message, boolean trad) {
        String xmlText = row.getXmlContent();
        String ficOri = extractXmlValue(xmlText, "ficOri", ".*");
        String ligneOri = extractXmlValue(xmlText, "ligneOri", ".*");
        return new AckTrace("error", ligneOri, message, params, trad, ficOri);
    }

    /**
     * @param listOfRowOfOneReport
     * @param row
     */
    private boolean checkDuplicateLineInO11(ArrayList<CcluxXmlRowInfo> listOfRowOfOneReport,
            CcluxXmlRowInfo row) throws CssfCodeException {

        boolean first = true;

        for (CcluxXmlRowInfo row2 : listOfRowOfOneReport) {
            if (row.getIdTypeLigne().equals("01") || row2.getIdTypeLigne().equals("01")) { // manage header
                continue;
            }
            ;
            if (row2.getCodeCssfOpc() == null) {
                throw new CssfCodeException("The CSSF Code of the fund is null for line "
                        + row2.getLineNumber());
            }
            if (row2.getCodeCssfCompart() == null) {
                throw new CssfCodeException("The CSSF Code of the subfund is null for line "
                        + row2.getLineNumber());
            }
            if (row2.getTypePart() == null) {
                break;
            }
            if (row2.getCodeCssfOpc().equals(row.getCodeCssfOpc())
                    && row2.getCodeCssfCompart().equals(row.getCodeCssfCompart())
                    && row2.getTypePart().equals(row.getTypePart()) &&
                    row2.getDtDeb().equals(row.getDtDeb())
                    && row2.getDtFin().equals(row.getDtFin())) {
                if (first) { // the first matching line is not considered as duplicated
                    first = false;
                    continue;
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @param listOfRowOfOneReport
     * @param row
     */
    private boolean checkDuplicateLineInO41(ArrayList<CcluxXmlRowInfo> listOfRowOfOneReport,
            CcluxXmlRowInfo row) throws CssfCodeException {

        boolean first = true;

        for (CcluxXmlRowInfo row2 : listOfRowOfOneReport) {
            if (row.getIdTypeLigne().equals("01") || row2.getIdTypeLigne().equals("01")) { // manage header
                continue;
            }
            ;
            if (row2.getCodeCssfOpc() == null) {
                throw new CssfCodeException("The CSSF Code of the fund is null for line "
                        + row2.getLineNumber());
            }
            if (row2.getCodeCssfCompart() == null) {
                throw new CssfCodeException("The CSSF Code of the subfund is null for line "
                        + row2.getLineNumber());
            }

            String xmlContent = row.getXmlContent();
            String col = "<col id=\"10\">";
            String paysnumber = xmlContent.substring(
                    xmlContent.indexOf("<col id=\"10\">") + col.length(),
                    xmlContent.indexOf("</col>", xmlContent.indexOf("<col id=\"10\">")));
            String pays = "";
            if (StringExtended.isStringNull(paysnumber)) {
                pays = xmlContent.substring(xmlContent.indexOf("<col id=\"11\">")
                        + col.length(), xmlContent.indexOf("</col>",
                        xmlContent.indexOf("<col id=\"11\">")));
            } else {
                Integer pays_entier = new Integer(paysnumber);
                if (!pays_entier.equals(0))
                    pays = paysnumber;
                else
                    pays = xmlContent.substring(xmlContent.indexOf("<col id=\"11\">")
                            + col.length(), xmlContent.indexOf("</col>",
                            xmlContent.indexOf("<col id=\"11\">")));
            }
            String xmlContent2 = row2.getXmlContent();
            String paysnumber2 = xmlContent2.substring(
                    xmlContent2.indexOf("<col id=\"10\">") + col.length(),
                    xmlContent2.indexOf("</col>", xmlContent2.indexOf("<col id=\"10\">")));
            String pays2 = "";
            if (StringExtended.isStringNull(paysnumber2)) {
                pays2 = xmlContent2.substring(xmlContent2.indexOf("<col id=\"11\">")
                        + col.length(), xmlContent2.indexOf("</col>",
                        xmlContent2.indexOf("<col id=\"11\">")));
            } else {
                Integer pays_entier = new Integer(paysnumber2);
                if (!pays_entier.equals(0))
                    pays2 = paysnumber2;
                else
                    pays2 = xmlContent2.substring(xmlContent2.indexOf("<col id=\"11\">")
                            + col.length(), xmlContent2.indexOf("</col>",
                            xmlContent2.indexOf("<col id=\"11\">")));

            }

            if (row2.getIdTypeLigne().equals(row.getIdTypeLigne())
                    && row2.getCodeCssfOpc().equals(row.getCodeCssfOpc())
                    && row2.getCodeCssfCompart().equals(row.getCodeCssfCompart())
                    && pays2.equals(pays)
                    && row2.getDtDeb().equals(row.getDtDeb())
                    && row2.getDtFin().equals(row.getDtFin())) {
                if (first) { // the first matching line is not considered as duplicated
                    first = false;
                    continue;
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @param listOfRowOfOneReport
     * @param row
     */
    private boolean checkDuplicateLineInO42(ArrayList<CcluxXmlRowInfo> listOfRowOfOneReport,
            CcluxXmlRowInfo row) {
        return false;
    }

    /**
     * @param listOfRowOfOneReport
     * @param row
     */
    private boolean checkDuplicateLineInS(ArrayList<CcluxXmlRowInfo> listOfRowOfOneReport,
            CcluxXmlRowInfo row) throws CssfCodeException {

        boolean first = true;

        for (CcluxXmlRowInfo row2 : listOfRowOfOneReport) {
            if (row.getIdTypeLigne().equals("01") || row2.getIdTypeLigne().equals("01")) { // manage header
                continue;
            }
            ;

            String xmlContent = row.getXmlContent();
            String col = "<col id=\"10\">";
            String code_edifact = xmlContent.substring(xmlContent.indexOf("<col id=\"10\">")
                    + col.length(), xmlContent.indexOf("</col>",
                    xmlContent.indexOf("<col id=\"10\">")));
            String code_maturite = xmlContent.substring(xmlContent.indexOf("<col id=\"11\">")
                    + col.length(), xmlContent.indexOf("</col>",
                    xmlContent.indexOf("<col id=\"11\">")));
            String xmlContent2 = row2.getXmlContent();
            String code_edifact2 = xmlContent2.substring(xmlContent2.indexOf("<col id=\"10\">")
                    + col.length(), xmlContent2.indexOf("</col>",
                    xmlContent2.indexOf("<col id=\"10\">")));
            String code_maturite2 = xmlContent2.substring(xmlContent2.indexOf("<col id=\"11\">")
                    + col.length(), xmlContent2.indexOf("</col>",
                    xmlContent2.indexOf("<col id=\"11\">")));
            if (row2.getCodeCssfOpc() == null) {
                throw new CssfCodeException("The CSSF Code of the fund is null for line "
                        + row2.getLineNumber());
            }
            if (row2.getCodeCssfCompart() == null) {
                throw new CssfCodeException("The CSSF Code of the subfund is null for line "
                        + row2.getLineNumber());
            }

            if (row2.getIdTypeLigne().equals(row.getIdTypeLigne())
                    && row2.getCodeCssfOpc().equals(row.getCodeCssfOpc())
                    && row2.getCodeCssfCompart().equals(row.getCodeCssfCompart())
                    && code_edifact2.equals(code_edifact)
                    && code_maturite2.equals(code_maturite)
                    && row2.getDtDeb().equals(row.getDtDeb())
                    && row2.getDtFin().equals(row.getDtFin())) {
                if (first) { // the first matching line is not considered as duplicated
                    first = false;
                    continue;
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @return the nbReportTotal
     */
    public int getNbReportTotal() {
        return nbReportTotal;
    }

    /**
     * returns the information of whether to name the compte rendu with the context from CloudAPI or
     * not
     *
     * @return
     */
    public String getName_with_lib() {
        return name_with_lib;
    }

    /**
     * sets the information of whether to name the compte rendu with the context from CloudAPI or not
     *
     * @param name_with_lib
     */
    public void setName_with_lib(String name_with_lib) {
        if (name_with_lib == null)
            this.name_with_lib = "false";
        else
            this.name_with_lib = name_with_lib;
    }

    /**
     * returns the hashmap containing the lib of fund and share as well as the share and fund code.
     * the key of the hashmap is a combination of fund and share in the form of fund_share
     *
     * @return
     */
    public Map<String, String[]> getHashmap_of_lib_fund_and_share() {
        return hashmap_of_lib_fund_and_share;
    }

    /**
     * sets the hashmap containing lib fund & compart
     *
     * @param hashmap_of_lib_fund_and_share
     *            with key = fundCode_shareCode and values=[lib_opc, lib_comp]
     */
    public void setHashmap_of_lib_fund_and_share(
            Map<String, String[]> hashmap_of_lib_fund_and_share) {
        this.hashmap_of_lib_fund_and_share = hashmap_of_lib_fund_and_share;
    }

    /**
     * if specCarac is null, replaces it with a default list of special characters to be excluded to
     * construct a file name sets special characters to be excluded in the YAT file name construction
     * (lib_OPC and lib_comp)
     *
     * @param specCarac
     *            array of specCarac to be excluded
     */
    public void setSpecCarac(String[] specCarac) {
        if (specCarac != null && specCarac.length != 0) {
            this.specCarac = specCarac;
        } else { // valeur par défaut
            String[] temp = { "\\\\", "/", "\\*", "\\?", "<", ">", "\\|", "\"", "%", "~", "\\^", ":" };
            this.specCarac = temp;
        }
    }

}
