package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.ControlersType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.WsType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML controlers(@).
 *
 * This is a complex type.
 */
public class ControlersTypeImpl extends XmlComplexContentImpl implements ControlersType
{
    
    private static final QName WS$0 =
        new QName("", "ws");


    /**
     * Constructor
     * 
     * @param sType sType
     */
    public ControlersTypeImpl(SchemaType sType)
    {
        super(sType);
    }


    /** 
     * Get a AbstractList of "ws" elements.
     *
     * @return The list of WsType.
     */
    public List<WsType> getWsList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return new WsList();
        }
    }


    /**
     * Get array of all "ws" elements.
     *
     * @return The WsType[].
     */
    public WsType[] getWsArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            List targetList = new ArrayList();
            get_store().find_all_element_users(WS$0, targetList);
            WsType[] result = new WsType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }


    /** 
     * Get ith "ws" element
     *
     * @param i
     * @return The WsType.
     */
    public WsType getWsArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            WsType target = null;
            target = (WsType)get_store().find_element_user(WS$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }


    /**
     * Return number of "ws" elements.
     *
     * @return The count of WsType.
     */
    public int sizeOfWsArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(WS$0);
        }
    }


    /** 
     * Set array of all "ws" element.
     *
     * @param listOfWs List of WsType.
     */
    public void setWsArray(WsType[] listOfWs)
    {
        synchronized (monitor())
        {
            check_orphaned();
            arraySetterHelper(listOfWs, WS$0);
        }
    }


    /** 
     * Set ith "ws" element.
     *
     * @param i
     * @param newWs New value for WsType
     */
    public void setWsArray(int i, WsType newWs)
    {
        synchronized (monitor())
        {
            check_orphaned();
            WsType target = null;
            target = (WsType)get_store().find_element_user(WS$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(newWs);
        }
    }


    /** 
     * Inserts and returns a new empty value (as an XML object) 
     * as the ith "ws" element.
     *
     * @param i
     * @return The inserted WsType.
     */
    public WsType insertNewWs(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            WsType target = null;
            target = (WsType)get_store().insert_element_user(WS$0, i);
            return target;
        }
    }


    /** 
     * Appends and returns a new empty value (as an XML object) as the last
     * "ws" element.
     *
     * @return The appended WsType.
     */
    public WsType addNewWs()
    {
        synchronized (monitor())
        {
            check_orphaned();
            WsType target = null;
            target = (WsType)get_store().add_element_user(WS$0);
            return target;
        }
    }


    /** 
     * Removes the ith "ws" element.
     *
     * @param i
     */
    public void removeWs(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(WS$0, i);
        }
    }


    private class WsList extends AbstractList<WsType>
    {


        @Override
        public WsType get(int index)
        {
            return getWsArray(index);
        }


        @Override
        public WsType set(int index, WsType element)
        {
            WsType retval = getWsArray(index);
            setWsArray(index, element);
            return retval;
        }


        @Override
        public void add(int index, WsType element)
        {
            insertNewWs(index).set(element);
        }


        @Override
        public WsType remove(int index)
        {
            WsType retval = getWsArray(index);
            removeWs(index);
            return retval;
        }


        @Override
        public int size()
        {
            return sizeOfWsArray();
        }


    }


}
