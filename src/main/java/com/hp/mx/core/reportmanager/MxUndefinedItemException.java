/*
 * Signals that an item id matches no category item, handing the base class a default message plus
 * message and object-type keys.
 */
package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

public class MxUndefinedItemException extends
	MxUndefinedObjectException
{
	public MxUndefinedItemException (String id)
	{
		super (getDefaultMessage(id), "ITEM_UNDEFINED_MESSAGE",
			"ITEM_OBJECT_TYPE", id
		);
	} //MxUndefinedItemException
	
	public static String getDefaultMessage(String id)
	{
		return "The item id \"" + id
			+ "\" does not represent a category item in "
			+ "this system.";
	} //getDefaultMessage
	
} // class MxUndefinedItemException
