/*
 * Wraps an XMLBeans store for a document whose root is an unqualified "transfers" element, and for
 * that element's content: any number of "domain" children and an optional "processes" child. Every
 * accessor takes the object's monitor lock and calls check_orphaned before touching the store, so
 * a wrapper detached from its store fails instead of reading stale data. Setters copy the given
 * value into an element that is found or created by name, while the addNew and insertNew methods
 * return a fresh empty element for the caller to fill. The domain List view sends each call back
 * to the indexed array methods.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.DomainType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ProcessesType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.TransfersDocument;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document type holding the "transfers" element.
 *
 * This is a complex type.
 */
public class TransfersDocumentImpl extends XmlComplexContentImpl implements TransfersDocument
{
    /**
     * The namespace URI is empty, so only an unqualified "transfers" element is matched; a
     * namespaced one would not be found.
     */
    private static final QName TRANSFERS$0 = 
        new QName("", "transfers");
    
    public TransfersDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "transfers" element
     */
    public TransfersDocument.Transfers getTransfers()
    {
        synchronized (monitor())
        {
            check_orphaned();
            TransfersDocument.Transfers target = null;
            // Index 0 picks the first "transfers" child; when there is none the store yields null,
            // so callers get null rather than an exception.
            target = (TransfersDocument.Transfers)get_store().find_element_user(TRANSFERS$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "transfers" element
     */
    public void setTransfers(TransfersDocument.Transfers transfers)
    {
        synchronized (monitor())
        {
            check_orphaned();
            TransfersDocument.Transfers target = null;
            // An existing element is reused, so repeated calls replace its content instead of
            // adding more "transfers" children.
            target = (TransfersDocument.Transfers)get_store().find_element_user(TRANSFERS$0, 0);
            if (target == null)
            {
                target = (TransfersDocument.Transfers)get_store().add_element_user(TRANSFERS$0);
            }
            // set copies the argument's content into the stored element; the argument object
            // itself is not attached to this document.
            target.set(transfers);
        }
    }
    
    /**
     * Appends and returns a new empty "transfers" element
     */
    public TransfersDocument.Transfers addNewTransfers()
    {
        synchronized (monitor())
        {
            check_orphaned();
            TransfersDocument.Transfers target = null;
            // Unlike setTransfers, this never looks for an existing element, so calling it when
            // one is present adds a second "transfers" child.
            target = (TransfersDocument.Transfers)get_store().add_element_user(TRANSFERS$0);
            return target;
        }
    }
    /**
     * An XML transfers element.
     *
     * This is a complex type.
     */
    public static class TransfersImpl extends XmlComplexContentImpl implements TransfersDocument.Transfers
    {
        private static final QName DOMAIN$0 = 
            new QName("", "domain");
        private static final QName PROCESSES$2 = 
            new QName("", "processes");
        
        public TransfersImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
        * Gets a List of "domain" elements
        */
        public java.util.List<DomainType> getDomainList()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // A live view rather than a copy: size, get, set, add and remove all go back
                // through the indexed methods below, so the list always reflects the current store
                // and edits made through it change the XML. AbstractList supplies iteration and
                // add(o), which calls add(size(), o).
                final class DomainList extends java.util.AbstractList<DomainType>
                {
                    public DomainType get(int i)
                        { return TransfersImpl.this.getDomainArray(i); }
                    
                    public DomainType set(int i, DomainType o)
                    {
                        // The old element is fetched before the overwrite, but setDomainArray
                        // copies into that same store object, so the returned reference shows the
                        // new content, not a snapshot.
                        DomainType old = TransfersImpl.this.getDomainArray(i);
                        TransfersImpl.this.setDomainArray(i, o);
                        return old;
                    }
                    
                    /**
                     * An empty element is inserted at i and o's content is copied into it; o
                     * itself is not placed in the tree.
                     */
                    public void add(int i, DomainType o)
                        { TransfersImpl.this.insertNewDomain(i).set(o); }
                    
                    public DomainType remove(int i)
                    {
                        DomainType old = TransfersImpl.this.getDomainArray(i);
                        TransfersImpl.this.removeDomain(i);
                        return old;
                    }
                    
                    public int size()
                        { return TransfersImpl.this.sizeOfDomainArray(); }
                    
                }
                
                return new DomainList();
            }
        }
        
        /**
        * Gets array of all "domain" elements
        */
        public DomainType[] getDomainArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // The store fills the raw list in document order, and it is then copied into a
                // typed array. The array length is fixed at the time of the call (two domains give
                // length 2), but each entry is still the live element.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(DOMAIN$0, targetList);
                DomainType[] result = new DomainType[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
        * Gets ith "domain" element
        */
        public DomainType getDomainArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                DomainType target = null;
                target = (DomainType)get_store().find_element_user(DOMAIN$0, i);
                // An index with no element, such as i = 3 when there are three domains, comes back
                // as null and is turned into an exception here, unlike the single-element getters,
                // which return null.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
        * Returns number of "domain" element
        */
        public int sizeOfDomainArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                return get_store().count_elements(DOMAIN$0);
            }
        }
        
        /**
        * Sets array of all "domain" element
        */
        public void setDomainArray(DomainType[] domainArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // arraySetterHelper makes the "domain" children match the array one for one,
                // copying each entry's content, so a shorter array drops the trailing elements.
                arraySetterHelper(domainArray, DOMAIN$0);
            }
        }
        
        /**
        * Sets ith "domain" element
        */
        public void setDomainArray(int i, DomainType domain)
        {
            synchronized (monitor())
            {
                check_orphaned();
                DomainType target = null;
                // This only replaces an existing element and never appends, so i must be below
                // sizeOfDomainArray().
                target = (DomainType)get_store().find_element_user(DOMAIN$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(domain);
            }
        }
        
        /**
        * Inserts and returns a new empty value (as xml) as the ith "domain" element
        */
        public DomainType insertNewDomain(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                DomainType target = null;
                // The new empty element goes in front of the current ith one and later domains
                // shift up by one; with two domains, i = 0 gives three, with the new one first.
                target = (DomainType)get_store().insert_element_user(DOMAIN$0, i);
                return target;
            }
        }
        
        /**
        * Appends and returns a new empty value (as xml) as the last "domain" element
        */
        public DomainType addNewDomain()
        {
            synchronized (monitor())
            {
                check_orphaned();
                DomainType target = null;
                target = (DomainType)get_store().add_element_user(DOMAIN$0);
                return target;
            }
        }
        
        /**
        * Removes the ith "domain" element
        */
        public void removeDomain(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                get_store().remove_element(DOMAIN$0, i);
            }
        }
        
        /**
        * Gets the "processes" element
        */
        public ProcessesType getProcesses()
        {
            synchronized (monitor())
            {
                check_orphaned();
                ProcessesType target = null;
                // Returns null, not an exception, when "processes" is absent; isSetProcesses tests
                // the same condition by counting.
                target = (ProcessesType)get_store().find_element_user(PROCESSES$2, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
        * True if has "processes" element
        */
        public boolean isSetProcesses()
        {
            synchronized (monitor())
            {
                check_orphaned();
                return get_store().count_elements(PROCESSES$2) != 0;
            }
        }
        
        /**
        * Sets the "processes" element
        */
        public void setProcesses(ProcessesType processes)
        {
            synchronized (monitor())
            {
                check_orphaned();
                ProcessesType target = null;
                target = (ProcessesType)get_store().find_element_user(PROCESSES$2, 0);
                if (target == null)
                {
                    target = (ProcessesType)get_store().add_element_user(PROCESSES$2);
                }
                target.set(processes);
            }
        }
        
        /**
        * Appends and returns a new empty "processes" element
        */
        public ProcessesType addNewProcesses()
        {
            synchronized (monitor())
            {
                check_orphaned();
                ProcessesType target = null;
                target = (ProcessesType)get_store().add_element_user(PROCESSES$2);
                return target;
            }
        }
        
        /**
        * Unsets the "processes" element
        */
        public void unsetProcesses()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Only the first "processes" child is removed; if addNewProcesses created several,
                // the others remain.
                get_store().remove_element(PROCESSES$2, 0);
            }
        }
    }
}
