/*
 * Wraps a schema complex type with two unqualified child elements, "conditions" and "exec", each
 * read and written as a single typed object. Every accessor takes the XMLBeans monitor lock, runs
 * check_orphaned(), and then works on the store at position 0 of its element name. "conditions"
 * gets presence checks and removal, while "exec" offers only get, set and addNew.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.ActionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ConditionsType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ExecType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML actionType(@).
 *
 * This is a complex type.
 */
public class ActionTypeImpl extends XmlComplexContentImpl implements ActionType
{
    /**
     * Both names use an empty namespace URI, so only unqualified children match them.
     */
    private static final QName CONDITIONS$0 = 
        new QName("", "conditions");
    private static final QName EXEC$2 = 
        new QName("", "exec");
    
    public ActionTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "conditions" element
     */
    public ConditionsType getConditions()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConditionsType target = null;
            target = (ConditionsType)get_store().find_element_user(CONDITIONS$0, 0);
            // When no "conditions" child exists, this returns null rather than throwing;
            // isSetConditions tells the two cases apart without fetching.
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * True if has "conditions" element
     */
    public boolean isSetConditions()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(CONDITIONS$0) != 0;
        }
    }
    
    /**
     * Sets the "conditions" element
     */
    public void setConditions(ConditionsType conditions)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConditionsType target = null;
            target = (ConditionsType)get_store().find_element_user(CONDITIONS$0, 0);
            // A missing element is created first, so set works on an empty node. The value is then
            // copied into the stored element rather than attaching the argument.
            if (target == null)
            {
                target = (ConditionsType)get_store().add_element_user(CONDITIONS$0);
            }
            target.set(conditions);
        }
    }
    
    /**
     * Appends and returns a new empty "conditions" element
     */
    public ConditionsType addNewConditions()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConditionsType target = null;
            // This always appends, even when a "conditions" child already exists. In that case a
            // second one is added, while getConditions and setConditions keep using only the
            // first.
            target = (ConditionsType)get_store().add_element_user(CONDITIONS$0);
            return target;
        }
    }
    
    /**
     * Unsets the "conditions" element
     */
    public void unsetConditions()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Only the first "conditions" child is removed; any extra ones added through
            // addNewConditions remain.
            get_store().remove_element(CONDITIONS$0, 0);
        }
    }
    
    /**
     * Gets the "exec" element
     */
    public ExecType getExec()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ExecType target = null;
            target = (ExecType)get_store().find_element_user(EXEC$2, 0);
            if (target == null)
            {
                // An absent "exec" also yields null. No isSet or unset method exists for it, so
                // checking for null is the only presence test here.
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "exec" element
     */
    public void setExec(ExecType exec)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ExecType target = null;
            target = (ExecType)get_store().find_element_user(EXEC$2, 0);
            if (target == null)
            {
                // As with conditions, the element is created when missing and then receives a copy
                // of the argument's value.
                target = (ExecType)get_store().add_element_user(EXEC$2);
            }
            target.set(exec);
        }
    }
    
    /**
     * Appends and returns a new empty "exec" element
     */
    public ExecType addNewExec()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ExecType target = null;
            // This appends unconditionally, so calling it when an "exec" already exists leaves
            // getExec and setExec working on the earlier one.
            target = (ExecType)get_store().add_element_user(EXEC$2);
            return target;
        }
    }
}
