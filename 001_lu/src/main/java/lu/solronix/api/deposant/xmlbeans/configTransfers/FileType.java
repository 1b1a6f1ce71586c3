package lu.solronix.api.deposant.xmlbeans.configTransfers;

import java.io.IOException;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;

/**
 * An XML element(filetype@).
 * <p>
 * This is a complex type.
 */
public interface FileType extends XmlObject {

    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(FileType.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("filetype6c3ftype");

    /**
     * Gets the "type" attribute.
     */
    java.lang.String getType();

    /**
     * Gets (as xml) the "type" attribute.
     */
    XmlString xgetType();

    /**
     * Sets the "type" attribute.
     */
    void setType(java.lang.String type);

    /**
     * Sets (as xml) the "type" attribute.
     */
    void xsetType(XmlString type);

    /**
     * Gets the "xsl" attribute.
     */
    java.lang.String getXsl();

    /**
     * Gets (as xml) the "xsl" attribute.
     */
    XmlString xgetXsl();

    /**
     * Sets the "xsl" attribute.
     */
    void setXsl(java.lang.String xsl);

    /**
     * Sets (as xml) the "xsl" attribute.
     */
    void xsetXsl(XmlString xsl);

    /**
     * Gets the "extension" attribute.
     */
    java.lang.String getExtension();

    /**
     * Gets (as xml) the "extension" attribute.
     */
    XmlString xgetExtension();

    /**
     * Sets the "extension" attribute.
     */
    void setExtension(java.lang.String extension);

    /**
     * Sets (as xml) the "extension" attribute.
     */
    void xsetExtension(XmlString extension);

    /**
     * Gets the "datetime" attribute.
     */
    java.lang.String getDatetime();

    /**
     * Gets (as xml) the "datetime" attribute.
     */
    XmlString xgetDatetime();

    /**
     * Sets the "datetime" attribute.
     */
    void setDatetime(java.lang.String datetime);

    /**
     * Sets (as xml) the "datetime" attribute.
     */
    void xsetDatetime(XmlString datetime);

    /**
     * Gets the "extensiondatetime" attribute.
     */
    java.lang.String getExtensionDatetime();

    /**
     * Gets (as xml) the "extensiondatetime" attribute.
     */
    XmlString xgetExtensionDatetime();

    /**
     * True if has "extensiondatetime" attribute.
     */
    boolean isSetExtensionDatetime();

    /**
     * Sets the "extensiondatetime" attribute.
     */
    void setExtensionDatetime(java.lang.String extensionDatetime);

    /**
     * Sets (as xml) the "extensiondatetime" attribute.
     */
    void xsetExtensionDatetime(XmlString extensionDatetime);

    /**
     * Unsets the "extensiondatetime" attribute.
     */
    void unsetExtensionDatetime();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory {
        /**
         * Factory methods for creating instances
         * of this type.
         */
        public static FileType newInstance() {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(FileType.type, null);
        }

        public static FileType newInstance(XmlOptions options) {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(FileType.type, options);
        }

        /**
         * Factory methods for parsing instances of this type.
         */
        public static FileType parse(java.lang.String xmlAsString) throws XmlException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlAsString, FileType.type, null);
        }

        public static FileType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlAsString, FileType.type, options);
        }

        public static FileType parse(java.io.File file) throws XmlException, IOException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, FileType.type, null);
        }

        public static FileType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, FileType.type, options);
        }

        public static FileType parse(java.net.URL u) throws XmlException, IOException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(u, FileType.type, null);
        }

        public static FileType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(u, FileType.type, options);
        }

        public static FileType parse(java.io.InputStream is) throws XmlException, IOException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(is, FileType.type, null);
        }

        public static FileType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(is, FileType.type, options);
        }

        public static FileType parse(java.io.Reader r) throws XmlException, IOException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(r, FileType.type, null);
        }

        public static FileType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(r, FileType.type, options);
        }

        public static FileType parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(sr, FileType.type, null);
        }

        public static FileType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(sr, FileType.type, options);
        }

        public static FileType parse(org.w3c.dom.Node node) throws XmlException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, FileType.type, null);
        }

        public static FileType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, FileType.type, options);
        }

        public static FileType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xis, FileType.type, null);
        }

        public static FileType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (FileType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xis, FileType.type, options);
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, FileType.type, null);
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, FileType.type, options);
        }

        private Factory() {
        } // No instance of this class allowed
    }
}
