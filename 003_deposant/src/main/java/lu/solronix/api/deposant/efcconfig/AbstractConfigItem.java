package lu.solronix.api.deposant.efcconfig;

/**
 * An item is the atomic part of the path.
 * It may contain its own configuration and is uniquely associated with an identifier
 * @param <I> the type of the identifier
 */
abstract class AbstractConfigItem<I> {

    /**
     * The CSSF code attribute string
     */
    protected final static String CODIF_CSSF = "codifCssf";

    /**
     * The SendAllTptToFinesti string attribute
     */
    protected final static String SEND_ALL_TPT_TO_FINESTI = "sendAllTptToFinesti";

    /**
     * The current identifier
     */
    private I id;

    /**
     * If true all paths below and including this node is authorized to send
     * transmission to FINESTI without further checks
     */
    private boolean sendAllPtpToFinesti;

    /**
     * Creates an item with the given identifier and transmission mode
     * @param id the item identifier
     * @param sendAllPtpToFinesti the transmission mode to all path
     */
    protected AbstractConfigItem(final I id,
                                 final boolean sendAllPtpToFinesti) {
        this.id = id;
        this.sendAllPtpToFinesti = sendAllPtpToFinesti;
    }

    /**
     * Two items are equal if they are of the same class and their ids are equal
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj){
            return true;
        }
        if (obj == null){
            return false;
        }
        if (getClass() != obj.getClass()){
            return false;
        }
        @SuppressWarnings("unchecked")
        final
        AbstractConfigItem<I> other = (AbstractConfigItem<I>) obj;
        if (this.id == null){
            if (other.id != null){
                return false;
            }
            return true;
        }
        return this.id.equals(other.id);
    }

    /**
     * Get the current identifier
     * @return the current ID
     */
    public final I getId(){
        return this.id;
    }

    /**
     * The hash code is the hash code of the id
     */
    @Override
    public final int hashCode(){
        return this.id == null ? 0 : this.id.hashCode();
    }

    /**
     * Get the transmission mode associated with this item
     * @return the transmission mode
     */
    public final boolean isSendAllPtpToFinesti(){
        return this.sendAllPtpToFinesti;
    }

    /**
     * Set the current identifier of the item
     * @param id the given identifier
     */
    public final void setId(final I id){
        this.id = id;
    }

    /**
     * Set the transmission mode of the current item
     * @param sendAllPtpToFinesti the given transmission mode
     */
    public final void setSendAllPtpToFinesti(final boolean sendAllPtpToFinesti){
        this.sendAllPtpToFinesti = sendAllPtpToFinesti;
    }

    /**
     * The String representation for this item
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
        sb.append("/>");
        return sb.toString();
    }

}
