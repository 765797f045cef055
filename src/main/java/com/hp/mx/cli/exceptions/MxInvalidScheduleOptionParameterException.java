package com.hp.mx.cli.exceptions;

/**
 * This class is thrown to indicate the occurrence of an invalid schedule option parameter
 */
public class MxInvalidScheduleOptionParameterException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "The schedule option contains an invalid parameter (default): ";

	public MxInvalidScheduleOptionParameterException(String invalidParameter)
	{
		// The invalid parameter is passed both in the default text and as the message parameter
		// for the localized key.
		super((DEFAULT_MESSAGE + invalidParameter), "CLI_INVALID_SCHEDULE_OPTION_PARAMETER_MESSAGE", invalidParameter);
	}
}
