/*
 * Exception for a command that tries to run an automation tool; the error code picks, from two
 * parallel arrays, the default message and its resource-bundle key, and is also kept as the error
 * code.
 */
package com.hp.mx.cli.exceptions;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

public class MxCLIInvalidOperationException extends MxInvalidOperationException
{
	public final static int INVALID_AUTOMATION_TOOL_EXECUTION		= 0;

	private final static String[] DEFAULT_MESSAGE_LIST = {"Executing an automation tool with this command is not supported. Use the mxtask command instead. (default)"};
	private final static String[] MESSAGE_KEY_LIST = {"CLI_INVALID_AUTOMATION_TOOL_EXECUTION_MESSAGE"};

	public MxCLIInvalidOperationException(int errorCode)
	{
		// Only code 0 has entries, so the code must be in the arrays' range for both lookups to
		// succeed.
		super(getDefaultMessage(errorCode), MESSAGE_KEY_LIST[errorCode]);
		myErrorCode = errorCode;
	}

	private static String getDefaultMessage(int errorCode)
	{
		return DEFAULT_MESSAGE_LIST[errorCode];
	}
}
