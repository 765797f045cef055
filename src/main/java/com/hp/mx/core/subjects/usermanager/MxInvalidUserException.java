/*
 * Signals an invalid user in one of three forms, chosen by constructor: an unknown OS user, a bad
 * user group, or a text field longer than allowed. The private error codes index the parallel
 * default-message and message-key arrays, and the public field codes index the attribute name
 * keys, so each array's order must match its codes. Every constructor tags the exception with the
 * user object type, and all but the no-argument one also pass the user name.
 */
package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

public class MxInvalidUserException extends MxInvalidObjectException
{

    private static final int INVALID_OS_USER        = 0;
    private static final int TEXT_FIELD_TOO_LONG    = 1;
    private static final int INVALID_USER_GROUP        = 2;


    /**
     * Field codes for the too-long constructor; each is an index into ATTRIBUTE_NAME_KEY_LIST, so
     * values must stay 0 to 6 in array order.
     */
    public static final int FULL_NAME               = 0;
    public static final int EMAIL_ADDRESS           = 1;
    public static final int PHONE_NUMBER            = 2;
    public static final int PAGER_PHONE_NUMBER      = 3;
    public static final int PAGER_PIN_NUMBER        = 4;
    public static final int PAGER_MAX_MSG_LEN       = 5;
    public static final int PAGER_BAUD_RATE         = 6;

    public static final String[] DEFAULT_MESSAGE_LIST =
    {
        "The user name specified is not a valid user on this system. (default)",           // 0, INVALID_OS_USER
        "The user has a field with a length exceeding the maximum allowed. (default)",    // 1, TEXT_FIELD_TOO_LONG
        "The user has an invalid user group. (default)",                                     // 2, INVALID_USER_GROUP
    };

    public static final String[] MESSAGE_KEY_LIST = 
    {
        "USER_INVALID_OS_USER_MESSAGE",         // 0, INVALID_OS_USER
        "OBJECT_INVALID_FIELD_TOO_LONG_MESSAGE",// 1, TEXT_FIELD_TOO_LONG
        "USER_INVALID_USER_GROUP_MESSAGE",     //2, INVALID_USER_GROUP
    };

    public static final String[] ATTRIBUTE_NAME_KEY_LIST    =
    {
        "FULL_NAME_ATTRIBUTE_NAME",                 // 0, FULL_NAME
        "EMAIL_ADDRESS_ATTRIBUTE_NAME",             // 1, EMAIL_ADDRESS
        "PHONE_NUMBER_ATTRIBUTE_NAME",              // 2, PHONE_NUMBER
        "PAGER_PHONE_NUMBER_NAME",                  // 3, PAGER_PHONE_NUMBER
        "PAGER_PIN_NUMBER_ATTRIBUTE_NAME",          // 4, PAGER_PIN_NUMBER
        "PAGER_MAX_MSG_LEN_ATTRIBUTE_NAME",         // 5, PAGER_MAX_MSG_LEN
        "PAGER_BAUD_RATE_ATTRIBUTE_NAME",           // 6, PAGER_BAUD_RATE
    };

    //  constructors and initializers
    ///////////////////////////////////////////////////////////////////////////////
    //

    /** 
     * Constructs a new exception 
     */
    public MxInvalidUserException()
    {
        // Carries only the object type, with no message or user name.
        super( "USER_OBJECT_TYPE" );
    }

    /**
     * Constructs a new exception with the specified detail message
     * for an invalid os user.
     */
    public MxInvalidUserException( String username )
    {
        super( DEFAULT_MESSAGE_LIST[INVALID_OS_USER], MESSAGE_KEY_LIST[INVALID_OS_USER],
               "USER_OBJECT_TYPE", username );
    }

    /**
     * Uses index 2 of both message arrays, giving the invalid-group message and key.
     */
    public MxInvalidUserException( String username, String groupname )
    {
        super(DEFAULT_MESSAGE_LIST[INVALID_USER_GROUP], MESSAGE_KEY_LIST[INVALID_USER_GROUP]
                , "USER_OBJECT_TYPE", username);    // the group name is not passed on
    }
    /**
     * Constructs a new exception with the specified detail message
     * for an invalid field.
     */
    public MxInvalidUserException( String username, int fieldErrorCode, int maximum )
    {
        // fieldErrorCode picks the attribute name key, e.g. PAGER_PIN_NUMBER gives
        // "PAGER_PIN_NUMBER_ATTRIBUTE_NAME"; a code outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException while the super arguments are built. The maximum is
        // passed on as a decimal string.
        super( DEFAULT_MESSAGE_LIST[TEXT_FIELD_TOO_LONG], MESSAGE_KEY_LIST[TEXT_FIELD_TOO_LONG],
               "USER_OBJECT_TYPE", username, ATTRIBUTE_NAME_KEY_LIST[fieldErrorCode], Integer.toString(maximum) );
    }
}
