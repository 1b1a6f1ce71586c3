/*
 * Represents a complex XML element holding a repeated sequence of data children, each returned as
 * a DataType. The children can be read as a java.util.List, as an array or one at a time by
 * zero-based index, and they can be counted, replaced wholesale or at one index, inserted at an
 * index, appended and removed. Because insert and remove work by position, later elements move.
 * Inserting at index 1 in a list of three gives four, and the element that was at 1 is then at 2.
 * The static type field names the schema type, and Factory passes it to the context type loader
 * for every create or parse.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML list.
 *
 * This is a complex type.
 */
public interface ListType extends XmlObject
{
    /**
     * Initialized when ListType is first used, by loading the named type system through ListType's
     * own class loader and resolving this type's handle in it. The same type system name appears
     * on the sibling types InputType, OutputType and ParamType, so all of them come from one
     * compiled schema. If the lookup fails, the interface cannot be initialized and every Factory
     * call fails with it.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(ListType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("listtypec661type");
    
    /**
     * Gets a List of "data" elements
     */
    java.util.List<DataType> getDataList();
    
    /**
     * Gets array of all "data" elements
     */
    DataType[] getDataArray();
    
    /**
     * Gets ith "data" element
     */
    DataType getDataArray(int i);
    
    /**
     * Returns number of "data" element
     */
    int sizeOfDataArray();
    
    /**
     * Sets array of all "data" element
     */
    void setDataArray(DataType[] dataArray);
    
    /**
     * Sets ith "data" element
     */
    void setDataArray(int i, DataType data);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "data" element
     */
    DataType insertNewData(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "data" element
     */
    DataType addNewData();
    
    /**
     * Removes the ith "data" element
     */
    void removeData(int i);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * A fresh instance starts with no data children, so sizeOfDataArray returns 0 and the
         * first addNewData creates the element at index 0.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType newInstance() {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().newInstance( lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, null );
        }
        
        /**
         * Options reach the loader unchanged; null here is identical to the no-argument overload,
         * which forwards null.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType newInstance(XmlOptions options) {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().newInstance( lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Treats the whole string as one ListType value; text that does not parse raises
          // XmlException, and the cast narrows the XmlObject the loader returns.
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( xmlAsString, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(java.lang.String xmlAsString, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( xmlAsString, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File input adds IOException to the possible failures, for problems reading the file as
          // opposed to problems in its XML.
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( file, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(java.io.File file, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( file, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, options );
        }
        
        /**
         * Content comes from whatever the URL points to at call time; read and network failures
         * arrive as IOException.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( u, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(java.net.URL u, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( u, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, options );
        }
        
        /**
         * Byte input: the XML's own encoding information decides how the bytes become characters.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( is, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(java.io.InputStream is, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( is, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, options );
        }
        
        /**
         * Character input: decoding has already happened in the Reader, so an encoding declared in
         * the text does not change what is read.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( r, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(java.io.Reader r, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( r, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, options );
        }
        
        /**
         * Pulls the content from a StAX reader; only XmlException is declared, since no stream or
         * file is opened here.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( sr, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( sr, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, options );
        }
        
        /**
         * Lets a list taken from a larger DOM document be read as ListType without converting it
         * to text first.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( node, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(org.w3c.dom.Node node, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( node, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, options );
        }
        
        /**
         * Parses from the XMLBeans XMLInputStream, whose own XMLStreamException can surface
         * alongside XmlException.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ListType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ListType) XmlBeans.getContextTypeLoader().parse( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, options );
        }
        
        /**
         * Returns a stream, not a ListType. The events read through it are checked against this
         * type, so data elements can be validated while streaming instead of after building the
         * whole object.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, null );
        }
        
        /**
         * Options variant of the validating wrapper; null matches the call above.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.ListType.type, options );
        }
        
        /**
         * Factory exists only for its static methods; this constructor blocks creating a Factory
         * object from outside the class.
         */
        private Factory() { } // No instance of this class allowed
    }
}
