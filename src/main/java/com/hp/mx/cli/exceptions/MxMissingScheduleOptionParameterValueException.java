package com.hp.mx.cli.exceptions;

/**
 * This class is thrown to indicate that a value for a parameter specified
 * for the scheduleoption was not supplied
 */
public class MxMissingScheduleOptionParameterValueException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "The schedule option parameter is missing required value (default): ";

	public MxMissingScheduleOptionParameterValueException(String missingParameterValue)
	{
		// The parameter whose value is missing is passed both in the default text and as the
		// message parameter.
		super((DEFAULT_MESSAGE + missingParameterValue), "CLI_MISSING_SCHEDULE_OPTION_PARAMETER_VALUE_MESSAGE",
			  missingParameterValue);
	}
}
