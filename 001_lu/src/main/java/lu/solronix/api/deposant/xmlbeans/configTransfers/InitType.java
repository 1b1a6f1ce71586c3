/*
 * Binds a complex schema type made of a repeated data element whose items are DataType objects.
 * Callers can reach the sequence as a List, as an array, or by position. Positional insert, append
 * and remove calls change the sequence, and sizeOfDataArray reports its length. The static type
 * handle comes from the same type-system name that ExtractType uses. Each Factory method hands
 * that handle to the context type loader, so the objects it creates or parses are typed as this
 * schema type rather than as a bare XmlObject.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers;

import java.io.IOException;
import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * An XML element(inittype@).
 * <p>
 * This is a complex type.
 */
public interface InitType extends XmlObject {

    /**
     * Initialized the first time the interface is initialized, which at the latest is the first
     * Factory call, since each one reads this field. The lookup uses InitType's own class loader,
     * while the factory methods create and parse through the context type loader.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(InitType.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("inittypef1d3type");

    /**
     * Gets a List of "data" elements.
     */
    List<DataType> getDataList();

    /**
     * Gets array of all "data" elements.
     */
    DataType[] getDataArray();

    /**
     * Gets the ith "data" element.
     */
    DataType getDataArray(int i);

    /**
     * Returns number of "data" element.
     */
    int sizeOfDataArray();

    /**
     * Sets array of all "data" element.
     */
    void setDataArray(DataType[] dataArray);

    /**
     * Sets the ith "data" element.
     */
    void setDataArray(int i, DataType data);

    /**
     * Inserts and returns a new empty value (as xml) as the ith "data" element.
     */
    DataType insertNewData(int i);

    /**
     * Appends and returns a new empty value (as xml) as the last "data" element.
     */
    DataType addNewData();

    /**
     * Removes the ith "data" element.
     */
    void removeData(int i);

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory {
        /**
         * Factory methods for creating instances
         * of this type.
         */
        public static InitType newInstance() {
            // With null (default) options the new instance starts with no data children, so
            // sizeOfDataArray returns 0 until addNewData or insertNewData is called.
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(InitType.type, null);
        }

        /**
         * Null options give the same result as the no-argument newInstance.
         */
        public static InitType newInstance(org.apache.xmlbeans.XmlOptions options) {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(InitType.type, options);
        }

        /**
         * Factory methods for parsing instances of this type.
         */
        public static InitType parse(java.lang.String xmlAsString) throws XmlException {
            // Parses the whole string as this type with default options; a malformed document is
            // reported as XmlException rather than as a null or empty result.
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlAsString, InitType.type, null);
        }

        /**
         * The options object goes straight to the loader, and null here matches the one-argument
         * form.
         */
        public static InitType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlAsString, InitType.type, options);
        }

        /**
         * File access errors become IOException and XML content errors become XmlException, so
         * callers can tell the two apart.
         */
        public static InitType parse(java.io.File file) throws XmlException, IOException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, InitType.type, null);
        }

        public static InitType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, InitType.type, options);
        }

        /**
         * Resolves and reads the URL before parsing, so an unreachable resource fails with
         * IOException.
         */
        public static InitType parse(java.net.URL u) throws XmlException, IOException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(u, InitType.type, null);
        }

        public static InitType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(u, InitType.type, options);
        }

        /**
         * The bytes are decoded as XML, so the document's own encoding declaration controls how
         * they are read.
         */
        public static InitType parse(java.io.InputStream is) throws XmlException, IOException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(is, InitType.type, null);
        }

        public static InitType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(is, InitType.type, options);
        }

        /**
         * The characters arrive already decoded from the Reader, so the declared encoding plays no
         * part in reading them.
         */
        public static InitType parse(java.io.Reader r) throws XmlException, IOException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(r, InitType.type, null);
        }

        public static InitType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(r, InitType.type, options);
        }

        /**
         * Parses from the StAX reader's current position with default options.
         */
        public static InitType parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(sr, InitType.type, null);
        }

        public static InitType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(sr, InitType.type, options);
        }

        /**
         * Binds the given DOM node to this schema type and returns it as an InitType.
         */
        public static InitType parse(org.w3c.dom.Node node) throws XmlException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, InitType.type, null);
        }

        public static InitType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, InitType.type, options);
        }

        /**
         * Uses the XmlBeans stream type, which adds XMLStreamException to the checked exceptions.
         */
        public static InitType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xis, InitType.type, null);
        }

        public static InitType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (InitType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xis, InitType.type, options);
        }

        /**
         * Does not build an InitType; it wraps the input so that events read from it are validated
         * against this type as they stream through.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, InitType.type, null);
        }

        /**
         * Null options behave the same as the single-argument overload above.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, InitType.type, options);
        }

        private Factory() {
        } // No instance of this class allowed
    }
}
