package com.hp.mx.cli.exceptions;

/**
 * This class is thrown to indicate the occurrence of an invalid option during processing
 */
public class MxInvalidOptionException extends MxInvalidSyntaxException
{
	/**
	 * The trailing dash is added because the option is passed without its leading dash.
	 */
	private static final String DEFAULT_MESSAGE = "The following option is invalid for this command (default): -";

	public MxInvalidOptionException(String invalidOption)
	{
		super((DEFAULT_MESSAGE + invalidOption), "CLI_INVALID_OPTION_MESSAGE", invalidOption);
	}

	public MxInvalidOptionException(char invalidOption)
	{
		// This lets a single option letter from the scanner report the same way as a string
		// option.
		this(String.valueOf(invalidOption));
	}
}
