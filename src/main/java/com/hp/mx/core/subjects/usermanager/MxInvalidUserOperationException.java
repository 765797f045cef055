/*
 * Signals a forbidden user operation, such as deleting or downgrading the last full-rights user or
 * changing a template user. One integer code, stored in the inherited myErrorCode, selects both
 * the default message and the message key from two arrays that share the code's index.
 */
package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

public class MxInvalidUserOperationException
    extends MxInvalidOperationException
{

    /**
     * Codes 0 to 4, each an index into both arrays below, so adding a code needs an entry at the
     * same position in each.
     */
    public static final int USER_LAST_FULL_RIGHTS_USER_DELETION      = 0;
    public static final int USER_LAST_FULL_RIGHTS_USER_MODIFICATION  = 1;
    public static final int USER_INVALID_MODIFY_OPERATION            = 2;
    public static final int USER_TEMPLATE_MODIFY_OPERATION           = 3;
    public static final int USER_TEMPLATE_DELETE_OPERATION           = 4;

    public static final String[] DEFAULT_MESSAGE_LIST =
    {
        "Attempted to delete the last full rights user. (default)",     // 0, USER_LAST_FULL_RIGHTS_USER_DELETION
        "Attempted to modify the last full rights user to limited or no rights. (default)",// 1, USER_LAST_FULL_RIGHTS_USER_MODIFICATION
        "Attempted to modify a user which is not found in the database. (default)",// 2, USER_INVALID_MODIFY_OPERATION
        "Attempted to modify an unmodifiable user or template user. (default)", // 3, USER_TEMPLATE_MODIFY_OPERATION
        "Attempted to delete an unmodifiable user or template user. (default)" // 4, USER_TEMPLATE_DELETE_OPERATION
    };

    public static final String[] MESSAGE_KEY_LIST = 
    {
        "USER_LAST_FULL_RIGHTS_USER_DELETION_MESSAGE",      // 0, USER_LAST_FULL_RIGHTS_USER_DELETION
        "USER_LAST_FULL_RIGHTS_USER_MODIFICATION_MESSAGE",  // 1, USER_LAST_FULL_RIGHTS_USER_MODIFICATION
        "USER_INVALID_OPERATION_MESSAGE",                   // 2, USER_INVALID_MODIFY_OPERATION
        "USER_TEMPLATE_MODIFY_OPERATION_MESSAGE",           // 3, USER_TEMPLATE_MODIFY_OPERATION
        "USER_TEMPLATE_DELETE_OPERATION_MESSAGE"            // 4, USER_TEMPLATE_DELETE_OPERATION
    };

    /**
     * Constructs a new exception with the detail message and message key
     * for the given error code.
     */
    public MxInvalidUserOperationException(int errorCode)
    {
        // A code outside 0 to 4 throws ArrayIndexOutOfBoundsException while the super arguments
        // are built, so myErrorCode is never set.
        super( DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode] );
        myErrorCode = errorCode;
    }
}
