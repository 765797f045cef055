package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * Exception thrown when a user does an invalid node group operation,
 * such as deleting or modifying the All Managed Systems or CMS group.
 * 
 */
public class MxInvalidNodeGroupOperationException
extends MxInvalidOperationException {
	
	/**
	 * These codes index both arrays below, so only 0 and 1 are valid; any other value throws
	 * ArrayIndexOutOfBoundsException in the constructor.
	 */
	public static final int
	INVALID_DELETION_OPERATION = 0,
    INVALID_MODIFICATION_OPERATION = 1;
	
// these need to be in synch with the above values
private static final String[] DEFAULT_MESSAGE_LIST = {
    "Deleting the All Managed Systems group or CMS group is prohibited. (default)",
    "Modifying the All Managed Systems group or CMS group is prohibited. (default)" };
    
/**
 * The message keys follow the same order as DEFAULT_MESSAGE_LIST and the codes above.
 */
private static final String[] MESSAGE_KEY_LIST = {    
        "NODE_GROUP_INVALID_DELETION_OPERATION_MESSAGE",
        "NODE_GROUP_INVALID_MODIFICATION_OPERATION_MESSAGE" };
    
    public
    	MxInvalidNodeGroupOperationException ( int errorCode ){
    	super( DEFAULT_MESSAGE_LIST[errorCode],
               MESSAGE_KEY_LIST[errorCode]);
        // myErrorCode is set after super() returns, once the arrays have been indexed.
        myErrorCode=errorCode;
    }
}
