/*
 * Reports a rejected tool parameter and publishes the characters an argument may not contain, with
 * a separate, smaller set for Windows. Each error code indexes both the default message list and
 * the key list, so the two arrays and the codes 0 to 4 must stay in the same order.
 */
package com.hp.mx.core.toolmanager;

public class MxInvalidParameterException extends MxToolException
{
	public static final int MISSING_PROMPT = 0;
	public static final int PARAMETER_MUST_BE_REQUIRED = 1;
	public static final int RAW_STRING_FORMAT_INVALID = 2;
	public static final int PROHIBITED_ARGUMENT_CHARACTER = 3;
    public static final int INVALID_INDEX = 4;

	private static final String[] DEFAULT_MESSAGE_LIST =
		{ "The prompt value is missing.",
		  "When the prompt is not provided, parameter cannot be designated as optional.",
		  "Attempted to create a parameter with an incorrect string format. \n" +
			"The correct format is <index>:<prompt>:<value>:<true|false>",
		  "An argument value contained a prohibited character. " +
		  "Do not specify any of the following characters in an argument: `;&|(#>< or the new line character.",
          "The parameter index is invalid. (default)"
	};

	// Keys for the error code constants above
	private static final String[] MESSAGE_KEY_LIST =
	    { "TOOL_PARAMETER_MISSING_PROMPT_MESSAGE",
		  "TOOL_PARAMETER_MUST_BE_REQUIRED_MESSAGE",
		  "TOOL_PARAMETER_RAW_STRING_FORMAT_INVALID_MESSAGE",
		  "TOOL_PARAMETER_PROHIBITED_ARGUMENT_CHARACTER_MESSAGE",
          "TOOL_PARAMETER_INVALID_INDEX_MESSAGE"
	    };

	/**
	 * An argument to a locally executable tool may not contain any of these
	 * characters.
	 */
	public static final String PROHIBITED_ARGUMENT_CHARACTERS = "`;&|(#><\n";

	/** Characters prohibited in arguments on Windows. */
	public static final String PROHIBITED_WINDOWS_ARGUMENT_CHARACTERS = "&^";

	public MxInvalidParameterException( int errorCode )
	{
		// An errorCode outside 0 to 4 throws ArrayIndexOutOfBoundsException here, before any code
		// is recorded.
		super( DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode] );
		// Kept in an inherited field so callers can tell the error cases apart.
		myErrorCode = errorCode;
	}
}
