package lu.solronix.api.deposant.action.transformation.javaClass.cclux;

import com.topcoder.util.genericparser.DelimitedParser;
import com.topcoder.util.genericparser.FixedWidthParser;
import com.topcoder.util.genericparser.GenericParserFactory;
import com.topcoder.util.genericparser.TextTokenList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.exception.ConfigurationException;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.api.deposant.webservice.Codes;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.genericRules.ColKeyDocument;
import lu.solronix.api.deposant.xmlbeans.genericRules.FileDocument;
import lu.solronix.api.deposant.xmlbeans.genericRules.FilesDocument;
import lu.solronix.api.deposant.xmlbeans.genericRules.FiltreDocument;
import lu.solronix.api.deposant.xmlbeans.genericRules.FiltresDocument;
import lu.solronix.api.deposant.xmlbeans.genericRules.RowDocument;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.normalizer.Normalizer;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Space;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TransformationApp implements XMLReader, Codes {

    /**
     * Interface de contenu SAX (obligatoire pour implémenter XMLReader)
     */
    private ContentHandler handler;

    /**
     * Liste des infos de traçabilités qui seront utilisée lors de la génération
     * de l'accusé.
     */
    private ArrayList<AckTrace> listGlobaleAckTrace;

    private FilesDocument filesDoc; // document XML reflétant le fichier XML
    // de configuration.

    private File xmlConfigFile; // fichier de configuration XML.

    private SourceFile sourceFile; // fichier en cours de transformation.

    private ArrayList<CcluxXmlRowInfo> ccluxXmlRowInfoList; // liste de lignes

    // représentant toutes les
    // lignes retenues d'un
    // fichiers entrant.

    private Map<String, String[]> hashmap_of_lib_fund_and_share;

    private Log log = LogFactory.getLog(getClass());


    /**
     * Expression régulière PAR DEFAULT pour les TP d'un fond et d'un compartiment
     */
    private static String EXP_REG = "^(([0-9]|[A-Z]|[a-z]){1,4})$";

    /**
     * Constructeur
     *
     * @param listGlobaleAckTrace
     *            (liste de ack pour la traçabilité)
     * @param fichierConfigXML
     *            (fichier de configuration XML Pour l'analyse du fichier. Plus
     *            d'információn : document de Spécification de la Conception)
     */
    protected TransformationApp(ArrayList<AckTrace> listGlobaleAckTrace, String fichierConfigXML) throws ConfigurationException, IOException, XmlException {

        if (listGlobaleAckTrace == null)
            this.listGlobaleAckTrace = new ArrayList<AckTrace>();
        else
            this.listGlobaleAckTrace = listGlobaleAckTrace;

        xmlConfigFile = new File(fichierConfigXML);
        XmlObject xmlObjExpected = XmlObject.Factory.parse(xmlConfigFile); //
        // parsing du document XML
        //
        if (!(xmlObjExpected instanceof FilesDocument)) { // si issue actuelle
            // différente de celle
            // attendu
            throw new ConfigurationException("Error in the XML Configuration File provided in entry :" + fichierConfigXML);
        } else {
            filesDoc = (FilesDocument) xmlObjExpected;
        }

        hashmap_of_lib_fund_and_share = new HashMap<String, String[]>();
    }

    /**
     * Méthode d'analyse majeure : c'est cette méthode qui est appelée à
     * l'initialisation du processus d'analyse SAX via le parse du XMLReader.
     *
     * @param input(référence
     *            sur le flux en cours de translation (minimum nécessaire
     *            d'interface pour implémenter XMLReader))
     */
    public void parse(InputSource input) throws SAXException {

        try {

            ccluxXmlRowInfoList = new ArrayList<CcluxXmlRowInfo>(100);

            boolean ligneOK = true; // booléen indiquant si la ligne courante
            // remplit tous les critères de rétention SI
            // TRUE

            // envoi la ligne en traitement!
            Reader r = input.getCharacterStream(); // récupération flux
            // d'entrée.
            BufferedReader br = new BufferedReader(r); // buffer de flux pour la
            // lecture efficace.
            String line = "", expReg = "", typeTraitement = "", rulesFile = "";
            HashMap<Object, Object> criteres = new HashMap<Object, Object>(); // hashmap
            // de
            // l'ensemble
            // de
            // colonnes
            // à
            // remonter.
            int numeroLigne = 0; // numéro de ligne courante.

            while (null != (line = br.readLine())) { // seules les lignes
                // NON VIDES sont traitées
                numeroLigne++;

                if (!StringExtended.isStringNull(line)) {

                    ligneOK = false;
                    FilesDocument.Files files = filesDoc.getFiles(); // récupération
                    // du
                    // fichier
                    // courant!!!!
                    FileDocument.File[] fileArray = files.getFileArray();

                    for (int i = 0; i < fileArray.length; i++) { // parcours la
                        // liste de
                        // types à
                        // trouver.

                        String reportTypeName = fileArray[i].getName(); // titre
                        // du
                        // rapport!

                        RowDocument.Row[] rowArray = fileArray[i].getRowArray();

                        for (int j = 0; j < rowArray.length; j++) { // parcours
                            // l'expression
                            // régulière
                            // qui
                            // contient
                            // le
                            // filtre.

                            String nomFiltre = rowArray[j].getFiltre();// récupère
                            // le
                            // nom
                            // du
                            // filtre
                            // associé!

                            FiltresDocument.Filtres filtres = files.getFiltres();
                            FiltreDocument.Filtre[] filtreArray = filtres.getFiltreArray();

                            for (int k = 0; k < filtreArray.length; k++) { // parcours
                                // la
                                // liste
                                // de
                                // filtres
                                // à
                                // trouver.
                                if (filtreArray[k].getName().trim().equalsIgnoreCase(nomFiltre)) { // trouvé
                                    // le
                                    // filtre.

                                    expReg = filtreArray[k].getExpReg();
                                    typeTraitement = filtreArray[k].getType(); // csv
                                    // ou
                                    // txt
                                    // le
                                    // traitement?
                                    rulesFile = filtreArray[k].getRulesFile(); // nom
                                    // du
                                    // fichier
                                    // de
                                    // règles!

                                    criteres = new HashMap<Object, Object>();

                                    ColKeyDocument.ColKey[] colKey = rowArray[j].getColKeyArray();
                                    for (int l = 0; l < colKey.length; l++) { // remplis
                                        // la
                                        // hashmap
                                        // de
                                        // critères
                                        // de
                                        // rétention
                                        // à
                                        // partir
                                        // du
                                        // fichier
                                        // de
                                        // conf!
                                        if (colKey[l].getValue().trim().length() != 0)
                                            criteres.put(new Integer(colKey[l].getValue()), null);
                                    }

                                    break;
                                }
                            }
                            if (expReg.trim().length() != 0) { // si l'expression
                                // régulière est
                                // valide
                                Pattern pattern = Pattern.compile(expReg);
                                Matcher matcher = pattern.matcher(line);

                                if (matcher.matches()) { // si match trouvé
                                    ligneOK = true;
                                    StringReader stream = new StringReader(line);
                                    CcluxXmlRowInfo ccluxXmlRowInfo = null;
                                    if (typeTraitement.equalsIgnoreCase("txt")) { // fichier
                                        // de
                                        // type
                                        // txt!
                                        ccluxXmlRowInfo = parseFileTXT(stream, rulesFile, nomFiltre, criteres, reportTypeName, numeroLigne, sourceFile
                                            .getOriginalFilename());
                                    } else if (typeTraitement.equalsIgnoreCase("csv")) { // fichier
                                        // de
                                        // type
                                        // csv!
                                        throw new Exception("This version of the sending Service cannot parse csv .files!");
                                    }
                                    if (ccluxXmlRowInfo != null)
                                        ccluxXmlRowInfoList.add(ccluxXmlRowInfo);
                                }
                            }

                        }
                    }

                    if (!ligneOK) {
                        AckTrace ackTrace = new AckTrace("warning", numeroLigne, "LIGINCO", true, sourceFile.getOriginalFilename()); // ajoute
                        // le
                        // warning
                        // signalant
                        // que
                        // la
                        // ligne
                        // n'a
                        // aucun
                        // match
                        // avec
                        // un
                        // filtre.
                        listGlobaleAckTrace.add(ackTrace);
                    }
                }
            }

            if (numeroLigne == 0) {
                AckTrace ackTrace = new AckTrace("error", null, "ECHTRTFIC", true, sourceFile.getOriginalFilename());
                listGlobaleAckTrace.add(ackTrace);
            }
        } catch (Exception e) {
            throw new SAXException(e); // encapsulation de l'exception.
        }
    }

    /**
     * Méthode générant le .filestransformé pour un fichier entrant de type
     * TXT
     *
     * @param stream
     *            (contenu du fichier de type Reader)
     * @param typeRapportRules
     *            (fichier de règles associé à un type de rapport)
     * @param code
     *            (nom du filtre)
     * @param colsCritere
     *            (hashmap des critères de rétention à trouver pour une colonne)
     * @param reportTypeName
     *            (Titre du rapport entrant)
     * @param ficOrigine
     *            (fichier d'origine)
     * @param numeroLigne
     *            (compteur de ligne)
     * @return resultat(ligne transformée, ou null si le TP est invalide)
     * @throws Exception
     */
    private CcluxXmlRowInfo parseFileTXT(Reader stream, String typeRapportRules, String code, HashMap colsCritere, String reportTypeName, int numeroLigne,
        String ficOrigine) throws Exception {

        // ligne entrant sous forme de Reader.
        FixedWidthParser fp = (FixedWidthParser) GenericParserFactory.getParser(FixedWidthParser.class); // instancie
        // le
        // FixedWidthParser
        // à
        // partir
        // de
        // la
        // Factory
        // de
        // générique
        // parser
        File conf2 = new File(typeRapportRules); // récupère la configuration
        // associée à un type de
        // rapport.
        fp.readParsingRules(conf2); // lit les règles de parsing dans conf2

        // Test de cohérence sur la ligne : comparaison du nombre de cara reçu
        // dans la ligne
        // du fichier et du nombre de cara prévu par le fichier à fixedWidth.
        BufferedReader br = new BufferedReader(stream);
        String strStream = br.readLine(); // strStream est le contenu d'une
        // ligne du fichier
        int sizeOfStream = strStream.length();

        List<Integer> listeOfSize = fp.getColumnWidths();
        Iterator it = listeOfSize.iterator();
        Integer sizeTot = 0;

        while (it.hasNext())
            sizeTot += (Integer) it.next();

        if (sizeOfStream != sizeTot) { // Si le nombre de car de la ligne
            // n'est pas egal à ce qu'il devrait être
            // alors on signale une erreur.
            AckTrace ackTrace = new AckTrace("error", numeroLigne, "LONGINCO", true, ficOrigine);
            if (listGlobaleAckTrace == null)
                listGlobaleAckTrace = new ArrayList<AckTrace>();
            listGlobaleAckTrace.add(ackTrace);
        }

        StringReader sr = new StringReader(strStream);

        TextTokenList source2 = (TextTokenList) fp.parse(sr); // analyse des colonnes !

        ArrayList<String> listOfKeyValue = new ArrayList<String>(); // liste des
        // valeurs
        // remontées.
        StringBuffer sb = new StringBuffer(); // String buffer contenant l'ensemble
        // de la ligne en format String.

        int i = 0;

        sb.append("  <row id=\"" + code + "\">\n");
        sb.append("    <ficOri><![CDATA[" + ficOrigine + "]]></ficOri>\n"); // encapsule
        // le
        // nom
        // du
        // fichier
        // d'origine
        // dans le
        // noeud
        // ficOri
        sb.append("    <ligneOri>" + numeroLigne + "</ligneOri>\n");

        ArrayList<String> listValue = new ArrayList<String>(); // Liste des
        // valeurs des
        // colonnes

        while (source2.hasMoreTokens()) { // tant qu'il y a encore des
            // colonnes à lire sur la ligne...
            String val = source2.nextToken(); // colonne courante
            sb.append("    <col id=\"" + (++i) + "\">");

            if (!StringExtended.isStringNull(val)) { // si la valeur de la
                // colonne n'est pas NULL
                val = Normalizer.normalizeToDec(val); // normalise la colonne.
                sb.append(val); // et ajout dans le noeud col!
            } else {
                if (val != null) // si la valeur est vide mais non null
                    sb.append(val); // pas de normalization
            }

            if (colsCritere.containsKey(new Integer(i))) // si cette
                // colonne
                // contenait le
                // critère
                // d'une
                // colonne clé
                listOfKeyValue.add(val.trim()); // on l'ajoute à la liste des
            // colonnes clés.

            // Sauvegarde la valeur de la colonne dans une liste
            listValue.add(val.trim());

            sb.append("</col>\n");
        }

        sb.append("  </row>\n");

        // *********RECHERCHE CSSF*********************************
        String xmlContent = sb.toString();

        int index = 0;
        Integer id_tiers_refe = null;
        boolean error_tiers_refe = false;
        boolean ManqueCodeCssf = false;

        String idTypeDoc = listOfKeyValue.get(index++);
        String idTypeLigne = listOfKeyValue.get(index++);
        String codeCssfOpc = listOfKeyValue.get(index++).trim();
        String codeCssfCompart = listOfKeyValue.get(index++).trim();
        String codeInterneOpc = null;
        String codeInterneComp = null;
        String codeInternePart = null;
        String typePart = null;
        String[][] listeCodeCssf;

        if (("14".equals(idTypeDoc)) && (("02".equals(idTypeLigne)) || ("03".equals(idTypeLigne)))) {
            typePart = listOfKeyValue.get(index++);
            codeInterneOpc = listValue.get(6).trim();
            if (StringExtended.isStringNull(codeCssfOpc)) {
                ManqueCodeCssf = true;
            }
            codeInterneComp = listValue.get(7).trim();
            if (StringExtended.isStringNull(codeCssfCompart)) {
                ManqueCodeCssf = true;
            }
            codeInternePart = listValue.get(8).trim();
            if (StringExtended.isStringNull(typePart)) {
                ManqueCodeCssf = true;
            }
        } else {
            codeInterneOpc = listValue.get(5).trim();
            if (StringExtended.isStringNull(codeCssfOpc)) {
                ManqueCodeCssf = true;
            }
            codeInterneComp = listValue.get(6).trim();
            if (StringExtended.isStringNull(codeCssfCompart)) {
                ManqueCodeCssf = true;
            }
        }

        if (!ManqueCodeCssf) {
            // Récupération de ID_TIERS_REFE dans l'espace global.
            String s_id_tiers_refe = (String) Space.get().readInGlobalSpace(ApiEntriesAndParameters.ID_TIERS_REFE);
            try {
                id_tiers_refe = new Integer(s_id_tiers_refe);
            } catch (Exception e) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("IdTiersRefe", s_id_tiers_refe);
                AckTrace ackTrace = new AckTrace("error", numeroLigne, "ID_TIERS_REFE_NULL", params, true, ficOrigine);
                if (listGlobaleAckTrace == null)
                    listGlobaleAckTrace = new ArrayList<AckTrace>();
                listGlobaleAckTrace.add(ackTrace);
                error_tiers_refe = true;
            }
            // Si les codes internes du fond et du compartiment sont vides ou si id_tiers_refe est invalide alors on ne fait pas le webservice
            listeCodeCssf = null;
            if ((StringExtended.isStringNull(codeInterneOpc) && StringExtended.isStringNull(codeInterneComp)) || error_tiers_refe) {
                if (!error_tiers_refe) {
                    AckTrace ackTrace = new AckTrace("warning", numeroLigne, "VERIF_CODE_FOND_COMP_NULL", true, ficOrigine);
                    if (listGlobaleAckTrace == null)
                        listGlobaleAckTrace = new ArrayList<AckTrace>();
                    listGlobaleAckTrace.add(ackTrace);
                }
            } else {
                // Lancement du webservice obtenirInfoCssf
                try {
                    listeCodeCssf = WebserviceHelper.callObtenirInfoCssf(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"), EnvironmentProperties
                        .getEnvironnementProperty("efile.userId.Password"), null, null, null, codeInterneOpc, codeInterneComp, codeInternePart, id_tiers_refe,
                        false);
                } catch (Exception e) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("CdFond", (codeCssfOpc));
                    params.put("CdCompart", (codeCssfCompart));
                    params.put("ligne", ("" + numeroLigne));
                    AckTrace at = new AckTrace("error", numeroLigne, "ERROR_COMPART_FOND_INEXISTANT", params, true, ficOrigine);
                    listGlobaleAckTrace.add(at);
                }
            }
            // Vérification des codes fond et compartiments
            try {
                // On récupère les libellés en base à l'aide des codes CSSF donnés en entrée du webservice.
                String[][] listeLibInstr = WebserviceHelper.callObtenirContextForm(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"), EnvironmentProperties
                    .getEnvironnementProperty("efile.userId.Password"), null, codeCssfOpc, codeCssfCompart, false);
                if (listeLibInstr.length == 0) { // si liste vide : on prend le code fond trouvé via les codes internes
                    if ((listeCodeCssf != null) && !StringExtended.isStringNull(listeCodeCssf[0][0])) {
                        codeCssfOpc = listeCodeCssf[0][0];
                        int lenCodeCssfOpc = 6 - codeCssfOpc.length();
                        String StrcodeCssfOpc = codeCssfOpc;
                        // complète avec des espaces à la fin...
                        for (int k = 0; k < lenCodeCssfOpc; k++) {
                            StrcodeCssfOpc = StrcodeCssfOpc.concat(" ");
                        }
                        int indB = xmlContent.indexOf("<col id=\"4\">");
                        int indE = xmlContent.indexOf("<col id=\"4\">") + 24;
                        String sbString = xmlContent.substring(indB, indE);
                        xmlContent = xmlContent.replace(sbString, "<col id=\"4\">" + StrcodeCssfOpc + "</col>");
                    } else {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("CdFond", (codeCssfOpc));
                        params.put("CdCompart", (codeCssfCompart));
                        params.put("ligne", ("" + numeroLigne));
                        AckTrace ackTrace = new AckTrace("error", numeroLigne, "ERROR_COMPART_FOND_INEXISTANT", params, true, ficOrigine);

                        if (listGlobaleAckTrace == null)
                            listGlobaleAckTrace = new ArrayList<AckTrace>();

                        listGlobaleAckTrace.add(ackTrace);
                        codeCssfOpc = "";
                    }
                }
                if (listeLibInstr.length == 0) { // si liste vide : on prend le code compartiment trouvé via les codes internes
                    if ((listeCodeCssf != null) && !StringExtended.isStringNull(listeCodeCssf[0][1])) {
                        codeCssfCompart = listeCodeCssf[0][1];
                    }
                    if (StringExtended.isStringNull(codeCssfCompart)) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("CodeInterneComp", (codeInterneComp));
                        params.put("ligne", ("" + numeroLigne));
                        AckTrace ackTrace = new AckTrace("error", numeroLigne, "ERROR_CODE_INTERNE_COMP", params, true, ficOrigine);
                        if (listGlobaleAckTrace == null)
                            listGlobaleAckTrace = new ArrayList<AckTrace>();
                        listGlobaleAckTrace.add(ackTrace);
                        codeCssfCompart = "";
                    } else {
                        int lenCodeCssfComp = 5 - codeCssfCompart.length();
                        String StrcodeCssfComp = codeCssfCompart;
                        // complète avec des espaces à la fin...
                        for (int k = 0; k < lenCodeCssfComp; k++) {
                            StrcodeCssfComp = StrcodeCssfComp.concat(" ");
                        }
                        int indB = xmlContent.indexOf("<col id=\"5\">");
                        int indE = xmlContent.indexOf("<col id=\"5\">") + 23;
                        String sbString = xmlContent.substring(indB, indE);
                        xmlContent = xmlContent.replace(sbString, "<col id=\"5\">" + StrcodeCssfComp + "</col>");
                    }
                }
                if (("14".equals(idTypeDoc)) && !("01".equals(idTypeLigne)) && (listeCodeCssf != null)
                    && !typePart.equals(listeCodeCssf[0][2])) {

                    String typePartTemp = listeCodeCssf[0][2];

                    Pattern pattern = Pattern.compile(EXP_REG);
                    Matcher matcher;

                    typePart = typePart.trim();

                    matcher = pattern.matcher(typePart);
                    if (!StringExtended.isStringNull(typePart) && matcher.matches()) { // cas ou le
                        // Tp est dans le filtre : on prend celui de la base s'il existe
                        if (!StringExtended.isStringNull(typePartTemp)) {

                            typePart = typePartTemp;
                            if (("14".equals(idTypeDoc)) && (("02".equals(idTypeLigne)) || ("03".equals(idTypeLigne)))) {
                                int tailleTypePart = 2;
                                if ("03".equals(idTypeLigne)) {
                                    tailleTypePart = 4;
                                }
                                int lenTypePart = tailleTypePart - typePart.length();
                                String StrtypePart = typePart;
                                // complète avec des espaces à la fin...
                                for (int k = 0; k < lenTypePart; k++) {
                                    StrtypePart = StrtypePart.concat(" ");
                                }
                                int indB = xmlContent.indexOf("<col id=\"6\">");
                                int indE = xmlContent.indexOf("<col id=\"6\">") + (18 + tailleTypePart);
                                String sbString = xmlContent.substring(indB, indE);
                                xmlContent = xmlContent.replace(sbString, "<col id=\"6\">" + StrtypePart + "</col>");
                            }
                        }
                    } else {

                        // Cas ou le TP est en dehors du filtre ou vide : le TP de la base doit être bien formulé
                        boolean match = true;
                        if (typePartTemp != null) {
                        matcher = pattern.matcher(typePartTemp);
                        match = matcher.matches();
                        }
                        if ((StringExtended.isStringNull(typePartTemp) || !match)) { // Cas ou le TP
                            // stocké en base est Null ou non conforme
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("CodeInternePart", (codeInternePart));

                            params.put("ligne", ("" + numeroLigne));

                            AckTrace ackTrace = new AckTrace("warning", numeroLigne, "ERROR_CODE_INTERNE_PART", params, true, ficOrigine);
                            if (listGlobaleAckTrace == null)
                                listGlobaleAckTrace = new ArrayList<AckTrace>();
                            listGlobaleAckTrace.add(ackTrace);

                            return null;
                        } else {

                            typePart = typePartTemp;

                            if (("14".equals(idTypeDoc)) && (("02".equals(idTypeLigne)) || ("03".equals(idTypeLigne)))) {
                                int tailleTypePart = 2;
                                if ("03".equals(idTypeLigne)) {
                                    tailleTypePart = 4;
                                }
                                int lenTypePart = tailleTypePart - typePart.length();
                                String StrtypePart = typePart;
                                // complète avec des espaces à la fin...
                                for (int k = 0; k < lenTypePart; k++) {
                                    StrtypePart = StrtypePart.concat(" ");
                                }
                                int indB = xmlContent.indexOf("<col id=\"6\">");
                                int indE = xmlContent.indexOf("<col id=\"6\">") + (18 + tailleTypePart);
                                String sbString = xmlContent.substring(indB, indE);
                                xmlContent = xmlContent.replace(sbString, "<col id=\"6\">" + StrtypePart + "</col>");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("CdFond", (codeCssfOpc));
                params.put("CdCompart", (codeCssfCompart));
                params.put("ligne", ("" + numeroLigne));
                AckTrace at = new AckTrace("error", numeroLigne, "ERROR_COMPART_FOND_INEXISTANT", params, true, ficOrigine);
                listGlobaleAckTrace.add(at);
            }
        } 
        // Sinon on recherche les codes CSSF à partir des codes internes
        else {
            // Si le code interne du fond et du compartiment est null alors on ne fait pas le webservice
            if (StringExtended.isStringNull(codeInterneOpc) && StringExtended.isStringNull(codeInterneComp)) {
                AckTrace ackTrace = new AckTrace("error", numeroLigne, "SEARCH_CODE_FOND_COMP_NULL", true, ficOrigine);
                if (listGlobaleAckTrace == null)
                    listGlobaleAckTrace = new ArrayList<AckTrace>();
                listGlobaleAckTrace.add(ackTrace);
            } else {
                // Lancement du webservice obtenirInfoCssf
                String s_id_tiers_refe = (String) Space.get().readInGlobalSpace(ApiEntriesAndParameters.ID_TIERS_REFE);
                try {
                    id_tiers_refe = new Integer(s_id_tiers_refe);
                } catch (Exception e) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("IdTiersRefe", s_id_tiers_refe);
                    AckTrace ackTrace = new AckTrace("error", numeroLigne, "ID_TIERS_REFE_NULL", params, true, ficOrigine);
                    if (listGlobaleAckTrace == null)
                        listGlobaleAckTrace = new ArrayList<AckTrace>();
                    listGlobaleAckTrace.add(ackTrace);
                    error_tiers_refe = true;
                }
                if (!error_tiers_refe) {
                    try {
                        String[][] ListeCodeCssf = WebserviceHelper.callObtenirInfoCssf(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
                            EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"), codeCssfOpc, codeCssfCompart, typePart, codeInterneOpc,
                            codeInterneComp, codeInternePart, id_tiers_refe, false);

                        if (StringExtended.isStringNull(codeCssfOpc)) {
                            codeCssfOpc = ListeCodeCssf[0][0];
                            if (StringExtended.isStringNull(codeCssfOpc)) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("CodeInterneOPC", (codeInterneOpc));
                                params.put("ligne", ("" + numeroLigne));
                                AckTrace ackTrace = new AckTrace("error", numeroLigne, "ERROR_CODE_INTERNE_OPC", params, true, ficOrigine);
                                if (listGlobaleAckTrace == null)
                                    listGlobaleAckTrace = new ArrayList<AckTrace>();
                                listGlobaleAckTrace.add(ackTrace);
                                codeCssfOpc = "";
                            } else {
                                int lenCodeCssfOpc = 6 - codeCssfOpc.length();
                                String StrcodeCssfOpc = codeCssfOpc;
                                // complète avec des espaces à la fin...
                                for (int k = 0; k < lenCodeCssfOpc; k++) {
                                    StrcodeCssfOpc = StrcodeCssfOpc.concat(" ");
                                }
                                int indB = xmlContent.indexOf("<col id=\"4\">");
                                int indE = xmlContent.indexOf("<col id=\"4\">") + 24;
                                String sbString = xmlContent.substring(indB, indE);
                                xmlContent = xmlContent.replace(sbString, "<col id=\"4\">" + StrcodeCssfOpc + "</col>");
                            }
                        }
                        if (StringExtended.isStringNull(codeCssfCompart)) {
                            codeCssfCompart = ListeCodeCssf[0][1];
                            if (StringExtended.isStringNull(codeCssfCompart)) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("ligne", ("" + numeroLigne));
                                params.put("CodeInterneComp", (codeInterneComp));
                                AckTrace ackTrace = new AckTrace("error", numeroLigne, "ERROR_CODE_INTERNE_COMP", params, true, ficOrigine);
                                if (listGlobaleAckTrace == null)
                                    listGlobaleAckTrace = new ArrayList<AckTrace>();
                                listGlobaleAckTrace.add(ackTrace);
                                codeCssfCompart = "";
                            } else {
                                int lenCodeCssfComp = 5 - codeCssfCompart.length();
                                String StrcodeCssfComp = codeCssfCompart;
                                // complète avec des espaces à la fin...
                                for (int k = 0; k < lenCodeCssfComp; k++) {
                                    StrcodeCssfComp = StrcodeCssfComp.concat(" ");
                                }
                                int indB = xmlContent.indexOf("<col id=\"5\">");
                                int indE = xmlContent.indexOf("<col id=\"5\">") + 23;
                                String sbString = xmlContent.substring(indB, indE);
                                xmlContent = xmlContent.replace(sbString, "<col id=\"5\">" + StrcodeCssfComp + "</col>");
                            }
                        }
                        if (("14".equals(idTypeDoc)) && !("01".equals(idTypeLigne))) {
                            Pattern pattern = Pattern.compile(EXP_REG);
                            Matcher matcher;
                            if (typePart != null)
                                typePart = typePart.trim();
                            else
                                typePart = "";
                            matcher = pattern.matcher(typePart);
                            if (StringExtended.isStringNull(typePart) || !matcher.matches()) {
                                typePart = ListeCodeCssf[0][2];
                                // TP en entrée invalide : on prend celui de la base s'il est conforme
                                boolean match = true;
                                if (typePart != null) {
                                    matcher = pattern.matcher(typePart);
                                    match = matcher.matches();
                                }
                                if (StringExtended.isStringNull(typePart) || !match) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("CodeInternePart", (codeInternePart));
                                    params.put("ligne", ("" + numeroLigne));
                                    AckTrace ackTrace = new AckTrace("warning", numeroLigne, "ERROR_CODE_INTERNE_PART", params, true, ficOrigine);
                                    if (listGlobaleAckTrace == null)
                                        listGlobaleAckTrace = new ArrayList<AckTrace>();
                                    listGlobaleAckTrace.add(ackTrace);
                                    return null;
                                } else {
                                    if (("14".equals(idTypeDoc)) && (("02".equals(idTypeLigne)) || ("03".equals(idTypeLigne)))) {
                                        int tailleTypePart = 2;
                                        if ("03".equals(idTypeLigne)) {
                                            tailleTypePart = 4;
                                        }
                                        int lenTypePart = tailleTypePart - typePart.length();
                                        String StrtypePart = typePart;
                                        // complète avec des espaces à la fin...
                                        for (int k = 0; k < lenTypePart; k++) {
                                            StrtypePart = StrtypePart.concat(" ");
                                        }
                                        int indB = xmlContent.indexOf("<col id=\"6\">");
                                        int indE = xmlContent.indexOf("<col id=\"6\">") + (18 + tailleTypePart);
                                        String sbString = xmlContent.substring(indB, indE);
                                        xmlContent = xmlContent.replace(sbString, "<col id=\"6\">" + StrtypePart + "</col>");
                                    }
                                }
                            }
                        }
                        ManqueCodeCssf = false;
                    } catch (Exception e) {
                        log.error(e, e);
                        AckTrace ackTrace = new AckTrace("error", numeroLigne, e.getMessage(), false, ficOrigine);
                        if (listGlobaleAckTrace == null)
                            listGlobaleAckTrace = new ArrayList<AckTrace>();
                        listGlobaleAckTrace.add(ackTrace);
                        codeCssfOpc = "";
                    }
                }
            }
        }

        String dtDeb = listOfKeyValue.get(index++);
        String dtFin = listOfKeyValue.get(index);


        // Mise à jour de la hashmap des libellés remontés depuis la DB.
        try {

            String [] libs = hashmap_of_lib_fund_and_share.get(codeCssfOpc.trim()+"_"+codeCssfCompart.trim());

            if (libs == null || libs.length == 0) {

                String[][] listeLibInstr = WebserviceHelper.callObtenirContextForm (
                                            EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
                                            EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
                                            null, codeCssfOpc, codeCssfCompart, false
                                           );

                if (listeLibInstr.length != 0) {

                    libs = new String[2];

                    libs[0] = listeLibInstr[0][3] != null ? listeLibInstr[0][3]: "";
                    libs[1] = listeLibInstr[0][7] != null ? listeLibInstr[0][7]: "";

                    hashmap_of_lib_fund_and_share.put(codeCssfOpc.trim()+"_"+codeCssfCompart.trim(), libs);
                }
            }

        } catch (Exception e) {
            // On trace l'erreur sans interrompre le traitement
            AckTrace at = new AckTrace("error", numeroLigne,
                                        "Erreur lors de la mise a jour de la table des libellés :"+e.getMessage(),
                                        false, ficOrigine);
            listGlobaleAckTrace.add(at);
        }

        return new CcluxXmlRowInfo(xmlContent, sourceFile, numeroLigne, reportTypeName, idTypeDoc, idTypeLigne, codeCssfOpc, codeCssfCompart, dtDeb,
            dtFin, typePart);

    }

    /**
     * Méthode générant le .filestransformé pour un fichier entrant de type
     * CSV
     *
     * @param stream
     *            (contenu du fichier de type Reader)
     * @param typeRapportRules
     *            (fichier de règles associé à un type de rapport)
     * @param code
     *            (nom du filtre)
     * @param colsCritere
     *            (hashmap des critères de rétention à trouver pour une colonne)
     * @param nomFichier
     *            (Titre du rapport entrant)
     * @param ficOrigine
     *            (fichier d'origine)
     * @param compteur
     *            (compteur de ligne)
     * @return resultat(.filestransformé en format String)
     * @throws Exception
     */
    private String[] parseFileCSV(Reader stream, String typeRapportRules, String code, HashMap colsCritere, String nomFichier, int compteur, String ficOrigine)
        throws Exception {

        // Configuration du parser de type DelimitedParser (pour les fichiers CSV)

        DelimitedParser dp = (DelimitedParser) GenericParserFactory.getParser("com.topcoder.util.genericparser.DelimitedParser"); // instancie la classe
        // via le Factory.

        File conf1 = new File(typeRapportRules); // créer une instance de type
        // File sur le fichier de
        // configuration associé au type de rapport.
        dp.readParsingRules(conf1); // lit les règles de parsing dans conf1.

        TextTokenList source1 = (TextTokenList) dp.parse(stream); // analyse les colonnes et
        // remonte les données!

        StringBuffer cle = new StringBuffer(); // pour le nom de fichier de sortie
        StringBuffer cleRapport = new StringBuffer(); // pour le titre du rapport à
        // remonter dans le XML.

        // Traitement du nom du ficher de sortie
        String nomFich = nomFichier.replaceAll("Rapport ", "convert_").trim(); // remplace
        // dans
        // la
        // chaîne
        // "Rapport "
        // par
        // "convert_"

        cleRapport.append(nomFich.substring(8, 12)); // Rajoute pour le titre du
        // rapport les caractères 8 à 11
        // du nom de fichier
        cle.append(nomFich.trim() + "_");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss"); // donne
        // le
        // format
        // de
        // da
        // date
        // pour
        // la
        // suite.
        String lsDateDuJour = sdf.format(new Date()); // récupère la date courant
        // sous le format donné par le
        // pattern SimpleDateFormat
        cle.append(lsDateDuJour.toString() + "_");

        StringBuffer sb = new StringBuffer(); // sb contient le fichier .files
        // standardisé pour un fichier Entrant

        int i = 0;

        sb.append("  <row id=\"" + code + "\">\n");
        sb.append("  <ficOri=\"" + ficOrigine + "\">\n");
        sb.append("  <ligneOri=\"" + compteur + "\">\n");

        while (source1.hasMoreTokens()) {

            String val = source1.nextToken();
            sb.append("    <col id=\"" + (++i) + "\">");

            if (!StringExtended.isStringNull(val)) { // si la valeur n'est pas null.

                val = Normalizer.normalizeToDec(val); // normalise la chaîne de car...
                sb.append(val);
            }

            val = Normalizer.normalizeToDec(val);
            sb.append("</col>\n");

            if (colsCritere.containsKey(new Integer(i))) { // si les critères de filtre
                // ont été trouvés dans la map de
                // critères par un filtre quelconque...

                cleRapport.append(val + "_");
                cle.append(val.trim() + "_"); // on ajoute la valeur trouvé.
            }
        }

        sb.append("  </row>\n");

        String[] result = new String[4];

        result[0] = cle.toString();
        result[1] = sb.toString();
        result[2] = nomFich;
        result[3] = cleRapport.toString();

        return result; // retourne le .files standardisé pour notre appli
    }

    public ContentHandler getContentHandler() {
        return handler;

    }

    public DTDHandler getDTDHandler() {
        return null;
    }

    public EntityResolver getEntityResolver() {
        return null;
    }

    public ErrorHandler getErrorHandler() {
        return null;
    }

    public boolean getFeature(String name) {
        return false;
    }

    public Object getProperty(String name) {
        return null;
    }

    public void parse(String systemId) {
    }

    public void setContentHandler(ContentHandler handler) {
        this.handler = handler;
    }

    public void setDTDHandler(DTDHandler handler) {
    }

    public void setEntityResolver(EntityResolver resolver) {
    }

    public void setErrorHandler(ErrorHandler handler) {
    }

    public void setFeature(String name, boolean value) {
    }

    public void setProperty(String name, Object value) {
    }

    public SourceFile getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(SourceFile sourceFile) {
        this.sourceFile = sourceFile;
    }

    public ArrayList<CcluxXmlRowInfo> getCcluxXmlRowInfoList() {
        return ccluxXmlRowInfoList;
    }

    public Map<String, String[]> getHashmap_of_lib_fund_and_share() {
        return hashmap_of_lib_fund_and_share;
    }

    public void setHashmap_of_lib_fund_and_share(Map<String, String[]> hashmap_of_lib_fund_and_share) {
        this.hashmap_of_lib_fund_and_share = hashmap_of_lib_fund_and_share;
    }

}
