package lu.solronix.api.deposant.efcconfig;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lu.solronix.api.deposant.tasks.init.LoadWebservicesTask;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class ConfigBuilder {

    private static Log log = LogFactory.getLog(LoadWebservicesTask.class);

    /**
     * The builder is never instantiated
     */
    private ConfigBuilder(){ }


    /**
     * Build the configuration tree of the XML configuration file
     * @param file the XML configuration file
     * @return the builted configuration
     */
    public static Reporter buildConfig(final File file) throws SAXException, IOException, ParserConfigurationException {
        if(file.exists() && file.isFile()) {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            final DocumentBuilder builder = factory.newDocumentBuilder();
            final Document document = builder.parse(file);
            return new Reporter(document);
        }
        log.warn("The config file '"+ file.getAbsolutePath()+"' doesn't exist!");
        // the file doesn't exist send nothing to finesti
        return new Reporter(false);
    }

}
