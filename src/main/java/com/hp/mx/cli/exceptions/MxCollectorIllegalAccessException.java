package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when the class or constructor of a collector is not accessible
 */
public class MxCollectorIllegalAccessException extends MxCLIException
{
	private static final String DEFAULT_MESSAGE = "The class of the following collector cannot be accessed (default): ";

	public MxCollectorIllegalAccessException(String collectorName)
	{
		// The collector name ends the default text and fills {0} of the localized one.
		super((DEFAULT_MESSAGE + collectorName), "CLI_COLLECTOR_ILLEGAL_ACCESS_MESSAGE", new String[] {collectorName},
			  EXIT_CODE_COLLECTOR_ILLEGAL_ACCESS);
	}
}
