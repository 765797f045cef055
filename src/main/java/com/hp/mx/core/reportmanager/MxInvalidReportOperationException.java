package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * This exception is thrown when an operation is not permitted on a report, for example
 * deleting a report or adding an invalid report.
 */
public class MxInvalidReportOperationException extends MxInvalidOperationException {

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
     * Defines the default messages for MxInvalidReportOperationException
     */
    private static final String DEFAULT_MESSAGE_LIST[] =
        {
                "Deleting the Report is prohibited.",
                "Modifying the Report is prohibited.",
                "Attempted to add an invlaid Report." };

    /**
     * Message keys for MxInvalidReportOperationException
     */
    private static final String MESSAGE_KEY_LIST[] =
        {
                "REPORT_INVALID_DELETION_OPERATION_MESSAGE",
                "REPORT_INVALID_MODIFICATION_OPERATION_MESSAGE",
                "REPORT_INVALID_ADDITION_OPERATION_MESSAGE" };

    /**
     * Creates the exception for the given error code.
     * 
     * @param errorCode
     *            The exception type code.
     */
    public MxInvalidReportOperationException(int errorCode) {
        // errorCode indexes the two parallel arrays, so only 0, 1 and 2 are valid.
        super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
        myErrorCode = errorCode;

        if (INVALID_ADDITION_OPERATION == errorCode) {
            // "500" is supplied only for the addition message.
            setMessageParameterList(new String[] { String.valueOf(500)});
        } 
    }
}
