package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 *	This exception tells<br>
 *		that the category name<br>
 *		does not represent a category in the system.
 */
public class MxUndefinedCategoryException extends
	MxUndefinedObjectException
{
	//-----------------------------------------------------------------
	//Name:				MxUndefinedCategoryException
	//Description:
	//Arguments:
	//Returns:
	//Throws:			None
	//-----------------------------------------------------------------
	/** Construct a new MxUndefinedCategoryException. */
	public MxUndefinedCategoryException (String catName)
	{
		// The second and third arguments are key strings passed through unchanged to the
		// superclass along with the category name.
		super (getDefaultMessage(catName), "CATEGORY_UNDEFINED_MESSAGE",
			"CATEGORY_OBJECT_TYPE", catName
		);
	}
	
	/**
	 * Returns an empty string, so printing this exception shows no message text.
	 */
	public String toString(){
	  StringBuffer sb = new StringBuffer();
		return sb.toString();
	}
	
	public static String getDefaultMessage(String name)
	{
		return "The name \"" + name
			+ "\" does not represent a category in "
			+ "this system.";
	}
	
} // class MxUndefinedCategoryException
