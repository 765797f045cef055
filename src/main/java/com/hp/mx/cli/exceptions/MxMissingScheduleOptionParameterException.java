package com.hp.mx.cli.exceptions;

/**
 * This class is thrown to indicate that a required paramter was not specified
 * for the scheduleoption option
 */
public class MxMissingScheduleOptionParameterException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "The schedule option is missing the following parameter (default): ";

	public MxMissingScheduleOptionParameterException(String missingParameter)
	{
		// The missing parameter name appears in both the default text and the localized message
		// parameter.
		super((DEFAULT_MESSAGE + missingParameter), "CLI_MISSING_SCHEDULE_OPTION_PARAMETER_MESSAGE", missingParameter);
	}
}
