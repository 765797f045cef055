/*
 * Exception for a name that is not a valid collection member. Only code 0
 * (INVALID_COLLECTION_MEMBER) exists, so both constructors give the same message and key.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.exceptions.MxException;

public class MxInvalidCollectionMemberException extends MxException 
{                
	private static final String DEFAULT_MESSAGE = "The name specified is not a valid collection member";
	private static final String MESSAGE_KEY = "INVALID_COLLECTION_MESSAGE";
	
	// public exception number    
	public static final int INVALID_COLLECTION_MEMBER = 0;      	

	// static objects
	private static final String [] MESSAGE_LIST = {DEFAULT_MESSAGE};
	private static final String [] MESSAGE_KEY_LIST =
	{
		"COLLECTION_INVALID_MEMBER_MESSAGE"	
	};
            
    // constructors
	public MxInvalidCollectionMemberException()
	{
		// The no-arg form does not assign myErrorCode. The code-0 form gives the same message and
		// key and also records the code.
		super (DEFAULT_MESSAGE, "COLLECTION_INVALID_MEMBER_MESSAGE", 
			   4);
	}
    /**
     * Only 0 is a valid errorCode. Any other value overruns the one-entry tables.
     */
    public MxInvalidCollectionMemberException(int errorCode)
    {
        super(
        	MESSAGE_LIST[errorCode],
            MESSAGE_KEY_LIST[errorCode],
            4);
        
        myErrorCode = errorCode;
    }
}
