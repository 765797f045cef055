package com.hp.mx.core.group;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * Exception thrown when attempting to create a new Collection that already
 * exists or is reserved for use by Systems Insight Manager.
 */
public class MxDuplicateGroupException extends MxDuplicateObjectException {
	
   /**
    * Creates an Exception when a duplicate Collection is discovered.
	* @param name - the Collection name that is, or is reserved for use by
	* Systems Insight Manager.
	*/
	public MxDuplicateGroupException(String name)
	{
		// Message, type key and name go to the base exception, and the name is also part of the
		// message text.
		super(getDefaultMessage(name), "COLLECTION_OBJECT_TYPE", name);
	}

	/**
	 * Returns the default message for this Exception.
	 * @param name - the Collection name that is, or is reserved for use by
	 * Systems Insight Manager.
	 */
	public static String getDefaultMessage(String name) {
		// The same text also covers names that are reserved, so it does not prove that a
		// collection exists.
		return "The collection \"" + name + "\" already exists, or is reserved for use by HP Systems Insight Manager.";
	}
}
