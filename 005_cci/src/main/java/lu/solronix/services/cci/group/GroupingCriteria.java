/*
 * Contract for a grouping criterion that is also a list of criteria, with list-style membership
 * methods plus two integer settings named for maximum megabytes and maximum file count.
 */
package lu.solronix.services.cci.group;

import java.util.Iterator;

public interface GroupingCriteria<G> extends GroupingCriterion<G>
{
	public boolean add(GroupingCriterion<G> o);
	public void clear();
	public boolean contains(GroupingCriterion<G> o);
	public boolean isEmpty();
	public Iterator<GroupingCriterion<G>> iterator();
	public int size();
	
    public void setMaxSizeMeg(int maxSizeMeg);
    public void setMaxFile(int maxFile);
    public int getMaxSizeMeg();
    public int getMaxFile();
}
