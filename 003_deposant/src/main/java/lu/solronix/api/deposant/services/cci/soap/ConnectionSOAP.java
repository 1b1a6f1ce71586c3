package lu.solronix.api.deposant.services.cci.soap;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.rpc.ServiceException;

import lu.solronix.api.deposant.reflect.ClassUtilities;
import lu.solronix.api.deposant.services.cci.soap.cache.CacheSOAP;
import lu.solronix.api.deposant.webservice.PWCallback;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.services.cci.ConnectionImpl;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.http.SSLhelper;
import lu.solronix.services.connection.URLHelper;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.util.UrlException;

import org.apache.axis.AxisFault;
import org.apache.axis.AxisProperties;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.configuration.FileProvider;

/**
 * <p>
 * ConnectionSOAP permet d'appeler un WS.
 * <p>
 */
public class ConnectionSOAP extends ConnectionImpl {

    /** only http protocol. */
    public static final String PROTOCOL_HTTP = "http";
    /** only https protocol. */
    public static final String PROTOCOL_HTTPS = "https";

    public final static Class<?> PARAMETER_TYPE_HASHMAP = HashMap.class;
    public final static Class<?> PARAMETER_TYPE_ARRAYSTRING = String[][].class;
    public final static int DEFAULT_NUMBER_OF_ATTEMPT = 3;

    private static Log log = LogFactory.getLog(ConnectionSOAP.class);

    /** Class loader utilisé. */
    private ClassLoader classLoader;

    /** ATTribut saisie en DB. Endorigine * */
    private String endpoint;

    /** ATTribut saisie en DB. */
    private String interfaceClass;

    /** ATTribut saisie en DB. */
    private String serviceLocatorClass;

    /** ATTribut saisie en DB. */
    private String bindingStubClass;

    /** ATTribut saisie en DB. */
    private String operationName;

    /** ATTribut saisie en DB. */
    private String login;

    /** ATTribut saisie en DB. */
    private String password;

    /** ATTribut saisie en DB. */
    private boolean trustAllSSLcertificates = false;

    /** ATTribut saisie en DB. */
    private String deployFilename;

    /** 
     * Proxy Intégré.
     * ATTribut saisie en DB. */
    private Proxy proxy;

    /**
     * ATTribut saisie en DB.
     */
    private boolean useCache = false;

    /**
     * ATTribut saisie en DB.
     */
    private String formatAttachment = "axis.attachment.style.mime";

    /** ATTribut saisie en DB. */
    private Class<?> parameterType = PARAMETER_TYPE_ARRAYSTRING;

    // ---------------------------------------------------------------
    //  Constructeur.
    // ----------------------------------------------------------------

    /**
     * Constructeur d'un ConnectionCCI.
     *
     * @param id : identifiant de la connexion.
     *
     */
    public ConnectionSOAP(String id) {
        super(id);
    }

    /**
     * Constructeur d'un ConnectionCCI.
     *
     * @param id String
     * @param props Properties
     */
    public ConnectionSOAP(String id, Properties props) {
        super(id, props);
    }

    /**
     * ConnectionSOAP constructor comment.
     *
     * @param classLoader ClassLoader
     * @param id String
     */
    public ConnectionSOAP(ClassLoader classLoader, String id) {
        super(id);
        this.classLoader = classLoader;
    }

    /**
     * ConnectionSOAP constructor comment.
     *
     * @param classLoader ClassLoader
     */
    public ConnectionSOAP(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Checks that the endpoint is reachable through the proxy, if a proxy is set.
     *
     * @param throwException : throw an exception if the check fails.
     *
     * @return : always true unless an exception is thrown.
     *
     */
    public boolean checkConnection(boolean throwException) throws UnknownConnectionException {
        SSLhelper.setTrustAllSSLcertificates(isTrustAllSSLcertificates());
        if (proxy != null) {
            try {
                proxy.setProxy();
                URLHelper.checkURL(endpoint, null, false);
            } catch (IOException e) {
                if (throwException) {
                    throw new UnknownConnectionException(e.getMessage(), e);
                }
            } catch (UrlException e) {
                if (throwException) {
                    throw new UnknownConnectionException(e.getMessage(), e);
                }
            }
        }

        return true;
    }

    /**
     * Returns the protocol of the connection.
     *
     * @throws Exception if a protocol exception occurs.
     *
     * @return protocol
     */
    public String getProtocol() throws Exception {
        URL url = new URL(endpoint);
        return url.getProtocol();
    }

    /**
     * @return the bindingStubClass.
     */
    public String getBindingStubClass() {
        return bindingStubClass;
    }

    /**
     * @param bindingStubClass : the webServiceClass to set.
     * @throws Exception : if error occurs.
     */
    public void setBindingStubClass(String bindingStubClass) throws Exception {
        checkTypeValue("BindingStubClass", bindingStubClass, Class.class, true);

        ClassUtilities.checkClassExtension(bindingStubClass, classLoader, Stub.class, true);

        this.bindingStubClass = bindingStubClass;
    }

    /**
     * @return the endpoint.
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * @param endpoint : the endpoint to set.
     * @throws Exception : if error occurs.
     */
    public void setEndpoint(String endpoint) throws Exception {
        String url = endpoint;
        if (!StringExtended.isStringNull(url)) {
            if (!url.startsWith("http") && !url.startsWith("https")) {
                url = "https://" + endpoint;
            }
        }
        new URL(url);
        this.endpoint = url;
    }

    public String getFormatAttachment() {
        return formatAttachment;
    }

    public void setFormatAttachment(String formatAttachment) throws Exception {
        StringBuffer message = new StringBuffer();
        if (!"axis.attachment.style.dime".equalsIgnoreCase(formatAttachment) && !"axis.attachment.style.mime".equalsIgnoreCase(formatAttachment) && !"axis.attachment.style.mtom".equalsIgnoreCase(
                formatAttachment)) {
            message.append("\t! The attachment format:'" + formatAttachment + "' is not valid. Possibles values are:");
            message.append("\n\t\taxis.attachment.style.dime");
            message.append("\n\t\taxis.attachment.style.mime");
            message.append("\n\t\taxis.attachment.style.mtom");
            message.append("\n");
            throw new Exception(message.toString());
        }

        this.formatAttachment = formatAttachment;
    }

    /**
     * @return the operationName
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * @param operationName the operationName to set
     * @throws Exception if a valid exception occurs 
     */
    public void setOperationName(String operationName) throws Exception {
        checkTypeValue("OperationName", operationName, String.class, true);

        ClassUtilities.checkMethod(operationName, getBindingStubClass(), classLoader, true, parameterType);

        this.operationName = operationName;
    }

    /**
     * @return the serviceLocatorClass.
     */
    public String getServiceLocatorClass() {
        return serviceLocatorClass;
    }

    /**
     * @param serviceLocatorClass : the serviceLocatorClass to set.
     * @throws Exception : if error occurs.
     */
    public void setServiceLocatorClass(String serviceLocatorClass) throws Exception {
        checkTypeValue("serviceLocatorClass", serviceLocatorClass, Class.class, true);

        ClassUtilities.checkClassExtension(serviceLocatorClass, classLoader, Service.class, true);

        this.serviceLocatorClass = serviceLocatorClass;
    }

    /**
     * @return the parameterType.
     */
    public Class<?> getParameterType() {
        return parameterType;
    }

    /**
     * @param parameterType : the parameterType to set.
     */
    public void setParameterType(Class<?> parameterType) {
        this.parameterType = parameterType;
    }

    /**
     * @return the login
     */
    public String getLogin() {
        return login;
    }

    /**
     * @param loginProv : the login to set
     */
    public void setLogin(String loginProv) {
        this.login = loginProv;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param passwordProv : the password to set
     */
    public void setPassword(String passwordProv) {
        this.password = passwordProv;
    }

    /**
     * @return the interfaceClass
     */
    public String getInterfaceClass() {
        return interfaceClass;
    }

    /**
     * @param interfaceClass : the interfaceClass to set
     */
    public void setInterfaceClass(String interfaceClass) {
        this.interfaceClass = interfaceClass;
    }

    public String getDeployFilename() {
        return deployFilename;
    }

    public void setDeployFilename(String deployFilename) {
        this.deployFilename = deployFilename;
    }

    /**
     * @return the trustAllSSLcertificates
     */
    public boolean isTrustAllSSLcertificates() {
        return trustAllSSLcertificates;
    }

    /**
     * @param trustAllSSLcertificates : the trustAllSSLcertificates to set
     */
    public void setTrustAllSSLcertificates(boolean trustAllSSLcertificates) {
        this.trustAllSSLcertificates = trustAllSSLcertificates;
    }

    /**
     * @return the proxy
     */
    public Proxy getProxy() {
        return proxy;
    }

    /**
     * @param proxy : the proxy to set
     */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * This method does the same. Used in logs logDebug().
     *
     * @return the contents of this connection.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("CONNECTION [");
        sb.append(getClass().getName());
        sb.append("]\t\t[");
        sb.append(super.toString());
        sb.append("]\n");
        sb.append("\t- endpoint\t\t\t=" + getEndpoint() + "\n");
        sb.append("\t- formatAttachment\t\t=" + getFormatAttachment() + "\n");
        sb.append("\t- serviceLocatorClass\t\t=" + getServiceLocatorClass() + "\n");
        sb.append("\t- bindingStubClass\t\t=" + getBindingStubClass() + "\n");
        sb.append("\t- operationName\t\t\t=" + getOperationName() + "\n");
        sb.append("\t- parameterType\t\t\t=" + getParameterType().toString() + "\n");
        sb.append("\t- login\t\t\t=" + getLogin() + "\n");
        sb.append("\t- password\t\t\t=" + (getPassword() == null ? null : "********") + "\n");
        sb.append("\t- trustAllSSLcertificates\t\t\t=" + isTrustAllSSLcertificates() + "\n");
        sb.append("\t- deployFilename\t\t\t=" + getDeployFilename() + "\n");
        sb.append("\n");
        return sb.toString();

    }

    /**
     * Builds the binding stub of the webservice.
     *
     * @return Stub
     * @throws MalformedURLException : if error occurs.
     * @throws ClassNotFoundException if class not found exception occurs
     * @throws SecurityException : if error occurs
     * @throws NoSuchMethodException : if error occurs
     * @throws IllegalArgumentException : if error occurs
     * @throws InstantiationException : if error occurs
     * @throws IllegalAccessException : if error occurs
     * @throws InvocationTargetException : if error occurs
     * @throws ServiceException : if error occurs
     */
    private Stub prepareBindingStub() throws MalformedURLException, ClassNotFoundException, SecurityException,
            NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException,
            InvocationTargetException, ServiceException {
        URL targetURL = new URL(getEndpoint());
        Class serviceClass = Class.forName(getServiceLocatorClass(), true, classLoader);

        // injection d'un fichier de configuration de deploiement
        javax.xml.rpc.Service service;

        if (deployFilename != null) {
            Constructor<?> consService = serviceClass.getConstructor(EngineConfiguration.class);
            FileProvider conf = new FileProvider(deployFilename);
            service = (javax.xml.rpc.Service)consService.newInstance(conf);
        } else {
            service = (javax.xml.rpc.Service)serviceClass.newInstance();
        }

        Class wsInterfaceClass = Class.forName(getInterfaceClass(), true, classLoader);

        Remote remote = service.getPort(wsInterfaceClass);

        Stub stub = (Stub)remote;
        stub._setProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY, targetURL.toString());
        stub._setProperty("attachment_encapsulation_format", formatAttachment);

        stub._setProperty("action", "UsernameToken");
        stub._setProperty("passwordType", "PasswordText");
        stub._setProperty("user", login);
        PWCallback pw = new PWCallback(password);
        stub._setProperty("passwordCallbackRef", pw);

        return stub;
    }

    /**
     * send and receive methods.
     *
     * @param in Record
     * @return rec
     * @throws UnknownConnectionException if error occurs during the connection.
     */
    public Record sendReceive(Record in) throws UnknownConnectionException {
        String[][] paramsArray = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            //Detection automatique du type de parametre a passer au WS
            if (StringExtended.isStringNull(in.getName()) && in.getValue() != null) {
                // si pas de nom de parametre, on se base sur la valeur lue.
                if (in.getValue() instanceof String[][]) {
                    params.putAll(WebserviceHelper.convertToHashmapString((String[][])in.getValue()));
                } else if (in.getValue() instanceof HashMap) {
                    params.putAll((HashMap)in.getValue());
                }
            } else if (!StringExtended.isStringNull(in.getName())) {
                // si nom de parametre, alors on considere que cela concerne les informations
                // passer au WS.
                params.put(in.getName(), in.getValue());
            }

            //ajout des fichiers attachés
            ArrayList<AttachmentFile> attachments = new ArrayList<AttachmentFile>();
            Map recordParams = in.getRecords();
            Iterator it = recordParams.values().iterator();
            while (it.hasNext()) {
                Record r = (Record)it.next();
                if (r.getValue() instanceof File) {
                    File f = (File)r.getValue();
                    attachments.add(new AttachmentFile(r.getName(), f));
                    continue;
                }
                params.put(r.getName(), r.getValue());
            }

            Object o;
            Record recordFromCache = null;
            Record rec;
            if (useCache) {
                o = CacheSOAP.getResult(id, WebserviceHelper.convertToArrayString(params));
                if (o instanceof Record) {
                    recordFromCache = (Record)o;
                }
            }

            if (recordFromCache == null) {
                //Appel du connector
                log.debug("********** WEBSERVICE VALUES... ****************");
                if (proxy != null) {
                    proxy.setProxy();
                }

                if (isTrustAllSSLcertificates()) {
                    AxisProperties.setProperty("org.apache.axis.components.net.SecureSocketFactory",
                            "org.apache.axis.components.net.SunFakeTrustSocketFactory");
                }

                Stub stub = prepareBindingStub();

                String[] fileNames = new String[attachments.size()];
                for (int i = 0; i < attachments.size(); i++) {
                    AttachmentFile attachmentFile = attachments.get(i);
                    fileNames[i] = attachmentFile.getFilename();
                    log.debug("\nAdd attached files '" + attachmentFile.getFilename() + "':");
                    DataHandler dh = new DataHandler(new FileDataSource(attachmentFile.getFile()));
                    stub.addAttachment(dh);
                }
                /*
                 *MIME par défaut il envoi le nom du doc à la
                 * balise element AttachmentPart.ContentID + br
                 * DIME le nom est envoyé dans le header.
                 */
                params = addFileNamesToParam(params, fileNames);
                paramsArray = WebserviceHelper.convertToArrayString(params);

                rec = new Record();
                //on cherche le nom de l'operation.
                String operationName = getOperationName();

                //recuperation de la methode avec le nom et le type de parametre
                Method method = stub.getClass().getMethod(operationName, parameterType);

                //affichage des parametres passes au WS
                printParams(params, "Parameters passed to the webservice '" + getOperationName() + "':\n");

                Object res = null;
                String messageError;
                int numberOfAttempt = 0;
                while (true) {
                    try {
                        numberOfAttempt++;
                        //execution de l'operation du WS
                        res = method.invoke(stub, new Object[] { parameterType == PARAMETER_TYPE_HASHMAP ? params : paramsArray });
                        break;
                    } catch (Exception e) {
                        StringBuffer messageBuff = new StringBuffer();
                        Throwable extractedException = extractInfoErrorException(e);

                        if (extractedException == null) {
                            extractedException = e;
                        }

                        messageBuff.append(
                                "TRY " + numberOfAttempt + " : Error when webservice's call '" + getOperationName() + "'.\n");
                        messageBuff.append(extractedException.getMessage());

                        messageError = messageBuff.toString();
                        log.error(messageError);
                        // une AxisFault n'est pas retentee
                        if (extractedException instanceof AxisFault) {
                            throw new AxisFault(extractedException.getMessage(), extractedException);
                        }

                        long timeToSleep = 100;
                        if (stub.getAttachments().length != attachments.size()) {
                            fileNames = new String[attachments.size()];
                            for (int i = 0; i < attachments.size(); i++) {
                                AttachmentFile attachmentFile = attachments.get(i);
                                fileNames[i] = attachmentFile.getFilename();
                                log.debug("\nAdd attached files '" + attachmentFile.getFilename() + "':");
                                DataHandler dh = new DataHandler(new FileDataSource(attachmentFile.getFile()));
                                stub.addAttachment(dh);
                            }
                        }

                        switch (numberOfAttempt) {
                        case DEFAULT_NUMBER_OF_ATTEMPT:
                        case DEFAULT_NUMBER_OF_ATTEMPT - 1:
                        case DEFAULT_NUMBER_OF_ATTEMPT - 2:
                            log.error("Waiting for 1 min to connect to webservice " + getOperationName());
                            timeToSleep = 60 * 1000; //waitting for 1min
                            break;

                        case DEFAULT_NUMBER_OF_ATTEMPT + 1:
                            log.error("Waiting for 10 min to connect to webservice " + getOperationName());
                            //waitting for 1 min * 10
                            timeToSleep = 60 * 10 * 1000;
                            break;
                        case DEFAULT_NUMBER_OF_ATTEMPT + 2:
                            log.error("Waiting for 30 min to connect to webservice " + getOperationName());
                            //waitting for 1 min * 30
                            timeToSleep = 60 * 30 * 1000;
                            break;
                        default:
                            log.error("Waiting for 60 min to connect to webservice " + getOperationName());
                            //waitting for 1 min * 60
                            timeToSleep = 60 * 60 * 1000;
                        }
                        log.warn("A new attempt will be done in " + timeToSleep + " ms!");
                        //on va attendre la reconnexion.
                        try {
                            Thread.sleep(timeToSleep);
                        } catch (InterruptedException e1) {
                            Thread.currentThread().interrupt();
                            throw e1;
                        }

                    }
                }
                printParams(res, "Return values by the webservice '" + getOperationName() + "':\n");
                rec.setValue(res);
            } else {
                //affichage des parametres passes au WS
                printParams(params, "Parameters passed to the webservice '" + getOperationName() + "':\n");
                log.debug("********** CACHE VALUES... ****************");
                //recuperer les valeurs dans le cache si existe
                rec = recordFromCache;
            }

            //Mais a jour le cache avec le resultat obtenu
            //TODO paramsArray, il faut surement prendre les attachments en compte!, a tester!
            if (useCache && recordFromCache == null) {
                CacheSOAP.addObject(getId(), paramsArray, rec);
            }

            return rec;

        } catch (AxisFault all) {
            if (all.getMessage().contains("CHAR") && all.getMessage().contains("DATETIME")) {
                StringBuffer message = new StringBuffer("The date : ");
                message.append(all.getMessage().substring(all.getMessage().indexOf("'"), all.getMessage().lastIndexOf(
                        "'")) + "' ");
                message.append("is not valid! \n");
                throw new UnknownConnectionException(message.toString(), all);
            }
            StringBuffer message = new StringBuffer("Webservice's call's error '" + id + "'\n");
            message.append(extractInfoErrorException(all).getMessage());
            throw new UnknownConnectionException(message.toString(), all);
        } catch (Exception e) {
            StringBuffer message = new StringBuffer("Webservice's call's error '" + id + "'\n");
            message.append(extractInfoErrorException(e).getMessage());
            throw new UnknownConnectionException(message.toString(), e);
        } finally {
            if (proxy != null) {
                proxy.resetProxy();
            }
        }
    }

    /**
     * send method. Not used for this connector.
     *
     * @param input Record
     */
    public void send(Record input) {
    }

    /**
     * receive method. Not used for this connector.
     *
     * @return null
     */
    public Record receive() {
        return null;
    }

    /**
     * .
     *
     * @return used transaction :  false for this connection
     */
    public boolean isTransactionUsed() {
        return false;
    }

    /**
     * Not used for this connector.
     */
    public void beginTrans() {
    }

    /**
     * Not used for this connector.
     */
    public void commitTrans() {
    }

    /**
     * Not used for this connector.
     */
    public void rollbackTrans() {
    }

    /**
     * Not used for this connector.
     *
     * @param params
     */
    public void connect(String params) {
    }

    /**
     * @param silent boolean
     * @return if the connection need to be closed.
     */
    public boolean isCorrectLight(boolean silent) {
        return true;
    }

    /**.
     *
     * @return true if connected.
     */
    public boolean isConnected() {
        return false;
    }

    /**
     * Not used for this connector.
     */
    public void connect() {
    }

    /**
     * Not used for this connector.
     */
    public void reconnect(String sessionId) {
    }

    /**
     * .
     *
     * @return true if this connection is closed
     */
    public boolean disconnect() {
        return false;
    }

    /**
     * Adds the names of the attached files to the parameters.
     *
     * @param param : parameters passed to the webservice
     * @param filenames : names of the attached files
     * @return param
     */
    private Map<String, Object> addFileNamesToParam(Map<String, Object> param, String[] filenames) {
        if (filenames.length > 0) {
            Map<String, Object> hashmap = param;
            //add filenames to paramStringWithAttachedDocuments
            for (int i = 0; i < filenames.length; i++) {
                // ex.: attachedDocument.0
                hashmap.put("attachedDocument." + i, filenames[i]);
            }
            return hashmap;
        }

        return param;
    }

    /**
     * Print the Parameters passed to the webservice.
     *
     * @param param : parmeters to send to the webservice
     * @param messageHeader : message to print header
     */
    private void printParams(Object param, String messageHeader) {
        if (param instanceof HashMap) {
            printMap((HashMap)param, messageHeader);
        } else if (param instanceof String[][]) {
            printArrayString((String[][])param, messageHeader);
        }
    }

    /**
     * Print the Parameters passed to the webservice.
     *
     * @param map : parmeters to send to the webservice
     * @param messageHeader : message to print header
     */
    public void printMap(Map map, String messageHeader) {
        StringBuffer msg = new StringBuffer();
        msg.append(messageHeader);
        Iterator<Map.Entry> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = it.next();
            msg.append("\n\t" + e.getKey() + "\t/" + e.getValue());
        }
        log.debug(msg.toString());
    }

    /**
     * .
     *
     * @param array : tableau des parametres passes au WS
     * @param messageHeader :
     */
    public void printArrayString(String[][] array, String messageHeader) {
        StringBuffer buff = new StringBuffer();
        buff.append(messageHeader);

        for (String[] entry : array) {
            buff.append("\n");
            for (String val : entry) {
                buff.append("\t" + val);
            }
        }
        log.debug(buff.toString());
    }

    /**
     * @return the useCache.
     */
    public boolean isUseCache() {
        return useCache;
    }

    /**
     * @param useCache : the useCache to set.
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**.
     *
     * @param e
     * @return the AxisFault if found in the exception.
     */
    private Throwable extractInfoErrorException(Throwable e) {
        StringBuffer message = new StringBuffer();
        message.append("Webservice's call's error '" + id + "'\n");
        if (e instanceof InvocationTargetException) {
            InvocationTargetException ite = (InvocationTargetException)e;
            Throwable t = ite.getTargetException();
            message.append(t.getMessage());
            if (t instanceof AxisFault) {
                AxisFault axisFault = (AxisFault)t;
                message.append("\nDUMP:\n");
                message.append(axisFault.dumpToString());
                log.debug(message.toString());
                return axisFault.detail == null ? axisFault : axisFault.detail;
            } else {
                log.debug(message.toString());
                return t;
            }
        }
        return e;
    }

}
