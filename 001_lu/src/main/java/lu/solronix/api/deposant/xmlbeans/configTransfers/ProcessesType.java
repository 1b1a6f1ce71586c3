/*
 * Describes a schema complex type holding an ordered, repeatable sequence of "process" children,
 * each typed as ProcessType, which callers can read, replace, insert, append or remove by
 * position. The static type handle is resolved once, when the interface is initialised. Every
 * Factory method passes that handle to the context type loader, so new and parsed instances both
 * come back bound to this schema type. Positions follow document order, counted from zero: with
 * three process children, insertNewProcess(1) puts an empty child at index 1, the old second child
 * moves to index 2, and sizeOfProcessArray then returns 4.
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
 * An XML processesType.
 *
 * This is a complex type.
 */
public interface ProcessesType extends XmlObject {
    /**
     * Looks up the named type system through this interface's own class loader and resolves the
     * handle within it. The result is held in a static final field, so each Factory call reuses
     * the same SchemaType instance instead of resolving it again.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(ProcessesType.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("processestype406etype");

    /**
     * Gets a List of "process" elements
     */
    List<lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType> getProcessList();

    /**
     * Gets array of all "process" elements
     */
    lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType[] getProcessArray();

    /**
     * Gets ith "process" element
     */
    lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType getProcessArray(int i);

    /**
     * Returns number of "process" element
     */
    int sizeOfProcessArray();

    /**
     * Sets array of all "process" element
     */
    void setProcessArray(lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType[] processArray);

    /**
     * Sets ith "process" element
     */
    void setProcessArray(int i, lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType process);

    /**
     * Inserts and returns a new empty value (as xml) as the ith "process" element
     */
    lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType insertNewProcess(int i);

    /**
     * Appends and returns a new empty value (as xml) as the last "process" element
     */
    lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessType addNewProcess();

    /**
     * Removes the ith "process" element
     */
    void removeProcess(int i);

    /**
     * Static entry points for getting instances of this type. Each method forwards to
     * XmlBeans.getContextTypeLoader(), which follows the current thread's context class loader,
     * together with the type above. The single-argument forms pass null for the options, which
     * means the loader's defaults.
     */
    public static final class Factory {
        /**
         * Returns a new standalone instance with no process children, ready to be filled through
         * addNewProcess or insertNewProcess.
         */
        public static ProcessesType newInstance() {
            return (ProcessesType) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        /**
         * Same as newInstance() but hands the caller's options to the loader.
         */
        public static ProcessesType newInstance(XmlOptions options) {
            return (ProcessesType) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        /**
         * Parses the whole string as XML of this type; if the text is malformed or the loader
         * cannot bind it to this type, the call throws XmlException.
         */
        public static ProcessesType parse(java.lang.String xmlAsString) throws XmlException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static ProcessesType parse(
            java.lang.String xmlAsString,
            XmlOptions options) throws XmlException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        /**
         * Reads and parses the file; failures while reading surface as IOException, and failures
         * while parsing or binding surface as XmlException.
         */
        public static ProcessesType parse(File file) throws XmlException, IOException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static ProcessesType parse(
            File file,
            XmlOptions options) throws XmlException, IOException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        /**
         * Fetches the content behind the URL and parses it, with the same exceptions as the File
         * form.
         */
        public static ProcessesType parse(URL u) throws XmlException, IOException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(u, type, null);
        }

        public static ProcessesType parse(
            URL u,
            XmlOptions options) throws XmlException, IOException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(u, type, options);
        }

        /**
         * Byte-stream form; the loader decides the character encoding, while the Reader form below
         * receives characters that are already decoded.
         */
        public static ProcessesType parse(InputStream is) throws XmlException, IOException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(is, type, null);
        }

        public static ProcessesType parse(
            InputStream is,
            XmlOptions options) throws XmlException, IOException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(is, type, options);
        }

        public static ProcessesType parse(Reader r) throws XmlException, IOException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(r, type, null);
        }

        public static ProcessesType parse(
            Reader r,
            XmlOptions options) throws XmlException, IOException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(r, type, options);
        }

        /**
         * Consumes events from a StAX reader the caller has already positioned. No IOException is
         * declared, so any read failure surfaces as XmlException.
         */
        public static ProcessesType parse(XMLStreamReader sr) throws XmlException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(sr, type, null);
        }

        public static ProcessesType parse(
            XMLStreamReader sr,
            XmlOptions options) throws XmlException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(sr, type, options);
        }

        /**
         * Binds a DOM node that is already in memory, so only XmlException is declared.
         */
        public static ProcessesType parse(Node node) throws XmlException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static ProcessesType parse(
            Node node,
            XmlOptions options) throws XmlException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        /**
         * Consumes an XMLBeans XMLInputStream; errors from the stream itself surface as
         * XMLStreamException.
         */
        public static ProcessesType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static ProcessesType parse(
            XMLInputStream xis,
            XmlOptions options) throws XmlException, XMLStreamException {
            return (ProcessesType) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

        /**
         * Wraps xis so that its events are checked against this type as the caller reads them,
         * rather than producing a bound object.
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
         * The private constructor keeps Factory a holder of static methods only.
         */
        private Factory() {}
    }
}
