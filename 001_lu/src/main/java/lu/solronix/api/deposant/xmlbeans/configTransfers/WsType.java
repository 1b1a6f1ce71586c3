package lu.solronix.api.deposant.xmlbeans.configTransfers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.List;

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
 * An XML wsType(@).
 *
 * This is a complex type.
 */
public interface WsType extends XmlObject
{
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(WsType.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("wstype1bdftype");
    
    /**
     * Gets a List of "param" elements
     */
    List<ParamType> getParamList();
    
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
     * Gets a List of "return" elements
     */
    List<ReturnType> getReturnList();
    
    /**
     * Gets array of all "return" elements
     */
    ReturnType[] getReturnArray();
    
    /**
     * Gets ith "return" element
     */
    ReturnType getReturnArray(int i);
    
    /**
     * Returns number of "return" element
     */
    int sizeOfReturnArray();
    
    /**
     * Sets array of all "return" element
     */
    void setReturnArray(ReturnType[] returnArray);
    
    /**
     * Sets ith "return" element
     */
    void setReturnArray(int i, ReturnType returnValue);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "return" element
     */
    ReturnType insertNewReturn(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "return" element
     */
    ReturnType addNewReturn();
    
    /**
     * Removes the ith "return" element
     */
    void removeReturn(int i);
    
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
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        public static WsType newInstance()
        {
          return (WsType) XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        public static WsType newInstance( XmlOptions options )
        {
          return (WsType) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        public static WsType parse( String s ) throws XmlException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( s, type, null );
        }
        
        public static WsType parse( String s, XmlOptions options ) throws XmlException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( s, type, options );
        }
        
        public static WsType parse( File f ) throws XmlException, IOException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( f, type, null );
        }
        
        public static WsType parse( File f, XmlOptions options ) throws XmlException, IOException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( f, type, options );
        }
        
        public static WsType parse( URL u ) throws XmlException, IOException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static WsType parse( URL u, XmlOptions options ) throws XmlException, IOException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        public static WsType parse( InputStream is ) throws XmlException, IOException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static WsType parse( InputStream is, XmlOptions options ) throws XmlException, IOException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        public static WsType parse( Reader r ) throws XmlException, IOException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static WsType parse( Reader r, XmlOptions options ) throws XmlException, IOException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        public static WsType parse( XMLStreamReader sr ) throws XmlException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static WsType parse( XMLStreamReader sr, XmlOptions options ) throws XmlException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        public static WsType parse( Node node ) throws XmlException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static WsType parse( Node node, XmlOptions options ) throws XmlException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        public static WsType parse( XMLInputStream xis ) throws XmlException, XMLStreamException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static WsType parse( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException
        {
          return (WsType) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis ) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
