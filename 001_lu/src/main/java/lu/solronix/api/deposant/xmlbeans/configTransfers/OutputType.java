/*
 * Maps a complex XML element holding a repeated sequence of param children, each a ParamType, plus
 * a connection attribute that can be read and written as String or XmlString. The params support
 * List, array and zero-based index access, counting, wholesale or per-index replacement, insertion
 * at an index, appending and removal, so insertions and removals shift the positions of later
 * params. The connection attribute has no isSet or unset here, so this interface offers no
 * presence test or removal for it. The static type field ties the interface to its schema type,
 * and each Factory method passes it to the context type loader.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML output.
 *
 * This is a complex type.
 */
public interface OutputType extends XmlObject
{
    /**
     * Set during interface initialization by asking OutputType's class loader for the named type
     * system and resolving this type's handle inside it; a failed lookup makes the interface
     * unusable, including every Factory method. Passing this field to the loader is what makes
     * newInstance and parse return OutputType objects.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(OutputType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("outputtype8f04type");
    
    /**
     * Gets a List of "param" elements
     */
    java.util.List<ParamType> getParamList();
    
    /**
     * Gets array of all "param" elements
     */
    ParamType[] getParamArray();
    
    /**
     * Gets ith "param" element
     */
    ParamType getParamArray(int i);
    
    /**
     * Returns number of "param" element
     */
    int sizeOfParamArray();
    
    /**
     * Sets array of all "param" element
     */
    void setParamArray(ParamType[] paramArray);
    
    /**
     * Sets ith "param" element
     */
    void setParamArray(int i, ParamType param);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "param" element
     */
    ParamType insertNewParam(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "param" element
     */
    ParamType addNewParam();
    
    /**
     * Removes the ith "param" element
     */
    void removeParam(int i);
    
    /**
     * Gets the "connection" attribute
     */
    java.lang.String getConnection();
    
    /**
     * Gets (as xml) the "connection" attribute
     */
    org.apache.xmlbeans.XmlString xgetConnection();
    
    /**
     * Sets the "connection" attribute
     */
    void setConnection(java.lang.String connection);
    
    /**
     * Sets (as xml) the "connection" attribute
     */
    void xsetConnection(org.apache.xmlbeans.XmlString connection);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Gives an object with no param children and no connection value yet; sizeOfParamArray is
         * 0, and two addNewParam calls would then produce params at indexes 0 and 1.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType newInstance() {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().newInstance( lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, null );
        }
        
        /**
         * The options go straight to the loader; calling this with null is the same as the
         * overload above.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType newInstance(XmlOptions options) {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().newInstance( lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the text as an OutputType; unparseable XML raises XmlException, and the cast
          // turns the loader's XmlObject result into this interface.
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( xmlAsString, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, null );
        }
        
        /**
         * Forwards parse options along with the string; null options reduce it to the
         * single-argument version.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(java.lang.String xmlAsString, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( xmlAsString, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Opens and reads the file; expect IOException for file access problems and XmlException
          // for content that cannot be parsed.
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( file, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(java.io.File file, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( file, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, options );
        }
        
        /**
         * The URL is opened by the loader at call time, so its availability decides whether this
         * succeeds; access failures come back as IOException.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( u, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(java.net.URL u, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( u, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, options );
        }
        
        /**
         * An InputStream carries no character encoding, so the bytes are decoded according to the
         * XML's own encoding information.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( is, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(java.io.InputStream is, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( is, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, options );
        }
        
        /**
         * The Reader already supplies characters, so parsing does not depend on any encoding named
         * in the XML text.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( r, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(java.io.Reader r, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( r, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, options );
        }
        
        /**
         * Reads the element from a StAX XMLStreamReader; only XmlException is declared for this
         * form.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( sr, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( sr, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, options );
        }
        
        /**
         * Parses from an in-memory DOM node, avoiding a round trip through serialized text.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( node, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(org.w3c.dom.Node node, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( node, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, options );
        }
        
        /**
         * Uses the XMLBeans XMLInputStream, and so can also throw that package's
         * XMLStreamException.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType) XmlBeans.getContextTypeLoader().parse( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, options );
        }
        
        /**
         * Produces a validating wrapper around the input stream rather than an object; content
         * that breaks the OutputType schema type is reported as the stream is read.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, null );
        }
        
        /**
         * Same validating wrapper, with options forwarded to the loader.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType.type, options );
        }
        
        /**
         * Blocks construction, so Factory serves only as a container for the static creation and
         * parsing methods above.
         */
        private Factory() { } // No instance of this class allowed
    }
}
