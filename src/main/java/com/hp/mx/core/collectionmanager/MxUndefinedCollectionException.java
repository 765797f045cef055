/*
 * Exception for a name that matches no collection. It passes the built message, the collection
 * object-type key and the name to the parent.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

public class MxUndefinedCollectionException extends MxUndefinedObjectException
{
	public MxUndefinedCollectionException(String name)
	{
		super(getDefaultMessage(name),
		      "COLLECTION_OBJECT_TYPE",
			  name);
	}
	
	/**
	 * Public so callers can build the same text without throwing. For example, "Lab" gives: The
	 * name "Lab" does not represent a collection in this system.
	 */
	public static String getDefaultMessage(String name)
	{
		return "The name \"" + name + "\" " +
			   "does not represent a collection in this system.";
	}
}
