package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when a dispatcher is started without a command name
 */
public class MxInvalidCommandDispatchException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "No command was given to the command dispatcher. (default)";

	public MxInvalidCommandDispatchException()
	{
		// As a syntax error it exits with code 1, so the dispatcher also prints the usage.
		super(DEFAULT_MESSAGE, "CLI_INVALID_COMMAND_DISPATCH_MESSAGE");
	}
}
