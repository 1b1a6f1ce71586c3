/*
 * Wraps a schema complex type whose content is a repeated unqualified "file" child element, so
 * callers can read and edit those children as typed FileType objects. Every accessor follows the
 * same steps: it takes the XMLBeans monitor lock, runs check_orphaned() so it fails on a node that
 * has been disconnected, and then reads or changes the underlying store keyed by FILE$0.
 * getFileList() is a live view built on the indexed accessors, while getFileArray() returns a
 * one-time snapshot. Positions are zero-based and follow the order of the "file" elements in the
 * store.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.AckType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.FileType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML ackType(@).
 *
 * This is a complex type.
 */
public class AckTypeImpl extends XmlComplexContentImpl implements AckType
{
    /**
     * The namespace URI is empty, so this matches only "file" children with no namespace; every
     * accessor below passes this key to the store.
     */
    private static final QName FILE$0 = 
        new QName("", "file");
    
    public AckTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets a List of "file" elements
     */
    public List<FileType> getFileList()
    {
        // Holds no data of its own: each operation calls the outer accessors, so size and contents
        // always reflect the store at the moment of the call. The inherited add(e) from
        // AbstractList becomes add(size(), e), which appends.
        final class FileList extends AbstractList<FileType>
        {
            public FileType get(int i)
                { return AckTypeImpl.this.getFileArray(i); }
            
            public FileType set(int i, FileType o)
            {
                FileType old = AckTypeImpl.this.getFileArray(i);
                AckTypeImpl.this.setFileArray(i, o);
                return old;
            }
            
            /**
             * Creates an empty element at position i and then copies o's value into it, so o
             * itself is not attached to this document.
             */
            public void add(int i, FileType o)
                { AckTypeImpl.this.insertNewFile(i).set(o); }
            
            public FileType remove(int i)
            {
                FileType old = AckTypeImpl.this.getFileArray(i);
                AckTypeImpl.this.removeFile(i);
                return old;
            }
            
            public int size()
                { return AckTypeImpl.this.sizeOfFileArray(); }
            
        }
        
        // The lock covers only the orphan check and the creation of the view. Each later list call
        // locks again through the outer methods, so set and remove run as two separately locked
        // steps.
        synchronized (monitor())
        {
            check_orphaned();
            return new FileList();
        }
    }
    
    /**
     * Gets array of all "file" elements
     */
    public FileType[] getFileArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Gathers every current "file" child into a new array. Elements added or removed later
            // do not change an array that was already returned.
            List targetList = new ArrayList();
            get_store().find_all_element_users(FILE$0, targetList);
            FileType[] result = new FileType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "file" element
     */
    public FileType getFileArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            FileType target = null;
            target = (FileType)get_store().find_element_user(FILE$0, i);
            // The store returns null when the index is past the end. For example, with two "file"
            // elements, index 2 throws instead of returning null.
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "file" element
     */
    public int sizeOfFileArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(FILE$0);
        }
    }
    
    /**
     * Sets array of all "file" element
     */
    public void setFileArray(FileType[] fileArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            arraySetterHelper(fileArray, FILE$0);
        }
    }
    
    /**
     * Sets ith "file" element
     */
    public void setFileArray(int i, FileType file)
    {
        synchronized (monitor())
        {
            check_orphaned();
            FileType target = null;
            // Only an existing element can be replaced. An index equal to the current count throws
            // rather than appending; use insertNewFile or addNewFile to grow the list.
            target = (FileType)get_store().find_element_user(FILE$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(file);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "file" element
     */
    public FileType insertNewFile(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            FileType target = null;
            // Existing elements from i onward move up one place. For example, with [a, b],
            // inserting at 1 gives [a, new, b].
            target = (FileType)get_store().insert_element_user(FILE$0, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "file" element
     */
    public FileType addNewFile()
    {
        synchronized (monitor())
        {
            check_orphaned();
            FileType target = null;
            target = (FileType)get_store().add_element_user(FILE$0);
            return target;
        }
    }
    
    /**
     * Removes the ith "file" element
     */
    public void removeFile(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Later elements shift down by one, so an index held from before the removal can now
            // point to a different element.
            get_store().remove_element(FILE$0, i);
        }
    }
}
