/*
 * Describes a schema complex type made only of four string attributes: name, value, ref and descr.
 * Each can be read as a plain Java String, or through the x-prefixed calls as an XmlString tied to
 * the XML. Only value and descr come with isSet and unset calls, so they are the attributes that
 * may be absent; a caller checks isSetValue or isSetDescr before relying on their content.
 * unsetValue and unsetDescr remove the attribute itself rather than storing an empty string. name
 * and ref have no such pair, so through this interface they can be overwritten but never removed.
 * The type handle below is what every Factory method hands to the context type loader.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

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
 * An XML returnType.
 *
 * This is a complex type.
 */
public interface ReturnType extends XmlObject {
    /**
     * Looks up the named type system through this interface's class loader and resolves the
     * handle. It shares that type system name with the other types in this package, so all of them
     * come from one schema set.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(ReturnType.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E").resolveHandle("returntype03b3type");

    /**
     * Gets the "name" attribute
     */
    java.lang.String getName();

    /**
     * Gets (as xml) the "name" attribute
     */
    XmlString xgetName();

    /**
     * Sets the "name" attribute
     */
    void setName(java.lang.String name);

    /**
     * Sets (as xml) the "name" attribute
     */
    void xsetName(XmlString name);

    /**
     * Gets the "value" attribute
     */
    java.lang.String getValue();

    /**
     * Gets (as xml) the "value" attribute
     */
    XmlString xgetValue();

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
    void xsetValue(XmlString value);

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
    XmlString xgetRef();

    /**
     * Sets the "ref" attribute
     */
    void setRef(java.lang.String ref);

    /**
     * Sets (as xml) the "ref" attribute
     */
    void xsetRef(XmlString ref);

    /**
     * Gets the "descr" attribute
     */
    java.lang.String getDescr();

    /**
     * Gets (as xml) the "descr" attribute
     */
    XmlString xgetDescr();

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
    void xsetDescr(XmlString descr);

    /**
     * Unsets the "descr" attribute
     */
    void unsetDescr();

    /**
     * Static creation and parsing helpers. Each forwards to XmlBeans.getContextTypeLoader() with
     * the type above, and the one-argument overloads pass null options.
     */
    public static final class Factory {
        /**
         * Returns a new standalone instance with no attributes set yet; name and ref have to be
         * assigned with setName and setRef.
         */
        public static ReturnType newInstance() {
            return (ReturnType) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        /**
         * Same as newInstance() but passes the caller's XmlOptions to the loader.
         */
        public static ReturnType newInstance(XmlOptions options) {
            return (ReturnType) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        /**
         * Parses the string as XML of this type; malformed text, or content the loader cannot bind
         * to this type, raises XmlException.
         */
        public static ReturnType parse(java.lang.String xmlAsString) throws XmlException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static ReturnType parse(
            java.lang.String xmlAsString,
            XmlOptions options) throws XmlException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        /**
         * Reads and parses a file; reading problems raise IOException, and parsing or binding
         * problems raise XmlException.
         */
        public static ReturnType parse(File file) throws XmlException, IOException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static ReturnType parse(
            File file,
            XmlOptions options) throws XmlException, IOException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        /**
         * Fetches and parses the content behind the URL, with the same exceptions as the File
         * overload.
         */
        public static ReturnType parse(URL u) throws XmlException, IOException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(u, type, null);
        }

        public static ReturnType parse(
            URL u,
            XmlOptions options) throws XmlException, IOException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(u, type, options);
        }

        /**
         * Parses from bytes and leaves decoding to the loader; the Reader overloads below take
         * characters that are already decoded.
         */
        public static ReturnType parse(InputStream is) throws XmlException, IOException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(is, type, null);
        }

        public static ReturnType parse(
            InputStream is,
            XmlOptions options) throws XmlException, IOException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(is, type, options);
        }

        public static ReturnType parse(Reader r) throws XmlException, IOException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(r, type, null);
        }

        public static ReturnType parse(
            Reader r,
            XmlOptions options) throws XmlException, IOException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(r, type, options);
        }

        /**
         * Takes events from a StAX reader supplied by the caller. Only XmlException is declared,
         * so reader failures arrive wrapped in that type.
         */
        public static ReturnType parse(XMLStreamReader sr) throws XmlException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(sr, type, null);
        }

        public static ReturnType parse(
            XMLStreamReader sr,
            XmlOptions options) throws XmlException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(sr, type, options);
        }

        /**
         * Binds an existing DOM node; no I/O takes place, so IOException is not declared.
         */
        public static ReturnType parse(Node node) throws XmlException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static ReturnType parse(
            Node node,
            XmlOptions options) throws XmlException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        /**
         * Parses an XMLBeans XMLInputStream; problems in the stream itself surface as
         * XMLStreamException.
         */
        public static ReturnType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static ReturnType parse(
            XMLInputStream xis,
            XmlOptions options) throws XmlException, XMLStreamException {
            return (ReturnType) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

        /**
         * Returns a stream that checks the events of xis against this type as they are read,
         * instead of building an object.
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
         * Factory is never instantiated; only its static methods are meant to be used.
         */
        private Factory() {}
    }
}
