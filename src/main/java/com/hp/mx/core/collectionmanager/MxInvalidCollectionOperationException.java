/*
 * Exception for a rejected add, modify, delete or move on a collection. The int code indexes
 * parallel tables of default messages and message keys. Codes 3 and 4 report a collection that
 * cannot be deleted, or cannot be moved from shared to private, because other objects use it.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

public class MxInvalidCollectionOperationException extends MxInvalidOperationException
{
	// exception number
    public static final int INVALID_ADD_OPERATION = 0;
    public static final int INVALID_MODIFICATION_OPERATION = 1;
    public static final int INVALID_DELETION_OPERATION = 2;
    public static final int INVALID_DELETION_USED_IN_OTHER_OBJ = 3;
    public static final int INVALID_MOVE_USED_IN_OTHER_OBJ = 4;
    
	/**
	 * Entries stay aligned by position with MESSAGE_KEY_LIST and the code constants. For example,
	 * INVALID_MOVE_USED_IN_OTHER_OBJ (4) picks the last message and
	 * COLLECTION_INVALID_MOVE_USED_IN_OTHER_OBJ_MESSAGE.
	 */
	private static final String[] DEFAULT_MESSAGE_LIST = 
		{	"An invalid addition operation was attempted to a collection.",
			"An invalid modification operation was attempted to a collection.",
			"An invalid deletion operation was attempted to a collection.",
			"The collection cannot be deleted; it is used by a task, an authorization, the system status panel or the home page. ",
			"The collection cannot be moved from share to private; it is used by a task, an authorization, the system status panel or the home page. "
		};
    
    private static final String[] MESSAGE_KEY_LIST = 
    	{	"COLLECTION_INVALID_ADDITION_OPERATION_MESSAGE",
    		"COLLECTION_INVALID_MODIFICATION_OPERATION_MESSAGE",
    		"COLLECTION_INVALID_DELETION_OPERATION_MESSAGE",
    		"COLLECTION_INVALID_DELETION_USED_IN_OTHER_OBJ_MESSAGE",
			"COLLECTION_INVALID_MOVE_USED_IN_OTHER_OBJ_MESSAGE"
    	};
  
	/**
	 * errorCode must be 0 to 4. Any other value throws ArrayIndexOutOfBoundsException before the
	 * parent constructor runs.
	 */
	public MxInvalidCollectionOperationException(int errorCode)
	{
		super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
		// Recorded so catch blocks can branch on the case, not on message text.
		myErrorCode = errorCode;
	}
    
}
