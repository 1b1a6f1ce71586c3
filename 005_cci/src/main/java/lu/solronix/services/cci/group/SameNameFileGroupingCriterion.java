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
		String nameFile1 = fileRecord.getFilename().substring(0, fileRecord.getFilename().lastIndexOf("."));
		String nameFile2 = otherFileRecord.getFilename().substring(0, otherFileRecord.getFilename().lastIndexOf("."));
		
		return 	nameFile1.equalsIgnoreCase(nameFile2) && 
				fileRecord.getSourceFile().getParent().equalsIgnoreCase(otherFileRecord.getSourceFile().getParent());
	}

}
