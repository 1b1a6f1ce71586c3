/*
 * Models one complex XML element as a typed XMLBeans object. Its content is an init, an output and
 * an ack child, a listener text element and a transf attribute. The children come back as
 * InitType, OutputType and AckType objects, and the text values come back both as java.lang.String
 * and as XmlString. Init, output, ack and transf each have isSet and unset, while listener can
 * only be read and written. The static type field binds the interface to a compiled schema type,
 * and each Factory method hands that field to the thread's context type loader, which creates or
 * parses the backing object.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML input.
 *
 * This is a complex type.
 */
public interface InputType extends XmlObject
{
    /**
     * Evaluated once, when the interface is first initialized. The class loader that loaded
     * InputType is asked for the type system named by the string literal, and resolveHandle then
     * picks this complex type out of it. If that type system cannot be found through the loader,
     * the failure surfaces during initialization, and no accessor or Factory method of this
     * interface is usable. Each Factory call below passes this field, which is how the loader
     * knows to build or parse InputType rather than a generic XmlObject.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(InputType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("inputtype01dbtype");
    
    /**
     * Gets the "init" element
     */
    InitType getInit();
    
    /**
     * True if has "init" element
     */
    boolean isSetInit();
    
    /**
     * Sets the "init" element
     */
    void setInit(InitType init);
    
    /**
     * Appends and returns a new empty "init" element
     */
    InitType addNewInit();
    
    /**
     * Unsets the "init" element
     */
    void unsetInit();
    
    /**
     * Gets the "output" element
     */
    OutputType getOutput();
    
    /**
     * True if has "output" element
     */
    boolean isSetOutput();
    
    /**
     * Sets the "output" element
     */
    void setOutput(OutputType output);
    
    /**
     * Appends and returns a new empty "output" element
     */
    OutputType addNewOutput();
    
    /**
     * Unsets the "output" element
     */
    void unsetOutput();
    
    /**
     * Gets the "ack" element
     */
    AckType getAck();
    
    /**
     * True if has "ack" element
     */
    boolean isSetAck();
    
    /**
     * Sets the "ack" element
     */
    void setAck(AckType ack);
    
    /**
     * Appends and returns a new empty "ack" element
     */
    AckType addNewAck();
    
    /**
     * Unsets the "ack" element
     */
    void unsetAck();
    
    /**
     * Gets the "listener" element
     */
    java.lang.String getListener();
    
    /**
     * Gets (as xml) the "listener" element
     */
    org.apache.xmlbeans.XmlString xgetListener();
    
    /**
     * Sets the "listener" element
     */
    void setListener(java.lang.String listener);
    
    /**
     * Sets (as xml) the "listener" element
     */
    void xsetListener(org.apache.xmlbeans.XmlString listener);
    
    /**
     * Gets the "transf" attribute
     */
    java.lang.String getTransf();
    
    /**
     * Gets (as xml) the "transf" attribute
     */
    org.apache.xmlbeans.XmlString xgetTransf();
    
    /**
     * True if has "transf" attribute
     */
    boolean isSetTransf();
    
    /**
     * Sets the "transf" attribute
     */
    void setTransf(java.lang.String transf);
    
    /**
     * Sets (as xml) the "transf" attribute
     */
    void xsetTransf(org.apache.xmlbeans.XmlString transf);
    
    /**
     * Unsets the "transf" attribute
     */
    void unsetTransf();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an instance with no content and default options, so isSetInit, isSetOutput,
         * isSetAck and isSetTransf all report false until the matching set or addNew call runs.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType newInstance() {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().newInstance( lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, null );
        }
        
        /**
         * Passing null options gives exactly the no-argument form above, since that overload
         * passes null itself; non-null options only change how the loader creates the object.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType newInstance(XmlOptions options) {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().newInstance( lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // The text must hold complete XML; malformed text raises XmlException instead of
          // producing an instance. The result is cast to InputType because the loader's parse
          // returns a plain XmlObject.
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( xmlAsString, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, null );
        }
        
        /**
         * Same string parse, with the caller's options forwarded to the loader; with null it
         * matches the single-argument form.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(java.lang.String xmlAsString, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( xmlAsString, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The loader reads the file itself, so a missing or unreadable file surfaces as
          // IOException while content errors surface as XmlException; callers must handle both.
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( file, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(java.io.File file, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( file, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, options );
        }
        
        /**
         * Loads from a URL that the loader opens at call time, so success depends on that resource
         * being reachable; failures come back with the same two exception kinds as the File form.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( u, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(java.net.URL u, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( u, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, options );
        }
        
        /**
         * Parses raw bytes, leaving the character encoding to be worked out from the XML itself;
         * the Reader form below suits text that is already decoded.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( is, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(java.io.InputStream is, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( is, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, options );
        }
        
        /**
         * Takes characters the Reader has already decoded, so any encoding declaration inside the
         * XML does not change how the text is read.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( r, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(java.io.Reader r, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( r, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, options );
        }
        
        /**
         * Builds the instance from StAX events; unlike the stream, file and URL forms it declares
         * only XmlException.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( sr, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( sr, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, options );
        }
        
        /**
         * Takes XML that already sits in a DOM tree, so no serialization to text is needed before
         * it is read as InputType.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( node, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(org.w3c.dom.Node node, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( node, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, options );
        }
        
        /**
         * Accepts the XMLBeans XMLInputStream type, which can also throw that package's
         * XMLStreamException besides XmlException.
         */
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, null );
        }
        
        public static lu.solronix.api.deposant.xmlbeans.configTransfers.InputType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (lu.solronix.api.deposant.xmlbeans.configTransfers.InputType) XmlBeans.getContextTypeLoader().parse( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, options );
        }
        
        /**
         * Returns a wrapping stream rather than an InputType: events pulled through it are checked
         * against this type as they pass, so validation happens while the caller reads, not at
         * this call.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, null );
        }
        
        /**
         * Same validating wrapper with options forwarded; passing null matches the one-argument
         * form.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, lu.solronix.api.deposant.xmlbeans.configTransfers.InputType.type, options );
        }
        
        /**
         * The private constructor keeps Factory a holder of static methods only; no Factory object
         * can be created outside this class.
         */
        private Factory() { } // No instance of this class allowed
    }
}
