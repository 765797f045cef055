/*
 * Reports that a collection name already exists or is reserved, and passes the name, the key
 * COLLECTION_OBJECT_TYPE and a quoted English message to MxDuplicateObjectException.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

public class MxDuplicateCollectionException extends MxDuplicateObjectException
{
	public MxDuplicateCollectionException( String name )
	{
		super ( getDefaultMessage( name ), 
			"COLLECTION_OBJECT_TYPE", name );
	}

	
	public static String getDefaultMessage( String name )
	{
		return "The collection \"" + name + "\" already exists, or is reserved for use by HP Systems Insight Manager.";
	}
}
