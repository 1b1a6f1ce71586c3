/*
 * Splits a collection into groups with the criterion's pairwise test; each group is keyed by its
 * first element, and later elements join a group whose key matches, else start a new one.
 */
package lu.solronix.services.cci.group;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * TODO manage differently 2 file in same group, if a third is an indice of ower, GroupFile must be updated
 */
public final class GroupBuilder<G>
{
	private final GroupingCriterion<G> frgc;
	
	public GroupBuilder(GroupingCriterion<G> frgc)
	{
		this.frgc = frgc;
	}
	
	public GroupingCriterion<G> getGroupingCriterion()
	{
		return this.frgc;
	}
	
	public Collection<List<G>> group(Collection<?> toGroup) 
	{
		Map<G, List<G>> result = new HashMap<G, List<G>>();
		for (Object o : toGroup) 
		{
			@SuppressWarnings("unchecked")
			G g = (G) o;
			boolean bound = false;
			// Members are compared only with each group's key, in HashMap iteration order, so when
			// several keys match, which group wins is unspecified.
			for (Map.Entry<G, List<G>> e : result.entrySet()) 
			{
				if (this.frgc.inSameGroup(e.getKey(), g)) 
				{
					e.getValue().add(g);
					bound = true;
					break;
				}
			}
			if (!bound) 
			{
				List<G> l = new LinkedList<G>();
				l.add(g);
				result.put(g, l);
			}
		}
		return result.values();
	}
}
