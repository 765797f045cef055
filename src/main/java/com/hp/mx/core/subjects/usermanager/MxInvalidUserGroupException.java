package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * The user group given is not valid, or one of its fields is longer than allowed.
 */
public class MxInvalidUserGroupException extends MxInvalidObjectException
{
    /** Default message for an invalid user group. */
    private static final String DEFAULT_MESSAGE = "The user group is not valid. (default)";

    /** Default message for a field that is too long. */
    private static final String FIELD_TOO_LONG_DEFAULT_MESSAGE =
        "The user group has a field with a length exceeding the maximum allowed. (default)";

    /**
     * @param groupName the name (or ID log string) of the user group.
     */
    public MxInvalidUserGroupException(String groupName)
    {
        // No field or size goes with this message; use the three-argument form for a field that is
        // too long.
        super(DEFAULT_MESSAGE, "GROUP_INVALID_MESSAGE", "USER_GROUP_OBJECT_TYPE", groupName);
    }

    /**
     * @param groupName the name of the user group.
     * @param fieldErrorCode the field that is too long, one of the MxInvalidUserException field
     *        codes (FULL_NAME, ...).
     * @param maximum the maximum length of the field.
     */
    public MxInvalidUserGroupException(String groupName, int fieldErrorCode, int maximum)
    {
        // fieldErrorCode indexes MxInvalidUserException.ATTRIBUTE_NAME_KEY_LIST, so a code outside
        // that list throws ArrayIndexOutOfBoundsException while this exception is being built. The
        // maximum travels as a string.
        super(FIELD_TOO_LONG_DEFAULT_MESSAGE, "OBJECT_INVALID_FIELD_TOO_LONG_MESSAGE",
              "USER_GROUP_OBJECT_TYPE", groupName,
              MxInvalidUserException.ATTRIBUTE_NAME_KEY_LIST[fieldErrorCode], Integer.toString(maximum));
    }
}
