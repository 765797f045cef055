/*
 * Builds the exception raised when a member cannot be added to a collection, and picks its English
 * text and message key by error code. The code indexes two parallel six-entry arrays, so only
 * codes 0 to 5 are accepted; any other value throws ArrayIndexOutOfBoundsException during
 * construction. The three-argument form also records the member name and the parent collection
 * name as message parameters.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;

public class MxCollectionMemberAddException extends MxException
{
	//error code
	//collection add error code
	
	private static final int    MY_GENERIC_ERROR    = 0;
	/**
	 * Each public code is the index of its text and its key in the two arrays below, so both
	 * arrays must stay in the same order.
	 */
	public static final int     DUPLICATE_COLLECTION_MEMBER_ERROR           = 1;
	public static final int     COLLECTION_ADD_LOOPING_ERROR        = 2;
	public static final int     COLLECTION_MEMBER_NO_FULLPATH_ERROR = 3;
	public static final int     COLLECTION_MEMBER_TYPE_MISMATCH_ERROR = 4;
	public static final int     COLLECTION_ADD_MEMBER_TO_COMBOCOLL_ERROR = 5;
	
	//default generic error message
	private static final String [] DEFAULT_MESSAGE_LIST =
        {
        "The name entered cannot be found in collection..",
        "\"{0}\" is already in the collection \"{1}\".",
        "The collection \"{0}\" cannot be added to collection \"{1}\".",
        "The full parent path of a collection member is missing.",
        "The type of the collection to be added doesnot match the type of the parent collection.",
		"The member cannot be added to a combination collection"
    	};
	
	//message keys
	private static final String [] MESSAGE_KEY_LIST =
		{
	     "COLLECTION_INVALID_MEMBER_MESSAGE",
		 "COLLECTION_DUPLICATE_MEMBER_MESSAGE",
		 "COLLECTION_ADD_LOOPING_ERROR",
		 "COLLECTION_MEMBER_NOFULLPATH_ERROR",
		 "COLLECTION_MEMBER_TYPE_MISMATCH_ERROR",
		 "COLLECTION_ADD_MEMBER_TO_COMBOCOLL_ERROR"
		};

/*
 * Constructor with error code
 * default error message string is used
 * in replacing the parameter
 */
	public MxCollectionMemberAddException( int errorCode )
	{
		super( DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode], 260 );
		
		//setting the error code
		myErrorCode = errorCode;
	}
	
	public MxCollectionMemberAddException( int errorCode, String memberName, String parentCollName )
	{
		super( getDefaultMessage( errorCode, memberName, parentCollName ), MESSAGE_KEY_LIST[errorCode], 260 );
		
		//setting the error code
		myErrorCode = errorCode;
		
		super.setMessageParameterList( new String[]{ memberName, parentCollName} );
	}



	private static String getDefaultMessage( int errorCode, String memName, String parentCollName )
	{
		String message;

		// Only codes 1 and 2 have placeholders: {0} takes the member name and {1} the parent
		// collection. For example, code 1 with Web and Servers gives "Web" is already in the
		// collection "Servers". Codes 3 to 5 keep their text as is, and code 0 falls to the
		// default branch, which gives the generic text.
		switch( errorCode )
		{
			
			case DUPLICATE_COLLECTION_MEMBER_ERROR:
				message = MessageFormat.format( DEFAULT_MESSAGE_LIST[errorCode], 
					(Object[]) new String[]{memName, parentCollName} );
				break;
			case COLLECTION_ADD_LOOPING_ERROR:
				message = MessageFormat.format( DEFAULT_MESSAGE_LIST[errorCode], 
					(Object[]) new String[]{memName, parentCollName} );
				break;
			case COLLECTION_MEMBER_NO_FULLPATH_ERROR:
				message = DEFAULT_MESSAGE_LIST[errorCode];
				break;
			case COLLECTION_MEMBER_TYPE_MISMATCH_ERROR:
				message = DEFAULT_MESSAGE_LIST[errorCode];
				break;
			case COLLECTION_ADD_MEMBER_TO_COMBOCOLL_ERROR:
				message = DEFAULT_MESSAGE_LIST[errorCode];
				break;
			default:
				message = DEFAULT_MESSAGE_LIST[ MY_GENERIC_ERROR ];
				break;
		}
		
		return message;
	}
}
