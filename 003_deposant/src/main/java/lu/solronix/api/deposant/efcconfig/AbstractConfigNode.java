package lu.solronix.api.deposant.efcconfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents an inner node of the configuration path.
 * It may contains sub node items of type T
 * @param <I> the current node identifier type
 * @param <J> the sub node identifier type
 * @param <T> the type of the inner node of the current tree
 */
abstract class AbstractConfigNode<I, J, T extends AbstractConfigItem<J>> extends AbstractConfigItem<I> {

    /**
     * The inner nodes
     */
    private final Map<J, T> sub;

    protected AbstractConfigNode(final I id,
                                 final boolean sendAllPtpToFinesti) {
        super(id, sendAllPtpToFinesti);
        this.sub = new HashMap<>();
    }

    /**
     * Add a node with the given ID to the current node.
     * @param id the node ID
     * @param node the node to add
     * @return the node previously associated with the ID, or null
     */
    public T addNode(final J id, final  T node){
        return this.sub.put(id,node);
    }

    /**
     * True if the node contains a sub node with the provided identifier
     * @param id the node id
     * @return true if and only id the id exist in the current sub node map
     */
    public boolean containsKey(final Object id){
        return this.sub.containsKey(id);
    }

    /**
     * Get the sub node associated with the given identifier
     * @param id the sub node identifier
     * @return the associated node
     */
    public T get(final Object id){
        return this.sub.get(id);
    }

    public T put(final J key, final  T node){
        return this.sub.put(key, node);
    }

    /**
     * Get the number of sub nodes
     * @return the number of sub nodes
     */
    public int size() { return this.sub.size(); }

    /**
     * Get all references to sub nodes
     * @return all sub nodes
     */
    public Collection<T> values(){
        return this.sub.values();
    }

    /**
     * This class String representation
     */
    @Override
    public String toString(){
        final StringBuffer sb = new StringBuffer();
        sb.append('<');
        sb.append(this.getClass().getSimpleName());
        sb.append(' ');
        sb.append(CODIF_CSSF);
        sb.append('=');
        sb.append('"');
        sb.append(this.getId());
        sb.append('"');
        sb.append(' ');
        sb.append(SEND_ALL_TPT_TO_FINESTI);
        sb.append('=');
        sb.append('"');
        sb.append(this.isSendAllPtpToFinesti());
        sb.append('"');
        sb.append('>');
        for(final T subItem : this.values()){
            sb.append("\n\t");
            sb.append(subItem.toString());
        }
        sb.append("\n\t");
        sb.append('<');
        sb.append(this.getClass().getSimpleName());
        sb.append("/>");
        return sb.toString();
    }
}
