/*
 * Binds a complex schema type that has one xsl attribute, which callers can read or write as a
 * plain Java String (getXsl and setXsl) or as an XmlString node (xgetXsl and xsetXsl). The static
 * type handle is resolved from a compiled schema type system. Every Factory method passes that
 * handle to the context type loader, so the objects it creates or parses are typed as this schema
 * type. Factory offers empty construction through newInstance and typed parsing from strings,
 * files, URLs, streams, readers, StAX readers and DOM nodes.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers;

import java.io.IOException;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;

/**
 * An XML element(extracttype@).
 * <p>
 * This is a complex type.
 */
public interface ExtractType extends XmlObject {

    /**
     * Interface fields are set when the interface is first initialized, and each Factory method
     * reads this field, so the first Factory call triggers the lookup. The type system is found
     * through the class loader that loaded ExtractType, while the methods below create and parse
     * through the context type loader. The lookup and the later creation can therefore go through
     * different class loaders.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ExtractType.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("extracttype4152type");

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
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory {
        /**
         * Factory methods for creating instances
         * of this type.
         */
        public static ExtractType newInstance() {
            // The null options argument means default XmlOptions, so the result is an empty
            // instance with the xsl attribute unset.
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(ExtractType.type, null);
        }

        /**
         * Passing null options makes this behave exactly like the no-argument form.
         */
        public static ExtractType newInstance(XmlOptions options) {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(ExtractType.type, options);
        }

        /**
         * Factory methods for parsing instances of this type.
         */
        public static ExtractType parse(java.lang.String xmlAsString) throws XmlException {
            // Reads the whole string as one instance of this type with default options; malformed
            // XML is reported as XmlException, not as a null result.
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlAsString, ExtractType.type, null);
        }

        /**
         * Caller options, such as a document-element substitution or an error listener, reach the
         * loader unchanged; null is the same as the one-argument overload.
         */
        public static ExtractType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlAsString, ExtractType.type, options);
        }

        /**
         * Read failures on the file surface as IOException, and XML content problems as
         * XmlException.
         */
        public static ExtractType parse(java.io.File file) throws XmlException, IOException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, ExtractType.type, null);
        }

        public static ExtractType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, ExtractType.type, options);
        }

        /**
         * Content is fetched from the URL, so network or resource errors appear as IOException
         * before any XML is checked.
         */
        public static ExtractType parse(java.net.URL u) throws XmlException, IOException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(u, ExtractType.type, null);
        }

        public static ExtractType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(u, ExtractType.type, options);
        }

        /**
         * The stream is decoded as XML bytes, so the encoding comes from the document itself, not
         * from a Java charset.
         */
        public static ExtractType parse(java.io.InputStream is) throws XmlException, IOException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(is, ExtractType.type, null);
        }

        public static ExtractType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(is, ExtractType.type, options);
        }

        /**
         * A Reader supplies characters that are already decoded, so any encoding declared in the
         * document does not change how they are read.
         */
        public static ExtractType parse(java.io.Reader r) throws XmlException, IOException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(r, ExtractType.type, null);
        }

        public static ExtractType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(r, ExtractType.type, options);
        }

        /**
         * Builds the instance from the reader's current position, using default options.
         */
        public static ExtractType parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(sr, ExtractType.type, null);
        }

        public static ExtractType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(sr, ExtractType.type, options);
        }

        /**
         * Binds the given DOM node to this schema type and returns it as an ExtractType.
         */
        public static ExtractType parse(org.w3c.dom.Node node) throws XmlException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, ExtractType.type, null);
        }

        public static ExtractType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, ExtractType.type, options);
        }

        /**
         * Uses the XmlBeans stream API, so stream failures come through its own XMLStreamException
         * in addition to XmlException.
         */
        public static ExtractType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xis, ExtractType.type, null);
        }

        public static ExtractType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (ExtractType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xis, ExtractType.type, options);
        }

        /**
         * Returns a stream, not an object: events read from the returned stream are checked
         * against this type as they pass through.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ExtractType.type, null);
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ExtractType.type, options);
        }

        private Factory() {
        } // No instance of this class allowed
    }
}
