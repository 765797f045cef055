package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 *	This exception tells<br>
 *		that the category group name<br>
 *		does not represent a category group in the system.
 */
public class MxUndefinedCategoryGroupException extends
	MxUndefinedObjectException
{
	//-----------------------------------------------------------------
	//Name:				MxUndefinedCategoryGroupException
	//Description:
	//Arguments:
	//Returns:
	//Throws:			None
	//-----------------------------------------------------------------
	/** Construct a new MxUndefinedCategoryGroupException. */
	public MxUndefinedCategoryGroupException (String name)
	{
		// Key strings for the undefined message and object type are passed to the superclass with
		// the group name.
		super (getDefaultMessage(name), "CATEGORYGROUP_UNDEFINED_MESSAGE",
			"CATEGORYGROUP_OBJECT_TYPE", name
		);
	} //MxUndefinedCategoryGroupException
	
	public static String getDefaultMessage(String name)
	{
		// The message speaks of a report data item, not a category group, even though the type and
		// key strings name a category group.
		return "The name \"" + name
			+ "\" does not represent a report data item in "
			+ "this system.";
	} //getDefaultMessage
	
} // class MxUndefinedCategoryGroupException
