/*
 * Wraps a schema complex type made of repeated unqualified "data" child elements, giving typed
 * access to them as DataType by index, as an array or through a live List. All accessors lock on
 * the XMLBeans monitor and call check_orphaned() before reading or changing the store keyed by
 * DATA$0. The list view holds no copy of its own and is built on the indexed get, set, insert,
 * remove and count methods, while getDataArray() returns a snapshot. Indexes are zero-based in
 * store order.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.ConditionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DataType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML conditionType(@).
 *
 * This is a complex type.
 */
public class ConditionTypeImpl extends XmlComplexContentImpl implements ConditionType
{
    /**
     * Matches only "data" elements in no namespace, because the namespace URI is empty.
     */
    private static final QName DATA$0 = 
        new QName("", "data");
    
    public ConditionTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets a List of "data" elements
     */
    public List<DataType> getDataList()
    {
        // Each call is forwarded to the enclosing object, so the view reflects the store at the
        // time of the call. AbstractList's add(e) ends up in add(size(), e), which appends.
        final class DataList extends AbstractList<DataType>
        {
            public DataType get(int i)
                { return ConditionTypeImpl.this.getDataArray(i); }
            
            public DataType set(int i, DataType o)
            {
                // Reading first captures the value to return and makes an out-of-range index throw
                // before anything changes.
                DataType old = ConditionTypeImpl.this.getDataArray(i);
                ConditionTypeImpl.this.setDataArray(i, o);
                return old;
            }
            
            /**
             * The new empty element at i receives a copy of o's value, so o itself does not join
             * this document.
             */
            public void add(int i, DataType o)
                { ConditionTypeImpl.this.insertNewData(i).set(o); }
            
            public DataType remove(int i)
            {
                DataType old = ConditionTypeImpl.this.getDataArray(i);
                ConditionTypeImpl.this.removeData(i);
                return old;
            }
            
            public int size()
                { return ConditionTypeImpl.this.sizeOfDataArray(); }
            
        }
        
        // The lock covers only the orphan check and the creation of the view. Each list operation
        // locks again through the outer methods, so set and remove are not done under one lock.
        synchronized (monitor())
        {
            check_orphaned();
            return new DataList();
        }
    }
    
    /**
     * Gets array of all "data" elements
     */
    public DataType[] getDataArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            List targetList = new ArrayList();
            // Collects every current "data" child into a new array. Later changes to the children
            // do not alter an array already returned.
            get_store().find_all_element_users(DATA$0, targetList);
            DataType[] result = new DataType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "data" element
     */
    public DataType getDataArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DataType target = null;
            target = (DataType)get_store().find_element_user(DATA$0, i);
            // The store gives null past the last element. For example, with one data child, index
            // 1 throws.
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "data" element
     */
    public int sizeOfDataArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(DATA$0);
        }
    }
    
    /**
     * Sets array of all "data" element
     */
    public void setDataArray(DataType[] dataArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Replaces all existing "data" children with the array's contents.
            arraySetterHelper(dataArray, DATA$0);
        }
    }
    
    /**
     * Sets ith "data" element
     */
    public void setDataArray(int i, DataType data)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DataType target = null;
            // The target must already exist; an index equal to the count throws instead of
            // appending.
            target = (DataType)get_store().find_element_user(DATA$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(data);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "data" element
     */
    public DataType insertNewData(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DataType target = null;
            // Children from i onward shift up one place. For example, with [p, q], inserting at 2
            // appends to give [p, q, new].
            target = (DataType)get_store().insert_element_user(DATA$0, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "data" element
     */
    public DataType addNewData()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DataType target = null;
            target = (DataType)get_store().add_element_user(DATA$0);
            return target;
        }
    }
    
    /**
     * Removes the ith "data" element
     */
    public void removeData(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Later children shift down by one after the removal.
            get_store().remove_element(DATA$0, i);
        }
    }
}
