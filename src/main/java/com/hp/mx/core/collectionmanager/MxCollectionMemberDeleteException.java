package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

public class MxCollectionMemberDeleteException extends MxInvalidOperationException
{
	//error code
	//collection delete error code
	
	public static final int    COLLECTION_DELETE_MEMBER_MESSAGE        	= 0;
	public static final int    MEMBER_ONLY_ONE_PARENT_ERROR	        	= 1;
	public static final int    MEMBER_MORE_THAN_ONE_PARENTS_ERROR	        	= 2;
	//default generic error message
	private static final String [] DEFAULT_MESSAGE_LIST =
        {
        "The selected collection can not be deleted; it contains members.",
        "The collection cannot be removed; it must be deleted.",
        "The selected collection cannot be deleted; it is included in more than one parent collection.."
    	};
	
	//message keys
	private static final String [] MESSAGE_KEY_LIST =
		{
	     "COLLECTION_DELETE_MEMBER_ERROR",
		 "MEMBER_ONLY_ONE_PARENT_ERROR",
		 "MEMBER_MORE_THAN_ONE_PARENTS_ERROR"
		};
		
	
	/*
 * Constructor with error code
 * default error message string is used
 * in replacing the parameter
 */
	public MxCollectionMemberDeleteException( int errorCode )
	{
		// errorCode must be between 0 and 2; both arrays are indexed by it without a check.
		super( DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode] );
		
		//setting the error code
		myErrorCode = errorCode;
	}
	

	
}
