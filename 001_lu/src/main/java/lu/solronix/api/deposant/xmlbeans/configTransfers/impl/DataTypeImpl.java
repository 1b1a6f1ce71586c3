/*
 * Exposes the name, value and descr attributes of a data element. Each can be read as a plain
 * string or as a typed XmlString node, and written the same two ways. Every accessor locks the
 * document monitor, rejects a node detached from its document, then finds or creates the attribute
 * in the XmlBeans store by its unqualified name. Setters create the attribute on first use and
 * overwrite it afterwards. value and descr can also be tested for and removed, while name has no
 * test or removal method.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.DataType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML element(@).
 *
 * This is a complex type.
 */
public class DataTypeImpl extends XmlComplexContentImpl implements DataType
{
    
    /**
     * Empty namespace URIs make these unqualified attributes, so they are matched only by local
     * name.
     */
    private static final QName NAME$0 = 
        new QName("", "name");
    private static final QName VALUE$2 = 
        new QName("", "value");
    private static final QName DESCR$4 = 
        new QName("", "descr");
    
    
    /** 
     * Constructor
     * 
     * @param sType sType
     */
    public DataTypeImpl(SchemaType sType)
    {
        // The schema type is passed straight to the XmlBeans base class, which keeps it as this
        // node's type.
        super(sType);
    }
    
    
    /** 
     * Get "name" attribute
     *
     * @return String
     */
    public String getName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue attr = null;
            attr = (SimpleValue)get_store().find_attribute_user(NAME$0);
            // An absent attribute yields null, which callers can tell apart from an attribute that
            // is present with empty text.
            if (attr == null)
            {
                return null;
            }
            return attr.getStringValue();
        }
    }
    
    
    /** 
     * Gets (as xml) "name" attribute
     *
     * @return XmlString
     */
    public XmlString xgetName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            // Returns the store's own attribute node, or null when absent, so calling set on the
            // result changes the document directly.
            target = (XmlString)get_store().find_attribute_user(NAME$0);
            return target;
        }
    }
    
    
    /** 
     * Set "name" attribute
     *
     * @param name String
     */
    public void setName(String name)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue attr = null;
            attr = (SimpleValue)get_store().find_attribute_user(NAME$0);
            // An XML element holds at most one attribute per name, so a single lookup decides
            // between overwriting and creating.
            if (attr == null)
            {
                // The attribute is created empty and receives its text from setStringValue on the
                // next line.
                attr = (SimpleValue)get_store().add_attribute_user(NAME$0);
            }
            attr.setStringValue(name);
        }
    }


    /** 
     * Set (as xml) "name" attribute
     *
     * @param name XmlString
     */
    public void xsetName(XmlString name)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(NAME$0);
            if (target == null)
            {
                target = (XmlString)get_store().add_attribute_user(NAME$0);
            }
            // set copies the XmlString's value into the stored attribute instead of attaching the
            // argument object itself.
            target.set(name);
        }
    }


    /**
     * Get "value" attribute
     *
     * @return String
     */
    public String getValue()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue attr = null;
            attr = (SimpleValue)get_store().find_attribute_user(VALUE$2);
            if (attr == null)
            {
                // Same null-on-absent rule as getName; isSetValue tests presence without reading
                // the text.
                return null;
            }
            return attr.getStringValue();
        }
    }


    /** 
     * Gets (as xml) "value" attribute
     *
     * @return XmlString
     */
    public XmlString xgetValue()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(VALUE$2);
            // Like xgetName, this returns the attribute node held by the store, or null when there
            // is none.
            return target;
        }
    }


    /** 
     * True if has "value" attribute
     *
     * @return boolean
     */
    public boolean isSetValue()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Presence is decided by lookup alone, so an attribute that exists with empty text
            // still counts as set.
            return get_store().find_attribute_user(VALUE$2) != null;
        }
    }


    /** 
     * Set "value" attribute
     *
     * @param value String
     */
    public void setValue(String value)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue attr = null;
            attr = (SimpleValue)get_store().find_attribute_user(VALUE$2);
            if (attr == null)
            {
                // Created on the first write only; later writes reuse this attribute and replace
                // its text.
                attr = (SimpleValue)get_store().add_attribute_user(VALUE$2);
            }
            attr.setStringValue(value);
        }
    }


    /** 
     * Set (as xml) "value" attribute
     *
     * @param value XmlString
     */
    public void xsetValue(XmlString value)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(VALUE$2);
            if (target == null)
            {
                target = (XmlString)get_store().add_attribute_user(VALUE$2);
            }
            // Copies the typed value into the attribute, as xsetName does for name.
            target.set(value);
        }
    }


    /** 
     * Unset "value" attribute
     */
    public void unsetValue()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // After removal isSetValue returns false, and getValue and xgetValue both return null
            // until the attribute is set again.
            get_store().remove_attribute(VALUE$2);
        }
    }


    /** 
     * Get "descr" attribute
     *
     * @return String
     */
    public String getDescr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue attr = null;
            attr = (SimpleValue)get_store().find_attribute_user(DESCR$4);
            if (attr == null)
            {
                // null here means descr is absent; an empty description comes back as an empty
                // string instead.
                return null;
            }
            return attr.getStringValue();
        }
    }


    /** 
     * Gets (as xml) "descr" attribute
     *
     * @return XmlString
     */
    public XmlString xgetDescr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(DESCR$4);
            return target;
        }
    }


    /** 
     * True if has "descr" attribute
     *
     * @return boolean
     */
    public boolean isSetDescr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Uses the same lookup test as isSetValue, so empty text still counts as set.
            return get_store().find_attribute_user(DESCR$4) != null;
        }
    }


    /** 
     * Set "descr" attribute
     *
     * @param descr String
     */
    public void setDescr(String descr)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue attr = null;
            attr = (SimpleValue)get_store().find_attribute_user(DESCR$4);
            if (attr == null)
            {
                // Creates the descr attribute on first write; later writes overwrite its text in
                // place.
                attr = (SimpleValue)get_store().add_attribute_user(DESCR$4);
            }
            attr.setStringValue(descr);
        }
    }


    /** 
     * Set (as xml) "descr" attribute
     *
     * @param descr XmlString
     */
    public void xsetDescr(XmlString descr)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(DESCR$4);
            if (target == null)
            {
                target = (XmlString)get_store().add_attribute_user(DESCR$4);
            }
            // The XmlString's value is copied in, so later changes to the argument do not reach
            // the document.
            target.set(descr);
        }
    }


    /** 
     * Unset "descr" attribute
     */
    public void unsetDescr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Once removed, getDescr and xgetDescr return null and isSetDescr returns false until
            // descr is set again.
            get_store().remove_attribute(DESCR$4);
        }
    }
    
}
