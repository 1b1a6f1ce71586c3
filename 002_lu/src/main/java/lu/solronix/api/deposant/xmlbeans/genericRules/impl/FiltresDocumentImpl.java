/*
 * Gives typed Apache XMLBeans access to a document whose single root "filtres" element holds a
 * repeating sequence of "filtre" children. Each accessor takes the instance's monitor lock and
 * calls check_orphaned before it reads or edits the underlying store by element name. No Java
 * field holds any element data; the store alone holds it. The nested FiltresImpl offers
 * index-based array methods and a live List view whose operations call back into those methods, so
 * a change made through either one shows up in the other.
 */
package lu.solronix.api.deposant.xmlbeans.genericRules.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.genericRules.FiltreDocument;
import lu.solronix.api.deposant.xmlbeans.genericRules.FiltresDocument;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one filtres(@) element.
 *
 * This is a complex type.
 */
public class FiltresDocumentImpl extends XmlComplexContentImpl implements FiltresDocument {
  /**
   * Unqualified name (empty namespace URI) used to look up the root in the store, so a "filtres"
   * element in some namespace would not match.
   */
  private static final QName FILTRES$0 = new QName("", "filtres");

  public FiltresDocumentImpl(SchemaType sType) {
    super(sType);
  }

  /**
   * Gets the "filtres" element
   */
  public Filtres getFiltres() {
    synchronized (monitor()) {
      check_orphaned();
      Filtres target = null;
      // Index 0 picks the first matching element; if the document has no root yet the store yields
      // null, which goes back to the caller as is.
      target = (Filtres) get_store().find_element_user(FILTRES$0, 0);
      if (target == null) {
        return null;
      }
      return target;
    }
  }

  /**
   * Sets the "filtres" element
   */
  public void setFiltres(Filtres filtres) {
    synchronized (monitor()) {
      check_orphaned();
      Filtres target = null;
      // Reuses the existing root and creates one only when it is missing, so repeated calls
      // overwrite rather than pile up "filtres" elements.
      target = (Filtres) get_store().find_element_user(FILTRES$0, 0);
      if (target == null) {
        target = (Filtres) get_store().add_element_user(FILTRES$0);
      }
      // The stored element's content is replaced with that of the argument; the argument object
      // itself is not what ends up in the tree.
      target.set(filtres);
    }
  }

  /**
   * Appends and returns a new empty "filtres" element
   */
  public Filtres addNewFiltres() {
    synchronized (monitor()) {
      check_orphaned();
      Filtres target = null;
      // Unlike setFiltres this does not look for an existing root first, so calling it when one
      // exists adds another "filtres" element.
      target = (Filtres) get_store().add_element_user(FILTRES$0);
      return target;
    }
  }
  /**
   * An XML filtres(@).
   *
   * This is a complex type.
   */
  public static class FiltresImpl extends XmlComplexContentImpl implements Filtres {
    /**
     * Child element name, also unqualified, used by every accessor in this class.
     */
    private static final QName FILTRE$0 = new QName("", "filtre");

    public FiltresImpl(SchemaType sType) {
      super(sType);
    }

    /**
     * Gets a live list of all "filtre" elements
     */
    public List<FiltreDocument.Filtre> getFiltreList() {
      synchronized (monitor()) {
        check_orphaned();
        // The local class keeps no state of its own; every call goes back to the store, so the
        // list reflects edits and size changes made through the array methods as well.
        final class FiltreList extends AbstractList<FiltreDocument.Filtre> {
          public FiltreDocument.Filtre get(int i) {
            return FiltresImpl.this.getFiltreArray(i);
          }

          public FiltreDocument.Filtre set(int i, FiltreDocument.Filtre o) {
            FiltreDocument.Filtre old = FiltresImpl.this.getFiltreArray(i);
            FiltresImpl.this.setFiltreArray(i, o);
            return old;
          }

          public void add(int i, FiltreDocument.Filtre o) {
            // Creates an empty element at position i, moving the one at i and those after it up by
            // one, then copies o into it.
            FiltresImpl.this.insertNewFiltre(i).set(o);
          }

          public FiltreDocument.Filtre remove(int i) {
            // The element is fetched before removal so it can be returned; an index out of range
            // throws here, before anything is removed.
            FiltreDocument.Filtre old = FiltresImpl.this.getFiltreArray(i);
            FiltresImpl.this.removeFiltre(i);
            return old;
          }

          public int size() {
            return FiltresImpl.this.sizeOfFiltreArray();
          }
        }

        return new FiltreList();
      }
    }

    /**
     * Gets array of all "filtre" elements
     */
    public FiltreDocument.Filtre[] getFiltreArray() {
      synchronized (monitor()) {
        check_orphaned();
        List targetList = new ArrayList();
        // Matches are collected in document order and the array is sized to exactly that count, so
        // a "filtres" with no children gives a zero-length array, not null.
        get_store().find_all_element_users(FILTRE$0, targetList);
        FiltreDocument.Filtre[] result = new FiltreDocument.Filtre[targetList.size()];

        targetList.toArray(result);

        return result;
      }
    }

    /**
     * Gets ith "filtre" element
     */
    public FiltreDocument.Filtre getFiltreArray(int i) {
      synchronized (monitor()) {
        check_orphaned();
        FiltreDocument.Filtre target = null;
        target = (FiltreDocument.Filtre) get_store().find_element_user(FILTRE$0, i);

        // The store yields null for a missing position, which becomes IndexOutOfBoundsException;
        // with two children, i = 2 throws.
        if (target == null) {
          throw new IndexOutOfBoundsException();
        }

        return target;
      }
    }

    /**
     * Returns number of "filtre" element
     */
    public int sizeOfFiltreArray() {
      synchronized (monitor()) {
        check_orphaned();

        return get_store().count_elements(FILTRE$0);
      }
    }

    /**
     * Sets array of all "filtre" element
     */
    public void setFiltreArray(FiltreDocument.Filtre[] filtreArray) {
      synchronized (monitor()) {
        check_orphaned();
        // Replaces the whole run of "filtre" children with the array's contents in one call.
        arraySetterHelper(filtreArray, FILTRE$0);
      }
    }

    /**
     * Sets ith "filtre" element
     */
    public void setFiltreArray(int i, FiltreDocument.Filtre filtre) {
      synchronized (monitor()) {
        check_orphaned();
        FiltreDocument.Filtre target = null;
        target = (FiltreDocument.Filtre) get_store().find_element_user(FILTRE$0, i);

        // Unlike setFiltres there is no create-on-missing fallback: position i must already exist.
        if (target == null) {
          throw new IndexOutOfBoundsException();
        }

        target.set(filtre);
      }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "filtre" element
     */
    public FiltreDocument.Filtre insertNewFiltre(int i) {
      synchronized (monitor()) {
        check_orphaned();
        FiltreDocument.Filtre target = null;
        target = (FiltreDocument.Filtre) get_store().insert_element_user(FILTRE$0, i);

        return target;
      }
    }

    /**
     * Appends and returns a new empty "filtre" element
     */
    public FiltreDocument.Filtre addNewFiltre() {
      synchronized (monitor()) {
        check_orphaned();
        FiltreDocument.Filtre target = null;
        target = (FiltreDocument.Filtre) get_store().add_element_user(FILTRE$0);
        return target;
      }
    }

    /**
     * Removes the ith "filtre" element
     */
    public void removeFiltre(int i) {
      synchronized (monitor()) {
        check_orphaned();
        // Position i counts only "filtre" children, in document order.
        get_store().remove_element(FILTRE$0, i);
      }
    }
  }
}
