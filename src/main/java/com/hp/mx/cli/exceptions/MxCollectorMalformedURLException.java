package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when the jar-url of a collector definition is not a valid URL
 */
public class MxCollectorMalformedURLException extends MxCLIException
{
	/**
	 * The default text ends in "name: url", as in "... malformed (default): c1: not a url" for
	 * collector c1.
	 */
	private static final String DEFAULT_MESSAGE = "The jar URL of the following collector is malformed (default): ";

	public MxCollectorMalformedURLException(String collectorName, String url)
	{
		// {0} is the collector name and {1} the URL text.
		super((DEFAULT_MESSAGE + collectorName + ": " + url), "CLI_COLLECTOR_MALFORMED_URL_MESSAGE",
			  new String[] {collectorName, url}, EXIT_CODE_COLLECTOR_MALFORMED_URL);
	}
}
