/*
 * Combines several grouping criteria with a logical AND: two records share a group only when every
 * added criterion agrees, checked in insertion order and stopping at the first refusal. The
 * description joins each member's description with AND. It also stores two integer limits, named
 * for megabytes and file count, which this class only keeps and returns.
 */
package lu.solronix.services.cci.group;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**NOT THREAD SAFE
 *
 *ALL GROUPING CRITERIA MUST SUCCEED TO BE ABLE TO COMPOSE THE GROUP
 */
public final class CompositeGroupingCriteria<G> extends AbstractGroupingCriterion<G> implements GroupingCriteria<G>
{
	/**
	 * Insertion order is kept, which fixes both the evaluation order and the order of the
	 * description.
	 */
	private final List<GroupingCriterion<G>> criteria = new LinkedList<GroupingCriterion<G>>();
	/**
	 * Both limits default to Integer.MAX_VALUE, so they impose no bound until set.
	 */
	private int maxSizeMeg = Integer.MAX_VALUE;
	private int maxFile = Integer.MAX_VALUE;

	/**
	 * @see java.util.List#add(java.lang.Object)
	 */
	public boolean add(GroupingCriterion<G> o)
	{
		return criteria.add(o);
	}

	/**
	 * @see java.util.List#clear()
	 */
	public void clear()
	{
		criteria.clear();
	}


	/**
	 * @see java.util.List#contains(java.lang.Object)
	 */
	public boolean contains(GroupingCriterion<G> o)
	{
		return criteria.contains(o);
	}

	/**
	 * @see java.util.List#isEmpty()
	 */
	public boolean isEmpty()
	{
		return criteria.isEmpty();
	}

	/**
	 * @see java.util.List#iterator()
	 */
	public Iterator<GroupingCriterion<G>> iterator()
	{
		return criteria.iterator();
	}


	/**
	 * @see java.util.List#size()
	 */
	public int size()
	{
		return criteria.size();
	}

	public String getDescription()
	{
		StringBuffer sb = new StringBuffer();
		for (GroupingCriterion<G> c : criteria)
		{
			sb.append(c.getDescription());
			sb.append(" AND ");
		}
		// With no criteria the buffer stays empty, and returning early avoids a negative substring
		// end.
		if (sb.length() == 0)
		{
			return "";
		}
		//remove last  'AND'
		return sb.substring(0,sb.length()-5);
	}

	public boolean inSameGroup(G fileRecord, G otherFileRecord)
	{
		// An empty composite groups nothing, rather than returning the vacuous true the loop below
		// would give.
		if (this.isEmpty())
		{
			return false;
		}
		for (GroupingCriterion<G> c : criteria) {
			if (!c.inSameGroup(fileRecord, otherFileRecord))
			{
				return false;
			}
		}
		return true;
	}

	public int getMaxSizeMeg() {
		return maxSizeMeg;
	}

	public void setMaxSizeMeg(int maxSizeMeg) {
		this.maxSizeMeg = maxSizeMeg;
	}

	public int getMaxFile() {
		return maxFile;
	}

	public void setMaxFile(int maxFile) {
		this.maxFile = maxFile;
	}
}
