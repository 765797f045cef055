package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * This exception is thrown when an operation is not permitted on a report group, for example
 * deleting the default group or adding an invalid group.
 */
public class MxInvalidReportGroupOperationException extends MxInvalidOperationException {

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
     * Defines the default messages for MxInvalidReportGroupOperationException
     */
    private static final String DEFAULT_MESSAGE_LIST[] =
        {
                "Deleting the default Report group is prohibited.",
                "Modifying the default Report groupis prohibited.",
                "Attempted to add an invalid Report group." };

    /**
     * Message keys for MxInvalidReportGroupOperationException
     */
    private static final String MESSAGE_KEY_LIST[] =
        {
                "REPORTGROUP_INVALID_DELETION_OPERATION_MESSAGE",
                "REPORTGROUP_INVALID_MODIFICATION_OPERATION_MESSAGE",
                "REPORTGROUP_INVALID_ADDITION_OPERATION_MESSAGE" };

    /**
     * Creates the exception for the given error code.
     * 
     * @param errorCode
     *            The exception type code.
     */
    public MxInvalidReportGroupOperationException(int errorCode) {
        // The index must be 0 to 2 and line up in both arrays; keep the arrays in step when adding
        // a code.
        super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
        myErrorCode = errorCode;

        if (INVALID_ADDITION_OPERATION == errorCode) { 
            // Only addition passes "500" as the message parameter.
            setMessageParameterList(new String[] { String.valueOf(500)});
        } 
    }
}
