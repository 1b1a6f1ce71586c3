/*
 * Wraps a schema complex type holding a sequence of unqualified "condition" child elements and
 * exposes them as ConditionType objects by position, as an array copy, or through a live
 * java.util.List. Every accessor locks on the XMLBeans monitor and calls check_orphaned() first,
 * so it fails once the node is disconnected from its document. The indexed get, set, insert,
 * remove and count methods are the core operations, and the list view is a thin adapter over them
 * with no state of its own. Positions are zero-based and follow store order.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.ConditionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ConditionsType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML conditionsType(@).
 *
 * This is a complex type.
 */
public class ConditionsTypeImpl extends XmlComplexContentImpl implements ConditionsType
{
    /**
     * With an empty namespace URI, only "condition" children without a namespace are matched.
     */
    private static final QName CONDITION$0 = 
        new QName("", "condition");
    
    public ConditionsTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets a List of "condition" elements
     */
    public List<ConditionType> getConditionList()
    {
        // Because every method goes back to the outer accessors, edits made through the list and
        // edits made directly on this object are both visible to each other right away.
        final class ConditionList extends AbstractList<ConditionType>
        {
            public ConditionType get(int i)
                { return ConditionsTypeImpl.this.getConditionArray(i); }
            
            public ConditionType set(int i, ConditionType o)
            {
                // The old element is read first so it can be returned, and so a bad index throws
                // before any write.
                ConditionType old = ConditionsTypeImpl.this.getConditionArray(i);
                ConditionsTypeImpl.this.setConditionArray(i, o);
                return old;
            }
            
            /**
             * A new empty child is inserted at i and o's value is copied into it, so the argument
             * object stays outside this document.
             */
            public void add(int i, ConditionType o)
                { ConditionsTypeImpl.this.insertNewCondition(i).set(o); }
            
            public ConditionType remove(int i)
            {
                // The element is fetched before removal because the List contract returns the
                // element that was removed; a bad index throws here, before any change.
                ConditionType old = ConditionsTypeImpl.this.getConditionArray(i);
                ConditionsTypeImpl.this.removeCondition(i);
                return old;
            }
            
            public int size()
                { return ConditionsTypeImpl.this.sizeOfConditionArray(); }
            
        }
        
        // Only the orphan check and the creation of the view happen under this lock. Each list
        // call locks separately through the outer methods, so compound list operations are not
        // atomic.
        synchronized (monitor())
        {
            check_orphaned();
            return new ConditionList();
        }
    }
    
    /**
     * Gets array of all "condition" elements
     */
    public ConditionType[] getConditionArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            List targetList = new ArrayList();
            // Takes a copy of all current "condition" children. Changes made afterwards are not
            // reflected in the returned array.
            get_store().find_all_element_users(CONDITION$0, targetList);
            ConditionType[] result = new ConditionType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "condition" element
     */
    public ConditionType getConditionArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConditionType target = null;
            target = (ConditionType)get_store().find_element_user(CONDITION$0, i);
            // A null from the store means the index is past the end. For example, with two
            // conditions, getConditionArray(2) throws IndexOutOfBoundsException.
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "condition" element
     */
    public int sizeOfConditionArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(CONDITION$0);
        }
    }
    
    /**
     * Sets array of all "condition" element
     */
    public void setConditionArray(ConditionType[] conditionArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // All existing "condition" children are replaced by the array's contents.
            arraySetterHelper(conditionArray, CONDITION$0);
        }
    }
    
    /**
     * Sets ith "condition" element
     */
    public void setConditionArray(int i, ConditionType condition)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConditionType target = null;
            // Only an existing child can be overwritten; use insertNewCondition or addNewCondition
            // to add one.
            target = (ConditionType)get_store().find_element_user(CONDITION$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(condition);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "condition" element
     */
    public ConditionType insertNewCondition(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConditionType target = null;
            // The new child takes position i and the rest move up. For example, with [c0, c1],
            // inserting at 1 gives [c0, new, c1].
            target = (ConditionType)get_store().insert_element_user(CONDITION$0, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "condition" element
     */
    public ConditionType addNewCondition()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConditionType target = null;
            target = (ConditionType)get_store().add_element_user(CONDITION$0);
            return target;
        }
    }
    
    /**
     * Removes the ith "condition" element
     */
    public void removeCondition(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Following children shift down one place, so any index saved earlier may now refer to
            // another condition.
            get_store().remove_element(CONDITION$0, i);
        }
    }
}
