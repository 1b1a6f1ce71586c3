/*
 * Models a multipart form as a Record with two child Records, one for plain fields and one for
 * file contents. The constructor creates both, and every add or read looks them up again by their
 * reserved names.
 */
package lu.solronix.services.cci.http.multipart;

import java.util.Map;

import lu.solronix.services.cci.Record;

/**
 * a record holding form fields and files in two sub records
 */
public class MultiPartRecord extends Record
{	
	private static final String FIELDS_NAME = "$$FIELDS";
	private static final String FILES_NAME = "$$FILES";
	
	public MultiPartRecord(String name)
	{
		super(name);
		//creation fields Record
		Record fields = new Record(FIELDS_NAME);
		// Both children must exist before any add, since addField and addFile fetch them by name
		// and use the result directly.
		this.addRecord(fields);
		//creation filesRecord 
		Record files = new Record(FILES_NAME);
		this.addRecord(files);
	}
	
	private Record getFieldsRecord()
	{
		return this.getRecordValue(FIELDS_NAME);
	}
	
	private Record getFilesRecord()
	{
		return this.getRecordValue(FILES_NAME);
	}
	
	public void addField (Record field)
	{
		Record fields = this.getRecordValue(FIELDS_NAME);
		fields.addRecord(field);
	}
	
	public void addField(String key, String value)
	{
		// Wraps the key and text value in a new Record before storing it under the fields child.
		this.addField(new Record(key, value));
	}
	
	public Map<String, Record> getFields()
	{
		return this.getFieldsRecord().getRecords();
	}
	
	public void addFile(Record file)
	{
		this.getFilesRecord().addRecord(file);
	}
	
	public void addFile(String key, byte[] file)
	{
		// File bytes are stored under the files child, separate from fields, so the same key can
		// appear in both maps.
		this.addFile(new Record(key, file));
	}
	
	public Map<String, Record> getFiles()
	{
		return this.getFilesRecord().getRecords();
	}
}
