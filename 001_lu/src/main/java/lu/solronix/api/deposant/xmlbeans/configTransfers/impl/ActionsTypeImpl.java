/*
 * Wraps a schema complex type whose content is a sequence of unqualified "action" child elements,
 * so callers can handle them as ActionType objects by index, as an array or as a java.util.List.
 * Each accessor takes the XMLBeans monitor lock and calls check_orphaned() before touching the
 * store keyed by ACTION$0. The List returned by getActionList() is a live view that calls the
 * indexed methods, whereas getActionArray() copies the current children once. Indexes are
 * zero-based in the order the children appear in the store.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.ActionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ActionsType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML actionsType(@).
 *
 * This is a complex type.
 */
public class ActionsTypeImpl extends XmlComplexContentImpl implements ActionsType
{
    /**
     * Empty namespace URI: only "action" children with no namespace are found, counted or removed.
     */
    private static final QName ACTION$0 = 
        new QName("", "action");
    
    public ActionsTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets a List of "action" elements
     */
    public List<ActionType> getActionList()
    {
        // Nothing is cached here: get, set, add, remove and size each go back to the outer class,
        // so the view stays current after edits made through either path.
        final class ActionList extends AbstractList<ActionType>
        {
            public ActionType get(int i)
                { return ActionsTypeImpl.this.getActionArray(i); }
            
            public ActionType set(int i, ActionType o)
            {
                // The element at i is read before it is overwritten so the List contract can
                // return a prior value. An out-of-range i throws at this read.
                ActionType old = ActionsTypeImpl.this.getActionArray(i);
                ActionsTypeImpl.this.setActionArray(i, o);
                return old;
            }
            
            /**
             * Inserts a blank element at i and then copies o's value into it; the object passed in
             * is not itself placed in the document.
             */
            public void add(int i, ActionType o)
                { ActionsTypeImpl.this.insertNewAction(i).set(o); }
            
            public ActionType remove(int i)
            {
                ActionType old = ActionsTypeImpl.this.getActionArray(i);
                ActionsTypeImpl.this.removeAction(i);
                return old;
            }
            
            public int size()
                { return ActionsTypeImpl.this.sizeOfActionArray(); }
            
        }
        
        // The lock guards only the orphan check and the creation of the view. Each list method
        // locks again inside the outer calls, so a list set or remove is two separately locked
        // steps.
        synchronized (monitor())
        {
            check_orphaned();
            return new ActionList();
        }
    }
    
    /**
     * Gets array of all "action" elements
     */
    public ActionType[] getActionArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Builds a fresh array of all current "action" children. Later inserts or removals do
            // not affect an array already handed out.
            List targetList = new ArrayList();
            get_store().find_all_element_users(ACTION$0, targetList);
            ActionType[] result = new ActionType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "action" element
     */
    public ActionType getActionArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ActionType target = null;
            target = (ActionType)get_store().find_element_user(ACTION$0, i);
            // A null from the store means no child at that position. For example, with three
            // actions, index 3 throws IndexOutOfBoundsException.
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "action" element
     */
    public int sizeOfActionArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(ACTION$0);
        }
    }
    
    /**
     * Sets array of all "action" element
     */
    public void setActionArray(ActionType[] actionArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // The whole existing run of "action" children is replaced by the array's contents in
            // one call.
            arraySetterHelper(actionArray, ACTION$0);
        }
    }
    
    /**
     * Sets ith "action" element
     */
    public void setActionArray(int i, ActionType action)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ActionType target = null;
            // Replacement works only on an existing position; to grow the sequence, call
            // insertNewAction or addNewAction.
            target = (ActionType)get_store().find_element_user(ACTION$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(action);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "action" element
     */
    public ActionType insertNewAction(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ActionType target = null;
            // Children at i and beyond shift up one place. For example, with [x, y, z], inserting
            // at 0 gives [new, x, y, z].
            target = (ActionType)get_store().insert_element_user(ACTION$0, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "action" element
     */
    public ActionType addNewAction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ActionType target = null;
            target = (ActionType)get_store().add_element_user(ACTION$0);
            return target;
        }
    }
    
    /**
     * Removes the ith "action" element
     */
    public void removeAction(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Everything after i moves down one place, so indexes saved before this call may now
            // name a different action.
            get_store().remove_element(ACTION$0, i);
        }
    }
}
