package lu.solronix.api.deposant.services.cci.soap.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * CacheSOAP gere un mecanisme de cache pour éviter de refaire un appel SOAP sur des requetes parfaitement identiques.
 */
public class CacheSOAP
{

	private static  Map<CacheSOAPKey, Object> cache;
	
	static
	{
		cache = Collections.synchronizedMap(new HashMap<CacheSOAPKey,Object>());
	}
	
	/**
	 * Empty the cache
	 */
	protected static void clear()
	{
		cache.clear();
	}
	
	/**
	 * Add a new result to the cache
	 * @param idConnectionSOAP - the id of the connectionSOAP object
	 * @param params           - the parameters of the call
	 * @param result           - the result associated to the cacheSOAPKey
	 */
	public static void addObject( final String idConnectionSOAP, final String[][] params, final Object result)
	{
		cache.put(new CacheSOAPKey(idConnectionSOAP,params), result);
	}
	
	/**
	 * Return the result associated to the key passed as a parameter. If no result exists then null is returned.
	 * @param idConnectionSOAP - the id of the connectionSOAP object
	 * @param params           - the parameters of the call
	 * @return null or the cached result
	 */
	public static Object getResult( final String idConnectionSOAP, final String[][] params)
	{
		return cache.get(new CacheSOAPKey(idConnectionSOAP,params));
	}
	
}
