/*
 * Describes the document form of the root "transfers" element, plus its nested element type
 * Transfers. Transfers holds a repeatable list of "domain" children (DomainType) and at most one
 * optional "processes" child (ProcessesType). Reading normally goes through
 * TransfersDocument.Factory.parse, then getTransfers, and from there getDomainList or, once
 * isSetProcesses confirms the child is present, getProcesses followed by getProcessList. Building
 * goes the other way: TransfersDocument.Factory.newInstance, then addNewTransfers, then
 * addNewDomain and addNewProcesses on the returned element. Only the document type has parse
 * methods, so raw XML always enters at the document level.
 */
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
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * A document containing one transfers element.
 */
public interface TransfersDocument extends XmlObject {
    /**
     * Handle for the document type, meaning the whole XML document whose root is transfers. It
     * differs from the element content type resolved for Transfers below, even though both come
     * from the same type system.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(TransfersDocument.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("transfersb58fdoctype");

    /**
     * Gets the "transfers" element
     */
    lu.solronix.api.deposant.xmlbeans.configTransfers.TransfersDocument.Transfers getTransfers();

    /**
     * Sets the "transfers" element
     */
    void setTransfers(lu.solronix.api.deposant.xmlbeans.configTransfers.TransfersDocument.Transfers transfers);

    /**
     * Appends and returns a new empty "transfers" element
     */
    lu.solronix.api.deposant.xmlbeans.configTransfers.TransfersDocument.Transfers addNewTransfers();

    /**
     * An XML transfers element.
     *
     * This is a complex type.
     */
    public interface Transfers extends XmlObject {
        /**
         * Handle for the content of the transfers element itself. It is the one used by
         * Transfers.Factory, so an instance built there is the bare element and not a document.
         */
        public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(Transfers.class.getClassLoader(),
                "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E")
                .resolveHandle("transfersd3f3elemtype");

        /**
         * Gets a List of "domain" elements
         */
        List<lu.solronix.api.deposant.xmlbeans.configTransfers.DomainType> getDomainList();

        /**
         * Gets array of all "domain" elements
         */
        lu.solronix.api.deposant.xmlbeans.configTransfers.DomainType[] getDomainArray();

        /**
         * Gets ith "domain" element
         */
        lu.solronix.api.deposant.xmlbeans.configTransfers.DomainType getDomainArray(int i);

        /**
         * Returns number of "domain" element
         */
        int sizeOfDomainArray();

        /**
         * Sets array of all "domain" element
         */
        void setDomainArray(lu.solronix.api.deposant.xmlbeans.configTransfers.DomainType[] domainArray);

        /**
         * Sets ith "domain" element
         */
        void setDomainArray(int i, lu.solronix.api.deposant.xmlbeans.configTransfers.DomainType domain);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "domain" element
         */
        lu.solronix.api.deposant.xmlbeans.configTransfers.DomainType insertNewDomain(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "domain" element
         */
        lu.solronix.api.deposant.xmlbeans.configTransfers.DomainType addNewDomain();

        /**
         * Removes the ith "domain" element
         */
        void removeDomain(int i);

        /**
         * Gets the "processes" element
         */
        lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessesType getProcesses();

        /**
         * True if has "processes" element
         */
        boolean isSetProcesses();

        /**
         * Sets the "processes" element
         */
        void setProcesses(lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessesType processes);

        /**
         * Appends and returns a new empty "processes" element
         */
        lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessesType addNewProcesses();

        /**
         * Unsets the "processes" element
         */
        void unsetProcesses();

        /**
         * Creation only, with no parse methods: text is parsed through the outer
         * TransfersDocument.Factory and the element is then reached with getTransfers.
         */
        public static final class Factory {
            /**
             * Returns an empty Transfers that sits outside any document, with no domain children
             * and no processes child; setTransfers on a document is how it gets placed under one.
             */
            public static Transfers newInstance() {
                return (Transfers) XmlBeans.getContextTypeLoader().newInstance(type, null);
            }

            /**
             * Same as newInstance() but passes the caller's options to the loader.
             */
            public static Transfers newInstance(XmlOptions options) {
                return (Transfers) XmlBeans.getContextTypeLoader().newInstance(type, options);
            }

            /**
             * The private constructor leaves only the static methods usable.
             */
            private Factory() {}
        }
    }

    /**
     * Factory for whole transfers documents; each method forwards to
     * XmlBeans.getContextTypeLoader() with the document type, and the one-argument forms pass null
     * options.
     */
    public static final class Factory {
        /**
         * Returns a document with no transfers element yet, so getTransfers has nothing to return
         * until addNewTransfers or setTransfers fills it.
         */
        public static TransfersDocument newInstance() {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        /**
         * Same as newInstance() but passes the caller's XmlOptions to the loader.
         */
        public static TransfersDocument newInstance(XmlOptions options) {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        /**
         * Parses a complete document from a string; malformed XML, or a root the loader cannot
         * bind to this document type, raises XmlException.
         */
        public static TransfersDocument parse(java.lang.String xmlAsString) throws XmlException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static TransfersDocument parse(
            java.lang.String xmlAsString,
            XmlOptions options) throws XmlException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        /**
         * Usual way to load a transfers configuration from disk; read errors raise IOException and
         * parse or binding errors raise XmlException.
         */
        public static TransfersDocument parse(File file) throws XmlException, IOException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static TransfersDocument parse(
            File file,
            XmlOptions options) throws XmlException, IOException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        /**
         * Loads the configuration from a URL, with the same exceptions as the File form.
         */
        public static TransfersDocument parse(URL u) throws XmlException, IOException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(u, type, null);
        }

        public static TransfersDocument parse(
            URL u,
            XmlOptions options) throws XmlException, IOException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(u, type, options);
        }

        /**
         * Parses from a byte stream and leaves decoding to the loader; the Reader form below takes
         * characters that are already decoded.
         */
        public static TransfersDocument parse(InputStream is) throws XmlException, IOException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(is, type, null);
        }

        public static TransfersDocument parse(
            InputStream is,
            XmlOptions options) throws XmlException, IOException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(is, type, options);
        }

        public static TransfersDocument parse(Reader r) throws XmlException, IOException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(r, type, null);
        }

        public static TransfersDocument parse(
            Reader r,
            XmlOptions options) throws XmlException, IOException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(r, type, options);
        }

        /**
         * Parses from a StAX reader the caller supplies; only XmlException is declared.
         */
        public static TransfersDocument parse(XMLStreamReader sr) throws XmlException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(sr, type, null);
        }

        public static TransfersDocument parse(
            XMLStreamReader sr,
            XmlOptions options) throws XmlException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(sr, type, options);
        }

        /**
         * Binds an existing DOM node as a transfers document; no I/O takes place, so IOException
         * is not declared.
         */
        public static TransfersDocument parse(Node node) throws XmlException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static TransfersDocument parse(
            Node node,
            XmlOptions options) throws XmlException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        /**
         * Parses an XMLBeans XMLInputStream; stream-level problems surface as XMLStreamException.
         */
        public static TransfersDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static TransfersDocument parse(
            XMLInputStream xis,
            XmlOptions options) throws XmlException, XMLStreamException {
            return (TransfersDocument) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

        /**
         * Wraps xis so that its events are checked against the transfers document type as they are
         * pulled, without building a TransfersDocument.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(
            XMLInputStream xis,
            XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }

        /**
         * Private, so TransfersDocument.Factory cannot be instantiated.
         */
        private Factory() {}
    }
}
