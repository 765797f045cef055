package com.hp.mx.cli.exceptions;

/**
 * Base class of the command line syntax errors. All of them end with exit code 1, for which the
 * dispatchers also print the usage of the command.
 */
public class MxInvalidSyntaxException extends MxCLIException
{
	public MxInvalidSyntaxException(String defaultMessage, String messageKey)
	{
		// Sets no message parameters; the exit code is always the syntax code.
		super(defaultMessage, messageKey, EXIT_CODE_COMMAND_LINE_SYNTAX_ERROR);
	}

	/**
	 * The parameter (an option, argument or value) fills {0} of the localized text.
	 */
	public MxInvalidSyntaxException(String defaultMessage, String messageKey, String parameter)
	{
		// The single parameter becomes a one-element list, even when it is null.
		super(defaultMessage, messageKey, new String[] {parameter}, EXIT_CODE_COMMAND_LINE_SYNTAX_ERROR);
	}
}
