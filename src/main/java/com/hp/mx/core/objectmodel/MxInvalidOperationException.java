/*
 * Reports a rejected operation with a default message and a message key, passed in directly or
 * looked up by error code in two parallel arrays.
 */
package com.hp.mx.core.objectmodel;

import com.hp.mx.exceptions.MxException;

public class MxInvalidOperationException extends MxException {

    public static final int INVALID_MANAGER_WRONG_CALLER_CLASS = 0;
    
    private static final String[] DEFAULT_MESSAGE_LIST = {
        "Attempted to get manager without proper controller. Use appropriate Controller class to access the manager. (default)",
    };

    private static final String[] MESSAGE_KEY_LIST = {
        "MANGER_INVALID_OPERATION_MESSAGE",
    };

    public MxInvalidOperationException(
        String theDefaultMessage, String theKey)
    {
        super(theDefaultMessage, theKey, 26); 
    }
    
    /**
     * Only code 0 has entries in both arrays; any other code throws ArrayIndexOutOfBoundsException
     * before myErrorCode is set.
     */
    public MxInvalidOperationException(int errorCode) {
        this(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
        myErrorCode = errorCode;
    }
}
