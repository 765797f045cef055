package com.hp.mx.cli.exceptions;

import com.hp.mx.exceptions.MxException;

/**
 * Base class of the exceptions raised by the command line interface. It carries the default
 * message, the message key in the exception bundle and the exit code the dispatcher returns.
 */
public class MxCLIException extends MxException
{
	public MxCLIException(String defaultMessage, String messageKey, int exitCode)
	{
		// No message parameters are set here.
		super(defaultMessage, messageKey, exitCode);
	}

	/**
	 * Wraps another exception. When the cause is an MxException, its message parameters are taken
	 * over, so that a key shared with the cause (for example CLI_AMBIGUOUS_ARGUMENTS_MESSAGE) is
	 * filled with the same values.
	 */
	public MxCLIException(String defaultMessage, String messageKey, Throwable cause, int exitCode)
	{
		super(defaultMessage, messageKey, cause, exitCode);
		if (cause instanceof MxException)
		{
			// The cause's parameters replace any set so far. A null cause, or one that is not an
			// MxException, leaves none.
			setMessageParameterList(((MxException) cause).getMessageParameterList());
		}
	}

	/**
	 * The parameters fill the {0}, {1}, ... placeholders of the localized text.
	 */
	public MxCLIException(String defaultMessage, String messageKey, String[] parameterList, int exitCode)
	{
		super(defaultMessage, messageKey, exitCode);
		setMessageParameterList(parameterList);
	}
}
