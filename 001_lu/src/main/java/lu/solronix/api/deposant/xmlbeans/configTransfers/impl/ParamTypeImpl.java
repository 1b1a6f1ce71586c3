/*
 * Binds a param element whose five string attributes, name, value, ref, descr and type, live only
 * in the XmlBeans store and are read or written there on each call. Each attribute has a
 * plain-string getter and setter, plus x-prefixed variants that return or copy the typed XmlString
 * node. Getters return null when the attribute is absent, and setters find the attribute or create
 * it on first use, so a setter never adds a second copy. Value, ref, descr and type also have
 * isSet and unset methods to test for and delete the attribute, while name has neither. Every
 * method locks the store's monitor and calls check_orphaned before any store access.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class ParamTypeImpl extends XmlComplexContentImpl implements
        ParamType {
    
    /**
     * All five names carry the empty namespace URI, so they match unqualified attributes only.
     */
    private static final QName NAME = new QName("", "name");
    private static final QName VALUE = new QName("", "value");
    private static final QName REF = new QName("", "ref");
    private static final QName DESCR = new QName("", "descr");
    private static final QName TYPE = new QName("", "type");
    
    public ParamTypeImpl(SchemaType schemaType) {
        super(schemaType);
    }
    
    @Override
    public String getName() {
        // The orphan check and the read both run under the same lock, so they happen as one step
        // with respect to other locked calls on this store.
        synchronized (monitor()) {
            this.check_orphaned();
            
            SimpleValue target = null;
            target = (SimpleValue) this.get_store().find_attribute_user(NAME);
            
            // A missing name yields null, and a name present with empty text yields an empty
            // string, so callers can tell the two apart.
            if (target == null) {
                return null;
            }
            
            return target.getStringValue();
        }
    }
    
    @Override
    public XmlString xgetName() {
        synchronized (monitor()) {
            this.check_orphaned();
            
            XmlString target = null;
            target = (XmlString) this.get_store().find_attribute_user(NAME);
            
            // Returns the attribute node held in the store, or null when the attribute is absent.
            return target;
        }
    }
    
    @Override
    public void setName(String name) {
        synchronized (monitor()) {
            this.check_orphaned();
            
            SimpleValue target;
            target = (SimpleValue) this.get_store().find_attribute_user(NAME);
            
            // The attribute is created only when missing. For example, setName("a") followed by
            // setName("b") leaves one name attribute that reads back as "b".
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(NAME);
            }
            
            target.setStringValue(name);
        }
    }
    
    @Override
    public void xsetName(XmlString name) {
        synchronized (monitor()) {
            this.check_orphaned();
            
            XmlString target;
            target = (XmlString) this.get_store().find_attribute_user(NAME);
            
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(NAME);
            }
            
            // set copies the value of the given XmlString into this attribute node rather than
            // attaching the caller's object.
            target.set(name);
        }
    }
    
    @Override
    public String getValue() {
        synchronized (monitor()) {
            this.check_orphaned();
            
            SimpleValue target = null;
            target = (SimpleValue) this.get_store().find_attribute_user(VALUE);
            
            // Value follows the same rule as name: null when absent, and the raw attribute text
            // otherwise.
            if (target == null) {
                return null;
            }
            
            return target.getStringValue();
        }
    }
    
    @Override
    public XmlString xgetValue() {
        synchronized (monitor()) {
            this.check_orphaned();
            
            XmlString target = null;
            target = (XmlString) this.get_store().find_attribute_user(VALUE);
            
            return target;
        }
    }
    
    @Override
    public boolean isSetValue() {
        synchronized (monitor()) {
            this.check_orphaned();

            // Tests presence only, so a value attribute with empty text still counts as set.
            return this.get_store().find_attribute_user(VALUE) != null;
        }
    }
    
    @Override
    public void setValue(String value) {
        synchronized (monitor()) {
            this.check_orphaned();
            
            SimpleValue target;
            target = (SimpleValue) this.get_store().find_attribute_user(VALUE);
            
            if (target == null) {
                // The first call on an element without a value attribute creates it; later calls
                // reuse that node.
                target = (SimpleValue) this.get_store().add_attribute_user(VALUE);
            }
            
            target.setStringValue(value);
        }
    }
    
    @Override
    public void xsetValue(XmlString value) {
        synchronized (monitor()) {
            this.check_orphaned();
            
            XmlString target;
            target = (XmlString) this.get_store().find_attribute_user(VALUE);
            
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(VALUE);
            }
            
            target.set(value);
        }
    }
    
    @Override
    public void unsetValue() {
        synchronized (monitor()) {
            this.check_orphaned();

            // Deletes the attribute. Afterwards getValue and xgetValue return null and isSetValue
            // is false until a setter creates it again.
            this.get_store().remove_attribute(VALUE);
        }
    }
    
    @Override
    public String getRef() {
        synchronized (monitor()) {
            this.check_orphaned();
            
            SimpleValue target = null;
            target = (SimpleValue) this.get_store().find_attribute_user(REF);
            
            // Ref uses the same null-when-absent rule as the other attributes.
            if (target == null) {
                return null;
            }
            
            return target.getStringValue();
        }
    }
    
    @Override
    public XmlString xgetRef() {
        synchronized (monitor()) {
            this.check_orphaned();
            
            XmlString target = null;
            target = (XmlString) this.get_store().find_attribute_user(REF);
            
            return target;
        }
    }
    
    @Override
    public boolean isSetRef() {
        synchronized (monitor()) {
            this.check_orphaned();

            // Gives the same answer as getRef() != null, but checks for the node without reading
            // its text.
            return this.get_store().find_attribute_user(REF) != null;
        }
    }
    
    @Override
    public void setRef(String ref) {
        synchronized (monitor()) {
            this.check_orphaned();
            
            SimpleValue target;
            target = (SimpleValue) this.get_store().find_attribute_user(REF);
            
            // Creates the ref attribute only if it is absent, so setRef("x") on an element that
            // has no ref adds it and then stores "x".
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(REF);
            }
            
            target.setStringValue(ref);
        }
    }
    
    @Override
    public void xsetRef(XmlString ref) {
        synchronized (monitor()) {
            this.check_orphaned();
            
            XmlString target;
            target = (XmlString) this.get_store().find_attribute_user(REF);
            
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(REF);
            }
            
            // Copies the typed value into the ref node that was found or just created.
            target.set(ref);
        }
    }
    
    @Override
    public void unsetRef() {
        synchronized (monitor()) {
            this.check_orphaned();

            // Removes ref, after which isSetRef returns false and getRef returns null.
            this.get_store().remove_attribute(REF);
        }
    }
    
    @Override
    public String getDescr() {
        synchronized (monitor()) {
            this.check_orphaned();
            
            SimpleValue target = null;
            target = (SimpleValue) this.get_store().find_attribute_user(DESCR);
            
            // As with ref and value, an absent descr gives null rather than an empty string.
            if (target == null) {
                return null;
            }
            
            return target.getStringValue();
        }
    }
    
    @Override
    public XmlString xgetDescr() {
        synchronized (monitor()) {
            this.check_orphaned();
            
            XmlString target = null;
            target = (XmlString) this.get_store().find_attribute_user(DESCR);
            
            return target;
        }
    }
    
    @Override
    public boolean isSetDescr() {
        synchronized (monitor()) {
            this.check_orphaned();

            // True as long as a descr attribute exists, whatever text it holds.
            return this.get_store().find_attribute_user(DESCR) != null;
        }
    }
    
    @Override
    public void setDescr(String descr) {
        synchronized (monitor()) {
            this.check_orphaned();
            
            SimpleValue target;
            target = (SimpleValue) this.get_store().find_attribute_user(DESCR);
            
            // Adding the attribute only when the lookup fails keeps a single descr attribute
            // across repeated calls.
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(DESCR);
            }
            
            target.setStringValue(descr);
        }
    }
    
    @Override
    public void xsetDescr(XmlString descr) {
        synchronized (monitor()) {
            this.check_orphaned();
            
            XmlString target;
            target = (XmlString) this.get_store().find_attribute_user(DESCR);
            
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(DESCR);
            }
            
            // Copies the value of the given XmlString into the descr node rather than storing the
            // caller's object.
            target.set(descr);
        }
    }
    
    @Override
    public void unsetDescr() {
        synchronized (monitor()) {
            this.check_orphaned();

            // After removal, getDescr and xgetDescr return null until descr is set again.
            this.get_store().remove_attribute(DESCR);
        }
    }
    
    @Override
    public String getType() {
        synchronized (monitor()) {
            this.check_orphaned();
            
            SimpleValue target = null;
            target = (SimpleValue) this.get_store().find_attribute_user(TYPE);
            
            // An absent type attribute gives null, so callers must handle null separately from an
            // empty type string.
            if (target == null) {
                return null;
            }
            
            return target.getStringValue();
        }
    }
    
    @Override
    public XmlString xgetType() {
        synchronized (monitor()) {
            this.check_orphaned();
            
            XmlString target = null;
            target = (XmlString) this.get_store().find_attribute_user(TYPE);
            
            return target;
        }
    }
    
    @Override
    public boolean isSetType() {
        synchronized (monitor()) {
            this.check_orphaned();

            // Reports only whether the type attribute exists, not whether its text is non-empty.
            return this.get_store().find_attribute_user(TYPE) != null;
        }
    }
    
    @Override
    public void setType(String type) {
        synchronized (monitor()) {
            this.check_orphaned();
            
            SimpleValue target;
            target = (SimpleValue) this.get_store().find_attribute_user(TYPE);
            
            // Find-or-create, as for the other setters, so an existing type attribute is
            // overwritten in place.
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(TYPE);
            }
            
            target.setStringValue(type);
        }
    }
    
    @Override
    public void xsetType(XmlString type) {
        synchronized (monitor()) {
            this.check_orphaned();
            
            XmlString target;
            target = (XmlString) this.get_store().find_attribute_user(TYPE);
            
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(TYPE);
            }
            
            // Copies the typed value into the type node that was found or just created.
            target.set(type);
        }
    }
    
    @Override
    public void unsetType() {
        synchronized (monitor()) {
            this.check_orphaned();

            // Deletes type, after which isSetType returns false and both type getters return null.
            this.get_store().remove_attribute(TYPE);
        }
    }
}
