package lu.solronix.api.deposant.xmlbeans.genericRules;

import java.util.List;

/**
 * An XML document.
 * This is a document type.
 */
public interface FiltresDocument extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader( FiltresDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s05B49D5F8D8CEE02157B9A6252197DE3" ).resolveHandle( "filtres009cdoctype" );

    /**
     * An XML filtres element.
     */
    public interface Filtres extends org.apache.xmlbeans.XmlObject
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
                org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader( Filtres.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s05B49D5F8D8CEE02157B9A6252197DE3" ).resolveHandle( "filtres370delemtype" );

        /**
         * Gets a List of "filtre" elements
         */
        List<FiltreDocument.Filtre> getFiltreList();

        /**
         * Gets array of all "filtre" elements
         */
        FiltreDocument.Filtre[] getFiltreArray();

        /**
         * Gets ith "filtre" element
         */
        FiltreDocument.Filtre getFiltreArray( int i );

        /**
         * Returns number of "filtre" element
         */
        int sizeOfFiltreArray();

        /**
         * Sets array of all "filtre" element
         */
        void setFiltreArray( FiltreDocument.Filtre[] filtreArray );

        /**
         * Sets ith "filtre" element
         */
        void setFiltreArray( int i, FiltreDocument.Filtre filtre );

        /**
         * Inserts and returns a new empty value (as xml) as the ith "filtre" element
         */
        FiltreDocument.Filtre insertNewFiltre( int i );

        /**
         * Appends and returns a new empty value (as xml) as the last "filtre" element
         */
        FiltreDocument.Filtre addNewFiltre();

        /**
         * Removes the ith "filtre" element
         */
        void removeFiltre( int i );

        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        public static final class Factory
        {
            public static Filtres newInstance()
            {
                return (Filtres) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Filtres.type, null );
            }

            public static Filtres newInstance( org.apache.xmlbeans.XmlOptions options )
            {
                return (Filtres) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Filtres.type, options );
            }

            private Factory()
            {
            } // No instance of this class allowed
        }
    }

    /**
     * Gets the "filtres" element
     */
    Filtres getFiltres();

    /**
     * Sets the "filtres" element
     */
    void setFiltres( Filtres filtres );

    /**
     * Appends and returns a new empty "filtres" element
     */
    Filtres addNewFiltres();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        public static FiltresDocument newInstance()
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( FiltresDocument.type, null );
        }

        public static FiltresDocument newInstance( org.apache.xmlbeans.XmlOptions options )
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( FiltresDocument.type, options );
        }

        /**
         * @param xmlAsString The string object containing the XML document. It is parsed into the instance.
         */
        public static FiltresDocument parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, FiltresDocument.type, null );
        }

        public static FiltresDocument parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, FiltresDocument.type, options );
        }

        /**
         * @param file The file containing the XML document. It is parsed into the instance.
         */
        public static FiltresDocument parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, FiltresDocument.type, null );
        }

        public static FiltresDocument parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, FiltresDocument.type, options );
        }

        /**
         * @param u A URL for the location of the XML document. It is parsed into the instance.
         */
        public static FiltresDocument parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, FiltresDocument.type, null );
        }

        public static FiltresDocument parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, FiltresDocument.type, options );
        }

        /**
         * @param is A stream containing the XML document. It is parsed into the instance.
         */
        public static FiltresDocument parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, FiltresDocument.type, null );
        }

        public static FiltresDocument parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, FiltresDocument.type, options );
        }

        /**
         * @param r A character reader containing the XML document. It is parsed into the instance.
         */
        public static FiltresDocument parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, FiltresDocument.type, null );
        }

        public static FiltresDocument parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, FiltresDocument.type, options );
        }

        /**
         * @param sr An XMLStreamReader containing the XML document. It is parsed into the instance.
         */
        public static FiltresDocument parse( javax.xml.stream.XMLStreamReader sr ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, FiltresDocument.type, null );
        }

        public static FiltresDocument parse( javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, FiltresDocument.type, options );
        }

        /**
         * @param node A DOM Node containing the XML document. It is parsed into the instance.
         */
        public static FiltresDocument parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, FiltresDocument.type, null );
        }

        public static FiltresDocument parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, FiltresDocument.type, options );
        }

        public static FiltresDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, FiltresDocument.type, null );
        }

        public static FiltresDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (FiltresDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, FiltresDocument.type, options );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, FiltresDocument.type, null );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, FiltresDocument.type, options );
        }

        private Factory()
        {
        } // No instance of this class allowed
    }
}
