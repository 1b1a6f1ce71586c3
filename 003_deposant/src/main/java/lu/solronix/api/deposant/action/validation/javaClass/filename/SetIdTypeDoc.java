/*
 * Maps a source file to a document-type id using the liste.docs property, whose
 * semicolon-separated entries hold a file-name prefix, an expected version and an id.
 * getIdTypeDocOfFile takes the first entry whose prefix matches the original filename and, unless
 * that entry's version is *, checks the version attribute read from the file. selectSendToFinesti
 * may then swap the id according to the reporter configuration for the file's opc and compartment.
 */
package lu.solronix.api.deposant.action.validation.javaClass.filename;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import lu.solronix.api.deposant.efcconfig.CompartPath;
import lu.solronix.api.deposant.efcconfig.ConfigBuilder;
import lu.solronix.api.deposant.efcconfig.Reporter;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.SourceFile;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

/**
 * Find IdTypeDoc according to filename.
 * 
 */
public class SetIdTypeDoc {

	private static final Log log = LogFactory.getLog(SetIdTypeDoc.class);

	private SetIdTypeDoc() {
		
	}


	/**
	 * Returns an empty string when the property is null or no entry matches, and null on a
	 * NullPointerException, while read errors propagate as IOException.
	 */
	public static String getIdTypeDocOfFile(String idAcCssf, SourceFile srcin) throws ApiException, IOException{
		
		String list_docs  = Api.getEnvironnementProperty("liste.docs", true);
		
		if (list_docs != null){
			String[] listeDocs = list_docs.split(";");
			String[] typeDoc = null;
			
			String debNomFic = null;
			String version = null;
			String idTypeDoc = null;
			for (String typeDoscDesc : listeDocs) {
				try{
					typeDoc = typeDoscDesc.split(",");
					
					debNomFic = (typeDoc[0]!=null ? typeDoc[0].trim() : typeDoc[0]);
					version = (typeDoc[1]!=null ? typeDoc[1].trim() : typeDoc[1]);
					idTypeDoc =  (typeDoc[2]!=null ? typeDoc[2].trim() : typeDoc[2]);
					if (srcin.getOriginalFilename().startsWith(debNomFic) ){
						if (!version.equals("*")){
							FileInputStream fin = new FileInputStream(srcin.getAbsoluteFile());
							InputStreamReader isr = new InputStreamReader(fin);
							BufferedReader br = new BufferedReader(isr);
							String lineOfLog = br.readLine();
							while (lineOfLog != null) {
								if (lineOfLog.indexOf("encoding") > 0){
									// Removing the declaration's version attribute keeps the XML
									// prolog from being taken as the document version.
									lineOfLog = lineOfLog.replaceFirst("xml version", "xml" );
								}
								if (lineOfLog.indexOf("version") <= 0){
									lineOfLog = br.readLine();
								} else {				
									// Takes as many characters after version=" as the expected
									// version has; for <doc version="2.1"> the index is 5, the
									// start 14, giving 2.1.
									String vers = lineOfLog.substring(lineOfLog.indexOf("version") + "version=\"".length(), lineOfLog.indexOf("version") +"version=\"".length() + version.length());
									if (vers.equalsIgnoreCase(version)){
										fin.close();
										br.close();
										isr.close();
										
										return selectSendToFinesti(idAcCssf, srcin , idTypeDoc);
									} else {
										// A different version stops reading this file, and the
										// loop moves on to the next entry.
										break;
									}
								}
							}
							fin.close();
							br.close();
							isr.close();	
						}else {
							return idTypeDoc;
						}
					}
				} catch ( NullPointerException npe ){
					return null;
				}
			}
		}
		return "";
	}
	
	
	private static final String selectSendToFinesti(String idAcCssf, SourceFile srcin , String result){
		
		// Only ids 175, 193 and 375 can be replaced, and any error while loading the config or
		// parsing the name is logged and leaves the id unchanged.
		if ("175".equals(result) || "193".equals(result) || "375".equals(result)){
			try{
				String config = EnvironmentProperties.getSendTptToFinestiFile(false);
				Reporter reporter = ConfigBuilder.buildConfig(new File(config));
				// obtenir opc, compart
				int opc = Integer.parseInt(srcin.getOriginalFilename().split("_")[3].substring(1,6));
				int compart = Integer.parseInt(srcin.getOriginalFilename().split("_")[3].substring(6));
				CompartPath compartPath = new CompartPath(idAcCssf, opc, compart);
				boolean toSendToFinesti = reporter.isToSendToFinesti(compartPath); 
				if (!toSendToFinesti){
					return result;
				}
				// When sending applies, 175 becomes 211, 375 becomes 376 and 193 becomes 212.
				if ("175".equals(result)){
					return "211";
				}
				if ("375".equals(result)){
					return "376";
				}
				return "212";
			} catch(Exception e){
				log.warn(e,e);
				return result;
			}
		}
		return result;
	}

}
