package lu.solronix.api.deposant.efcconfig;

/**
 * A <code>CompartPath</code> locates a compartment by its AC, OPC and Compart identifiers.
 */
public final class CompartPath {

    /**
     * The current AC ID
     */
    private final String idAC;

    /**
     * The current OPC ID
     */
    private final Integer idOPC;

    /**
     * The current Compart ID
     */
    private final Integer idCompart;

    public CompartPath(
            final String idAC, final int idOPC, final int idCompart){
        this.idAC = idAC;
        this.idOPC = idOPC;
        this.idCompart = idCompart;
    }

    @Override
    public String toString(){
        return idAC + "," + idOPC + "," + idCompart;
    }

    /**
     * @return the idAC
     */
    public final String getIdAC() {
        return this.idAC;
    }

    /**
     * @return the idOPC
     */
    public final Integer getIdOPC() {
        return this.idOPC;
    }

    /**
     * @return the idCompart
     */
    public final Integer getIdCompart() {
        return this.idCompart;
    }

}
