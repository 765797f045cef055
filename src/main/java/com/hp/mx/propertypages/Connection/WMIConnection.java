package com.hp.mx.propertypages.Connection;

import com.hp.mx.propertypages.DataObject.DataObject;
import com.hp.mx.propertypages.DataObject.PropertyObject;
import com.hp.mx.propertypages.logger.logger;

import java.util.Vector;

/**
 *  -- Current implementation of getting WMI data from the network, using Windows
 *  Management Instrumentation.
 */

public class WMIConnection extends WBEMConnection {
	/**
	 *  -- private JNI methods to get WMI Data through JNI ---
	 */
	private native void CconnectSystem();



	private native void CflushCache();



	/**
	 * The native side receives the handle held in objectProxy, so setQuery or setClass must run
	 * first to give it a value; before that it is the default 0.
	 */
	private native Vector CgetValues(int objectProxy, PropertyObject cimProperty);



	private native int CexecMethod(int objectProxy, int element, String MethodName);



	private native int CsetQuery(String namespace, String query);



	private native String[] CgetPrimaryKey(int objectProxy);



	/**
	 * Value.doGet() is passed straight through, so a null Value throws NullPointerException here
	 * before any native call.
	 */
	private native int CsetParameter(int objectProxy, int position, String type, Vector values);



	private native void Cdisconnect();



	private native int CsetClass(String Namespace, String Classname);



	private native Vector CgetAssociaionValue();



	private native Vector CgetAsociationInstance();



	private native String CgetTransformedNamespace();



	/**
	 * callback method for error handling in C++
	 *
	 */
	private void callback(int level, int code, String message) {
		// The numeric code is logged as the message key and the native text as its argument; level
		// is not used.
		Integer Int = new Integer(code);
		log.error(Int.toString(), message);
	}

	logger log = new logger();

	/**
	 *  hashcode for associating GAL object with C++ object ()
	 */
	int objectProxy;

	//load JNI code
	static {
		try {
			// Loading happens once per class load; any later native call needs this library to be
			// present.
			System.loadLibrary("JNI_WMI_Connection");
		}
		catch (UnsatisfiedLinkError x)
		{
			// A missing library ends the whole JVM with status -1, not just this connection.
			logger log = new logger();
			log.error("502001", "");
			System.exit(-1);
		}
	}

	/**
	 *  -- Abstract method for return a vector of property values --
	 *
	 *@return  return values for property
	 */
	@Override
	public Vector getValues(PropertyObject cimProperty) {
		return (this.CgetValues(objectProxy, cimProperty));
	}



	/**
	 *
	 * -- Method that allows execuating of methods in the WMI
	 */
	@Override
	public int execMethod(int element, String MethodName) {

		return (this.CexecMethod(objectProxy, element, MethodName));

	}



	/**
	 * -- Sets default namespace and query string for WMI --
	 */
	@Override
	public int setQuery(String Namespace, String Query) {
		// The native return value is both the status and the new handle, so every later call uses
		// whatever this returned.
		objectProxy = this.CsetQuery(Namespace, Query);
		return objectProxy;
	}



	/**
	 * -- get primary key of the cim class
	 *
	 */
	@Override
	public String[] getPrimaryKey() {
		return (this.CgetPrimaryKey(objectProxy));
	}



	/**
	 *
	 * -- JNI Call to connect to system with WMI
	 */
	@Override
	public void connectSystem() {
		this.CconnectSystem();
	}



	/**
	 * -- Abstract class for flushing schede cache to Wizard --
	 */
	@Override
	public void flushCache() {
		this.CflushCache();
	}

	/**
	 *  -- Abstract class for location the namespace and class information from the MRO/JAR
	 */
	@Override
	public int setClass(String Namespace, String Classname, String AccessType) {
		// AccessType is ignored by the native side; only namespace and class name are passed.
		objectProxy = this.CsetClass(Namespace, Classname);
		return objectProxy;
	}


	/**
	 *  -- Abstract class for getting values from an Association Class. --
	 *
	 *@return  return values for property
	 */
	@Override
	public Vector getAssociationValue(Vector associationInstance, String className, String property, String convert, String units, String subelement, String enumeration) {
		// None of the arguments reach the native call; the result depends only on native state.
		return (this.CgetAssociaionValue());
	}

	/**
	 *  -- gets association classes based on key values --
	 */
	@Override
	public Vector getAssociationInstance(String associationClass, String keyClass, String keyName, String KeyValue) {
		return (this.CgetAsociationInstance());
	}

	/**
	 *  -- get all association classes  --
	 */
	@Override
	public Vector getAllAssociationInstances(String associationClass) {
		// The same native call serves getAssociationInstance, so associationClass has no effect on
		// the result.
		return (this.CgetAsociationInstance());
	}


	/**
	 * -- Abstract method setting params into the method
	 */
	@Override
	public int setParameter(int Position, String Type, DataObject Value) {
		return this.CsetParameter(objectProxy, Position, Type, Value.doGet());
	}



	/**
	 * -- Abstract method calling the WMI disconnect.
	 */
	@Override
	public void disconnect() {
		this.Cdisconnect();
	}

	/**
	 * Method return Transformed NAMESPACE in Transports/JNI
	 */
	@Override
	public String getTransformedNamespace() {
		return this.CgetTransformedNamespace();
	}

}
