/*
 * Signals that a name matches no database view, handing the base class a default message, a
 * message key and an object-type key.
 */
package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

public class MxUndefinedDBViewException extends
	MxUndefinedObjectException
{
	public MxUndefinedDBViewException (String name)
	{
		super (getDefaultMessage(name), "CATEGORY_DBVIEW_UNDEFINED_MESSAGE",
			"DBVIEW_OBJECT_TYPE", name
		);
	} //MxUndefinedDBViewException
	
	/**
	 * Quotes the name as given, so a null name shows as the text null.
	 */
	public static String getDefaultMessage(String name)
	{
		return "The name \"" + name
			+ "\" does not represent a data base view in "
			+ "this system.";
	} //getDefaultMessage
	
} // class MxUndefinedDBViewException
