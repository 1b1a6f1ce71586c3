/*
 * Gives typed Apache XMLBeans access to a document whose root "row" element holds repeating
 * "colKey" children and an optional "filtre" string attribute. Every accessor locks on the
 * instance monitor and calls check_orphaned first, then works on the underlying store by element
 * or attribute name. The store holds all of the data, and no Java field does. RowImpl exposes
 * "colKey" both through index-based array methods and through a live List view built on them, plus
 * plain-string and XmlString forms of the attribute accessors.
 */
package lu.solronix.api.deposant.xmlbeans.genericRules.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.genericRules.ColKeyDocument;
import lu.solronix.api.deposant.xmlbeans.genericRules.RowDocument;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one row(@) element.
 *
 * This is a complex type.
 */
public class RowDocumentImpl extends XmlComplexContentImpl implements RowDocument {
  /**
   * Unqualified root name (empty namespace URI) used for every store lookup in this class.
   */
  private static final QName ROW$0 = new QName("", "row");

  public RowDocumentImpl(SchemaType sType) {
    super(sType);
  }

  /**
   * Gets the "row" element
   */
  public Row getRow() {
    synchronized (monitor()) {
      check_orphaned();
      Row target = null;
      // Only the first "row" is read; a document with no root gives null rather than an exception.
      target = (Row) get_store().find_element_user(ROW$0, 0);
      if (target == null) {
        return null;
      }
      return target;
    }
  }

  /**
   * Sets the "row" element
   */
  public void setRow(Row row) {
    synchronized (monitor()) {
      check_orphaned();
      Row target = null;
      // The root is created only when absent, so calling this twice edits one element instead of
      // adding a second.
      target = (Row) get_store().find_element_user(ROW$0, 0);
      if (target == null) {
        target = (Row) get_store().add_element_user(ROW$0);
      }
      target.set(row);
    }
  }

  /**
   * Appends and returns a new empty "row" element
   */
  public Row addNewRow() {
    synchronized (monitor()) {
      check_orphaned();
      Row target = null;
      // Appends without checking for an existing root, so it can leave more than one "row"
      // element.
      target = (Row) get_store().add_element_user(ROW$0);
      return target;
    }
  }
  /**
   * An XML row(@).
   *
   * This is a complex type.
   */
  public static class RowImpl extends XmlComplexContentImpl implements Row {
    /**
     * Shared by all the colKey accessors below; the index they take counts only elements with this
     * name.
     */
    private static final QName COLKEY$0 = new QName("", "colKey");
    /**
     * The same "filtre" local name as elsewhere, but here it is used only with the attribute
     * calls, so it names an attribute on "row" and not a child element.
     */
    private static final QName FILTRE$2 = new QName("", "filtre");

    public RowImpl(SchemaType sType) {
      super(sType);
    }

    /**
     * Gets a live list of all "colKey" elements
     */
    public List<ColKeyDocument.ColKey> getColKeyList() {
      synchronized (monitor()) {
        check_orphaned();
        // Has no fields; each operation defers to RowImpl's array methods, so size and contents
        // track the store at the time of each call.
        final class ColKeyList extends AbstractList<ColKeyDocument.ColKey> {
          public ColKeyDocument.ColKey get(int i) {
            return RowImpl.this.getColKeyArray(i);
          }

          public ColKeyDocument.ColKey set(int i, ColKeyDocument.ColKey o) {
            ColKeyDocument.ColKey old = RowImpl.this.getColKeyArray(i);
            RowImpl.this.setColKeyArray(i, o);
            return old;
          }

          public void add(int i, ColKeyDocument.ColKey o) {
            // Inserts an empty "colKey" at i, pushing later ones back, then copies o's content
            // into it.
            RowImpl.this.insertNewColKey(i).set(o);
          }

          public ColKeyDocument.ColKey remove(int i) {
            // The old element is read first so it can be returned; a bad index throws before the
            // removal happens.
            ColKeyDocument.ColKey old = RowImpl.this.getColKeyArray(i);
            RowImpl.this.removeColKey(i);
            return old;
          }

          public int size() {
            return RowImpl.this.sizeOfColKeyArray();
          }
        }

        return new ColKeyList();
      }
    }

    /**
     * Gets array of all "colKey" elements
     */
    public ColKeyDocument.ColKey[] getColKeyArray() {
      synchronized (monitor()) {
        check_orphaned();
        List targetList = new ArrayList();
        // Gathers matches in document order; with no "colKey" children the result is an empty
        // array.
        get_store().find_all_element_users(COLKEY$0, targetList);
        ColKeyDocument.ColKey[] result = new ColKeyDocument.ColKey[targetList.size()];

        targetList.toArray(result);

        return result;
      }
    }

    /**
     * Gets ith "colKey" element
     */
    public ColKeyDocument.ColKey getColKeyArray(int i) {
      synchronized (monitor()) {
        check_orphaned();
        ColKeyDocument.ColKey target = null;
        target = (ColKeyDocument.ColKey) get_store().find_element_user(COLKEY$0, i);

        // A null from the store means position i does not exist; with three children, any i of 3
        // or more throws.
        if (target == null) {
          throw new IndexOutOfBoundsException();
        }

        return target;
      }
    }

    /**
     * Returns number of "colKey" element
     */
    public int sizeOfColKeyArray() {
      synchronized (monitor()) {
        check_orphaned();

        return get_store().count_elements(COLKEY$0);
      }
    }

    /**
     * Sets array of all "colKey" element
     */
    public void setColKeyArray(ColKeyDocument.ColKey[] colKeyArray) {
      synchronized (monitor()) {
        check_orphaned();
        // Replaces the entire "colKey" sequence with the array's contents.
        arraySetterHelper(colKeyArray, COLKEY$0);
      }
    }

    /**
     * Sets ith "colKey" element
     */
    public void setColKeyArray(int i, ColKeyDocument.ColKey colKey) {
      synchronized (monitor()) {
        check_orphaned();
        ColKeyDocument.ColKey target = null;
        target = (ColKeyDocument.ColKey) get_store().find_element_user(COLKEY$0, i);

        // Position i must already exist; unlike setRow, this setter never creates a missing
        // element.
        if (target == null) {
          throw new IndexOutOfBoundsException();
        }

        target.set(colKey);
      }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "colKey" element
     */
    public ColKeyDocument.ColKey insertNewColKey(int i) {
      synchronized (monitor()) {
        check_orphaned();
        ColKeyDocument.ColKey target = null;
        // The new empty element takes position i, and the one previously at i moves to i + 1.
        target = (ColKeyDocument.ColKey) get_store().insert_element_user(COLKEY$0, i);

        return target;
      }
    }

    /**
     * Appends and returns a new empty "colKey" element
     */
    public ColKeyDocument.ColKey addNewColKey() {
      synchronized (monitor()) {
        check_orphaned();
        ColKeyDocument.ColKey target = null;
        target = (ColKeyDocument.ColKey) get_store().add_element_user(COLKEY$0);
        return target;
      }
    }

    /**
     * Removes the ith "colKey" element
     */
    public void removeColKey(int i) {
      synchronized (monitor()) {
        check_orphaned();
        // Later "colKey" elements move down by one after the removal, so indexes taken before this
        // call may no longer match.
        get_store().remove_element(COLKEY$0, i);
      }
    }

    /**
     * Gets the "filtre" attribute
     */
    public String getFiltre() {
      synchronized (monitor()) {
        check_orphaned();
        SimpleValue target = null;
        target = (SimpleValue) get_store().find_attribute_user(FILTRE$2);
        // An absent attribute is reported as null, which tells it apart from an attribute that is
        // present but empty.
        if (target == null) {
          return null;
        }
        return target.getStringValue();
      }
    }

    /**
     * Gets (as xml) the "filtre" attribute
     */
    public XmlString xgetFiltre() {
      synchronized (monitor()) {
        check_orphaned();
        XmlString target = null;
        // Returns the attribute's typed XML value, or null when it is absent; nothing is created
        // on read.
        target = (XmlString) get_store().find_attribute_user(FILTRE$2);
        return target;
      }
    }

    /**
     * Sets the "filtre" attribute
     */
    public void setFiltre(String filtre) {
      synchronized (monitor()) {
        check_orphaned();
        SimpleValue target = null;
        target = (SimpleValue) get_store().find_attribute_user(FILTRE$2);
        // Adds the attribute on first use, so setting it never fails for lack of an existing
        // attribute.
        if (target == null) {
          target = (SimpleValue) get_store().add_attribute_user(FILTRE$2);
        }
        target.setStringValue(filtre);
      }
    }

    /**
     * Sets (as xml) the "filtre" attribute
     */
    public void xsetFiltre(XmlString filtre) {
      synchronized (monitor()) {
        check_orphaned();
        XmlString target = null;
        target = (XmlString) get_store().find_attribute_user(FILTRE$2);
        // Same create-on-missing rule as setFiltre, but the whole XmlString value is copied in
        // through set instead of being set as a plain string.
        if (target == null) {
          target = (XmlString) get_store().add_attribute_user(FILTRE$2);
        }
        target.set(filtre);
      }
    }
  }
}
