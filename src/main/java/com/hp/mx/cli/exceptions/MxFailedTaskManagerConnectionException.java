package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when the task manager (the distributed task facility) cannot be reached
 */
public class MxFailedTaskManagerConnectionException extends MxCLIException
{
	private static final String DEFAULT_MESSAGE = "Cannot connect to the task manager. (default)";

	public MxFailedTaskManagerConnectionException()
	{
		// Carries neither a parameter nor a cause, only the fixed text and its key.
		super(DEFAULT_MESSAGE, "CLI_FAILED_TASK_MANAGER_CONNECTION_MESSAGE", EXIT_CODE_TASK_MANAGER_ERROR);
	}
}
