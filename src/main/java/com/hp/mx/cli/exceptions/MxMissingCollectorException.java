package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when the class of a collector cannot be found
 */
public class MxMissingCollectorException extends MxCLIException
{
	private static final String DEFAULT_MESSAGE = "The class of the following collector cannot be found (default): ";

	public MxMissingCollectorException(String collectorName)
	{
		// The collector name ends the default text and is the only message parameter.
		super((DEFAULT_MESSAGE + collectorName), "CLI_MISSING_COLLECTOR_MESSAGE", new String[] {collectorName},
			  EXIT_CODE_MISSING_COLLECTOR);
	}
}
