package com.hp.mx.core.toolmanager.filter;

import com.hp.mx.core.toolmanager.MxToolException;

/**
 * Exception thrown when an invalid MxFilterExpression is given.
 */
public class MxInvalidFilterException extends MxToolException {
    // The error codes refer to particular error messages.
    public static final int MISSING_NAME = 0;
    /**
     * Each code is a position in DEFAULT_MESSAGE_LIST and MESSAGE_KEY_LIST, so adding a code means
     * appending to both arrays in the same order.
     */
    public static final int MISSING_VALUE = 1;
    public static final int INVALID_OPERATOR = 2;
    // A filter expression retrieved from the repository is invalid.
    public static final int INVALID_RESTORE = 3;
    // A filter expression list is empty
    public static final int INVALID_EMPTY = 4;
    public static final int INVALID_ATTR_NAME = 5;
    public static final int CONFLICTING_CONDITIONS = 6;
    //message to be printed when displaying this exception
    private static final String DEFAULT_MESSAGE_LIST[] = 
        { "The filter attribute name is missing.",
          "The filter attribute value is missing.",
          "The operator is invalid for the attribute name specified.",
          "The filter expression restored from the repository is invalid.",
          "The filter expression list is empty.",
          "The filter expression contains an attribute name invalid for its type",
          "The filter expression contains conflicting conditions for an attribute" };
    /**
     * Must stay the same length and order as DEFAULT_MESSAGE_LIST; entry n is the lookup key for
     * code n.
     */
    private static final String MESSAGE_KEY_LIST[] = {
        "TOOL_FILTER_MISSING_NAME_MESSAGE",
        "TOOL_FILTER_MISSING_VALUE_MESSAGE",
        "TOOL_FILTER_INVALID_OPERATOR_MESSAGE",
        "TOOL_FILTER_INVALID_RESTORE_MESSAGE",
        "TOOL_FILTER_INVALID_EMPTY_MESSAGE",
        "TOOL_FILTER_INVALID_ATTR_NAME_MESSAGE",
        "TOOL_FILTER_CONFLICTING_CONDITIONS_MESSAGE"};

    /**
      * Constructor to create a new instance of the MxInvalidFilterException
      * with a specific errorCode.  
      * @param errorCode The code that describe the error--should be one of the constants defined herein.
      */
    public MxInvalidFilterException(int errorCode) {
        // errorCode indexes both message arrays directly, so it must be one of the constants 0 to
        // 6; any other value throws ArrayIndexOutOfBoundsException before the exception is built.
        super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);

        // The code is stored after super so callers can tell which of the seven conditions failed.
        myErrorCode = errorCode;
    }
}
