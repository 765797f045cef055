package com.hp.mx.cli.exceptions;

/**
 * This class is thrown to indicate the occurrence of an invalid value for
 * the specified schedule option parameter
 */
public class MxInvalidScheduleOptionParameterValueException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "The schedule option parameter contains an invalid value (default): ";

	public MxInvalidScheduleOptionParameterValueException(String invalidParameterValue)
	{
		// The offending value is appended to the default text and also passed as the single
		// message parameter.
		super((DEFAULT_MESSAGE + invalidParameterValue), "CLI_INVALID_SCHEDULE_OPTION_PARAMETER_VALUE_MESSAGE",
			  invalidParameterValue);
	}
}
