package com.hp.mx.cli.exceptions;

/**
 * This class is thrown at the end of a command that went on past one or more errors. Its exit
 * code is the one of the first such error.
 */
public class MxNonFatalErrorsException extends MxCLIException
{
	private static final String DEFAULT_MESSAGE = "The command completed, but one or more errors occurred. (default)";

	public MxNonFatalErrorsException(int exitCode)
	{
		// The exit code is passed through unchanged; it must be that of the first error.
		super(DEFAULT_MESSAGE, "CLI_NON_FATAL_ERRORS_MESSAGE", exitCode);
	}
}
