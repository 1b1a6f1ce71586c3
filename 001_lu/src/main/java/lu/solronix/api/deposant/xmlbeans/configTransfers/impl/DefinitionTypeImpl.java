package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.ConditionsType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DefinitionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ExtractType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ListType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML definition(@).
 *
 * This is a complex type.
 */
public class DefinitionTypeImpl extends XmlComplexContentImpl implements DefinitionType
{
    
    private static final QName CONDITIONS$0 = 
        new QName("", "conditions");
    private static final QName EXTRACT$2 = 
        new QName("", "extract");
    private static final QName LIST$4 = 
        new QName("", "list");
    
    
    /** 
     * Constructor
     * 
     * @param sType sType
     */
    public DefinitionTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    
    /** 
     * Get "conditions" element
     *
     * @return the ConditionsType or <tt>null</tt> if not present
     */
    public ConditionsType getConditions()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConditionsType target = null;
            target = (ConditionsType)get_store().find_element_user(CONDITIONS$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    
    /** 
     * Tests if the "conditions" element exists
     *
     * @return true if it exists, false otherwise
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
     * Set "conditions" element.
     *
     * @param newConditions New element.
     */
    public void setConditions(ConditionsType newConditions)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConditionsType target = null;
            target = (ConditionsType)get_store().find_element_user(CONDITIONS$0, 0);
            if (target == null)
            {
                target = (ConditionsType)get_store().add_element_user(CONDITIONS$0);
            }
            target.set(newConditions);
        }
    }
    
    
    /** 
     * Add and return new element.
     *
     * @return The ConditionsType
     */
    public ConditionsType addNewConditions()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConditionsType target = null;
            target = (ConditionsType)get_store().add_element_user(CONDITIONS$0);
            return target;
        }
    }
    
    
    /** 
     * Unset "conditions" element.
     */
    public void unsetConditions()
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(CONDITIONS$0, 0);
        }
    }
    
    
    /** 
     * Get "extract" element
     *
     * @return the ExtractType or <tt>null</tt> if not present
     */
    public ExtractType getExtract()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ExtractType target = null;
            target = (ExtractType)get_store().find_element_user(EXTRACT$2, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    
    /** 
     * Set "extract" element.
     *
     * @param newExtract New element.
     */
    public void setExtract(ExtractType newExtract)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ExtractType target = null;
            target = (ExtractType)get_store().find_element_user(EXTRACT$2, 0);
            if (target == null)
            {
                target = (ExtractType)get_store().add_element_user(EXTRACT$2);
            }
            target.set(newExtract);
        }
    }
    
    
    /** 
     * Add and return new element.
     *
     * @return The ExtractType
     */
    public ExtractType addNewExtract()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ExtractType target = null;
            target = (ExtractType)get_store().add_element_user(EXTRACT$2);
            return target;
        }
    }
    
    
    /** 
     * Get "list" element
     *
     * @return the ListType or <tt>null</tt> if not present
     */
    public ListType getList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ListType target = null;
            target = (ListType)get_store().find_element_user(LIST$4, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    
    /** 
     * Set "list" element.
     *
     * @param newList New element.
     */
    public void setList(ListType newList)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ListType target = null;
            target = (ListType)get_store().find_element_user(LIST$4, 0);
            if (target == null)
            {
                target = (ListType)get_store().add_element_user(LIST$4);
            }
            target.set(newList);
        }
    }
    
    
    /** 
     * Add and return new element.
     *
     * @return The ListType
     */
    public ListType addNewList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ListType target = null;
            target = (ListType)get_store().add_element_user(LIST$4);
            return target;
        }
    }
    
}
