package com.hp.mx.cli.exceptions;

/**
 * This class is thrown to indicate the occurrence of an unexpected option during processing
 */
public class MxUnexpectedOptionException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "The following value is an unexpected option: -";

	public MxUnexpectedOptionException(String unexpectedOption)
	{
		// The dash is part of the default message, so callers pass the option without it.
		super((DEFAULT_MESSAGE + unexpectedOption), "CLI_UNEXPECTED_OPTION_MESSAGE", unexpectedOption);
	}

	public MxUnexpectedOptionException(char unexpectedOption)
	{
		// This converts an option letter into the string form.
		this(String.valueOf(unexpectedOption));
	}
}
