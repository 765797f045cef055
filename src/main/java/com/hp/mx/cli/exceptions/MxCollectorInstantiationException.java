package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when a collector class cannot be instantiated
 */
public class MxCollectorInstantiationException extends MxCLIException
{
	private static final String DEFAULT_MESSAGE = "The following collector cannot be instantiated (default): ";

	public MxCollectorInstantiationException(String collectorName)
	{
		// The name is used twice: appended to the default text and as the only message parameter.
		super((DEFAULT_MESSAGE + collectorName), "CLI_COLLECTOR_INSTANTIATION_MESSAGE", new String[] {collectorName},
			  EXIT_CODE_COLLECTOR_INSTANTIATION_EXCEPTION);
	}
}
