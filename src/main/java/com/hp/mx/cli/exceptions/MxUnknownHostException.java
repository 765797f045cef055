package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when a host name or address cannot be resolved
 */
public class MxUnknownHostException extends MxCLIException
{
	private static final String DEFAULT_MESSAGE = "The following host cannot be resolved (default): ";

	/**
	 * The name fills {0}. A null name gives "null" in the default text and a parameter list
	 * holding null.
	 */
	public MxUnknownHostException(String hostName)
	{
		// An empty name means that no name, host name or address was given at all.
		super((DEFAULT_MESSAGE + hostName), "CLI_UNKNOWN_HOST_MESSAGE", new String[] {hostName}, EXIT_CODE_UNKNOWN_HOST);
	}
}
