package lu.solronix.api.deposant.mapping;

public class MappingHelper implements MappingCodes {

	/** Mapping table.*/
	private String[][] mapping;
	
	/**
	 * Constructor.
	 * 
	 * @param mappingToManage mapping table
	 */
	public MappingHelper(String[][] mappingToManage) {
		this.mapping = mappingToManage;
	}
	
	/**
	 * Donne la valeur Echange en entree.
	 * 
	 * @param dataType data type
	 * @param externalValue external value
	 * @return value in Echange format
	 * @throws Exception error
	 */
	public String getEfileValue(String dataType, String externalValue)
            throws Exception {
		
		try {
			if (mapping != null) {
				for (String[] row : mapping) {
					if (row[4].equalsIgnoreCase(dataType)
							&& row[2].equalsIgnoreCase(FORMAT_EFILE)
							&& row[1].equalsIgnoreCase(externalValue)) {
						return row[3];
					}
				}
				
				return externalValue;
			}
		} catch (Exception e) {
			throw new Exception("Error while converting the input value "
					+ externalValue + " into " + FORMAT_EFILE + " value.");
		}
		return externalValue;
	}
	
	
	/**
	 * Donne la valeur Echange en entree.
	 * 
	 * @param dataType data type
	 * @param externalValue external value
	 * @return value in Echange format
	 * @throws Exception error
	 */
	public String getCdPays(String dataType, String externalValue,int entree, int sortie)
            throws Exception {
		
		try {
			if (mapping != null) {
				for (String[] row : mapping) {
					if (row[4].equalsIgnoreCase(dataType)
							&& row[2].equalsIgnoreCase(FORMAT_EFILE)
							&& row[entree].equalsIgnoreCase(externalValue)) {
						return row[sortie];
					}
				}
			}
		} catch (Exception e) {
			throw new Exception("Error while converting the input value "
					+ externalValue + " into " + FORMAT_EFILE + " value.");
		}
		throw new Exception("Unable to find mapping country for id pays : "+externalValue);
}
	/**
	 * Donne la valeur Echange en entree.
	 * 
	 * @param dataType data type
	 * @param externalValue external value
	 * @return value in Echange format
	 * @throws Exception error
	 */
	public String getEfileValue(String dataType, String externalValue,int entree, int sortie)
            throws Exception {
		
		try {
			if (mapping != null) {
				for (String[] row : mapping) {
					if (row[4].equalsIgnoreCase(dataType)
							&& row[2].equalsIgnoreCase(FORMAT_EFILE)
							&& row[entree].equalsIgnoreCase(externalValue)) {
						return row[sortie];
					}
				}
						
				
				return externalValue;
			}
		} catch (Exception e) {
			throw new Exception("Error while converting the input value "
					+ externalValue + " into " + FORMAT_EFILE + " value.");
		}
		return externalValue;
	}
	
	/**
	 * Converti code iso3 en code iso2.
	 * 
	 * @param dataType data type
	 * @param externalValue code iso3
	 * @return code iso2
	 * @throws Exception error
	 */
	public String iso3ToIso2(String dataType, String externalValue)
            throws Exception {
		
		return getCdPays(dataType,externalValue,3,1);
	}
}
