package lu.solronix.services.cci.group;

import java.util.Map;

/**
 * {@link GroupingCriterion} defines a relation on records to build
 *  groups. It is use to define groups of file to send as on unit.
 * 
 *
 */
public interface GroupingCriterion<G>
{
	public void init(Map<String, String> parameters);
	public boolean inSameGroup(G fileRecord, G otherFileRecord);
	public String getDescription();
}
