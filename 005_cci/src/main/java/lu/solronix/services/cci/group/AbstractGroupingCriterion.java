/*
 * Base for grouping criteria that take no parameters: init rejects any non-empty map, and toString
 * adds the subclass description to Object's default text.
 */
package lu.solronix.services.cci.group;

import java.util.Map;

public abstract class AbstractGroupingCriterion<G>  implements GroupingCriterion<G>
{

	public void init(Map<String, String> parameters) throws IllegalArgumentException
	{
		// Null and empty maps both count as no parameters.
		if (parameters != null && !parameters.isEmpty())
		{
			throw new IllegalArgumentException(this.toString()+" does not support any parameter");
		}
	}


	/**default toString; <className> <description>
	 *
	 */
	@Override
	public final String toString()
	{
		return  super.toString() + " "+this.getDescription();
	}
}
