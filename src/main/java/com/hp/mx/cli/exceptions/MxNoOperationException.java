package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when arguments were given but no operation option was
 */
public class MxNoOperationException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "No operation was specified. (default)";

	public MxNoOperationException()
	{
		// A syntax error without parameters; the dispatcher prints the usage after it.
		super(DEFAULT_MESSAGE, "CLI_NO_OPERATION_MESSAGE");
	}
}
