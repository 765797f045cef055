package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 *	This exception tells<br>
 *		that the report group name<br>
 *		does not represent a report group in the system.
 */
public class MxUndefinedReportGroupException extends
	MxUndefinedObjectException
{
	//-----------------------------------------------------------------
	//Name:				MxUndefinedReportGroupException
	//Description:
	//Arguments:
	//Returns:
	//Throws:			None
	//-----------------------------------------------------------------
	/** Construct a new MxUndefinedReportGroupException. */
	public MxUndefinedReportGroupException (String name)
	{
		super (getDefaultMessage(name), "REPORTGROUP_UNDEFINED_MESSAGE",
			"REPORTGROUP_OBJECT_TYPE", name
		);
	} //MxUndefinedReportGroupException
	
	public static String getDefaultMessage(String name)
	{
		// The text mentions a report data item even though the object type key names a report
		// group.
		return "The report group name \"" + name
			+ "\" does not represent a report data item in "
			+ "this system.";
	} //getDefaultMessage
	
} // class MxUndefinedReportGroupException
