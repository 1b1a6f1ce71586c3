/*
 * Wraps an XMLBeans store for an element holding repeated "param" children, repeated "return"
 * children and an "id" attribute, all unqualified. Each accessor locks the object's monitor and
 * calls check_orphaned before using the store, so a detached wrapper fails rather than reading
 * stale data. Both repeated children follow one pattern: indexed get and set that throw
 * IndexOutOfBoundsException when no element is at i, insert, append and remove by index, a count,
 * a whole-array setter, and a live List view built on those methods. The "id" attribute can be
 * read and written either as a plain String or as an XmlString, and it is created on first write.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.ParamType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ReturnType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.WsType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML wsType.
 *
 * This is a complex type.
 */
public class WsTypeImpl extends XmlComplexContentImpl implements WsType
{
    private static final QName PARAM$0 = 
        new QName("", "param");
    private static final QName RETURN$2 = 
        new QName("", "return");
    /**
     * This is an attribute name, not an element name, so it is only used with the store's
     * attribute calls.
     */
    private static final QName ID$4 = 
        new QName("", "id");
    
    public WsTypeImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets a List of "param" elements
     */
    public java.util.List<ParamType> getParamList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Holds no data of its own: every operation calls the indexed param methods, so the
            // list tracks the XML as it changes, and edits through the list change the document.
            // AbstractList supplies the iterator and add(o) on top of get, size and add(i, o).
            final class ParamList extends java.util.AbstractList<ParamType>
            {
                public ParamType get(int i)
                    { return WsTypeImpl.this.getParamArray(i); }
                
                public ParamType set(int i, ParamType o)
                {
                    ParamType old = WsTypeImpl.this.getParamArray(i);
                    WsTypeImpl.this.setParamArray(i, o);
                    return old;
                }
                
                /**
                 * o's content is copied into a newly inserted empty element, so o is not attached
                 * to this document.
                 */
                public void add(int i, ParamType o)
                    { WsTypeImpl.this.insertNewParam(i).set(o); }
                
                public ParamType remove(int i)
                {
                    // The element is read before removal because afterwards index i names the
                    // following parameter, or nothing.
                    ParamType old = WsTypeImpl.this.getParamArray(i);
                    WsTypeImpl.this.removeParam(i);
                    return old;
                }
                
                public int size()
                    { return WsTypeImpl.this.sizeOfParamArray(); }
                
            }
            
            return new ParamList();
        }
    }
    
    /**
     * Gets array of all "param" elements
     */
    public ParamType[] getParamArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            java.util.List targetList = new java.util.ArrayList();
            // The array is built once per call, so its length will not follow later inserts or
            // removals, although each entry is the live element from the store.
            get_store().find_all_element_users(PARAM$0, targetList);
            ParamType[] result = new ParamType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "param" element
     */
    public ParamType getParamArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ParamType target = null;
            target = (ParamType)get_store().find_element_user(PARAM$0, i);
            // Asking for an index past the end, such as i = 2 with two params, finds null and
            // raises the exception.
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "param" element
     */
    public int sizeOfParamArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(PARAM$0);
        }
    }
    
    /**
     * Sets array of all "param" element
     */
    public void setParamArray(ParamType[] paramArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // The param children are made to match the array one for one with copied content;
            // extra existing params are removed.
            arraySetterHelper(paramArray, PARAM$0);
        }
    }
    
    /**
     * Sets ith "param" element
     */
    public void setParamArray(int i, ParamType param)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ParamType target = null;
            // Only an existing param can be replaced; this method never grows the sequence.
            target = (ParamType)get_store().find_element_user(PARAM$0, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(param);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "param" element
     */
    public ParamType insertNewParam(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ParamType target = null;
            // Inserts before the current ith param; with params at 0 and 1, inserting at 1 places
            // the new one between them.
            target = (ParamType)get_store().insert_element_user(PARAM$0, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "param" element
     */
    public ParamType addNewParam()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ParamType target = null;
            target = (ParamType)get_store().add_element_user(PARAM$0);
            return target;
        }
    }
    
    /**
     * Removes the ith "param" element
     */
    public void removeParam(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Later params shift down by one, so removing index 0 twice removes the first two.
            get_store().remove_element(PARAM$0, i);
        }
    }
    
    /**
     * Gets a List of "return" elements
     */
    public java.util.List<ReturnType> getReturnList()
    {
        synchronized (monitor())
        {
            check_orphaned();
            final class ReturnList extends java.util.AbstractList<ReturnType>
            {
                public ReturnType get(int i)
                    { return WsTypeImpl.this.getReturnArray(i); }
                
                public ReturnType set(int i, ReturnType o)
                {
                    // The reference returned is the same store object that setReturnArray then
                    // overwrites, so it shows the new value.
                    ReturnType old = WsTypeImpl.this.getReturnArray(i);
                    WsTypeImpl.this.setReturnArray(i, o);
                    return old;
                }
                
                public void add(int i, ReturnType o)
                    { WsTypeImpl.this.insertNewReturn(i).set(o); }
                
                public ReturnType remove(int i)
                {
                    ReturnType old = WsTypeImpl.this.getReturnArray(i);
                    WsTypeImpl.this.removeReturn(i);
                    return old;
                }
                
                public int size()
                    { return WsTypeImpl.this.sizeOfReturnArray(); }
                
            }
            
            return new ReturnList();
        }
    }
    
    /**
     * Gets array of all "return" elements
     */
    public ReturnType[] getReturnArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            java.util.List targetList = new java.util.ArrayList();
            // Collected in document order and copied into a typed array whose length is fixed at
            // the time of the call.
            get_store().find_all_element_users(RETURN$2, targetList);
            ReturnType[] result = new ReturnType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "return" element
     */
    public ReturnType getReturnArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ReturnType target = null;
            target = (ReturnType)get_store().find_element_user(RETURN$2, i);
            if (target == null)
            {
                // With no return at index i, the null from the store becomes an exception, so the
                // List view also throws for bad indexes.
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "return" element
     */
    public int sizeOfReturnArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(RETURN$2);
        }
    }
    
    /**
     * Sets array of all "return" element
     */
    public void setReturnArray(ReturnType[] returnArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // The return children are made to equal the array in length and content; an empty
            // array leaves none.
            arraySetterHelper(returnArray, RETURN$2);
        }
    }
    
    /**
     * Sets ith "return" element
     */
    public void setReturnArray(int i, ReturnType return$)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ReturnType target = null;
            target = (ReturnType)get_store().find_element_user(RETURN$2, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            target.set(return$);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "return" element
     */
    public ReturnType insertNewReturn(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ReturnType target = null;
            // The new element takes position i and pushes the current ith return and those after
            // it one place later.
            target = (ReturnType)get_store().insert_element_user(RETURN$2, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "return" element
     */
    public ReturnType addNewReturn()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ReturnType target = null;
            target = (ReturnType)get_store().add_element_user(RETURN$2);
            return target;
        }
    }
    
    /**
     * Removes the ith "return" element
     */
    public void removeReturn(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Indexes above i drop by one after removal, which the List view's remove relies on
            // when it reports the old element.
            get_store().remove_element(RETURN$2, i);
        }
    }
    
    /**
     * Gets the "id" attribute
     */
    public String getId()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // A missing attribute yields null rather than an empty string, so callers can tell an
            // absent id from an empty one.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(ID$4);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "id" attribute
     */
    public org.apache.xmlbeans.XmlString xgetId()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            // This is the store's own typed attribute object, or null when absent; changes made
            // through it edit the document directly.
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(ID$4);
            return target;
        }
    }
    
    /**
     * True if has "id" attribute
     */
    public boolean isSetId()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Only presence is tested: an attribute holding an empty value still counts as set.
            return get_store().find_attribute_user(ID$4) != null;
        }
    }
    
    /**
     * Sets the "id" attribute
     */
    public void setId(String id)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(ID$4);
            if (target == null)
            {
                // The attribute is created on first write, so later calls overwrite the one
                // attribute instead of adding another.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(ID$4);
            }
            target.setStringValue(id);
        }
    }
    
    /**
     * Sets (as xml) the "id" attribute
     */
    public void xsetId(org.apache.xmlbeans.XmlString id)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(ID$4);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_attribute_user(ID$4);
            }
            // The XmlString's value is copied in; the argument object stays separate from the
            // document.
            target.set(id);
        }
    }
    
    /**
     * Unsets the "id" attribute
     */
    public void unsetId()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Afterwards getId and xgetId return null and isSetId returns false.
            get_store().remove_attribute(ID$4);
        }
    }
}
