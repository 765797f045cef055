package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * This exception is thrown when an operation is not permitted on an item, for example
 * deleting an item or adding an invalid item.
 */
public class MxInvalidItemOperationException extends MxInvalidOperationException {

    // =STATIC MEMBERS=

    /**
     * Indicates an invalid deletion request.
     */
    public static final int INVALID_DELETION_OPERATION        = 0;

    /**
     * indicates an invalid modification request.
     */
    public static final int INVALID_MODIFICATION_OPERATION = 1;

    /**
     * indicates an invalid addition request.
     */
    public static final int INVALID_ADDITION_OPERATION = 2;

    /**
     * Defines the default messages for MxInvalidItemOperationException
     */
    private static final String DEFAULT_MESSAGE_LIST[] =
        {
                "Deleting the item is prohibited.",
                "Modifying the item is prohibited.",
                "Attempted to add an invalid item." };

    /**
     * Message keys for MxInvalidItemOperationException
     */
    private static final String MESSAGE_KEY_LIST[] =
        {
                "ITEM_INVALID_DELETION_OPERATION_MESSAGE",
                "ITEM_INVALID_MODIFICATION_OPERATION_MESSAGE",
                "ITEM_INVALID_ADDITION_OPERATION_MESSAGE" };

    /**
     * Creates the exception for the given error code.
     * 
     * @param errorCode
     *            The exception type code.
     */
    public MxInvalidItemOperationException(int errorCode) {
        // errorCode must be 0, 1 or 2, because it indexes both parallel arrays.
        super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
        myErrorCode = errorCode;

        if (INVALID_ADDITION_OPERATION == errorCode) { 
            // Only the addition message receives "500" as its parameter.
            setMessageParameterList(new String[] { String.valueOf(500)});
        } 
    }
}
