package com.hp.mx.cli.exceptions;

/**
 * This class is thrown to indicate that one or more required options were not found on the command line
 */
public class MxMissingOptionException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE_NO_CONTEXT	  = "One or more required options are missing. (default)";
	private static final String DEFAULT_MESSAGE_WITH_CONTEXT = "The following required option is missing (default): ";

	/**
	 * Used when no single missing option can be named. This form has no message parameter.
	 */
	public MxMissingOptionException()
	{
		super(DEFAULT_MESSAGE_NO_CONTEXT, "CLI_MISSING_OPTION_DEFAULT_MESSAGE");
	}

	public MxMissingOptionException(String missingOption)
	{
		// The message parameter is the option name without a dash.
		super((DEFAULT_MESSAGE_WITH_CONTEXT + missingOption), "CLI_MISSING_OPTION_MESSAGE", missingOption);
	}

	public MxMissingOptionException(char missingOption)
	{
		// This converts an option letter such as 'p' to the string form.
		this(String.valueOf(missingOption));
	}
}
