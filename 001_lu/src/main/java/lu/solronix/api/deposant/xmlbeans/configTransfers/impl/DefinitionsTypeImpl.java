package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.DefinitionType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DefinitionsType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML definitions(@).
 *
 * This is a complex type.
 */
public class DefinitionsTypeImpl extends XmlComplexContentImpl implements DefinitionsType
{
    
    private static final QName DEFINITION$0 = 
        new QName("", "definition");
    
    
    /** 
     * Constructor
     * 
     * @param sType sType
     */
    public DefinitionsTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    
    /** 
     * Get a AbstractList of "definition" elements.
     *
     * @return The list of DefinitionType.
     */
    public List<DefinitionType> getDefinitionList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return new DefinitionList();
        }
    }
    
    
    /**
     * Get array of all "definition" elements.
     *
     * @return The DefinitionType[].
     */
    public DefinitionType[] getDefinitionArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(DEFINITION$0, targetList);
            DefinitionType[] result = new DefinitionType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    
    /** 
     * Get ith "definition" element
     *
     * @param i
     * @return The DefinitionType.
     */
    public DefinitionType getDefinitionArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DefinitionType target = null;
            target = (DefinitionType)get_store().find_element_user(DEFINITION$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    
    /**
     * Return number of "definition" elements.
     *
     * @return The count of DefinitionType.
     */
    public int sizeOfDefinitionArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(DEFINITION$0);
        }
    }
    
    
    /** 
     * Set array of all "definition" element.
     *
     * @param listOfDefinition List of DefinitionType.
     */
    public void setDefinitionArray(DefinitionType[] listOfDefinition)
    {
        synchronized (monitor())
        {
            check_orphaned();
            arraySetterHelper(listOfDefinition, DEFINITION$0);
        }
    }
    
    
    /** 
     * Set ith "definition" element.
     *
     * @param i
     * @param newDefinition New value for DefinitionType
     */
    public void setDefinitionArray(int i, DefinitionType newDefinition)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DefinitionType target = null;
            target = (DefinitionType)get_store().find_element_user(DEFINITION$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(newDefinition);
        }
    }
    
    
    /** 
     * Inserts and returns a new empty value (as an XML object) 
     * as the ith "definition" element.
     *
     * @param i
     * @return The inserted DefinitionType.
     */
    public DefinitionType insertNewDefinition(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DefinitionType target = null;
            target = (DefinitionType)get_store().insert_element_user(DEFINITION$0, i);
            return target;
        }
    }
    
    
    /** 
     * Appends and returns a new empty value (as an XML object) as the last
     * "definition" element.
     *
     * @return The appended DefinitionType.
     */
    public DefinitionType addNewDefinition()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DefinitionType target = null;
            target = (DefinitionType)get_store().add_element_user(DEFINITION$0);
            return target;
        }
    }
    
    
    /** 
     * Removes the ith "definition" element.
     *
     * @param i
     */
    public void removeDefinition(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(DEFINITION$0, i);
        }
    }
    
    
    private class DefinitionList extends AbstractList<DefinitionType>
    {
        
        
        @Override
        public DefinitionType get(int index)
        {
            return getDefinitionArray(index);
        }
        
        
        @Override
        public DefinitionType set(int index, DefinitionType element)
        {
            DefinitionType retval = getDefinitionArray(index);
            setDefinitionArray(index, element);
            return retval;
        }


        @Override
        public void add(int index, DefinitionType element)
        {
            insertNewDefinition(index).set(element);
        }


        @Override
        public DefinitionType remove(int index)
        {
            DefinitionType retval = getDefinitionArray(index);
            removeDefinition(index);
            return retval;
        }


        @Override
        public int size()
        {
            return sizeOfDefinitionArray();
        }
        
        
    }
    
}
