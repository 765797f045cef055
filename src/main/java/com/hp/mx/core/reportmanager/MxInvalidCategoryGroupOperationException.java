package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * This exception is thrown when an operation is not permitted on a category group, for example
 * deleting the default group or adding an invalid category group.
 */
public class MxInvalidCategoryGroupOperationException extends MxInvalidOperationException {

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
     * Defines the default messages for MxInvalidCategoryGroupOperationException
     */
    private static final String DEFAULT_MESSAGE_LIST[] =
        {
                "attempt to delete Default Category Group is prohibited.",
                "Modifying Default Category Group is prohibited.",
                "Attempted to add an invalid Category group."};

    /**
     * Message keys for MxInvalidCategoryGroupOperationException
     */
    private static final String MESSAGE_KEY_LIST[] =
        {
                "CATEGORYGROUP_INVALID_DELETION_OPERATION_MESSAGE",
                "CATEGORYGROUP_INVALID_MODIFICATION_OPERATION_MESSAGE",
                "CATEGORYGROUP_INVALID_ADDITION_OPERATION_MESSAGE" };

    /**
     * Creates the exception for the given error code.
     * 
     * @param errorCode
     *            The exception type code.
     */
    public MxInvalidCategoryGroupOperationException(int errorCode) {
        // errorCode indexes both arrays, so it must be 0, 1 or 2, or an
        // ArrayIndexOutOfBoundsException is thrown before the fields are set.
        super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);

        myErrorCode = errorCode;

        if (INVALID_ADDITION_OPERATION == errorCode) { 
            // Only the addition message gets the parameter "500"; the other codes leave the
            // parameter list unset.
            setMessageParameterList(new String[] { String.valueOf(500)});
        } 
    }
}
