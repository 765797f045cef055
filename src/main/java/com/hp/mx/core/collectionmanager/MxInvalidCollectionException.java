/*
 * Exception for a collection that is not valid, or a collection type that is not allowed, in five
 * cases. An int code picks the text from two parallel tables: MESSAGE_LIST holds the default
 * English message and MESSAGE_KEY_LIST the message key. The parent receives the message, the key,
 * the "COLLECTION_OBJECT_TYPE" object-type key and the collection name.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

public class MxInvalidCollectionException extends MxInvalidObjectException
{
	// Static Error Conditions
	private static final String DEFAULT_MESSAGE = 
		"The colleciton specified is not valid.";
	
	// Message key for this exception.
	private static final String MESSAGE_KEY = "INVALID_COLLECTION_MESSAGE";

	// public exception number
    public static final int INVALID_COLLECTION_TYPE = 0;
    public static final int INVALID_SYSTEM_COLLECTION_TYPE = 1;    
    public static final int INVALID_EVENT_COLLECTION_TYPE = 2;
    public static final int INVALID_COMOBO_COLLECTION_TYPE = 3;
    public static final int CANNOTBE_COMOBO_COLLECTION_TYPE = 4;
    /**
     * Index i of MESSAGE_LIST must match index i of MESSAGE_KEY_LIST and the code constant with
     * value i. For example, INVALID_EVENT_COLLECTION_TYPE (2) selects the "collection type of
     * event" text and COLLECTION_INVALID_EVENT_TYPE_MESSAGE.
     */
    private static final String[] MESSAGE_LIST = 
    	{	"The specified collection type must be a valid collection type.",
    		"The specified collection type must be a valid collection type of system.",
    		"The specified collection type must be a valid collection type of event.",
    		"The specified collection type must be a valid collection type of combo.",
    		"The specified collection type cannot be type of combo."
    	};	
    private static final String[] MESSAGE_KEY_LIST =
		{
			"COLLECTION_INVALID_TYPE_MESSAGE",
			"COLLECTION_INVALID_SYS_TYPE_MESSAGE",
			"COLLECTION_INVALID_EVENT_TYPE_MESSAGE",
			"COLLECTION_INVALID_COMBO_TYPE_MESSAGE",
			"COLLECTION_CANNOTBE_COMBO_TYPE_MESSAGE"
		};
    
	/**
	 * Uses the generic message and key and never assigns myErrorCode.
	 */
	public MxInvalidCollectionException(String collectionName)
	{
		super(DEFAULT_MESSAGE,
			  MESSAGE_KEY,
			  "COLLECTION_OBJECT_TYPE",
			  collectionName);
	}
    /**
     * errorCode must be 0 to 4. Any other value throws ArrayIndexOutOfBoundsException while the
     * super arguments are evaluated.
     */
    public MxInvalidCollectionException(String collName, int errorCode)
    {
        super(
        	MESSAGE_LIST[errorCode],
            MESSAGE_KEY_LIST[errorCode],
            "COLLECTION_OBJECT_TYPE",
            collName);
        
        // Stores the code in the inherited field so handlers can tell which case was raised.
        myErrorCode = errorCode;
    }    
}
