/*
 * Command-line entry point that takes exactly one argument, a configuration file URL, obtains the
 * Api instance for it and starts it, exiting with the returned code when there is one. On an
 * ApiException it prints each level of the local-exception chain to standard error, then the stack
 * trace, and exits with status 1.
 */
package lu.solronix.api.deposant.runAPI;

import lu.solronix.services.ServiceException;
import lu.solronix.services.jca.Api;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.workflow.WorkflowException;

/**
 * Classe permettant d'initialiser l'API.
 *
 */
public class RunAPI {
    	/**
     * Constructeur.
     */
    public RunAPI() {
        super();
    }
    
    /**
     * @param args all
     */
    public static void main(String[] args) {
        try {
            StringBuffer utilisation = new StringBuffer();
            utilisation.append("Utilisation : \n");
            utilisation.append("{JAVA_HOME}/bin/java.exe -cp {CLASSPATH} lu.solronix.services.jca.Api url \n");
            utilisation.append("and [url : Api's configuration file's path (ex: \"file://c:/api/api-config.xml\")]");
            
            // A wrong argument count raises an ApiException that is handled by the catch below, so
            // the usage text reaches the stack trace output and the process exits with 1.
            if (args.length != 1) {
                StringBuffer sb = new StringBuffer();
                sb.append("Number of parameters incorrect, Api will stop...\n");
                sb.append(utilisation);
                throw new ApiException(sb.toString());                
            } 
            
            Api api = Api.getInstance(args[0]);
            
            // The same URL is used both to get the instance and as its start arguments.
            Integer ret = api.start(new String[]{args[0]});

            // When start returns null, no exit code is forced and main simply returns.
            if (ret != null) {
                System.exit(ret);
            }

        } catch (ApiException e) {
            Object o = e;
            int level = 1;
            // parcours de la chaine des exceptions locales
            while (o != null && ((ServiceException) o).getLocalException() != null) {
            	System.err.println("******************* LOCAL EXCEPTION (niveau " + level
                        + ")***");
                System.err.println("=>\n" + ((ServiceException) o).getLocalException().getMessage());
                System.err.println("************************************************************");
                
                level++;
                // The chain is followed only through ApiException or WorkflowException; any other
                // cause is printed, then ends the loop.
                if (((ServiceException) o).getLocalException() instanceof ApiException) {
                    o = (ApiException) ((ServiceException) o).getLocalException();
                } else if (((ServiceException) o).getLocalException() instanceof WorkflowException) {
                    o = (WorkflowException) ((ServiceException) o).getLocalException();
                } else {
                    o = null;
                }
            }
            
            e.printStackTrace();
            System.exit(1);
        }

    }
}
