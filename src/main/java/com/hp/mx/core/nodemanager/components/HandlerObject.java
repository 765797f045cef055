/*
 * Holds one status handler: a class name plus an instance built from it by reflection through its
 * no-argument constructor, which DynamicObjectStatus fetches by list index and asks for a device's
 * status.
 */
package com.hp.mx.core.nodemanager.components;

import com.hp.mx.utilities.DebugSubsystem;

public class HandlerObject {

	private String className;
	private String handlerType;
	private MxDefaultDynamicStatusHandler handlerClassObject = null;
	private static DebugSubsystem debug = new DebugSubsystem( HandlerObject.class, "dynamic status handler object" );

	public HandlerObject() {
		try {
			jbInit();
		} catch(Exception ex) {
			debug.exception( "Error in construcgtor - " + ex );
			ex.printStackTrace();
		}
	}

	/**
	 *This constructor will get the class object
	 *@param theclassname String - the name of the class defined in the config file
	 */
	public HandlerObject( String theclassname ) {
		this.className = theclassname;
		try {
			Class classObj = Class.forName( className );
			// Any failure here (class not found, wrong type, no public no-argument constructor) is
			// only logged, leaving handlerClassObject null, so lookups that land on this entry get
			// no handler.
			handlerClassObject = ( MxDefaultDynamicStatusHandler ) classObj.newInstance();
		} catch(Exception e) {
			debug.exception( "Error getting handler class - " + className + " - " + e );
		}
	}

	public String getClassName() {
		return this.className;
	}

	/**
	 * Changing the name later does not rebuild handlerClassObject.
	 */
	public void setClassName( String classname ) {
		this.className = classname;
	}

	public String getType() {
		return this.handlerType;
	}

	public void setType( String typename ) {
		this.handlerType = typename;
	}

	public MxDefaultDynamicStatusHandler getHandlerClassObject() {
		return this.handlerClassObject;
	}

	private static void jbInit()
		throws Exception	{
	}
}
