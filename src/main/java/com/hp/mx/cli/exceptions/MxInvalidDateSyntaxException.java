package com.hp.mx.cli.exceptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * This class is thrown when a date option value cannot be parsed. Dates are read in the short
 * date and time style of the default locale, whose pattern is shown to the user.
 */
public class MxInvalidDateSyntaxException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "The date is invalid (default): ";

	/**
	 * A null cause throws NullPointerException before the exception is built.
	 */
	public MxInvalidDateSyntaxException(ParseException cause)
	{
		// For example "Unparseable date: "5-1-05"; expected format: M/d/yy, h:mm a".
		super(DEFAULT_MESSAGE + cause.getMessage() + "; expected format: " + getExpectedPattern(),
			  "CLI_INVALID_DATE_SYNTAX_MESSAGE");
		// {0} is the parser's message and {1} the pattern, read again from the current default
		// locale.
		setMessageParameterList(new String[] {cause.getMessage(), getExpectedPattern()});
	}

	private static String getExpectedPattern()
	{
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		// Only a SimpleDateFormat yields a pattern; any other format shows its toString text
		// instead.
		return (format instanceof SimpleDateFormat) ? ((SimpleDateFormat) format).toPattern() : format.toString();
	}
}
