/*
 * Exception raised when a parameterized tool string cannot be parsed, carrying an error code, the
 * column where the problem was found and the offending token text. Each constructor builds a
 * default English message from the code, column and token. It then passes that message, the key
 * chosen by the code, and the column and token as message parameters to the base class, and
 * records the three values in its own fields. The code picks both a template and a key by index,
 * so the two arrays must stay aligned with the numeric constants.
 */
package com.hp.mx.core.taskmanager;

import com.hp.mx.core.toolmanager.MxToolException;

import java.text.MessageFormat;

public class MxInvalidParamStringException extends MxToolException
{
    MxInvalidParamStringException(int errorCode)
    {
        // With no position known, the column is -1 and the token reduces to a bare "%", as suits
        // codes such as STRING_EMPTY whose text needs neither.
        this(errorCode, -1, "");
    }

    MxInvalidParamStringException(int errorCode, int column)
    {
        this(errorCode, column, "");
    }

    MxInvalidParamStringException(int errorCode, int column, String tokenChar)
    {
        // The token is rebuilt with its leading percent sign, so a tokenChar of "x" is reported as
        // "%x"; the parameter array puts the column first and the token second, matching {0} and
        // {1} in the templates.
        super(getDefaultMessage(errorCode, '%' + tokenChar, column),
                ourErrorMessageKeys[errorCode],
                new String[] {String.valueOf(column), '%'+tokenChar});
        // These assignments run after the field initializers, so the given column always replaces
        // the -1 default.
        myErrorCode = errorCode;
        myColumn = column;
        myTokenString = '%'+tokenChar;
    }

    MxInvalidParamStringException(int errorCode, int column, MxParamStringToken token)
    {
        // Uses the token's stored text unchanged, so, unlike the String constructor, no percent
        // sign is added here.
        super(getDefaultMessage(errorCode, token.myTokenString, column),
                ourErrorMessageKeys[errorCode],
                new String[] {String.valueOf(column), token.myTokenString});
        myErrorCode = errorCode;
        myColumn = column;
        myTokenString = token.myTokenString;
    }

    private int myColumn = -1;
    private String myTokenString;

    /**
     * Codes index both ourDefaultErrorMessages and ourErrorMessageKeys; a code outside 0 to 13
     * throws ArrayIndexOutOfBoundsException while the exception is being built.
     */
    public static final int STRING_EMPTY = 0;
    public static final int INVALID_TOKEN = 1;
    public static final int MISSING_PARAM_END_TOKEN = 2;
    public static final int MISSING_ATTRIBUTE_END_TOKEN = 3;
    public static final int MISSING_PROPERTY_END_TOKEN = 4;
    public static final int MISSING_REPEAT_END_TOKEN = 5;
    public static final int MISSING_MATCHING_BEGIN_TOKEN = 6;
    public static final int TOKEN_UNALLOWED_IN_CONTEXT = 7;
    public static final int MISSING_TARGET = 8;
    public static final int MISSING_PARAMETER_TOKEN = 9;
    public static final int MISPLACED_RAW_TARGETS_TOKEN = 10;
    public static final int MISSING_RELATIONSHIP_ATTRIBUTE_START_TOKEN = 11;
    public static final int MISSING_RELATIONSHIP_ATTRIBUTE_END_TOKEN = 12;
    public static final int CUSTOM_COMMAND_CANT_ITERATE = 13;

    /**
     * Fills the template for the code through MessageFormat; only some codes take arguments, and
     * the rest return their fixed text.
     */
    private static String getDefaultMessage(int errorCode, String tokenString, int column)
    {
        String errorMessage;
        switch (errorCode) 
        {
            case INVALID_TOKEN:
            case MISSING_MATCHING_BEGIN_TOKEN:
            case TOKEN_UNALLOWED_IN_CONTEXT:
            case MISSING_TARGET:
                // Example: INVALID_TOKEN with column 12 and token "%q" yields: Invalid "%q" token
                // found in the parameterized string at column 12. (default)
                errorMessage = MessageFormat.format(ourDefaultErrorMessages[errorCode],
                                                    (Object[]) new String[] {
                                                        Integer.toString(column),
                                                        tokenString,
                                                    });
                break;
            case MISSING_PARAMETER_TOKEN:
            case MISPLACED_RAW_TARGETS_TOKEN:
                // The column is passed as a String rather than an Integer, so MessageFormat prints
                // plain digits with no locale grouping; these templates use {0} only.
                errorMessage = MessageFormat.format(ourDefaultErrorMessages[errorCode],
                                                    (Object[]) new String[] {Integer.toString(column)});
                break;

            default:
                // Templates returned here bypass MessageFormat, so any braces or quotes in them
                // appear literally.
                errorMessage = ourDefaultErrorMessages[errorCode];
        }

        return errorMessage;
    }

    /**
     * Order must follow the code constants; the doubled apostrophe in the MISSING_TARGET entry is
     * MessageFormat's escape and prints as a single apostrophe.
     */
    private static final String[] ourDefaultErrorMessages =
    {
        // next is {STRING_EMPTY}
        "The parameterized string is empty. (default)",
        // next is {INVALID_TOKEN}
        "Invalid \"{1}\" token found in the parameterized string at column {0}. (default)",
        // next is {MISSING_PARAM_END_TOKEN}
        "The %| token to end a parameter decor block is missing. (default)",
        // next is {MISSING_ATTRIBUTE_END_TOKEN}
        "The %} token to end a node attribute block is missing. (default)",
        // next is {MISSING_PROPERTY_END_TOKEN}
        "The %] token to end a tool property block is missing. (default)",
        // next is {MISSING_REPEAT_END_TOKEN}
        "The %) token to end a repeat block is missing. (default)",
        // next is {MISSING_MATCHING_BEGIN_TOKEN}
        "The \"{1}\" token at column {0} has no matching begin token in the parameterized string. (default)",
        // next is {TOKEN_UNALLOWED_IN_CONTEXT}
        "The \"{1}\" token at column {0} is not allowed in this context in the parameterized string. (default)",
        // next is {MISSING_TARGET}
        "The \"{1}\" token at column {0} references a target that doesn''t exist. (default)",
        // next is {MISSING_PARAMETER_TOKEN}
        "No task parameter token (%1-%9) found inside the parameter block ending at column {0}. (default)",
        // next is {MISPLACED_RAW_TARGETS_TOKEN}
        "The %x (found at column {0}) token must preceed all target reference tokens and can only be specified once. (default)",
        // next is {MISSING_RELATIONSHIP_ATTRIBUTE_START_TOKEN}
        "The %{ token to start the relationship type attribute block is missing. (default)",
        // next is {MISSING_RELATIONSHIP_ATTRIBUTE_END_TOKEN}
        "The %} token to end the relationship type attribute block is missing. (default)",
        // next is {CUSTOM_COMMAND_CANT_ITERATE}
        "Custom command tools do not support tool parameter iterations. (default)",
    };

    /**
     * Resource keys for the same codes, passed to the base class; entry positions must match the
     * constants above.
     */
    public static final String[] ourErrorMessageKeys = 
    {
        "TOOL_STRING_EMPTY_MESSAGE",
        "TOOL_INVALID_TOKEN_MESSAGE",
        "TOOL_MISSING_PARAM_END_TOKEN_MESSAGE",
        "TOOL_MISSING_ATTRIBUTE_END_TOKEN_MESSAGE",
        "TOOL_MISSING_PROPERTY_END_TOKEN_MESSAGE",
        "TOOL_MISSING_REPEAT_END_TOKEN_MESSAGE",
        "TOOL_MISSING_MATCHING_BEGIN_TOKEN_MESSAGE",
        "TOOL_TOKEN_UNALLOWED_IN_CONTEXT_MESSAGE",
        "TOOL_MISSING_TARGET_MESSAGE",
        "TOOL_MISSING_PARAMETER_TOKEN_MESSAGE",
        "TOOL_MISPLACED_RAW_TARGETS_TOKEN_MESSAGE",
        "TOOL_MISSING_ATTRIBUTE_START_TOKEN_MESSAGE",
        "TOOL_MISSING_RELATIONSHIP_ATTRIBUTE_END_TOKEN_MESSAGE",
        "TOOL_CUSTOM_COMMAND_CANT_ITERATE_MESSAGE",
    };
}
