package com.hp.mx.core.group;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * Exception thrown when attempting to modify or view a Collection that doesn't exist.
 */
public class MxUndefinedGroupException extends MxUndefinedObjectException {

    /**
     * Creates an Exception when a modify or details operation is
     * performed on a non-existent Collection.
     * @param name - the Collection name that does not exist in this system.
     */
    public MxUndefinedGroupException(String name)
    {
        // Same arguments as MxDuplicateGroupException, so both report the same object type key.
        super(getDefaultMessage(name), "COLLECTION_OBJECT_TYPE", name);
    }

	/**
	 * Returns the default message for this Exception.
	 * @param name - the Collection name that does not exist in this system.
	 */
	public static String getDefaultMessage(String name) {
		// The message names neither the object type nor collections, only the given name.
		return "The name \"" + name + "\" does not exist in this system.";
	}
}
