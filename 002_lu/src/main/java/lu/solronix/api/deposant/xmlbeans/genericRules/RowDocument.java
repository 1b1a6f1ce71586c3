package lu.solronix.api.deposant.xmlbeans.genericRules;

import java.util.List;

/**
 * An XML document.
 * This is a document type.
 */
public interface RowDocument extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader( RowDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s05B49D5F8D8CEE02157B9A6252197DE3" ).resolveHandle( "rowb2c1doctype" );

    /**
     * An XML row element.
     */
    public interface Row extends org.apache.xmlbeans.XmlObject
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
                org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader( Row.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s05B49D5F8D8CEE02157B9A6252197DE3" ).resolveHandle( "row5c97elemtype" );

        /**
         * Gets a List of "colKey" elements
         */
        List<ColKeyDocument.ColKey> getColKeyList();

        /**
         * Gets array of all "colKey" elements
         */
        ColKeyDocument.ColKey[] getColKeyArray();

        /**
         * Gets ith "colKey" element
         */
        ColKeyDocument.ColKey getColKeyArray( int i );

        /**
         * Returns number of "colKey" element
         */
        int sizeOfColKeyArray();

        /**
         * Sets array of all "colKey" element
         */
        void setColKeyArray( ColKeyDocument.ColKey[] colKeyArray );

        /**
         * Sets ith "colKey" element
         */
        void setColKeyArray( int i, ColKeyDocument.ColKey colKey );

        /**
         * Inserts and returns a new empty value (as xml) as the ith "colKey" element
         */
        ColKeyDocument.ColKey insertNewColKey( int i );

        /**
         * Appends and returns a new empty value (as xml) as the last "colKey" element
         */
        ColKeyDocument.ColKey addNewColKey();

        /**
         * Removes the ith "colKey" element
         */
        void removeColKey( int i );

        /**
         * Gets the "filtre" value
         */
        java.lang.String getFiltre();

        /**
         * Gets (as xml) the "filtre" value
         */
        org.apache.xmlbeans.XmlString xgetFiltre();

        /**
         * Sets the "filtre" value
         */
        void setFiltre( java.lang.String filtre );

        /**
         * Sets (as xml) the "filtre" value
         */
        void xsetFiltre( org.apache.xmlbeans.XmlString filtre );

        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        public static final class Factory
        {
            public static Row newInstance()
            {
                return (Row) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Row.type, null );
            }

            public static Row newInstance( org.apache.xmlbeans.XmlOptions options )
            {
                return (Row) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Row.type, options );
            }

            private Factory()
            {
            } // No instance of this class allowed
        }
    }

    /**
     * Gets the "row" element
     */
    Row getRow();

    /**
     * Sets the "row" element
     */
    void setRow( Row row );

    /**
     * Appends and returns a new empty "row" element
     */
    Row addNewRow();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        public static RowDocument newInstance()
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( RowDocument.type, null );
        }

        public static RowDocument newInstance( org.apache.xmlbeans.XmlOptions options )
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( RowDocument.type, options );
        }

        /**
         * @param xmlAsString The string object containing the XML document. It is parsed into the instance.
         */
        public static RowDocument parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, RowDocument.type, null );
        }

        public static RowDocument parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, RowDocument.type, options );
        }

        /**
         * @param file The file containing the XML document. It is parsed into the instance.
         */
        public static RowDocument parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, RowDocument.type, null );
        }

        public static RowDocument parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, RowDocument.type, options );
        }

        /**
         * @param u A URL for the location of the XML document. It is parsed into the instance.
         */
        public static RowDocument parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, RowDocument.type, null );
        }

        public static RowDocument parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, RowDocument.type, options );
        }

        /**
         * @param is A stream containing the XML document. It is parsed into the instance.
         */
        public static RowDocument parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, RowDocument.type, null );
        }

        public static RowDocument parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, RowDocument.type, options );
        }

        /**
         * @param r A character reader containing the XML document. It is parsed into the instance.
         */
        public static RowDocument parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, RowDocument.type, null );
        }

        public static RowDocument parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, RowDocument.type, options );
        }

        /**
         * @param sr An XMLStreamReader containing the XML document. It is parsed into the instance.
         */
        public static RowDocument parse( javax.xml.stream.XMLStreamReader sr ) throws org.apache.xmlbeans.XmlException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, RowDocument.type, null );
        }

        public static RowDocument parse( javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, RowDocument.type, options );
        }

        /**
         * @param node A DOM Node containing the XML document. It is parsed into the instance.
         */
        public static RowDocument parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, RowDocument.type, null );
        }

        public static RowDocument parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, RowDocument.type, options );
        }

        public static RowDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, RowDocument.type, null );
        }

        public static RowDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (RowDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, RowDocument.type, options );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, RowDocument.type, null );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, RowDocument.type, options );
        }

        private Factory()
        {
        } // No instance of this class allowed
    }
}
