package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when an option that needs a value was given without one
 */
public class MxMissingOptionValueException extends MxInvalidSyntaxException
{
	/**
	 * The dash is part of the default message, so callers pass the option without it.
	 */
	private static final String DEFAULT_MESSAGE = "The following option is missing its value (default): -";

	public MxMissingOptionValueException(String option)
	{
		// {0} gets the option without the dash, so the localized text must supply it: option "L"
		// gives "... value (default): -L".
		super((DEFAULT_MESSAGE + option), "CLI_MISSING_OPTION_VALUE_MESSAGE", option);
	}
}
