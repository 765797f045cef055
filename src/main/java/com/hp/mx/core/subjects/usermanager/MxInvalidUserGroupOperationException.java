package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * An operation on a user group was refused: it would leave no full-rights user, or the group
 * given does not match the stored one.
 */
public class MxInvalidUserGroupOperationException
    extends MxInvalidOperationException
{
    /** Each code indexes both arrays below, so entries must stay in this order. */
    public static final int USER_GROUP_LAST_FULL_RIGHTS_USER_DELETION     = 0;
    public static final int USER_GROUP_LAST_FULL_RIGHTS_USER_MODIFICATION = 1;
    public static final int USER_GROUP_INVALID_MODIFY_OPERATION           = 2;

    public static final String[] DEFAULT_MESSAGE_LIST =
    {
        "Attempted to delete the user group holding the last full rights user. (default)",
        "Attempted to remove full rights from the user group holding the last full rights user. (default)",
        "Attempted to modify a user group which is not found in the database. (default)"
    };

    public static final String[] MESSAGE_KEY_LIST =
    {
        "USER_GROUP_LAST_FULL_RIGHTS_USER_DELETION_MESSAGE",
        "USER_GROUP_LAST_FULL_RIGHTS_USER_MODIFICATION_MESSAGE",
        "USER_GROUP_INVALID_OPERATION_MESSAGE"
    };

    /**
     * Constructs a new exception with the detail message and message key
     * for the given error code.
     */
    public MxInvalidUserGroupOperationException(int errorCode)
    {
        // An errorCode outside 0 to 2 throws ArrayIndexOutOfBoundsException here, before the
        // exception exists. A new code needs an entry in both arrays at the same index.
        super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
        // The inherited myErrorCode is set after the superclass constructor has run, so this value
        // is the one that stays.
        myErrorCode = errorCode;
    }
}
