package com.hp.mx.propertypages.Connection;

import com.hp.mx.propertypages.DataObject.DataObject;
import com.hp.mx.propertypages.DataObject.PropertyObject;

import java.util.Vector;

/**
 *  -- Super Class for communicating to WBEM based devices --
 */

public abstract class WBEMConnection extends Connection {

	//  ------------- abstract methods for getting data -------------
	/**
	 *  -- Abstract class for location the namespace and class information from the MRO/JAR
	 *
	 *@return  ConnectionState  state of connection
	 */
	public abstract int setClass(String Namespace, String Classname, String AccessType);



	/**
	 *  -- Abstract method for return a vector of property values --
	 *
	 *@return  return values for property
	 */
	public abstract Vector getValues(PropertyObject cimProperty);



	/**
	 *  -- Abstract class for getting values from an Association Class. --
	 *
	 *@return  Vector of association values for property
	 */
	public abstract Vector getAssociationValue(Vector associationInstance, String className, String property, String convert, String units, String subelement, String enumeration);

	/**
	 *  -- gets association classes based on key values --
	 */
	public abstract Vector getAssociationInstance(String associationClass, String keyClass, String keyName, String KeyValue);

	/**
	 *  -- get all association classes  --
	 */
	public abstract Vector getAllAssociationInstances(String associationClass);

	/**
	 *  -- Abstract class for flushing schede cache to Wizard --
	 */
	public abstract void flushCache();

	/**
	 * get primary key of the cim class
	 */
	public abstract String[] getPrimaryKey();

	// method methods
	/**
	 * set parameters for methods
	 */
	public abstract int setParameter(int Position, String Type, DataObject Value);

	/**
	 * call method
	 */
	public abstract int execMethod(int element, String MethodName);

	//  ------------- abstract methods for setting data -------------
	/**
	 *  -- Abstract method to set the namespace and query used for the target system.
	 *
	 *@return  int
	 */
	public abstract int setQuery(String Namespace, String Query);


	/**
	 *  -- Abstract method returning the namespace as transformed by the connection.
	 *
	 *@return  String
	 */
	public abstract String getTransformedNamespace();
}
