package lu.solronix.api.deposant.xmlbeans.genericRules;

/**
 * An XML document.
 * This is a document type.
 */
public interface FiltreDocument extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader( FiltreDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s05B49D5F8D8CEE02157B9A6252197DE3" ).resolveHandle( "filtred6b7doctype" );

    /**
     * An XML filtre element.
     */
    public interface Filtre extends org.apache.xmlbeans.XmlObject
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
                org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader( Filtre.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s05B49D5F8D8CEE02157B9A6252197DE3" ).resolveHandle( "filtre206delemtype" );

        /**
         * Gets the "name" value
         */
        java.lang.String getName();

        /**
         * Gets (as xml) the "name" value
         */
        org.apache.xmlbeans.XmlString xgetName();

        /**
         * Sets the "name" value
         */
        void setName( java.lang.String name );

        /**
         * Sets (as xml) the "name" value
         */
        void xsetName( org.apache.xmlbeans.XmlString name );

        /**
         * Gets the "expReg" value
         */
        java.lang.String getExpReg();

        /**
         * Gets (as xml) the "expReg" value
         */
        org.apache.xmlbeans.XmlString xgetExpReg();

        /**
         * Sets the "expReg" value
         */
        void setExpReg( java.lang.String expReg );

        /**
         * Sets (as xml) the "expReg" value
         */
        void xsetExpReg( org.apache.xmlbeans.XmlString expReg );

        /**
         * Gets the "type" value
         */
        java.lang.String getType();

        /**
         * Gets (as xml) the "type" value
         */
        org.apache.xmlbeans.XmlString xgetType();

        /**
         * Sets the "type" value
         */
        void setType( java.lang.String type );

        /**
         * Sets (as xml) the "type" value
         */
        void xsetType( org.apache.xmlbeans.XmlString type );

        /**
         * Gets the "rulesFile" value
         */
        java.lang.String getRulesFile();

        /**
         * Gets (as xml) the "rulesFile" value
         */
        org.apache.xmlbeans.XmlString xgetRulesFile();

        /**
         * Sets the "rulesFile" value
         */
        void setRulesFile( java.lang.String rulesFile );

        /**
         * Sets (as xml) the "rulesFile" value
         */
        void xsetRulesFile( org.apache.xmlbeans.XmlString rulesFile );

        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        public static final class Factory
        {
            public static Filtre newInstance()
            {
                return (Filtre) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Filtre.type, null );
            }

            public static Filtre newInstance( org.apache.xmlbeans.XmlOptions options )
            {
                return (Filtre) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( Filtre.type, options );
            }

            private Factory()
            {
            } // No instance of this class allowed
        }
    }

    /**
     * Gets the "filtre" element
     */
    Filtre getFiltre();

    /**
     * Sets the "filtre" element
     */
    void setFiltre( Filtre filtre );

    /**
     * Appends and returns a new empty "filtre" element
     */
    Filtre addNewFiltre();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        public static FiltreDocument newInstance()
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( FiltreDocument.type, null );
        }

        public static FiltreDocument newInstance( org.apache.xmlbeans.XmlOptions options )
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( FiltreDocument.type, options );
        }

        /**
         * @param xmlAsString The string object containing the XML document. It is parsed into the instance.
         */
        public static FiltreDocument parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, FiltreDocument.type, null );
        }

        public static FiltreDocument parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, FiltreDocument.type, options );
        }

        /**
         * @param file The file containing the XML document. It is parsed into the instance.
         */
        public static FiltreDocument parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, FiltreDocument.type, null );
        }

        public static FiltreDocument parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, FiltreDocument.type, options );
        }

        /**
         * @param u A URL for the location of the XML document. It is parsed into the instance.
         */
        public static FiltreDocument parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, FiltreDocument.type, null );
        }

        public static FiltreDocument parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, FiltreDocument.type, options );
        }

        /**
         * @param is A stream containing the XML document. It is parsed into the instance.
         */
        public static FiltreDocument parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, FiltreDocument.type, null );
        }

        public static FiltreDocument parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, FiltreDocument.type, options );
        }

        /**
         * @param r A character reader containing the XML document. It is parsed into the instance.
         */
        public static FiltreDocument parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, FiltreDocument.type, null );
        }

        public static FiltreDocument parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, FiltreDocument.type, options );
        }

        /**
         * @param sr An XMLStreamReader containing the XML document. It is parsed into the instance.
         */
        public static FiltreDocument parse( javax.xml.stream.XMLStreamReader sr ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, FiltreDocument.type, null );
        }

        public static FiltreDocument parse( javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, FiltreDocument.type, options );
        }

        /**
         * @param node A DOM Node containing the XML document. It is parsed into the instance.
         */
        public static FiltreDocument parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, FiltreDocument.type, null );
        }

        public static FiltreDocument parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, FiltreDocument.type, options );
        }

        public static FiltreDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, FiltreDocument.type, null );
        }

        public static FiltreDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (FiltreDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, FiltreDocument.type, options );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, FiltreDocument.type, null );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, FiltreDocument.type, options );
        }

        private Factory()
        {
        } // No instance of this class allowed
    }
}
