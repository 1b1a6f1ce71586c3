/*
 * Checks that the version declared in an XSD file is still accepted for one or more document
 * types, using version lists fetched through WebserviceHelper. For each type id, the status of the
 * matching row decides the outcome: VALI and OBSO pass, REJE fails but checking goes on, and any
 * other status fails at once. One line per checked type is appended to the caller's StringBuffer,
 * and the boolean result tells whether every checked type passed. The BCL method runs the same
 * loop but reads the version with a different extractor.
 */
package lu.solronix.api.deposant.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lu.solronix.api.deposant.action.xsl.XslHelper;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

public class XsdValidityHelper {

    private static final String VERSION_STATUS_VALI  ="VALI";
    private static final String VERSION_STATUS_OBSO  ="OBSO";
    private static final String VERSION_STATUS_REJE  ="REJE";
    private Log log = LogFactory.getLog(getClass());


    public boolean checkXsdValidity(File xsdFile,String idTypeDoc, StringBuffer message) throws Exception{
        ArrayList<String> idTypeDocList = new ArrayList<String>();
        idTypeDocList.add(idTypeDoc);
        return checkXsdValidity(xsdFile, idTypeDocList, message);
    }

    public boolean checkXsdValidity(File xsdFile,List<String> idTypeDocList, StringBuffer message) throws Exception{
        boolean allAreValid = true;
        // A null or empty version makes findVersionStatus accept the first row for the type,
        // whatever version that row holds.
        String xsdVersion = XslHelper.extractVersion(xsdFile);

        for (String idTypeDoc:idTypeDocList){
            // Each id must be numeric text; otherwise Integer.valueOf throws NumberFormatException
            // and the check ends with that exception.
            String [][] listOfVersions = WebserviceHelper.getVersionsDocument(Integer.valueOf(idTypeDoc));

            // A type with no rows is only logged; it adds no message line and leaves the result
            // unchanged.
            if (listOfVersions.length==0) log.warn("There isn't document with the id :"+idTypeDoc+" in the database. Please check the id in the config-transfers.xml file.");
            else {

                String cdStatus = findVersionStatus(listOfVersions, idTypeDoc, xsdVersion);

                if(VERSION_STATUS_VALI.equalsIgnoreCase(cdStatus.trim())){
                    allAreValid &=true;
                    message.append("\nThe version "+xsdVersion+" of the typeDoc "+idTypeDoc+" of the Xsd "+xsdFile.getName()+" is Valid");
                }
                else if(VERSION_STATUS_OBSO.equalsIgnoreCase(cdStatus.trim())){
                    allAreValid &=true;
                    message.append("\nThe version "+xsdVersion+" of the typeDoc "+idTypeDoc+" of the Xsd "+xsdFile.getName()+" is OBSOLETE!!");
                }
                else if(VERSION_STATUS_REJE.equalsIgnoreCase(cdStatus.trim())){
                    allAreValid &=false;
                    message.append("\nThe version "+xsdVersion+" of the typeDoc "+idTypeDoc+" of the Xsd "+xsdFile.getName()+" is no more managed!!");
                }
                else {
                    allAreValid &=false;
                    message.append("\nThe version "+xsdVersion+" of the typeDoc "+idTypeDoc+" of the Xsd "+xsdFile.getName()+" is UNKNOWN!!");
                    // Returning here skips the remaining ids, so they get no message line.
                    return false;
                }
            }
        }
        return allAreValid;
    }

    private static String findVersionStatus(String[][] listOfVersion,String idTypeDoc, String version){
        for (String[] line:listOfVersion){
            // Rows are read by position: column 4 is the type id, column 1 the version and column
            // 2 the status, which is returned untrimmed and trimmed by the caller. For version
            // "2.1" with id "7" and rows {.., "2.0", "VALI", .., "7"} and {.., "2.1", "OBSO", ..,
            // "7"}, the second row matches and "OBSO" is returned.
            if (idTypeDoc.equals(line[4].trim()) && (version==null || version.equals("") || version.equals(line[1].trim()) ) ) return line[2];
        }
        // No matching row is treated as rejected, so an unlisted version fails the check.
        return VERSION_STATUS_REJE;
    }

    public boolean checkXsdBCLValidity(File xsdFile,List<String> idTypeDocList, StringBuffer message) throws Exception{
        boolean allAreValid = true;
        // Only the version source differs from checkXsdValidity; the status handling below mirrors
        // it line for line.
        String xsdVersion = XslHelper.extractVersionBCL(xsdFile);

        for (String idTypeDoc:idTypeDocList){
            String [][] listOfVersions = WebserviceHelper.getVersionsDocument(Integer.valueOf(idTypeDoc));

            if (listOfVersions.length==0) log.warn("There isn't document with the id :"+idTypeDoc+" in the database. Please check the id in the config-transfers.xml file.");
            else {

                String cdStatus = findVersionStatus(listOfVersions, idTypeDoc, xsdVersion);

                if(VERSION_STATUS_VALI.equalsIgnoreCase(cdStatus.trim())){
                    allAreValid &=true;
                    message.append("\nThe version "+xsdVersion+" of the typeDoc "+idTypeDoc+" of the Xsd "+xsdFile.getName()+" is Valid");
                }
                else if(VERSION_STATUS_OBSO.equalsIgnoreCase(cdStatus.trim())){
                    allAreValid &=true;
                    message.append("\nThe version "+xsdVersion+" of the typeDoc "+idTypeDoc+" of the Xsd "+xsdFile.getName()+" is OBSOLETE!!");
                }
                else if(VERSION_STATUS_REJE.equalsIgnoreCase(cdStatus.trim())){
                    allAreValid &=false;
                    message.append("\nThe version "+xsdVersion+" of the typeDoc "+idTypeDoc+" of the Xsd "+xsdFile.getName()+" is no more managed!!");
                }
                else {
                    allAreValid &=false;
                    message.append("\nThe version "+xsdVersion+" of the typeDoc "+idTypeDoc+" of the Xsd "+xsdFile.getName()+" is UNKNOWN!!");
                    return false;
                }
            }
        }
        return allAreValid;
    }
}
