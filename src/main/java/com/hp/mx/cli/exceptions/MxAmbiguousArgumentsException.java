package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when options or arguments that exclude each other are given together
 */
public class MxAmbiguousArgumentsException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "The following arguments cannot be used together (default): ";

	/**
	 * The arguments end the default text and fill {0} of the localized one.
	 */
	public MxAmbiguousArgumentsException(String ambiguousArguments)
	{
		// The callers name the clashing options, e.g. "t | c" or "Ooh".
		super((DEFAULT_MESSAGE + ambiguousArguments), "CLI_AMBIGUOUS_ARGUMENTS_MESSAGE", ambiguousArguments);
	}
}
