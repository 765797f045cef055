package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * Exception generated for an invalid operation on the authorizations.
 */
public class MxInvalidAuthorizationOperationException
    extends MxInvalidOperationException
{
    public static final int INVALID_DELETION_OPERATION = 0;
    public static final int INVALID_ADDITION_OPERATION = 1;

    /** The list of default error messages. */
    private static final String[] DEFAULT_MESSAGE_LIST = {
        /* INVALID_DELETION_OPERATION  */
            "Could not delete the predefined authorization. (default)",

        /* INVALID_ADDITION_OPERATION  */
            "Could not create an authorization for the user template. (default)",
    };

     /** The list of message keys. */
        private static final String[] MESSAGE_KEY_LIST = {
            /* INVALID_DELETION_OPERATION  */
                "AUTH_INVALID_DELETION_OPERATION_MESSAGE",

            /* INVALID_ADDITION_OPERATION  */
                "AUTH_INVALID_ADDITION_OPERATION_MESSAGE",
        };

    /**
     * Constructor
     */
    public MxInvalidAuthorizationOperationException (
        int errorCode)
    {
        // errorCode indexes both arrays, so only INVALID_DELETION_OPERATION (0) and
        // INVALID_ADDITION_OPERATION (1) are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
        myErrorCode = errorCode;
    }
}
