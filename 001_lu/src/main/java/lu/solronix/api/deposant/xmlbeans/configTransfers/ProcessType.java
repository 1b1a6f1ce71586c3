package lu.solronix.api.deposant.xmlbeans.configTransfers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * An XML processType.
 *
 * This is a complex type.
 */
public interface ProcessType extends XmlObject {
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(ProcessType.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("processtypedc40type");

    /**
     * Gets the "context" element
     */
    lu.solronix.api.deposant.xmlbeans.configTransfers.ContextType getContext();

    /**
     * True if has "context" element
     */
    boolean isSetContext();

    /**
     * Sets the "context" element
     */
    void setContext(lu.solronix.api.deposant.xmlbeans.configTransfers.ContextType context);

    /**
     * Appends and returns a new empty "context" element
     */
    lu.solronix.api.deposant.xmlbeans.configTransfers.ContextType addNewContext();

    /**
     * Unsets the "context" element
     */
    void unsetContext();

    /**
     * Gets the "actions" element
     */
    lu.solronix.api.deposant.xmlbeans.configTransfers.ActionsType getActions();

    /**
     * True if has "actions" element
     */
    boolean isSetActions();

    /**
     * Sets the "actions" element
     */
    void setActions(lu.solronix.api.deposant.xmlbeans.configTransfers.ActionsType actions);

    /**
     * Appends and returns a new empty "actions" element
     */
    lu.solronix.api.deposant.xmlbeans.configTransfers.ActionsType addNewActions();

    /**
     * Unsets the "actions" element
     */
    void unsetActions();

    /**
     * Gets the "id" attribute
     */
    java.lang.String getId();

    /**
     * Gets (as xml) the "id" attribute
     */
    XmlString xgetId();

    /**
     * True if has "id" attribute
     */
    boolean isSetId();

    /**
     * Sets the "id" attribute
     */
    void setId(java.lang.String id);

    /**
     * Sets (as xml) the "id" attribute
     */
    void xsetId(XmlString id);

    /**
     * Unsets the "id" attribute
     */
    void unsetId();

    /**
     * Gets the "type" attribute
     */
    java.lang.String getType();

    /**
     * Gets (as xml) the "type" attribute
     */
    XmlString xgetType();

    /**
     * True if has "type" attribute
     */
    boolean isSetType();

    /**
     * Sets the "type" attribute
     */
    void setType(java.lang.String type);

    /**
     * Sets (as xml) the "type" attribute
     */
    void xsetType(XmlString type);

    /**
     * Unsets the "type" attribute
     */
    void unsetType();

    /**
     * Gets the "descr" attribute
     */
    java.lang.String getDescr();

    /**
     * Gets (as xml) the "descr" attribute
     */
    XmlString xgetDescr();

    /**
     * True if has "descr" attribute
     */
    boolean isSetDescr();

    /**
     * Sets the "descr" attribute
     */
    void setDescr(java.lang.String descr);

    /**
     * Sets (as xml) the "descr" attribute
     */
    void xsetDescr(XmlString descr);

    /**
     * Unsets the "descr" attribute
     */
    void unsetDescr();

    /**
     * Gets the "inputFormat" attribute
     */
    java.lang.String getInputFormat();

    /**
     * Gets (as xml) the "inputFormat" attribute
     */
    XmlString xgetInputFormat();

    /**
     * True if has "inputFormat" attribute
     */
    boolean isSetInputFormat();

    /**
     * Sets the "inputFormat" attribute
     */
    void setInputFormat(java.lang.String inputFormat);

    /**
     * Sets (as xml) the "inputFormat" attribute
     */
    void xsetInputFormat(XmlString inputFormat);

    /**
     * Unsets the "inputFormat" attribute
     */
    void unsetInputFormat();

    /**
     * Gets the "outputFormat" attribute
     */
    java.lang.String getOutputFormat();

    /**
     * Gets (as xml) the "outputFormat" attribute
     */
    XmlString xgetOutputFormat();

    /**
     * True if has "outputFormat" attribute
     */
    boolean isSetOutputFormat();

    /**
     * Sets the "outputFormat" attribute
     */
    void setOutputFormat(java.lang.String outputFormat);

    /**
     * Sets (as xml) the "outputFormat" attribute
     */
    void xsetOutputFormat(XmlString outputFormat);

    /**
     * Unsets the "outputFormat" attribute
     */
    void unsetOutputFormat();

    public static final class Factory {
        public static ProcessType newInstance() {
            return (ProcessType) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        public static ProcessType newInstance(XmlOptions options) {
            return (ProcessType) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        public static ProcessType parse(java.lang.String xmlAsString) throws XmlException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static ProcessType parse(
            java.lang.String xmlAsString,
            XmlOptions options) throws XmlException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        public static ProcessType parse(File file) throws XmlException, IOException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static ProcessType parse(
            File file,
            XmlOptions options) throws XmlException, IOException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        public static ProcessType parse(URL u) throws XmlException, IOException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(u, type, null);
        }

        public static ProcessType parse(
            URL u,
            XmlOptions options) throws XmlException, IOException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(u, type, options);
        }

        public static ProcessType parse(InputStream is) throws XmlException, IOException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(is, type, null);
        }

        public static ProcessType parse(
            InputStream is,
            XmlOptions options) throws XmlException, IOException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(is, type, options);
        }

        public static ProcessType parse(Reader r) throws XmlException, IOException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(r, type, null);
        }

        public static ProcessType parse(
            Reader r,
            XmlOptions options) throws XmlException, IOException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(r, type, options);
        }

        public static ProcessType parse(XMLStreamReader sr) throws XmlException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(sr, type, null);
        }

        public static ProcessType parse(
            XMLStreamReader sr,
            XmlOptions options) throws XmlException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(sr, type, options);
        }

        public static ProcessType parse(Node node) throws XmlException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static ProcessType parse(
            Node node,
            XmlOptions options) throws XmlException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        public static ProcessType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static ProcessType parse(
            XMLInputStream xis,
            XmlOptions options) throws XmlException, XMLStreamException {
            return (ProcessType) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(
            XMLInputStream xis,
            XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }

        private Factory() {}
    }
}
