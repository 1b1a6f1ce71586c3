/*
 * Converts input reports into rebuilt reports in two stages inside a workflow action, taking its
 * inputs from the Space. TransfCcluxToXmlRows first parses the reports' working files into row
 * objects. TransfXmlRowsToXmlInterne then rebuilds reports from those rows in the directory given
 * by DIR_TO_USE. Both stages add to one shared ack-trace list, and that list decides which input
 * reports get an error status. Afterwards each rebuilt report takes the source directory of the
 * input report with the same original file name. The action then writes REPORT_LIST and the
 * per-listener counters back to the Space.
 */
package lu.solronix.api.deposant.action.transformation.javaClass.cclux;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lu.solronix.api.deposant.ack.AckHelper;
import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.action.AAction;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.efile.jca.tasks.TaskHelper;

public class TransfCcluxToXmlInterne extends AAction
{
	public static final String CONFIG_FILE 		    = "CONFIG_FILE";
	
	private Log log                                 = LogFactory.getLog(this.getClass());

	
	public TransfCcluxToXmlInterne()
	{
		super();
	}

	@Override
	public void validate(Space space) throws InvalidTaskParameterException
	{
		super.validate(space);
		// Besides the parent class's checks, DIR_TO_USE must be present in the Space before
		// executeLight runs.
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[]
		{
			DIR_TO_USE
		});
	}

    @Override
    @SuppressWarnings("unchecked")
	public void executeLight(Space space)
	{
		String idListener = (String) space.read(LISTENER_ID);
		List<Report> listOfReport    = (List<Report>) space.read(REPORT_LIST);
		File dirToUse = (File) space.read(DIR_TO_USE);
		String fichierConfigXML = (String) space.read(CONFIG_FILE);
		ProcessType process = (ProcessType) space.read(PROCESS);
		
		// When the Space holds no trace list yet, a new empty list collects the traces of both
		// stages.
		ArrayList<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ACK_TRACE);
		if (listGlobaleAckTrace == null)
		{
			listGlobaleAckTrace = new ArrayList<AckTrace>();
		}	
		
		StringBuffer messageLog = new StringBuffer();
		messageLog.append("\n\t[Listener= " + idListener + "]");
		messageLog.append("\n\t[Process= " + process.getId() + "]");

		TransfCcluxToXmlRows transfo1 = new TransfCcluxToXmlRows();
		TransfXmlRowsToXmlInterne transfo2 = new TransfXmlRowsToXmlInterne();

		String descriptionTask = "Parsing entry files ... ";
		
		// Maps a listener id to four counters; below, index 3 gets the total count from the second
		// stage and index 1 gets the number of rebuilt reports.
		HashMap<String, Integer[]> hashmapOfFileWorking = (HashMap<String, Integer[]>) space.read(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING);
		if(hashmapOfFileWorking == null)
			hashmapOfFileWorking = new HashMap<String, Integer[]>();
		
		Integer[] temp = hashmapOfFileWorking.get(idListener);
		
		try
		{
			log.info(descriptionTask + messageLog);
			// The Space's map is passed by reference, so entries merged while parsing land in that
			// same map, which is then written back and handed to the second stage.
			transfo1.setHashmap_of_lib_fund_and_share((HashMap<String, String[]>)space.read(ApiEntriesAndParameters.HASHMAP_OF_LIB_FUND_AND_SHARE));
			List<CcluxXmlRowInfo> listOfXmlRowInfo = transfo1.transform(listOfReport, listGlobaleAckTrace, fichierConfigXML);
			log.info(descriptionTask +"OK" + messageLog);
			// on met à jour le dico (hashmap_of_lib_fund_and_share) retour fichiers sources
			Map<String,String[]> hashmap_of_lib_fund_and_share =  transfo1.getHashmap_of_lib_fund_and_share();
			space.write(ApiEntriesAndParameters.HASHMAP_OF_LIB_FUND_AND_SHARE, hashmap_of_lib_fund_and_share);

            //mise à jour du statut des fichiers selon leurs erreurs
            for (Iterator<Report> it = listOfReport.iterator(); it.hasNext();) {
                Report report = (Report) it.next();
                // This check is per file; the failure path below uses the per-report check
                // instead.
                if((AckHelper.checkIfFileHasOneAckError(report, listGlobaleAckTrace))){
                    report.setStatusToError(false);
                }
            }
			
			descriptionTask = "Rebuilding reports ... ";
			log.info(descriptionTask + messageLog);
			
            // CARAC_SPEC is a comma-separated list, so "a,b" gives {"a","b"}; when the property is
            // absent, an empty array is passed.
            String list_carac = EnvironmentProperties.getEnvironnementProperty("CARAC_SPEC");
            String[] tab = new String[] {};
            if (list_carac!=null)
			     tab = list_carac.split(",");	
            transfo2.setSpecCarac(tab);
            transfo2.setHashmap_of_lib_fund_and_share(hashmap_of_lib_fund_and_share);
            transfo2.setName_with_lib((String) space.read(ApiEntriesAndParameters.NAME_WITH_LIB));
			transfo2.transform(listOfXmlRowInfo,listGlobaleAckTrace,dirToUse);
			
		}catch (Exception e)
		{
			// descriptionTask still names the stage that failed, either "Parsing entry files ... "
			// or "Rebuilding reports ... ".
			StringBuffer messageError = new StringBuffer();
			messageError.append(descriptionTask + "FAILED");
			messageError.append(messageLog);
			messageError.append("\n\t[Exception= " + e.getMessage() + "]");
			//erreur specifique: le transform s'est arrêté,
			//on met donc les rapports en erreur tout de suite
			for (Iterator<Report> it = listOfReport.iterator(); it.hasNext();) {
                Report report = (Report) it.next();
                if((AckHelper.checkIfReportHasOneAckError(report, listGlobaleAckTrace))){
                    report.setStatusToError(false);
                }
            }
			//la trace indique d'où vient l'erreur
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			messageError.append("\n\t[Trace=\n\t" + sw.getBuffer() + "\n]");
			log.error(messageError.toString());
		}

		//ajout du directory source d'origine à la liste :
		List<Report> listOfNewReport = transfo2.getReportList();
		Report tmpReport = null;
		Iterator<?> it2 = null;
		for (Iterator<Report> it = listOfNewReport.iterator(); it.hasNext();) {
		    Report newReport = (Report) it.next();
		    
            for (it2 = listOfReport.iterator(); it2.hasNext();) {
                tmpReport = (Report) it2.next();
                // Names are matched ignoring case, and the first matching input report wins
                // because of the break.
                if(newReport.getOriginalFileName().equalsIgnoreCase(tmpReport.getOriginalFileName())){
                    newReport.setSourceDirectory(tmpReport.getSourceDirectory());
                    break;
                }
            }
        }
		
		space.write(REPORT_LIST, listOfNewReport);
		// An existing entry keeps indexes 0 and 2 unchanged; with no entry, 5 total reports and 3
		// rebuilt reports give {0,3,0,5}.
		if (temp != null) {
		    temp[3] = transfo2.getNbReportTotal();
        } else {
            temp = new Integer[4];
            temp[0] = 0;
            temp[1] = 0;
            temp[2] = 0;
            temp[3] = transfo2.getNbReportTotal();
        }
		temp[1] = listOfNewReport==null?0:listOfNewReport.size();
		hashmapOfFileWorking.put(idListener, temp);
		space.write(ApiEntriesAndParameters.HASHMAP_OF_FILE_WORKING, hashmapOfFileWorking);
		messageLog.append("\n\t[Nb of generated reports=" + (listOfNewReport==null?"0":listOfNewReport.size()) + "]");
		
		log.info(descriptionTask + "OK" + messageLog);
	}
}
