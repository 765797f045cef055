package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when the session manager of the domain manager cannot be reached
 */
public class MxFailedSessionManagerConnectionException extends MxCLIException
{
	private static final String DEFAULT_MESSAGE = "Cannot connect to the session manager. (default)";

	public MxFailedSessionManagerConnectionException()
	{
		// No parameters are given, so the message names no host and carries no cause.
		super(DEFAULT_MESSAGE, "CLI_FAILED_SESSION_MANAGER_CONNECTION_MESSAGE", EXIT_CODE_SESSION_MANAGER_ERROR);
	}
}
