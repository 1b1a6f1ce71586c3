/*
 * Models one complex XML element carrying five string attributes: name, value, ref, descr and
 * type. Each can be read and written both as java.lang.String and as XmlString. Value, ref, descr
 * and type also have isSet and unset, so they can be tested for presence and removed, while name
 * has neither. The static field type holds the schema type and is distinct from the type attribute
 * reached through getType and setType. The nested Factory creates or parses instances by passing
 * that field to the thread's context type loader.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML param.
 *
 * This is a complex type.
 */
public interface ParamType extends XmlObject
{
    /**
     * Built when ParamType is initialized: the interface's own class loader locates the type
     * system named by the string literal, and resolveHandle selects this param type from it. This
     * field is the SchemaType describing the whole element, not the value of the type attribute,
     * which is read with getType and written with setType. If the type system cannot be located,
     * initialization fails and neither the accessors nor the Factory can be used.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(ParamType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("paramtypea91etype");
    
    /**
     * Gets the "name" attribute
     */
    java.lang.String getName();
    
    /**
     * Gets (as xml) the "name" attribute
     */
    org.apache.xmlbeans.XmlString xgetName();
    
    /**
     * Sets the "name" attribute
     */
    void setName(java.lang.String name);
    
    /**
     * Sets (as xml) the "name" attribute
     */
    void xsetName(org.apache.xmlbeans.XmlString name);
    
    /**
     * Gets the "value" attribute
     */
    java.lang.String getValue();
    
    /**
     * Gets (as xml) the "value" attribute
     */
    org.apache.xmlbeans.XmlString xgetValue();
    
    /**
     * True if has "value" attribute
     */
    boolean isSetValue();
    
    /**
     * Sets the "value" attribute
     */
    void setValue(java.lang.String value);
    
    /**
     * Sets (as xml) the "value" attribute
     */
    void xsetValue(org.apache.xmlbeans.XmlString value);
    
    /**
     * Unsets the "value" attribute
     */
    void unsetValue();
    
    /**
     * Gets the "ref" attribute
     */
    java.lang.String getRef();
    
    /**
     * Gets (as xml) the "ref" attribute
     */
    org.apache.xmlbeans.XmlString xgetRef();
    
    /**
     * True if has "ref" attribute
     */
    boolean isSetRef();
    
    /**
     * Sets the "ref" attribute
     */
    void setRef(java.lang.String ref);
    
    /**
     * Sets (as xml) the "ref" attribute
     */
    void xsetRef(org.apache.xmlbeans.XmlString ref);
    
    /**
     * Unsets the "ref" attribute
     */
    void unsetRef();
    
    /**
     * Gets the "descr" attribute
     */
    java.lang.String getDescr();
    
    /**
     * Gets (as xml) the "descr" attribute
     */
    org.apache.xmlbeans.XmlString xgetDescr();
    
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
    void xsetDescr(org.apache.xmlbeans.XmlString descr);
    
    /**
     * Unsets the "descr" attribute
     */
    void unsetDescr();
    
    /**
     * Gets the "type" attribute
     */
    java.lang.String getType();
    
    /**
     * Gets (as xml) the "type" attribute
     */
    org.apache.xmlbeans.XmlString xgetType();
    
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
    void xsetType(org.apache.xmlbeans.XmlString type);
    
    /**
     * Unsets the "type" attribute
     */
    void unsetType();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Starts with no attributes set, so isSetValue, isSetRef, isSetDescr and isSetType all
         * return false until the matching setter runs.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType newInstance() {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().newInstance( lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, null );
        }
        
        /**
         * Forwards the options to the loader's newInstance; null gives the same result as the
         * overload above, which passes null itself.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType newInstance(XmlOptions options) {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().newInstance( lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the string as a ParamType; XmlException signals text that cannot be parsed, and
          // the cast narrows the XmlObject returned by the loader.
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( xmlAsString, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, null );
        }
        
        /**
         * Options travel with the string to the loader; null makes this identical to the
         * single-argument form.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(java.lang.String xmlAsString, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( xmlAsString, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The loader reads the file, so IOException covers access problems and XmlException
          // covers content problems.
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( file, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, null );
        }
        
        /**
         * File parse with caller options forwarded; null behaves as the overload above.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(java.io.File file, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( file, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, options );
        }
        
        /**
         * Opens the URL when called, so the result depends on that resource at that moment;
         * IOException reports failures reaching or reading it.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( u, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(java.net.URL u, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( u, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, options );
        }
        
        /**
         * Raw bytes: the XML itself determines the character encoding used to read them.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( is, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, null );
        }
        
        /**
         * Byte-stream parse with options forwarded to the loader.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(java.io.InputStream is, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( is, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, options );
        }
        
        /**
         * Characters arrive already decoded by the Reader, so an encoding named in the XML is not
         * used to read them.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( r, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(java.io.Reader r, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( r, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, options );
        }
        
        /**
         * Builds the param from StAX events; this form declares only XmlException, since no file,
         * URL or byte stream is opened.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( sr, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( sr, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, options );
        }
        
        /**
         * Accepts an existing DOM node, so a param element already in a DOM tree can be parsed
         * without writing it out as text.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( node, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(org.w3c.dom.Node node, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( node, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, options );
        }
        
        /**
         * Accepts the XMLBeans XMLInputStream, which adds its own XMLStreamException to the
         * possible failures.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType) XmlBeans.getContextTypeLoader().parse( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, options );
        }
        
        /**
         * Returns a stream whose events are validated against the ParamType schema type as they
         * are read, rather than a parsed ParamType object.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, null );
        }
        
        /**
         * Validating wrapper with options handed to the loader; null gives the one-argument
         * behaviour.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType.type, options );
        }
        
        /**
         * The private constructor prevents creating a Factory; only its static methods are usable.
         */
        private Factory() { } // No instance of this class allowed
    }
}
