/*
 * Binds an XML element that holds a repeating "param" child element and a "connection" attribute.
 * Every value is read and written directly in the XmlBeans store behind this object. Each accessor
 * takes the store's monitor lock and calls check_orphaned before it touches the store, and nothing
 * is kept in instance fields. getParamList returns a live list view whose operations call back
 * into the indexed param methods. Edits made through the list and through the array methods
 * therefore change the same underlying elements.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.OutputType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class OutputTypeImpl extends XmlComplexContentImpl implements OutputType {

    /**
     * Both names use the empty namespace URI, so they match only unqualified "param" children and
     * an unqualified "connection" attribute.
     */
    private static final QName PARAM = new QName("", "param");
    private static final QName CONNECTION = new QName("", "connection");

    public OutputTypeImpl(SchemaType schemaType) {
        super(schemaType);
    }

    @Override
    public List<ParamType> getParamList() {
        // The view keeps no state of its own: every call reads the store again, so its size and
        // contents follow changes made elsewhere. Each call to a delegated method takes the lock
        // separately, rather than the list holding the lock across calls.
        final class ParamList extends AbstractList<ParamType> {

            @Override
            public ParamType get(int index) {
                return OutputTypeImpl.this.getParamArray(index);
            }

            @Override
            public ParamType set(int index, ParamType ParamType) {
                // The current element is fetched first. An index at or beyond size fails here with
                // IndexOutOfBoundsException before anything is written.
                ParamType old = OutputTypeImpl.this.getParamArray(index);

                OutputTypeImpl.this.setParamArray(index, ParamType);

                return old;
            }

            @Override
            public void add(int index, ParamType ParamType) {
                // Creates an empty param at the index, shifting later ones up, then copies the
                // given content into it. The caller's object is not itself placed in the list.
                OutputTypeImpl.this.insertNewParam(index).set(ParamType);
            }

            @Override
            public ParamType remove(int index) {
                // The element is fetched before removal because the index no longer refers to it
                // afterwards.
                ParamType old = OutputTypeImpl.this.getParamArray(index);

                OutputTypeImpl.this.removeParam(index);

                return old;
            }

            @Override
            public int size() {
                return OutputTypeImpl.this.sizeOfParamArray();
            }
        }

        // The lock is held only while the view is created. Later list calls lock per operation
        // inside the delegated methods.
        synchronized (monitor()) {
            this.check_orphaned();

            return new ParamList();
        }
    }

    @Override
    public ParamType[] getParamArray() {
        synchronized (monitor()) {
            this.check_orphaned();

            // The store fills the raw list with every matching child, which is then copied into a
            // typed array. Adding or removing params later does not resize the returned array.
            List target = new ArrayList();
            this.get_store().find_all_element_users(PARAM, target);

            ParamType[] result = new ParamType[target.size()];
            target.toArray(result);

            return result;
        }
    }

    @Override
    public ParamType getParamArray(int i) {
        synchronized (monitor()) {
            this.check_orphaned();

            ParamType target = null;
            target = (ParamType) this.get_store()
                    .find_element_user(PARAM, i);

            // The store returns null for an index past the end, for example index 2 when two
            // params exist, and that is turned into IndexOutOfBoundsException.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }

            return target;
        }
    }

    @Override
    public int sizeOfParamArray() {
        synchronized (monitor()) {
            this.check_orphaned();

            return this.get_store().count_elements(PARAM);
        }
    }

    @Override
    public void setParamArray(ParamType[] paramArray) {
        synchronized (monitor()) {
            this.check_orphaned();
            // Replaces the whole sequence of param children with the contents of the given array.
            this.arraySetterHelper(paramArray, PARAM);
        }
    }

    @Override
    public void setParamArray(int i, ParamType param) {
        synchronized (monitor()) {
            this.check_orphaned();

            ParamType target = null;
            target = (ParamType) this.get_store().find_element_user(PARAM, i);

            if (target == null) {
                throw new IndexOutOfBoundsException();
            }

            // Copies the content into the existing element instead of swapping the node, so the
            // element keeps its position.
            target.set(param);
        }
    }

    @Override
    public ParamType insertNewParam(int i) {
        synchronized (monitor()) {
            this.check_orphaned();

            ParamType target = null;
            // Inserts a new empty param at position i and returns it for the caller to fill in.
            target = (ParamType) this.get_store()
                    .insert_element_user(PARAM, i);
            return target;
        }
    }

    @Override
    public ParamType addNewParam() {
        synchronized (monitor()) {
            this.check_orphaned();

            ParamType target = null;
            // Appends a new empty param after the existing ones.
            target = (ParamType) this.get_store().add_element_user(PARAM);
            return target;
        }
    }

    @Override
    public void removeParam(int i) {
        synchronized (monitor()) {
            this.check_orphaned();

            this.get_store().remove_element(PARAM, i);
        }
    }

    @Override
    public String getConnection() {
        synchronized (monitor()) {
            this.check_orphaned();

            SimpleValue target = null;
            target = (SimpleValue) this.get_store().find_attribute_user(CONNECTION);

            // An absent attribute gives null, while an attribute present with empty text gives an
            // empty string.
            if (target == null) {
                return null;
            }

            return target.getStringValue();
        }
    }

    @Override
    public XmlString xgetConnection() {
        synchronized (monitor()) {
            this.check_orphaned();

            XmlString target = null;
            target = (XmlString) this.get_store().find_attribute_user(CONNECTION);

            // No null check is made, so this is null when the attribute is absent.
            return target;
        }
    }

    @Override
    public void setConnection(String connection) {
        synchronized (monitor()) {
            this.check_orphaned();

            SimpleValue target;
            target = (SimpleValue) this.get_store().find_attribute_user(CONNECTION);

            // Find-or-create: the attribute is added only on the first set, so repeated calls
            // overwrite the one attribute instead of adding a second.
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(CONNECTION);
            }

            target.setStringValue(connection);
        }
    }

    @Override
    public void xsetConnection(XmlString connection) {
        synchronized (monitor()) {
            this.check_orphaned();

            XmlString target;
            target = (XmlString) this.get_store().find_attribute_user(CONNECTION);

            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(CONNECTION);
            }

            // Unlike setConnection, this copies a typed XmlString value rather than a plain
            // string.
            target.set(connection);
        }
    }
}
