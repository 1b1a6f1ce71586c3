package lu.solronix.api.deposant.mapping;

/**
 * 
 * Codes utilisables pour {@link MappingHelper}.
 * 
 *
 */
public interface MappingCodes {
	
	/** Type document.*/
	public final static String DATATYPE_TYPE_DOC = "TYPE_DOC";
	/** Code pays.*/
	public final static String DATATYPE_CD_PAYS = "CD_PAYS";
	/** Id pays.*/
	public final static String DATATYPE_ID_PAYS = "ID_PAYS";
	/** EFILE.*/
	public final static String FORMAT_EFILE = "ECHG";
	/**C2C.*/
	public final static String FORMAT_CCLUX = "FCLX";
}
