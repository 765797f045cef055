package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 *	This exception tells<br>
 *		that the report name<br>
 *		does not represent a report in the system.
 */
public class MxUndefinedReportException extends
	MxUndefinedObjectException
{
	//-----------------------------------------------------------------
	//Name:				MxUndefinedReportException
	//Description:
	//Arguments:
	//Returns:
	//Throws:			None
	//-----------------------------------------------------------------
	/** Construct a new MxUndefinedReportException. */
	public MxUndefinedReportException (String name)
	{
		// The default English message goes first, followed by the message key, object type key and
		// report name.
		super (getDefaultMessage(name), "REPORT_UNDEFINED_MESSAGE",
			"REPORT_OBJECT_TYPE", name
		);
	} //MxUndefinedReportException
	
	public static String getDefaultMessage(String name)
	{
		return "The name \"" + name
			+ "\" does not represent a report in "
			+ "this system.";
	} //getDefaultMessage
	
} // class MxUndefinedReportException
