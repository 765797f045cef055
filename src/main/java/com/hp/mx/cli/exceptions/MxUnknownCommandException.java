package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when the command name (argv[0]) matches no command of the dispatcher
 */
public class MxUnknownCommandException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "The following command is unknown (default): ";

	public MxUnknownCommandException(String command)
	{
		// The command name ends the default text and fills {0}; a null name prints as "null".
		super((DEFAULT_MESSAGE + command), "CLI_UNKNOWN_COMMAND_MESSAGE", command);
	}
}
