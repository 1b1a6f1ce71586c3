package lu.solronix.services.cci;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lu.solronix.services.util.StringExtended;

public class Record implements Cloneable, Serializable, Comparable<Record>, Event {
	
	/**
	 * @see Serializable
	 */
	private static final long serialVersionUID = 8117808753027802478L;
	
	/** Name of the record */
	private String name;
	/** Value of record */
	private Object value;	
	/** Map of Records */
	private Map<String, Record> records;
	/** Id of the event */
	private String eventId;
	
	/**
	 * Full Constructor
	 * @param n Name
	 * @param v Value
	 * @param rs Map of Records
	 */
	public Record(String n, Object v, Map<String, Record> rs){
		super();
		
		this.value = v;
		
		// if there are no nested records, create the map
		if (rs==null){
			records = new HashMap<String, Record>();
		} 
		// otherwise use the given map
		else {
			records = rs;
		}
		
		// name defaults to "" when null or empty
		if (StringExtended.isStringNull(n)){
			this.name = "";
		} else {
			this.name = n;
		}
	}
	
	/**
	 * Construct a record with a value only
	 * @param n Name
	 * @param v Value
	 */
	public Record(String n, Object v){
		this(n, v, null);
	}
	
	/**
	 * Construct a record with a name only
	 * @param n Name
	 */
	public Record(String n){
		this(n, null);
	}
	
	/**
	 * construct a record with nothing
	 */
	public Record(){
		this(null);
	}
	
	/**
	 * Return the name of this object
	 * @return name
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Return the value (Object)
	 * @return value
	 */
	public Object getValue(){
		return value;
	}
	
	/**
	 * Return the Set of Records (Map)
	 * @return records
	 */
	public Map<String, Record> getRecords(){
		return records;
	}
	
	/**
	 * set the name or this object
	 * @param name 
	 */
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * Set the value of this object
	 * @param value
	 */
	public void setValue(Object value){
		this.value = value;
	}
	
	/**
	 * Add a record into the map for nested objects
	 * @param n The record to add
	 */
	public void addRecord(Record n){
		this.getRecords().put(n.getName(), n);
	}
	
	/**
	 * Add a map of records into another
	 * @param n The map of records to add
	 */
	public void addRecords(Map<String, ? extends Record> n){
		this.getRecords().putAll(n);
	}
	
	/**
	 * Comparison by name
	 * @param r The record to compare with
	 * @return 0 if this == r, >0 if this > r , <0 if this < r or r is null
	 */
	public int compareTo(Record r){
		if (r==null) return -1;
		return this.getName().compareTo(r.getName());
	}

	@Override
	public Object getDatas() {
		return this;
	}

	@Override
	public String getEventId() {
		return eventId;
	}

	@Override
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
	/**
	 * Get the value of a specific record
	 * @param recordName
	 * @return found record
	 */
	public Record getRecordValue(String recordName){	
		return getRecords().get(recordName);
	}
	
	/**
	 * Method to clone this object
	 * @return cloned
	 */
	protected Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
	
	@Override
	public boolean equals(Object obj){
		return	obj!=null 
				&& obj.getClass()==this.getClass()
				&& ((this.getName()!=null && this.getName().equals(((Record)obj).getName()))
					|| ((Record)obj).getName() == null);
	}
	
	@Override
	public int hashCode(){
		if (this.getName() == null){
			return 0;
		} else {			
			return this.getName().hashCode();
		}
	}

	@Override
	public String toString() {
		return "Record [name=" + name + ", value=" + value + ", records="
				+ records + "]";
	}
	
	
}
