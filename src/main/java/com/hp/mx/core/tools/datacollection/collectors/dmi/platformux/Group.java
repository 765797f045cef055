package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

/**
 * This class represents a DMI Group.
 */
public class Group {
	Component component;
	int              id;           // = 0, unset
	String           name;        
	String           className;  
	String           pragma;        // = null, unset
	String           description;   // = null, unset
	Attribute[]      attributes;

	/**
	 * The no-argument constructor uses this value to mark an id that has not been assigned.
	 */
	public static final int ID_UNSET = 0;
	public static final String FS = ":";	// field separator
	
	public Group() {
		id = ID_UNSET;
		name = null;
		className = null;
		pragma = null;
		description = null;
		attributes = null;
	}
	
	public Group(int id, String name, String className, String pragma,
					String description) {
		this.id = id;
		this.name = name;
		this.className = className;
		this.pragma = pragma;
		this.description = description;
		attributes = null;
	}
	
	/**
	 * Stores the given array itself rather than a copy.
	 */
	public void setAttributes(Attribute[] attributes) {
		this.attributes = attributes;
	}
	
	public void addAttribute(Attribute attr) {
		
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public void setPragma(String pragma) {
		this.pragma = pragma;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Attribute[] getAttributes() {
		return(attributes);
	}

	public int getId() {
		return(id);
	}

	public String getName() {
		return(name);
	}
	
	public String getClassName() {
		return(className);
	}
	
	public String getPragma() {
		return(pragma);
	}

	public String getDescription() {
		return(description);
	}
	
	@Override
	public String toString() {
		return(name + FS + id + FS + className + FS + pragma + FS + description);
	}
}
