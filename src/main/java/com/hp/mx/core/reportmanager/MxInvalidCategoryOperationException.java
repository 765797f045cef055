package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * This exception is thrown when an operation is not permitted on a category, for example
 * deleting the default category or adding an invalid category.
 */
public class MxInvalidCategoryOperationException extends MxInvalidOperationException {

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
     * indicates an invalid deletion request due it is used by others reports.
     */
    public static final int INVALID_DELETION_USEDBYOTHERS = 3;

    /**
     * Defines the default messages for MxInvalidCategoryOperationException
     */
    private static final String DEFAULT_MESSAGE_LIST[] =
        {
                "Deleting the default category is prohibited.",
                "Modifying the category is prohibited.",
                "Attempted to add an invalid category.",
                "Category cannot be deleted; used by others reports." };

    /**
     * Message keys for MxInvalidCategoryOperationException
     */
    private static final String MESSAGE_KEY_LIST[] =
        {
                "CATEGORY_INVALID_DELETION_OPERATION_MESSAGE",
                "CATEGORY_INVALID_MODIFICATION_OPERATION_MESSAGE",
                "CATEGORY_INVALID_ADDITION_OPERATION_MESSAGE",
                "CATEGORY_INVALID_DELETION_USEDBYOTHERS_MESSAGE" };

    /**
     * Creates the exception for the given error code.
     * 
     * @param errorCode
     *            The exception type code.
     */
    public MxInvalidCategoryOperationException(int errorCode) {
        // errorCode indexes both four-entry arrays, so valid values are 0 to 3; any other value
        // throws ArrayIndexOutOfBoundsException.
        super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
        if (INVALID_ADDITION_OPERATION == errorCode) { 
            // Only addition supplies the "500" parameter, and code 3 takes no parameter; the error
            // code is stored after this.
            setMessageParameterList(new String[] { String.valueOf(500)});
        }
        myErrorCode = errorCode;
    }    
}
