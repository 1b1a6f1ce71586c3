/*
 * Groups file records whose source file names start with the same characters, up to a prefix
 * length. init must run first: it reads that length from its single parameter, which inSameGroup
 * then uses.
 */
package lu.solronix.services.cci.group;

import java.util.Map;

import lu.solronix.services.cci.FileRecord;

public final class PrefixBasedFileGroupingCriterion extends AbstractGroupingCriterion<FileRecord>
{
	/**the length of the common prefix*/ 
	private int prefixLength;
	
	public String getDescription()
	{
		return "PrefixBasedFileGroupingCriteria on the "+prefixLength+" first letters";
	}

	/**
	 * parse the single value as the prefix length
	 */
	@Override
	public void init(Map<String, String> values)
	{
		// Exactly one entry is accepted and its key is ignored; the value must parse as an
		// integer.
		if (values.isEmpty() || values.size()>1)
		{
			throw new IllegalArgumentException("only one argument expected for this service");
		}
		String pl = values.values().iterator().next();
		prefixLength = Integer.parseInt(pl.trim());
	}

	public boolean inSameGroup(FileRecord fileRecord, FileRecord otherFileRecord)
	{
		String name = fileRecord.getSourceFile().getName();
		String otherName = otherFileRecord.getSourceFile().getName();
		// Each name is cut to at most prefixLength characters, so a shorter name is compared
		// whole. With a length of 3, "ab" and "abc.txt" give "ab" and "abc", which are not in the
		// same group.
		return name.substring(0, Math.min(prefixLength, name.length())).equals(otherName.substring(0, Math.min(prefixLength, otherName.length())));
	}
}
