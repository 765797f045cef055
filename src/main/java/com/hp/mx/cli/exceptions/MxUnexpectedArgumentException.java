package com.hp.mx.cli.exceptions;

/**
 * This class is thrown to indicate the occurrence of an unexpected argument during processing
 */
public class MxUnexpectedArgumentException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "The following argument value was found where an option was expected: ";

	public MxUnexpectedArgumentException(String argumentValue)
	{
		// The argument value is appended to the default text and also passed as the message
		// parameter.
		super((DEFAULT_MESSAGE + argumentValue), "CLI_UNEXPECTED_ARGUMENT_MESSAGE", argumentValue);
	}
}
