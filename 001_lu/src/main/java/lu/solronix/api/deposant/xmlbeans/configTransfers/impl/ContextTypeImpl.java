/*
 * Binds the definitions and controlers child elements of an XML context node to typed getters and
 * setters, and keeps all storage in the XmlBeans store that backs the node. Each accessor locks
 * the document monitor and checks that the node is still attached. It then finds, adds or removes
 * the child by qualified name through get_store(). Setters reuse the first existing child and
 * append one only when none exists, whereas the addNew methods always append. Only controlers has
 * a presence test and a removal method.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers.impl;

import javax.xml.namespace.QName;

import lu.solronix.api.deposant.xmlbeans.configTransfers.ContextType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.ControlersType;
import lu.solronix.api.deposant.xmlbeans.configTransfers.DefinitionsType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML context(@).
 *
 * This is a complex type.
 */
public class ContextTypeImpl extends XmlComplexContentImpl implements ContextType
{
    
    /**
     * Both names use an empty namespace URI, so the children are matched as unqualified elements
     * by local name alone.
     */
    private static final QName DEFINITIONS$0 = 
        new QName("", "definitions");
    private static final QName CONTROLERS$2 = 
        new QName("", "controlers");
    
    
    /** 
     * Constructor
     * 
     * @param sType sType
     */
    public ContextTypeImpl(SchemaType sType)
    {
        // The schema type is handed unchanged to the XmlBeans base class, which holds it as this
        // node's type.
        super(sType);
    }
    
    
    /** 
     * Get "definitions" element
     *
     * @return the DefinitionsType
     */
    public DefinitionsType getDefinitions()
    {
        // Locking on monitor() serialises this accessor with every other accessor on the same
        // document, so a lookup cannot interleave with an add or remove.
        synchronized (monitor())
        {
            // check_orphaned throws if this node has been detached from its document, rather than
            // reading a store it no longer belongs to.
            check_orphaned();
            DefinitionsType target = null;
            // Index 0 picks the first definitions child; if addNewDefinitions appended more than
            // one, the later ones are never returned here.
            target = (DefinitionsType)get_store().find_element_user(DEFINITIONS$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    
    /** 
     * Set "definitions" element.
     *
     * @param newDefinitions New element.
     */
    public void setDefinitions(DefinitionsType newDefinitions)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DefinitionsType target = null;
            // Reusing the first existing child makes repeated calls overwrite one element rather
            // than pile up siblings.
            target = (DefinitionsType)get_store().find_element_user(DEFINITIONS$0, 0);
            if (target == null)
            {
                target = (DefinitionsType)get_store().add_element_user(DEFINITIONS$0);
            }
            // set copies the content of newDefinitions into the stored child, so the argument
            // object itself stays separate from this document.
            target.set(newDefinitions);
        }
    }
    
    
    /** 
     * Add and return new element.
     *
     * @return The DefinitionsType
     */
    public DefinitionsType addNewDefinitions()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DefinitionsType target = null;
            // Appends unconditionally, so calling this when a definitions child already exists
            // leaves two, and getDefinitions and setDefinitions keep using the first.
            target = (DefinitionsType)get_store().add_element_user(DEFINITIONS$0);
            return target;
        }
    }
    
    
    /** 
     * Get "controlers" element
     *
     * @return the ControlersType or <tt>null</tt> if not present
     */
    public ControlersType getControlers()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ControlersType target = null;
            // Same first-match lookup as getDefinitions, giving null when no controlers child is
            // present.
            target = (ControlersType)get_store().find_element_user(CONTROLERS$2, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    
    /** 
     * Tests if the "controlers" element exists
     *
     * @return true if it exists, false otherwise
     */
    public boolean isSetControlers()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Counts matching children instead of fetching one, so a count of two, possible after
            // repeated addNewControlers calls, also reports true.
            return get_store().count_elements(CONTROLERS$2) != 0;
        }
    }
    
    
    /** 
     * Set "controlers" element.
     *
     * @param newControlers New element.
     */
    public void setControlers(ControlersType newControlers)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ControlersType target = null;
            target = (ControlersType)get_store().find_element_user(CONTROLERS$2, 0);
            if (target == null)
            {
                target = (ControlersType)get_store().add_element_user(CONTROLERS$2);
            }
            // As with definitions, the value is copied into the element found or created just
            // above.
            target.set(newControlers);
        }
    }
    
    
    /** 
     * Add and return new element.
     *
     * @return The ControlersType
     */
    public ControlersType addNewControlers()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ControlersType target = null;
            // Adds a new empty controlers child on every call; check isSetControlers first if at
            // most one is wanted.
            target = (ControlersType)get_store().add_element_user(CONTROLERS$2);
            return target;
        }
    }
    
    
    /** 
     * Unset "controlers" element.
     */
    public void unsetControlers()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the child at index 0; any further controlers children added through
            // addNewControlers remain.
            get_store().remove_element(CONTROLERS$2, 0);
        }
    }
    
}
