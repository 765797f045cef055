package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * DataBeanFactory is a singleton that knows the DataBean classes registered
 * with DataOperations and returns new instances of them by name.
 */

public final class DataBeanFactory {
	
	// Our Singleton instance
	private static DataBeanFactory instance = null;

	// The mapping between classname and the class of the DataBean for quick reference
	private static Map dataBeans = null;

	//The mapping between the databean name and fully qualified name
	private static Map shortBeanNameToFull = new HashMap();
	
	//When the ClassID entry does not match the databean, we will require a special mapping
	//we only expect this to happen for those requests for instances
	//Format: key:inbound Name value:what we really have		
	private static Map typeReturnedMap = new HashMap();
	
	// The base path (package) to all our data bean classes
	private static String dataBeanPath = null;
	
	// Debug subsystem for tracing execution

	public static DebugSubsystem dbg = new DebugSubsystem(DataBeanFactory.class);
	
	
	private DataBeanFactory() {

		dbg.enter("DataBeanFactory()");
		
		// Set the path to our data beans
		// (Find out what the full package is for this class)
		dataBeanPath = getClass().getPackage().toString();
		// Package.toString() has the form "package a.b.c", so after this only the text past the
		// first space is kept; replacing the path separator is a no-op unless that character
		// appears in the name.
		dataBeanPath = dataBeanPath.replace(File.pathSeparatorChar, '.');

		// Drop everything up to the first space, leaving only the package name
		int ind = dataBeanPath.indexOf(' ');
		dataBeanPath = (ind >= 0 ? dataBeanPath.substring(ind + 1) : dataBeanPath);

		// Locate all of our DataBean classes.
		dataBeans = DataOperations.getSessionClasses();

		// An empty map means no DataOperations has loaded the session classes yet; opening one
		// with true fills it, and the map is fetched again after.
		if (dataBeans.size() == 0) {
			try {
				// Nothing known yet, so open a DataOperations to load the session classes
				DataOperations dop = new DataOperations(true);
				dataBeans = DataOperations.getSessionClasses();
				dop.close();
			}
			catch (DataAccessException dae) {
				// On failure dataBeans stays empty, so every later createDataBean call returns
				// null rather than throwing.
				dbg.error("DataBeanFactory: Error initializing factory: " + dae.toString());
				dbg.exception(dae );
			}
		}

		// Create the list of short class names mapped to their full name
		createShortToLongMapping();

		// Create the list which changes certain long names to a different long
		// name
		createTypeReturnedMapping();

		dbg.exit("DataBeanFactory()");
	}
	
	/**
	  * Initializes the shortBeanNameToFull map.
	  */
	private void createShortToLongMapping() {
		dbg.enter("createShortToLongMapping");
		 // Keys of dataBeans are fully qualified class names; several may share one short base
		 // name, and only one wins.
		 Iterator it = dataBeans.keySet().iterator();

		// Rebuilt from scratch so updateFactory drops mappings for classes no longer present.
		shortBeanNameToFull = new HashMap();

		while (it.hasNext()) {
			String longName = (String) it.next();

			// Format: e.g. map CIM_ComputerSystem to current instance of CIM_UnitaryComputerSystem
			String longBaseName = DataBean.getBaseClass(longName);
			String shortBaseName = DataOperations.getShortClassName(longBaseName);

			//there may be multiple entries for a particular base name												
			//choose the one that is in use or is the most derived
			String currentLong = (String) shortBeanNameToFull.get(shortBaseName);
			// A later class replaces the current entry only if it descends from it, so the most
			// derived class wins; an unrelated class is skipped and the first one seen stays.
			if (currentLong != null) {
				try {
					Class current = Class.forName(currentLong);
					Class proposed = Class.forName(longName);										
					if (!current.isAssignableFrom(proposed)) {
						//skip over the mapping if current long name is not in the
						//hierarchy of the long name being added
						continue;   //skips putting into map
					}
				} catch (ClassNotFoundException cnfe) {
					// If either class cannot be loaded the check is abandoned and the proposed
					// name overwrites the entry.
					dbg.exception(cnfe);
					dbg.error("Class " + currentLong + " or " + longName + " could not be found");
				}
			}
		
			shortBeanNameToFull.put(shortBaseName, longName);
		}
		dbg.exit("createShortToLongMapping");
	}
	
	/**
	 * Initializes the typeReturned map.  This map is used to identify what different
	 * types of objects were returned as part of an instances collection operation.
	 */
	private void createTypeReturnedMapping() {
		dbg.enter("createTypeReturnedMapping");
		// A request for CIM_LogicalPort that has no bean of its own is served by the
		// CIM_NetworkPort bean.
		typeReturnedMap.put("CIM_LogicalPort","CIM_NetworkPort");
       	dbg.exit("createTypeReturnedMapping");
	}
	
	/**
	 * The primary way to create a DataBean. Given the name of a DataBean
	 * class (e.g. CIM_OperatingSystem), you will receive a new instance.
	 * <p>
	 * @param dataBeanClassName the name of a class or subclass from the DataBean base class
	 * @exception Exception from instantiating
	 * @return The new instance of the DataBean, or null if no matching DataBean is known
	 *
	 */
	public static DataBean createDataBean(String dataBeanClassName) throws Exception {
		dbg.enter("createDataBean");
	
		// Make sure the factory has been setup, and take the maps as they stand once complete
		Map beans;
		Map shortNames;
		synchronized (DataBeanFactory.class) {
			if (instance == null) {
				instance = new DataBeanFactory();
			}
			beans = dataBeans;
			shortNames = shortBeanNameToFull;
		}
		
		// Look up the class in the map of DataBeans
		DataBean cimObject = null;

		//if already a long name for class just use it
		//else try to lookup string with packaging
		String getClassName = dataBeanClassName;
		// A name with no dot is treated as short and resolved through shortBeanNameToFull, which
		// may give null; looking up null in the map then finds nothing.
		if (dataBeanClassName.indexOf('.') == -1) {
			getClassName = (String) shortNames.get(getClassName);
		}
	
		Class c = (Class) beans.get(getClassName);

		//In case the quest was for a non-dataBean or not mapped
		if (c == null) {
			
			//init the string
			getClassName = dataBeanClassName;
		
			//get short name since we are doing long to short mapping
			if (getClassName.indexOf('.') != -1) {
				// The fallback works on short names, so a qualified name such as
				// a.b.CIM_LogicalPort is cut to CIM_LogicalPort before the alternate mapping.
				getClassName = DataOperations.getShortClassName(getClassName);
			}
				
			//Check if have a dataBean alternate mapping for this non-databean class
			if (typeReturnedMap.containsKey(getClassName)) {
				getClassName = (String) typeReturnedMap.get(getClassName);
			}			
			
			//get the full classname from mapping
			getClassName = (String) shortNames.get(getClassName);
			
			//look up type again
			c = (Class) beans.get(getClassName);

			// Unknown names give null rather than an exception; callers must check.
			if (c == null) {
				dbg.error("Databean " + dataBeanClassName + "(" + getClassName + ") was not found.");
				return null;
			}
		}
		
		//Make a new instance each time
		cimObject = (DataBean) c.newInstance();

		dbg.fine("Databean: " + dataBeanClassName + " created");

		dbg.exit("createDataBean");
		
		return cimObject;
		
	}
	
	
	/**
	 * Get the base class of a DataBean.This is the name of the DataBean class from which class c descends
	 * 
	 * @param c class name for databean
	 * @return base name or empty string if base class not found.
	 */
	public static String getBaseClass(String c) {
	
		// Walks up until the direct parent is DataBean or Object, so for C extends B extends
		// DataBean the result is B; a class directly under DataBean returns itself.
		assert (c != null);
		String name = "";
		
		try {
		
			//Loop through the class and its super classes until reach DataBean or Object
			Class current = Class.forName(c);
			Class parent = current.getSuperclass();
			
					
			while ((parent != DataBean.class) && (parent != Object.class)) {			
				current = parent;
				parent = current.getSuperclass();
			}
				
			name = current.getName();
				
		} catch (ClassNotFoundException cnfe) {
			
			// A missing class gives the empty string, not null.
			dbg.exception(cnfe);
			dbg.error("Cannot find class: " + c);
		
		}
		
		return name;
				
	}
	

	/**
	 * Get the mappings from short name to long names that this DataBean factory knows about
	 *
	 * @return Map containing the short to long name mappings
	*/
	public static Map getMappings() {
	
		// Make sure the factory has been setup.
		synchronized (DataBeanFactory.class) {
			if (instance == null) {
				instance = new DataBeanFactory();
			}
			// The live static map is returned, not a copy, and is replaced on each updateFactory.
			return shortBeanNameToFull;
		}
	}
	
	/**
	 * Rebuilds the factory so that it picks up the currently available classes.
	 */
	public static void updateFactory() {

		synchronized (DataBeanFactory.class) {
				// Always rebuilds, even when an instance exists, so newly registered session
				// classes are picked up.
				instance = new DataBeanFactory();
		}
	}
}
