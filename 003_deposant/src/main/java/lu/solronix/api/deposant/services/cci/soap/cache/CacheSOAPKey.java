/*
 * Pairs a connection id with a table of string parameters, hashing and comparing them cell by cell
 * so that keys built from separate arrays holding the same values match.
 */
package lu.solronix.api.deposant.services.cci.soap.cache;

public class CacheSOAPKey
{
	private String idConnectionSOAP;
	private String[][] params;
	
	/**
	 * Both values are stored as given without copying, so later changes to the array change this
	 * key's hash.
	 */
	protected CacheSOAPKey(final String idConnectionSOAP, final String[][] params)
	{
		this.idConnectionSOAP = idConnectionSOAP;
		this.params = params;
	}
	
	@Override
	public int hashCode()
	{
		int hash = 1;
		
		hash = hash * 31 + idConnectionSOAP.hashCode() ;
		if(params != null)
		{
			for(String[] colonnes: params)
			{
				for(String col: colonnes)
				{
					// Each cell is folded in row order with a multiplier of 31, and a null cell
					// adds 0.
					hash = hash * 31 + (col == null ? 0 : col.hashCode());
				}
			}
		}
		return hash;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof CacheSOAPKey))return false;
		CacheSOAPKey keyToCompare = (CacheSOAPKey)o;
		boolean res = true;
		res &= equals(idConnectionSOAP,keyToCompare.idConnectionSOAP);
		
		if(this.params == null && keyToCompare.params == null) return res;
		if(this.params == null && keyToCompare.params != null || this.params != null && keyToCompare.params == null)return false;
		if(this.params.length != keyToCompare.params.length)return false;
		// If the other key has a shorter row, indexing throws and the catch returns false.
		try
		{
			for(int i = 0 ; i < this.params.length ; i ++)
			{
				if(this.params[i] != null)
				{
					for(int j = 0 ; j < this.params[i].length;j++)
					{
						res &= equals(this.params[i][j],keyToCompare.params[i][j]);
					}
				}
			}
		}
		catch(Exception e)
		{
			return false;
		}
		return res;
	}
	
	/**
	 * Null-aware comparison: two nulls are equal, and exactly one null is unequal.
	 */
	private boolean equals(final Object obj1, final Object obj2)
	{
		if(obj1 == null && obj2 == null) return true;
		if(obj1 == null && obj2 != null || obj1 != null && obj2 == null)return false;
		return obj1.equals(obj2);
	}
}
