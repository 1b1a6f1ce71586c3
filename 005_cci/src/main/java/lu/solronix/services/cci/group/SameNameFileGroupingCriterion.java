/*
 * Groups file records whose file names match once the last extension is removed, ignoring case,
 * and whose source files have the same parent path, also ignoring case.
 */
package lu.solronix.services.cci.group;

import lu.solronix.services.cci.FileRecord;

public class SameNameFileGroupingCriterion extends AbstractGroupingCriterion<FileRecord>
{

	public String getDescription()
	{
		return "SameNameFileGroupingCriterion two file with same name (but different extension) and same parent directory are in same group";
	}


	public boolean inSameGroup(FileRecord fileRecord, FileRecord otherFileRecord)
	{
		String nameFile1 = baseName(fileRecord.getFilename());
		String nameFile2 = baseName(otherFileRecord.getFilename());
		
		return 	nameFile1.equalsIgnoreCase(nameFile2) && 
				fileRecord.getSourceFile().getParent().equalsIgnoreCase(otherFileRecord.getSourceFile().getParent());
	}

	private static String baseName(String name)
	{
		int dot = name.lastIndexOf(".");
		// Only the last dot is cut, so "a.tar.gz" gives "a.tar"; a name with no dot stays whole.
		return dot < 0 ? name : name.substring(0, dot);
	}

}
