package lu.solronix.api.deposant.xmlbeans.configTransfers;

import java.io.IOException;
import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;

/**
 * An XML element(exectype@).
 * <p>
 * This is a complex type.
 */
public interface ExecType extends XmlObject {

    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ExecType.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("exectype9cd4type");

    /**
     * Gets a List of "param" elements.
     */
    List<ParamType> getParamList();

    /**
     * Gets array of all "param" elements.
     */
    ParamType[] getParamArray();

    /**
     * Gets the ith "param" element.
     */
    ParamType getParamArray(int i);

    /**
     * Returns number of "param" element.
     */
    int sizeOfParamArray();

    /**
     * Sets array of all "param" element.
     */
    void setParamArray(ParamType[] paramArray);

    /**
     * Sets the ith "param" element.
     */
    void setParamArray(int i, ParamType param);

    /**
     * Inserts and returns a new empty value (as xml) as the ith "param" element.
     */
    ParamType insertNewParam(int i);

    /**
     * Appends and returns a new empty value (as xml) as the last "param" element.
     */
    ParamType addNewParam();

    /**
     * Removes the ith "param" element.
     */
    void removeParam(int i);

    /**
     * Gets a List of "return" elements.
     */
    List<ReturnType> getReturnList();

    /**
     * Gets array of all "return" elements.
     */
    ReturnType[] getReturnArray();

    /**
     * Gets the ith "return" element.
     */
    ReturnType getReturnArray(int i);

    /**
     * Returns number of "return" element.
     */
    int sizeOfReturnArray();

    /**
     * Sets array of all "return" element.
     */
    void setReturnArray(ReturnType[] returnArray);

    /**
     * Sets the ith "return" element.
     */
    void setReturnArray(int i, ReturnType returnValue);

    /**
     * Inserts and returns a new empty value (as xml) as the ith "return" element.
     */
    ReturnType insertNewReturn(int i);

    /**
     * Appends and returns a new empty value (as xml) as the last "return" element.
     */
    ReturnType addNewReturn();

    /**
     * Removes the ith "return" element.
     */
    void removeReturn(int i);

    /**
     * Gets the "xsl" attribute.
     */
    java.lang.String getXsl();

    /**
     * Gets (as xml) the "xsl" attribute.
     */
    XmlString xgetXsl();

    /**
     * True if has "xsl" attribute.
     */
    boolean isSetXsl();

    /**
     * Sets the "xsl" attribute.
     */
    void setXsl(java.lang.String xsl);

    /**
     * Sets (as xml) the "xsl" attribute.
     */
    void xsetXsl(XmlString xsl);

    /**
     * Unsets the "xsl" attribute.
     */
    void unsetXsl();

    /**
     * Gets the "xsd" attribute.
     */
    java.lang.String getXsd();

    /**
     * Gets (as xml) the "xsd" attribute.
     */
    XmlString xgetXsd();

    /**
     * True if has "xsd" attribute.
     */
    boolean isSetXsd();

    /**
     * Sets the "xsd" attribute.
     */
    void setXsd(java.lang.String xsd);

    /**
     * Sets (as xml) the "xsd" attribute.
     */
    void xsetXsd(XmlString xsd);

    /**
     * Unsets the "xsd" attribute.
     */
    void unsetXsd();

    /**
     * Gets the "class" attribute.
     */
    java.lang.String getClass1();

    /**
     * Gets (as xml) the "class" attribute.
     */
    org.apache.xmlbeans.XmlString xgetClass1();

    /**
     * True if has "class" attribute.
     */
    boolean isSetClass1();

    /**
     * Sets the "class" attribute.
     */
    void setClass1(java.lang.String class1);

    /**
     * Sets (as xml) the "class" attribute.
     */
    void xsetClass1(XmlString class1);

    /**
     * Unsets the "class" attribute.
     */
    void unsetClass1();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory {
        /**
         * Factory methods for creating instances
         * of this type.
         */
        public static ExecType newInstance() {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(ExecType.type, null);
        }

        public static ExecType newInstance(XmlOptions options) {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(ExecType.type, options);
        }

        /**
         * Factory methods for parsing instances of this type.
         */
        public static ExecType parse(java.lang.String xmlAsString) throws XmlException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlAsString, ExecType.type, null);
        }

        public static ExecType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlAsString, ExecType.type, options);
        }

        public static ExecType parse(java.io.File file) throws XmlException, IOException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, ExecType.type, null);
        }

        public static ExecType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, ExecType.type, options);
        }

        public static ExecType parse(java.net.URL u) throws XmlException, IOException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(u, ExecType.type, null);
        }

        public static ExecType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(u, ExecType.type, options);
        }

        public static ExecType parse(java.io.InputStream is) throws XmlException, IOException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(is, ExecType.type, null);
        }

        public static ExecType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(is, ExecType.type, options);
        }

        public static ExecType parse(java.io.Reader r) throws XmlException, IOException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(r, ExecType.type, null);
        }

        public static ExecType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws XmlException, IOException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(r, ExecType.type, options);
        }

        public static ExecType parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(sr, ExecType.type, null);
        }

        public static ExecType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(sr, ExecType.type, options);
        }

        public static ExecType parse(org.w3c.dom.Node node) throws XmlException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, ExecType.type, null);
        }

        public static ExecType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws XmlException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node, ExecType.type, options);
        }

        public static ExecType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xis, ExecType.type, null);
        }

        public static ExecType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (ExecType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xis, ExecType.type, options);
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ExecType.type, null);
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, ExecType.type, options);
        }

        private Factory() {
        } // No instance of this class allowed
    }
}
