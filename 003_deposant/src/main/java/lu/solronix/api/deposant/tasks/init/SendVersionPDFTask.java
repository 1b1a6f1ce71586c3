/*
 * Workflow task that reports the versions of local XSD schemas and PDF form templates to a web
 * service, then overwrites any template the service reports as out of date. executeLight takes
 * four processes from ConfigTransfersAdapter. Validations V1a and V1abis supply schema paths and
 * TYPE_DOC ids, and transformations T2 and T2bis supply template paths; each path is sorted into a
 * per-document variable by substring. Schema versions come from getVersionXSD or
 * XslHelper.extractVersionBCL, and template versions from getVersionPDF or
 * XslHelper.extractVersionPDFBCL; an unreadable version becomes an empty string. Everything goes
 * out in one WebserviceHelper.callEnvoyerVersionsPDF call, and returned rows flagged "false" that
 * carry content are written over the matching template file.
 */
package lu.solronix.api.deposant.tasks.init;

import com.adobe.internal.pdf.cos.util.ByteBuffer;
import com.adobe.internal.pdf.cos.util.ByteStream;
import com.adobe.pdf.PDFDocument;
import com.adobe.pdf.PDFFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;

import lu.solronix.api.deposant.action.xsl.XslHelper;
import lu.solronix.api.deposant.exception.NoResultWsException;
import lu.solronix.api.deposant.util.ConfigTransfersAdapter;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ActionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ConditionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DataType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.xml.XMLUtility;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances hold only a logger and a fixed label, and validate does nothing, so all the work
 * happens in executeLight. Its inputs come from configuration and environment properties, not from
 * the Space it receives.
 */
public class SendVersionPDFTask extends Task{

	/**
	 * Prefix for the start message; with "OK" or "FAILED" appended it also forms the closing
	 * message, so a run's first and last log lines share this text.
	 */
	private String descriptionTask = "Sending PDF versions to efile ... ";
	
	/**
	 * Logger named after the runtime class, so a subclass would log under its own name.
	 */
	private Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * No-argument form; no following task is passed to the Task constructor.
	 */
	public SendVersionPDFTask() {
		super();
	}
	
	/**
	 * Hands nextTask to the Task constructor; this class sets no other state.
	 */
	public SendVersionPDFTask(Task nextTask) {
		super(nextTask);
	}

    /**
     * Empty body, so nothing about the Space is checked before executeLight runs.
     */
    public void validate(Space space) {

    }
    
    /**
     * The space argument is not read anywhere in this method.
     */
    public void executeLight(Space space) {
    	log.info(descriptionTask);

    	// Three groups of locals follow: template versions, schema versions and document type ids.
    	// Each starts null and is filled by the sorting loops or version reads below. Any id that
    	// no configured action supplies reaches the web service call as null.
    	String versionPDFO11 = null;
    	String	versionPDFO41 = null;
    	String	versionPDFO42 = null;
    	String	versionPDFS13XML = null;
    	String	versionPDFS213 = null;
    	String	versionPDFS16 = null;
    	String	versionPDFTPTOBS = null;
    	String	versionPDFS13XMLv11 = null;
    	String	versionPDFS213v11 = null;
    	String	versionPDFS16v11 = null;
    	String	versionPDFTPTOBSv11 = null;
    	String	versionXSDO11 = null;
    	String	versionXSDO41 = null;
    	String	versionXSDO42 = null;
    	String	versionXSDS213 = null;
    	String	versionXSDS13XML = null;
    	String	versionXSDS16 = null;
    	String	versionXSDTPT = null;
    	String	versionXSDS213v11 = null;
    	String	versionXSDS13XMLv11 = null;
    	String	versionXSDS16v11 = null;
    	String	versionXSDTPTv11 = null;
    	String	versionXSDTPTHB = null;
    	String	versionXSDTPTAB =  null;
    	String	idTypeDocO11 = null;
    	String	idTypeDocO41 = null;
    	String	idTypeDocO42 = null;
    	String	idTypeDocS213 = null;
    	String	idTypeDocS13XML = null;
    	String	idTypeDocS16 = null;
    	String	idTypeDocTPT = null;
    	String	idTypeDocTPTAB = null;
    	String	idTypeDocTPTHB = null;
    	String	idTypeDocS16v11 = null;
    	String	idTypeDocS13XMLv11 = null;
    	String	idTypeDocS213v11 = null;
    	String	idTypeDocTPTv11 = null;
 
    	// Processes are matched by id, ignoring case, and the first match wins. All four ids (T2,
    	// V1a, V1abis, T2bis) must exist in the configuration, because their action lists are read
    	// below without a null check.
    	List<ProcessType> transformationList = ConfigTransfersAdapter.getTransformationList();
        List<ProcessType> validationList = ConfigTransfersAdapter.getValidationList();
       
        // The two lists are each scanned twice, once per id, in separate loops; a match on one id
        // does not affect the search for the other.
        ProcessType transformationT2 = null;
        ProcessType validationV1a = null;
        
        for( ProcessType transformation : transformationList){
        	if ("T2".equalsIgnoreCase(transformation.getId())){
				transformationT2 =transformation;
				break;
			}
		}
        for( ProcessType validation : validationList){
        	if ("V1a".equalsIgnoreCase(validation.getId())){
				validationV1a =validation;
				break;
			}
		}
        
        ProcessType validationV1abis = null;
        for( ProcessType validation : validationList){
        	if ("V1abis".equalsIgnoreCase(validation.getId())){
				validationV1abis =validation;
				break;
			}
		}
        
        ProcessType transformationT2bis = null;
        for( ProcessType transformation : transformationList){
        	if ("T2bis".equalsIgnoreCase(transformation.getId())){
				transformationT2bis =transformation;
				break;
			}
		}
        
 
        // Schema paths, one per document kind; a kind that no action's path matches keeps null
        // here.
        String cheminXSDO41 = null;
        String cheminXSDO42 = null;
        String cheminXSDO11 = null;
        String cheminXSDS213 = null;
        String cheminXSDS16 = null;
        String cheminXSDTPT = null;
        String cheminXSDTPTAB = null;
        String cheminXSDTPTHB = null;
        String cheminXSDS13XML = null;
        String cheminXSDS13XMLv11 = null;
        String cheminXSDS213v11 = null;
        String cheminXSDS16v11 = null;
        String cheminXSDTPTv11 = null;
        
        // get the chemins of the XSDs and ID_TYPE_DoC from V1a
         List<ActionType> v1aActionList = validationV1a.getActions().getActionList();
         
         // Each V1a action pairs one schema path (exec xsd) with a document type id. The id is the
         // value of the first data entry named TYPE_DOC, ignoring case, across the action's
         // conditions.
         for(ActionType action : v1aActionList){
         	String xsd = action.getExec().getXsd();
         	String typedoc = null;
         	
         	// Both while loops also test typedoc == null, so scanning stops at the first TYPE_DOC
         	// found, even when later conditions carry another one.
         	Iterator<ConditionType> itCond = action.getConditions().getConditionList().iterator();
         	while (itCond.hasNext() && typedoc == null) {
                ConditionType condition = (ConditionType) itCond.next();
             	Iterator<DataType> itData = condition.getDataList().iterator();
                while (itData.hasNext() && typedoc == null) {
                     DataType data = (DataType) itData.next();
                     if (data.getName().equalsIgnoreCase("TYPE_DOC")){  
                     	typedoc = data.getValue();
                     }
                }
             }
         	// The path is sorted by the first of O11, O41, O42 found anywhere in it. A path
         	// containing none of them is ignored, and a later action of the same kind overwrites
         	// an earlier one. A path containing both O11 and O41 counts as O11 only.
         	if (xsd.contains("O11")){
         		cheminXSDO11 = xsd;
         		idTypeDocO11 = typedoc;
         	}
         	else if (xsd.contains("O41")){
         		cheminXSDO41 = xsd;
         		idTypeDocO41 = typedoc;
         	}	else
         		if (xsd.contains("O42")){
             		cheminXSDO42 = xsd;
             		idTypeDocO42 = typedoc;
         	}
         }
         
         //get the chemins of the XSDs and ID_TYPE_DoC from V1abis
         List<ActionType> v1abisActionList = validationV1abis.getActions().getActionList();
         
         // Same extraction as for V1a, applied to V1abis, whose actions cover the S213, S13, S16
         // and SBS schemas.
         for(ActionType action : v1abisActionList){
         	String xsd = action.getExec().getXsd();
         	String typedoc = null;
         	
         	Iterator<ConditionType> itCond = action.getConditions().getConditionList().iterator();
         	while (itCond.hasNext() && typedoc == null) {
                ConditionType condition = (ConditionType) itCond.next();
            	Iterator<DataType> itData = condition.getDataList().iterator();
               while (itData.hasNext() && typedoc == null) {
                     DataType data = (DataType) itData.next();
                     if (data.getName().equalsIgnoreCase("TYPE_DOC")){
                    	 typedoc = data.getValue();
                     }
                }
            }
         	// These keys include the version folder, so the v1_0 and v1_1 schemas of one message
         	// land in different variables. For example, a path containing "S16v1_1/S16" fails the
         	// first five tests and is taken by the sixth. SBS.BBS and SBS.BOB carry no version
         	// folder, so only the last matching path of each is kept.
         	if (xsd.contains("S213v1_0/S213")){
         		cheminXSDS213 = xsd;
         		idTypeDocS213 = typedoc;
         	}
         	else if (xsd.contains("S213v1_1/S213")){
         		cheminXSDS213v11 = xsd;
         		idTypeDocS213v11 = typedoc;
         	}
         	else 	if (xsd.contains("S13v1_0/S13")){
         		cheminXSDS13XML = xsd;
         		idTypeDocS13XML = typedoc;
         	}else 	if (xsd.contains("S13v1_1/S13")){
         		cheminXSDS13XMLv11 = xsd;
         		idTypeDocS13XMLv11 = typedoc;
         	}
         	else  	if (xsd.contains("S16v1_0/S16")){
         		cheminXSDS16 = xsd;
         		idTypeDocS16 = typedoc;
         	}	else  	if (xsd.contains("S16v1_1/S16")){
         		cheminXSDS16v11 = xsd;
         		idTypeDocS16v11 = typedoc;
         	}	else  	if (xsd.contains("SBSv1_0/SBS.OBS")){
         		cheminXSDTPT = xsd;
         		idTypeDocTPT = typedoc;
         	}	else  	if (xsd.contains("SBSv1_1/SBS.OBS")){
         		cheminXSDTPTv11 = xsd;
         		idTypeDocTPTv11 = typedoc;
         	}	else  	if (xsd.contains("SBS.BBS")){
         		cheminXSDTPTAB = xsd;
         		idTypeDocTPTAB = typedoc;
         	}	else  	if (xsd.contains("SBS.BOB")){
         		cheminXSDTPTHB = xsd;
         		idTypeDocTPTHB = typedoc;
         	}
         	else  	if (xsd.contains("SBS.BOB")){
         		cheminXSDTPTHB = xsd;
         		idTypeDocTPTHB = typedoc;
         	}
         }

        // get the version of the XSDs
        versionXSDO11 = this.getVersionXSD("MsgInO11", cheminXSDO11);
        // getVersionXSD already falls back to an empty string, so after this block the O11 version
        // is either the fixed value read from the schema or empty. The same holds for O41 and O42
        // below.
        if (StringExtended.isStringNull(versionXSDO11)){
        	log.warn("Impossible to check the version of the O11 XSD file");
		    versionXSDO11 =  "";
        }
        
        versionXSDO41 =this.getVersionXSD("MsgInO41", cheminXSDO41);
        if ( StringExtended.isStringNull(versionXSDO41)){
        	log.warn("Impossible to check the version of the O41 XSD file");
		    versionXSDO41 =  "";
        }
        versionXSDO42 = this.getVersionXSD("MsgInO42", cheminXSDO42);
        if ( StringExtended.isStringNull(versionXSDO42)){
        	log.warn("Impossible to check the version of the O42 XSD file");
		    versionXSDO42 =  "";
        }
        // The S13, S213, S16 and SBS schemas are read with XslHelper.extractVersionBCL instead of
        // getVersionXSD. Only TransformerException and IOException are caught. Each is logged and
        // turned into an empty version, so the remaining reads and the web service call still go
        // ahead.
        try{
        	versionXSDS13XML = XslHelper.extractVersionBCL(new File(cheminXSDS13XML));
        }catch(TransformerException e){
        	log.warn("Impossible to check the version of the S13XML xsd file : "+e.getMessage());
        	versionXSDS13XML = "";
        }catch(IOException e){
        	log.warn("Impossible to check the version of the S13XML xsd file : "+e.getMessage());
        	versionXSDS13XML = "";
        }
        try{
        	versionXSDS13XMLv11 = XslHelper.extractVersionBCL(new File(cheminXSDS13XMLv11));
        }catch(TransformerException e){
        	log.warn("Impossible to check the version of the S13XML v11 xsd file : "+e.getMessage());
        	versionXSDS13XMLv11 = "";
        }catch(IOException e){
        	log.warn("Impossible to check the version of the S13XML v11 xsd file : "+e.getMessage());
        	versionXSDS13XMLv11 = "";
        }
        try{
        	versionXSDS213 = XslHelper.extractVersionBCL(new File(cheminXSDS213));
        }catch(TransformerException e){
        	log.warn("Impossible to check the version of the S213 xsd file : "+e.getMessage());
        	versionXSDS213 = "";
        }catch(IOException e){
        	log.warn("Impossible to check the version of the S213 xsd file : "+e.getMessage());
        	versionXSDS213 = "";
        }
        try{
        	versionXSDS213v11 = XslHelper.extractVersionBCL(new File(cheminXSDS213v11));
        }catch(TransformerException e){
        	log.warn("Impossible to check the version of the S213 v11 xsd file : "+e.getMessage());
        	versionXSDS213v11 = "";
        }catch(IOException e){
        	log.warn("Impossible to check the version of the S213 v11 xsd file : "+e.getMessage());
        	versionXSDS213v11 = "";
        }
        try{
        	versionXSDS16 = XslHelper.extractVersionBCL(new File(cheminXSDS16));
        }catch(TransformerException e){
        	log.warn("Impossible to check the version of the S16 xsd file : "+e.getMessage());
        	versionXSDS16 = "";
        }catch(IOException e){
        	log.warn("Impossible to check the version of the S16 xsd file : "+e.getMessage());
        	versionXSDS16 = "";
        }
        try{
        	versionXSDS16v11 = XslHelper.extractVersionBCL(new File(cheminXSDS16v11));
        }catch(TransformerException e){
        	log.warn("Impossible to check the version of the S16 v11 xsd file : "+e.getMessage());
        	versionXSDS16v11 = "";
        }catch(IOException e){
        	log.warn("Impossible to check the version of the S16 v11 xsd file : "+e.getMessage());
        	versionXSDS16v11 = "";
        }
        try{
        	versionXSDTPT = XslHelper.extractVersionBCL(new File(cheminXSDTPT));
        }catch(TransformerException e){
        	log.warn("Impossible to check the version of the TPT xsd file : "+e.getMessage());
        	versionXSDTPT = "";
        }catch(IOException e){
        	log.warn("Impossible to check the version of the TPT xsd file : "+e.getMessage());
        	versionXSDTPT = "";
        }
        try{
        	versionXSDTPTv11 = XslHelper.extractVersionBCL(new File(cheminXSDTPTv11));
        }catch(TransformerException e){
        	log.warn("Impossible to check the version of the TPT v11 xsd file : "+e.getMessage());
        	versionXSDTPTv11 = "";
        }catch(IOException e){
        	log.warn("Impossible to check the version of the TPT v11 xsd file : "+e.getMessage());
        	versionXSDTPTv11 = "";
        }
        try{
        	versionXSDTPTHB = XslHelper.extractVersionBCL(new File(cheminXSDTPTHB));
        }catch(TransformerException e){
        	log.warn("Impossible to check the version of the TPTHB xsd file : "+e.getMessage());
        	versionXSDTPTHB = "";
        }catch(IOException e){
        	log.warn("Impossible to check the version of the TPTHB xsd file : "+e.getMessage());
        	versionXSDTPTHB = "";
        }
        try{
        	versionXSDTPTAB = XslHelper.extractVersionBCL(new File(cheminXSDTPTAB));
        }catch(TransformerException e){
        	log.warn("Impossible to check the version of the TPTAB xsd file : "+e.getMessage());
        	versionXSDTPTAB = "";
        }catch(IOException e){
        	log.warn("Impossible to check the version of the TPTAB xsd file : "+e.getMessage());
        	versionXSDTPTAB = "";
        }

        // Template paths. S210, S211, S212 and S13 are collected only so the rewrite step below
        // can find their files; no version is read or sent for them.
        String cheminPDFO41 = null;
        String cheminPDFO42 = null;
        String cheminPDFO11 = null;
        String cheminPDFS210= null;
        String cheminPDFS211= null;
        String cheminPDFS212= null;
        String cheminPDFS13 = null;
        String cheminPDFS213 = null;
        String cheminPDFS13XML = null;
        String cheminPDFS16 = null;
        String cheminPDFTPT = null;
        String cheminPDFS213v11 = null;
        String cheminPDFS13XMLv11 = null;
        String cheminPDFS16v11 = null;
        String cheminPDFTPTv11 = null;
        
        List<ActionType> t2ActionList = transformationT2.getActions().getActionList();
        
        // Only the first exec param named TEMPLATE_PDF counts. An action without one leaves pdf as
        // the empty string, which contains none of the keys, so the action is skipped.
        for(ActionType action : t2ActionList){
            String pdf = "";
            Iterator<ParamType> itParam = action.getExec().getParamList().iterator();
            while (itParam.hasNext()) {
            	ParamType param = (ParamType) itParam.next();
                if (param.getName().equalsIgnoreCase("TEMPLATE_PDF")){  
                	pdf = param.getValue();
                	break;
                }
            }

            // Each key has a slash on both sides, so it matches a whole folder name: a path with
            // an "/O11/" folder is taken, while a folder named "O11x" is not. Order matters only
            // for a path containing more than one of these folders.
            if(pdf.contains("/O11/"))
            	cheminPDFO11 = pdf;
            else{
                if(pdf.contains("/O41/"))
                	cheminPDFO41 = pdf;
                else{
                    if(pdf.contains("/O42/"))
                    	cheminPDFO42 = pdf;
                    else{
                    	if(pdf.contains("/S210/"))
                    		cheminPDFS210 = pdf;
                    	else{
                    		if(pdf.contains("/S211/"))
                    			cheminPDFS211 = pdf;
                    		else{
                    			if(pdf.contains("/S212/"))
                    				cheminPDFS212 = pdf;
                    			else{
                    				if(pdf.contains("/S13/"))
                    					cheminPDFS13 = pdf;
                    			}
                    		}
                    	}
                    }
                }
            }
        }
        
        
      // T2bis actions are read the same way. Their keys are version-tagged names such as
      // S213_v1_0, so the v1_0 and v1_1 templates of one message are told apart.
      List<ActionType> t2bisActionList = transformationT2bis.getActions().getActionList();
      
      for(ActionType action : t2bisActionList){
          String pdf = "";
          Iterator<ParamType> itParam = action.getExec().getParamList().iterator();
          while (itParam.hasNext()) {
        	  	ParamType param = (ParamType) itParam.next();
              if (param.getName().equalsIgnoreCase("TEMPLATE_PDF")){  
              	pdf = param.getValue();
            	break;
              }
          }

          // Worked case: a path containing "TPT_v1_1" fails the S213_v1_0, S13_v1_0, S16_v1_0,
          // TPT_v1_0, S213_v1_1, S13_v1_1 and S16_v1_1 tests and ends in cheminPDFTPTv11.
          // "S13_v1_0" never matches an S213 path, because there a 2 stands between S and 1.
          if(pdf.contains("S213_v1_0"))
          	cheminPDFS213 = pdf;
          else{
              if(pdf.contains("S13_v1_0"))
              	cheminPDFS13XML = pdf;
              else{
                  if(pdf.contains("S16_v1_0"))
                  	cheminPDFS16 = pdf;
                  else{
                  	if(pdf.contains("TPT_v1_0"))
                  		cheminPDFTPT = pdf;
                  	else{
                  		if(pdf.contains("S213_v1_1"))
                  			cheminPDFS213v11 = pdf;
                  		else{
                  			if(pdf.contains("S13_v1_1"))
                  				cheminPDFS13XMLv11 = pdf;
                  			else{
                  				if(pdf.contains("S16_v1_1"))
                  					cheminPDFS16v11 = pdf;
                  				else{
                  					if(pdf.contains("TPT_v1_1"))
                  						cheminPDFTPTv11 = pdf;
                  				}
                  			}
                  		}
                  	}
                  }
              }
          }
      }
      
      // The O-type templates are read by getVersionPDF. It looks for a data element named exactly
      // by the first argument, prefix included, so the prefix here must equal the one used in the
      // template's data or the version comes back empty.
      versionPDFO11 = this.getVersionPDF("ns:MsgInO11",cheminPDFO11);
      if(StringExtended.isStringNull(versionPDFO11)){
    	  log.warn("Impossible to check the version of O11 PDF template");
    	  versionPDFO11 = "";
      }
      
      versionPDFO41 = this.getVersionPDF("ns:MsgInO41", cheminPDFO41);
      if(StringExtended.isStringNull(versionPDFO41)){
    	  log.warn("Impossible to check the version of O41 PDF template");
    	  versionPDFO41 = "";
      }
      
      versionPDFO42 = this.getVersionPDF("ns:MsgInO42",cheminPDFO42);
      if(StringExtended.isStringNull(versionPDFO42)){
    	  log.warn("Impossible to check the version of O42 PDF template");
    	  versionPDFO42 = "";
      }
      
      // The other templates go through XslHelper.extractVersionPDFBCL, which takes the path string
      // rather than a File. FileNotFoundException must be caught before IOException because it is
      // a subclass; the reverse order would not compile.
      try{
		  versionPDFS13XML = XslHelper.extractVersionPDFBCL(cheminPDFS13XML);
	  }catch(FileNotFoundException e){
		  log.warn("Impossible to check the version of S13XML PDF template : "+e.getMessage());
		  versionPDFS13XML = "";
	  }catch(IOException e){
		  log.warn("Impossible to check the version of S13XML PDF template"+e.getMessage());
		  versionPDFS13XML = "";
	  }catch(TransformerException e){
		  log.warn("Impossible to check the version of S13XML PDF template"+e.getMessage());
		  versionPDFS13XML = "";
	  }
	  try{
		  versionPDFS13XMLv11 = XslHelper.extractVersionPDFBCL(cheminPDFS13XMLv11);
	  }catch(FileNotFoundException e){
		  log.warn("Impossible to check the version of S13XML v11 PDF template : "+e.getMessage());
		  versionPDFS13XMLv11 = "";
	  }catch(IOException e){
		  log.warn("Impossible to check the version of S13XML v11 PDF template"+e.getMessage());
		  versionPDFS13XMLv11 = "";
	  }catch(TransformerException e){
		  log.warn("Impossible to check the version of S13XML v11 PDF template"+e.getMessage());
		  versionPDFS13XMLv11 = "";
	  }
	  try{
		  versionPDFS16 = XslHelper.extractVersionPDFBCL(cheminPDFS16);
	  }catch(FileNotFoundException e){
		  log.warn("Impossible to check the version of S16 PDF template"+e.getMessage());
		  versionPDFS16 = "";
	  }catch(IOException e){
		  log.warn("Impossible to check the version of S16 PDF template"+e.getMessage());
		  versionPDFS16 = "";
	  }catch(TransformerException e){
		  log.warn("Impossible to check the version of S16 PDF template"+e.getMessage());
		  versionPDFS16 = "";
	  }
	  try{
		  versionPDFS16v11 = XslHelper.extractVersionPDFBCL(cheminPDFS16v11);
	  }catch(FileNotFoundException e){
		  log.warn("Impossible to check the version of S16 v11 PDF template"+e.getMessage());
		  versionPDFS16v11 = "";
	  }catch(IOException e){
		  log.warn("Impossible to check the version of S16 v11 PDF template"+e.getMessage());
		  versionPDFS16v11 = "";
	  }catch(TransformerException e){
		  log.warn("Impossible to check the version of S16 v11 PDF template"+e.getMessage());
		  versionPDFS16v11 = "";
	  }
	  try{
		  versionPDFS213 = XslHelper.extractVersionPDFBCL(cheminPDFS213);
	  }catch(FileNotFoundException e){
		  log.warn("Impossible to check the version of S213 PDF template"+e.getMessage());
		  versionPDFS213 = "";
	  }catch(IOException e){
		  log.warn("Impossible to check the version of S213 PDF template"+e.getMessage());
		  versionPDFS213 = "";
	  }catch(TransformerException e){
		  log.warn("Impossible to check the version of S213 PDF template"+e.getMessage());
		  versionPDFS213 = "";
	  }
	  try{
		  versionPDFS213v11 = XslHelper.extractVersionPDFBCL(cheminPDFS213v11);
	  }catch(FileNotFoundException e){
		  log.warn("Impossible to check the version of S213 v11 PDF template"+e.getMessage());
		  versionPDFS213v11 = "";
	  }catch(IOException e){
		  log.warn("Impossible to check the version of S213 v11 PDF template"+e.getMessage());
		  versionPDFS213v11 = "";
	  }catch(TransformerException e){
		  log.warn("Impossible to check the version of S213 v11 PDF template"+e.getMessage());
		  versionPDFS213v11 = "";
	  }
	  // The TPT template's version is stored as versionPDFTPTOBS, and the rewrite step below finds
	  // this same file under the label "TPT OBS".
	  try{
		  versionPDFTPTOBS = XslHelper.extractVersionPDFBCL(cheminPDFTPT);
	  }catch(FileNotFoundException e){
		  log.warn("Impossible to check the version of TPTOBS PDF template"+e.getMessage());
		  versionPDFTPTOBS = "";
	  }catch(IOException e){
		  log.warn("Impossible to check the version of TPTOBS PDF template"+e.getMessage());
		  versionPDFTPTOBS = "";
	  }catch(TransformerException e){
		  log.warn("Impossible to check the version of TPTOBS PDF template"+e.getMessage());
		  versionPDFTPTOBS = "";
	  }
	  try{
		  versionPDFTPTOBSv11 = XslHelper.extractVersionPDFBCL(cheminPDFTPTv11);
	  }catch(FileNotFoundException e){
		  log.warn("Impossible to check the version of TPTOBS v11 PDF template"+e.getMessage());
		  versionPDFTPTOBSv11 = "";
	  }catch(IOException e){
		  log.warn("Impossible to check the version of TPTOBS v11 PDF template"+e.getMessage());
		  versionPDFTPTOBSv11 = "";
	  }catch(TransformerException e){
		  log.warn("Impossible to check the version of TPTOBS v11 PDF template"+e.getMessage());
		  versionPDFTPTOBSv11 = "";
	  }
      
	  // Credentials come from the efile.userId.Login and efile.userId.Password environment
	  // properties. Arguments are positional: ids, then schema versions, then template versions,
	  // then a boolean flag. Their order must match the signature of callEnvoyerVersionsPDF, and a
	  // new document kind has to be added to every group.
	  try {
		  String[][] result = WebserviceHelper.callEnvoyerVersionsPDF(
				  EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"), EnvironmentProperties
				  .getEnvironnementProperty("efile.userId.Password"), idTypeDocO11, idTypeDocO41, idTypeDocO42, 
				  idTypeDocS16v11, idTypeDocS13XMLv11, idTypeDocS213v11, idTypeDocTPTv11,
				  idTypeDocS16, idTypeDocS13XML, idTypeDocS213, idTypeDocTPT, idTypeDocTPTHB, idTypeDocTPTAB,
				  
				  versionXSDO11, versionXSDO41, versionXSDO42, versionXSDS16v11, versionXSDS13XMLv11, versionXSDS213v11, versionXSDTPTv11,
				  versionXSDS16, versionXSDS13XML, versionXSDS213, versionXSDTPT, versionXSDTPTAB,versionXSDTPTHB, 
				  
				  versionPDFO11, versionPDFO41, versionPDFO42, versionPDFS16v11, versionPDFS13XMLv11, versionPDFS213v11, versionPDFTPTOBSv11,
    			  versionPDFS16, versionPDFS13XML, versionPDFS213, versionPDFTPTOBS,
    			  true);
		  
		  // The guard checks only the first row and its first cell. Later rows are read up to
		  // index 2 without any check, so every row must have at least three cells.
		  if (result != null && result.length > 0 && result[0] != null && result[0].length > 0 && result[0][0] != null) {
			  for(int i=0; i<result.length; i++){
				  // Column 0 is a status compared with "false", ignoring case. Only those rows are
				  // logged, using column 1 as the document label and column 2 in the message. Rows
				  // with any other status are passed over silently.
				  if("false".equalsIgnoreCase(result[i][0])){
					  log.warn("The "+result[i][1]+" file for "+result[i][2]+" is not up to date!!");
					  // Column 4 holds the replacement content as text. A row with four cells or
					  // fewer, or with a null there, is only logged, not written.
					  // String.getBytes() encodes the text with the platform default charset, so
					  // the file receives that encoding of it.
					  if(result[i].length > 4 && result[i][4] != null){
						  byte[] byte_file = result[i][4].getBytes();

						  // file stays null unless column 1 names one of the templates listed
						  // below.
						  File file = null;
						  // Labels are compared case-sensitively, each in its own if; since the
						  // labels differ, at most one matches. Any other label, including any for
						  // a v1.1 template, leaves file null and nothing is written.
						  if(result[i][1].equals("O11"))
							  file = new File(cheminPDFO11);
						  if(result[i][1].equals("O41"))
							  file = new File(cheminPDFO41);
						  if(result[i][1].equals("O42"))
							  file = new File(cheminPDFO42);
						  if(result[i][1].equals("S13"))
							  file = new File(cheminPDFS13);
						  if(result[i][1].equals("S210"))
							  file = new File(cheminPDFS210);
						  if(result[i][1].equals("S211"))
							  file = new File(cheminPDFS211);
						  if(result[i][1].equals("S212"))
							  file = new File(cheminPDFS212);
						  if(result[i][1].equals("S13 XML"))
							  file = new File(cheminPDFS13XML);
						  if(result[i][1].equals("S16"))
							  file = new File(cheminPDFS16);
						  if(result[i][1].equals("S213"))
		    				  file = new File(cheminPDFS213);
						  if(result[i][1].equals("TPT OBS"))
		    				  file = new File(cheminPDFTPT);

		    				// An existing file is deleted and then recreated. The IOException from
		    				// createNewFile is ignored, and ignoring it does not stop the write,
		    				// since FileOutputStream creates or truncates the file itself.
		    				if(file != null){
		    					if(file.exists())
		    						file.delete();

		    					try {
		    						file.createNewFile();
		    					} catch (IOException e) {
		    					}

		    					// The whole content is written in one call. A
		    					// FileNotFoundException here, such as for a missing parent folder,
		    					// or any other IOException is logged for this row only, and the
		    					// loop moves on to the next row.
		    					try {
		                            FileOutputStream fos = new FileOutputStream(file);
		                            fos.write(byte_file);
		                            fos.close();
		                            log.info("The "+result[i][1]+" file for "+result[i][2]+" was updated sucessfully!!");
		                         }
		                         catch(FileNotFoundException e){
		                        	 log.warn("The "+result[i][1]+" file for "+result[i][2]+" was not updated sucessfully!! File not found"); 
		                         }
		                         catch(IOException e){
		                        	 log.warn("The "+result[i][1]+" file for "+result[i][2]+" was not updated sucessfully!! Exception while writing byte : "+byte_file); 
		                         }
		    				}
					  }
				  }
			  }
		  }
	  }catch(NoResultWsException nwse){
		  // Each of the three web service exceptions comes from the call itself, so the task logs
		  // FAILED and returns before any template is rewritten. None of them is rethrown to the
		  // workflow.
		  log.warn("Error when connecting WS! "+nwse.getMessage());
		  log.warn(descriptionTask+"FAILED");
		  return;
	  }catch(UnknownConnectionException e){
		  log.warn("Error when connecting WS! "+e.getMessage());
		  log.warn(descriptionTask+"FAILED");
		  return;
	  }catch(ApiException e){
		  log.warn("Error when connecting WS! "+e.getMessage());
		  log.warn(descriptionTask+"FAILED");
		  return;
	  }
      
      // Also reached when the service flagged outdated files or some writes failed, so OK only
      // means the call returned.
      log.info(descriptionTask+"OK");
    }
    
    /**
     * Returns the fixed value of the SchemaVers attribute declared inside the top-level element
     * named TypeDoc. It returns an empty string when StringExtended.isStringNull rejects the path,
     * the file is missing, or that element chain is not found.
     */
    private String getVersionXSD(String TypeDoc, String cheminXsd){
    	String versionXSD = "";   
        if(!StringExtended.isStringNull(cheminXsd)){
            File fileXsd =  new File(cheminXsd);
            try{
                FileInputStream fileIS = new FileInputStream(fileXsd);
                // The whole schema is loaded into a DOM. Node names are matched literally with the
                // xsd: prefix, so a schema written with another prefix, such as xs:, yields an
                // empty version.
                Document doc= XMLUtility.xml2Dom(fileIS); 
                NodeList nodelist = doc.getChildNodes();
                // ok becomes true once an attribute valued SchemaVers is seen, and is never
                // cleared. Each enclosing loop then breaks in turn, and the outermost one returns
                // the captured version.
                boolean ok = false;
                // walk schema > element(TypeDoc) > complexType > all > element > complexType > simpleContent > extension > attribute
                for(int i =0;i<nodelist.getLength();i++){
                    // Only a top-level node named xsd:schema is examined; other top-level nodes,
                    // such as comments or processing instructions, are skipped.
                    Node currentnode = nodelist.item(i);
                    if(currentnode!=null){
                        if(("xsd:schema").equals(currentnode.getNodeName())){
                            NodeList nodeListSchema = currentnode.getChildNodes();
                            for(int h=0;h<nodeListSchema.getLength();h++){
                                Node currentnodeSchema = nodeListSchema.item(h);
                                if(currentnodeSchema!=null){
                                    if(("xsd:element").equals(currentnodeSchema.getNodeName())){
                                        NamedNodeMap attributesList = currentnodeSchema.getAttributes();
                                        if(attributesList!=null){
                                            for(int j=0;j<attributesList.getLength();j++){
                                                Node attribut = attributesList.item(j);
                                                if(attribut!=null){
                                                    // Only the element whose name attribute equals
                                                    // TypeDoc exactly, case included, is entered; for
                                                    // example MsgInO11 for the O11 schema.
                                                    if("name".equals(attribut.getNodeName())&&
                                                            TypeDoc.equals(attribut.getNodeValue())){
                                                        NodeList nodeListMsg = currentnodeSchema.getChildNodes();
                                                        for(int k=0;k<nodeListMsg.getLength();k++){
                                                            Node currentNodeMsg = nodeListMsg.item(k);
                                                            if(currentNodeMsg!=null){
                                                                // The complexType and element tests are
                                                                // case-sensitive, while the xsd:all, simpleContent,
                                                                // extension and attribute tests ignore case.
                                                                if("xsd:complexType".equals(currentNodeMsg.getNodeName())){
                                                                    NodeList childListMsg = currentNodeMsg.getChildNodes();
                                                                    for(int l=0;l<childListMsg.getLength();l++){
                                                                        Node nodeAll = childListMsg.item(l);
                                                                        if(nodeAll!=null){
                                                                            if("xsd:all".equalsIgnoreCase(nodeAll.getNodeName())){
                                                                                NodeList childListAll = nodeAll.getChildNodes();
                                                                                for(int m=0;m<childListAll.getLength();m++){
                                                                                    Node nodeElement = childListAll.item(m);
                                                                                    if(nodeElement!=null){
                                                                                        if("xsd:element".equals(nodeElement.getNodeName())){
                                                                                            NodeList childListComplex = nodeElement.getChildNodes();
                                                                                            for(int n = 0;n<childListComplex.getLength();n++){
                                                                                                Node nodeComplex = childListComplex.item(n);
                                                                                                if(nodeComplex!=null){
                                                                                                    if("xsd:complexType".equals(nodeComplex.getNodeName())){
                                                                                                        NodeList childListSimple = nodeComplex.getChildNodes();
                                                                                                        for(int o = 0;o<childListSimple.getLength();o++){
                                                                                                            Node nodeSimple = childListSimple.item(o);
                                                                                                            if(nodeSimple!=null){
                                                                                                                if("xsd:simpleContent".equalsIgnoreCase(nodeSimple.getNodeName())){
                                                                                                                    NodeList childListExtension = nodeSimple.getChildNodes();
                                                                                                                    for(int p = 0;p<childListExtension.getLength();p++){
                                                                                                                        Node nodeExtension = childListExtension.item(p);
                                                                                                                        if(nodeExtension!=null){
                                                                                                                            if ("xsd:extension".equalsIgnoreCase(nodeExtension.getNodeName())){
                                                                                                                                NodeList childListAttribut = nodeExtension.getChildNodes();
                                                                                                                                for(int q = 0;q<childListAttribut.getLength();q++){
                                                                                                                                    Node nodeAttribut = childListAttribut.item(q);
                                                                                                                                    if(nodeAttribut!=null){
                                                                                                                                        // verstemp is reset for each xsd:attribute, so a
                                                                                                                                        // fixed value from an earlier attribute never
                                                                                                                                        // carries over to a later one.
                                                                                                                                        if("xsd:attribute".equalsIgnoreCase(nodeAttribut.getNodeName())){
                                                                                                                                            String verstemp ="";
                                                                                                                                            NamedNodeMap attributesListVers = nodeAttribut.getAttributes();
                                                                                                                                            if(attributesListVers!=null){
                                                                                                                                                for(int r=0;r<attributesListVers.getLength();r++){
                                                                                                                                                    Node attributVers = attributesListVers.item(r);
                                                                                                                                                    if (attributVers!=null){
                                                                                                                                                        // Both checks run over every attribute before ok is
                                                                                                                                                        // tested, so attribute order does not matter. For
                                                                                                                                                        // <xsd:attribute name="SchemaVers" fixed="2.0"/>,
                                                                                                                                                        // name sets ok, fixed sets verstemp to "2.0", and
                                                                                                                                                        // "2.0" is returned. A match with no fixed attribute
                                                                                                                                                        // gives an empty version. The SchemaVers test looks
                                                                                                                                                        // at the value of any attribute, not only name.
                                                                                                                                                        if("SchemaVers".equalsIgnoreCase(attributVers.getNodeValue())){
                                                                                                                                                            ok = true;
                                                                                                                                                        }
                                                                                                                                                        if("fixed".equalsIgnoreCase(attributVers.getNodeName())){
                                                                                                                                                            verstemp = attributVers.getNodeValue();
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                                if(ok){
                                                                                                                                                    versionXSD =verstemp;
                                                                                                                                                    break;
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                    if(ok){
                                                                                                                                        break;
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                        if(ok){
                                                                                                                            break;
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                            if(ok){
                                                                                                                break;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                                if(ok){
                                                                                                    break;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    if(ok){
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        if(ok){
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            if(ok){
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                if(ok){
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if(ok){
                                    break;
                                }
                            }
                        }
                    }
                    if(ok){
                        return versionXSD;
                    }
                }
            }
            catch(FileNotFoundException e){
                // Only a missing file is caught and logged; the method then falls through and
                // returns its empty default.
                log.error("Erreur lors de la recuperation de la version XSD, chemin :"+cheminXsd,e);
            }
        }
    	// Reached when the path was rejected, the file was missing, or the walk above found no
    	// SchemaVers attribute; versionXSD is still empty then.
    	return versionXSD;
    }

    /**
     * Returns the trimmed text of the ns:Vers child under the data element named typeDoc in the
     * template's XFA datasets. It returns an empty string when the path is rejected, the document
     * cannot be opened, the element is absent, or an IOException occurs.
     */
    private String getVersionPDF(String typeDoc, String cheminPDF){
        String versionPDF = "";
        if(!StringExtended.isStringNull(cheminPDF))
        {
        	File filePDF = new File(cheminPDF);

            try {
				FileInputStream template = new FileInputStream(filePDF);
			    	// These set JVM-wide system properties. Every later
			    	// SAXParserFactory.newInstance and TransformerFactory.newInstance in the
			    	// process, not only this one, will pick the Xerces and Xalan implementations.
			    	System.setProperty("javax.xml.parsers.SAXParserFactory","org.apache.xerces.jaxp.SAXParserFactoryImpl");
			    	System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
			    	SAXParserFactory factory = SAXParserFactory.newInstance();
			      	factory.setNamespaceAware(true);

					// The PDF is opened from the stream; a null result is logged below as an
					// unreadable template.
					PDFDocument pdfDoc = PDFFactory.openDocument(template);
			    	
					if(pdfDoc!=null){
				    	// The template is exported as XDP. The cast below requires saveAsXDP to
				    	// return a ByteStream, whose ByteBuffer supplies the total length used to
				    	// size the array.
				    	InputStream XDP = pdfDoc.saveAsXDP();
				    	// Get the Bufferize XDP
				      	ByteStream bs = (ByteStream)XDP;
				      	ByteBuffer bb = bs.getByteBuffer();

				      	// The long length is cast to int to size the array, which is then filled
				      	// by a single read call.
				      	long numBytes = bb.getLength();

				      	byte[] PDFBytes = new byte[(int) numBytes];
				      	XDP.read(PDFBytes);

				        // Bytes are decoded with the platform default charset before the string
				        // search.
				        String pdfString = new String(PDFBytes);
				        // Everything from the first "<pdf" through the end of the first "</pdf>"
				        // (6 characters) is cut out before parsing, leaving the rest of the XDP.
				        // For "A<pdf x>B</pdf>C", indexDeb is 1 and indexFin is 9; debut is "A"
				        // and fin starts at 15 and is "C", giving "AC".
				        int indexDeb = pdfString.indexOf("<pdf");
				        int indexFin = pdfString.indexOf("</pdf>");
				        String debut = pdfString.substring(0,indexDeb);
				        String fin = pdfString.substring(indexFin+6);
				        pdfString = debut+fin;
				        
				        ByteArrayInputStream bais = new ByteArrayInputStream(pdfString.getBytes());
				        // The stripped XDP is parsed again into a DOM and searched along xdp:xdp,
				        // xfa:datasets, xfa:data and then the typeDoc element. Every node name is
				        // compared with its prefix, ignoring case.
				        Document doc= XMLUtility.xml2Dom(bais); 
				        
				        NodeList nodelist = doc.getChildNodes();
				        
				        // trouve stops each outer loop once a version is found and makes the
				        // method return at once.
				        boolean trouve = false;
				        if(nodelist!=null){
				            for(int i =0;i<nodelist.getLength();i++){
				            	Node nodePere = nodelist.item(i);
				            	if(nodePere!=null){
				            		// At every level only matching node names are entered;
				            		// siblings with other names, including text nodes, are
				            		// skipped.
				            		if("xdp:xdp".equalsIgnoreCase(nodePere.getNodeName())){
				            			NodeList listdatasets = nodePere.getChildNodes();
				            			if(listdatasets!=null){
				            				for(int j=0; j<listdatasets.getLength();j++)
				            				{
				            					Node datasets = listdatasets.item(j);
				            					if(datasets!=null)
				            						if("xfa:datasets".equalsIgnoreCase(datasets.getNodeName()))
				            						{
				            							NodeList listdata = datasets.getChildNodes();
				            							if(listdata!=null)
				            							{
				            								for(int k=0; k<listdata.getLength(); k++)
				            								{
				            									Node data = listdata.item(k);
				            									if(data!=null)
				            										if("xfa:data".equalsIgnoreCase(data.getNodeName()))
				            										{
				            											NodeList listMsg = data.getChildNodes();
				            											if(listMsg!=null)
				            											{
				            												for(int l=0; l<listMsg.getLength(); l++)
				            												{
				            													Node msg = listMsg.item(l);
				            													if(msg!=null)
				            														if(typeDoc.equalsIgnoreCase(msg.getNodeName()))
				            														{
				            															// Inside the matching message, the loop over
				            															// children does not break, so if there are several
				            															// ns:Vers children the last one's text is kept.
				            															NodeList listVers = msg.getChildNodes();
				            															if(listVers!=null)
				            																for(int m=0; m<listVers.getLength(); m++)
				            																{
				            																	Node vers = listVers.item(m);
				            																	if(vers!=null)
				            																		if("ns:Vers".equalsIgnoreCase(vers.getNodeName()))
				            																		{
				            																			// Surrounding whitespace, such as line breaks and
				            																			// indentation from the XML, is trimmed off before
				            																			// the version is returned.
				            																			versionPDF = vers.getTextContent().trim();
				            																			trouve = true;
				            																		}
				            																}
				            														}
				            													if(trouve) break;
				            												}
				            											}
				            										}
				            									if(trouve) break;
				            								}
				            							}
				            						}
				            					if(trouve) break;
				            				}
				            			}
				            		}
				            		if(trouve) return versionPDF;
				            	}
				            }
				        }
					}
					else{
						// A null document is only logged, and the empty default is returned.
						log.warn("Impossible to get the template : "+ cheminPDF);
					}
			} catch (IOException e) {
				// IOException also covers a missing file, since FileNotFoundException extends it.
				// Both are logged with the stack trace and leave the version empty.
				log.warn("Erreur lors de la recuperation de la version PDF, chemin :"+cheminPDF,e);
			}
        	
        }
		// Reached only when no version was found, because a found version returns earlier;
		// versionPDF is still the empty string it started as.
		return versionPDF;
    }
}
