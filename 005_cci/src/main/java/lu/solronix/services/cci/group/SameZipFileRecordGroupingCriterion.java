/*
 * Groups file records by archive: two records match only when both are ZipFileRecord instances and
 * their zip file names are equal, ignoring case.
 */
package lu.solronix.services.cci.group;

import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.ZipFileRecord;

/**TODO use different instance of {@link FileRecord} to match records
 */
public final class SameZipFileRecordGroupingCriterion extends AbstractGroupingCriterion<FileRecord>
{
	public String getDescription()
	{
		return "SameZipFileGroupingCriteria 2 files in same zip are in same group";
	}
	public boolean inSameGroup(FileRecord fileRecord, FileRecord otherFileRecord)
	{
		// A null record, a record that is not a ZipFileRecord, or a first record without a zip
		// name means no match.
		if (
				fileRecord == null ||
				!(fileRecord instanceof ZipFileRecord) || ((ZipFileRecord)fileRecord).getZipFileName() == null ||
				otherFileRecord == null
		)
		{
			return false;
		}
		else if (otherFileRecord instanceof ZipFileRecord)
		{
			// A null zip name on the second record still gives false, since equalsIgnoreCase
			// returns false for null.
			return ((ZipFileRecord)fileRecord).getZipFileName().equalsIgnoreCase(((ZipFileRecord)otherFileRecord).getZipFileName());
		}
		else 
		{
			return false;
		}
	}	
}
