package lu.solronix.api.deposant.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import lu.solronix.api.deposant.exception.XmlValidateException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

public class XmlHelper
{
    // Services
    static Log log = LogFactory.getLog(XmlHelper.class);

    /**
     * Validate an xml file with an xsd file.
     * 
     * @param xmlFileToValidate
     *            the xml file to check for validity
     * @param xsdFile
     *            the xsd file to validate against
     */
    public static String validateXml(File xmlFileToValidate, File xsdFile, boolean riseException,
            ErrorHandler errorhandler) throws XmlValidateException
    {
        log.debug("Validation of the XML file '" + xmlFileToValidate.getAbsolutePath() + "' with the XSD '"
                + xsdFile.getAbsolutePath() + "' ...");

        try
        {
            SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            // Ensure that all errors are handled by the errorhandler
            if (errorhandler != null)
            {
                factory.setErrorHandler(errorhandler);
            }
            Schema schema = factory.newSchema(xsdFile);
            Validator validator = schema.newValidator();
            // Do not resolve external DTDs referenced by the validated document
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            // Ensure that all errors are handled by the errorhandler
            if (errorhandler != null)
            {
                validator.setErrorHandler(errorhandler);
            }
            Source source = new StreamSource(xmlFileToValidate);
            validator.validate(source);
        }
        catch (SAXException se)
        {
            // Format a error message if raised
            String message = "\nThe XML file'" + xmlFileToValidate + "' is not valid!";
            // If the riseException parameter is true, throw an exception
            if (riseException)
            {
                XmlValidateException e = new XmlValidateException(message, se);
                throw e;
            }
            return message;
        }
        catch (IOException ioe)
        {
            // Format a error message if raised
            String message = "\nThe XML file'" + xmlFileToValidate + "' is not reachable!";
            // If the riseException parameter is true, throw an exception
            if (riseException)
            {
                XmlValidateException e = new XmlValidateException(message, ioe);
                throw e;
            }
            return message;
        }
        log.debug("OK");
        return "";
    }

    /**
     * Validate an xml file with a list of xsd files.
     * 
     * @param xmlFileToValidate
     *            the xml file to check for validity
     * @param xsdFiles
     *            the list of xsd files to validate against
     */
    public static String validateXml(File xmlFileToValidate, File[] xsdFiles, boolean riseException,
            ErrorHandler errorhandler) throws XmlValidateException
    {

        try
        {
            SchemaFactory factory = SchemaFactory.newDefaultInstance();
            // Ensure that all errors are handled by the errorhandler
            if (errorhandler != null)
            {
                factory.setErrorHandler(errorhandler);
            }
            Source[] src = new Source[xsdFiles.length];
            int i = 0;
            for (File file : xsdFiles)
            {
                log.debug("Validation of the XML file '" + xmlFileToValidate.getAbsolutePath() + "' with the XSD '"
                        + file.getAbsolutePath() + "' ...");
                src[i] = new StreamSource(file);
                i++;
            }
            Schema schema = factory.newSchema(src);
            Validator validator = schema.newValidator();
            // Do not resolve external DTDs referenced by the validated document
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            // Ensure that all errors are handled by the errorhandler
            if (errorhandler != null)
            {
                validator.setErrorHandler(errorhandler);
            }
            Source source = new StreamSource(xmlFileToValidate);
            validator.validate(source);
        }
        catch (SAXException se)
        {
            // Format a error message if raised
            String message = "\nThe XML file'" + xmlFileToValidate + "' is not valid!";
            // If the riseException parameter is true, throw an exception
            if (riseException)
            {
                XmlValidateException e = new XmlValidateException(message, se);
                throw e;
            }
            return message;
        }
        catch (IOException ioe)
        {
            // Format a error message if raised
            String message = "\nThe XML file'" + xmlFileToValidate + "' is not reachable!";
            // If the riseException parameter is true, throw an exception
            if (riseException)
            {
                XmlValidateException e = new XmlValidateException(message, ioe);
                throw e;
            }
            return message;
        }
        log.debug("OK");
        return "";
    }

    /**
     * Validate an xml file with a list of xsd files.
     * 
     * @param xmlFileToValidate
     *            the xml file to check for validity
     * @param xsdFiles
     *            the list of xsd files to validate against
     */
    public static String validateXml(File xmlFileToValidate, File[] xsdFiles, boolean riseException)
            throws XmlValidateException
    {
        return validateXml(xmlFileToValidate, xsdFiles, riseException, null);
    }
}
