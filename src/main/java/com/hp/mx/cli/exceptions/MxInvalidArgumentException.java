package com.hp.mx.cli.exceptions;

/**
 * This class is thrown to indicate the occurrence of an invalid argument during processing
 */
public class MxInvalidArgumentException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "The following is an invalid argument value (default): ";

	public MxInvalidArgumentException(String invalidArgument)
	{
		// The default message and the parameter both carry the raw argument, so the localized text
		// can also show it.
		super((DEFAULT_MESSAGE + invalidArgument), "CLI_INVALID_ARGUMENT_MESSAGE", invalidArgument);
	}
}
