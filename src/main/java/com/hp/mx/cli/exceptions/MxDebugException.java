package com.hp.mx.cli.exceptions;

/**
 *  This class thows an exception related to MxDebugCLICommand execution
 */
public class MxDebugException extends MxCLIException
{
	public final static int DOMAIN_MANAGER_INACTIVE = 0;
	public final static int DTF_INACTIVE			= 1;
	public final static int LOG_MANAGER_INACTIVE	= 2;
	public final static int DAEMON_UNKNOWN 		    = 3;

	/**
	 * Messages and keys are indexed by the error code constants 0..3, so the two arrays must stay
	 * in the same order and length.
	 */
	private static final String[] ourDefaultMessages = { "The Domain Manager is inactive. (default)"
		, "The Distributed Task Facility is inactive. (default)"
		, "The Log Manager is inactive. (default)"
		, "The specified daemon is unknown. (default)"
	};

	private static final String[] ourMessageKeys = {"CLI_DEBUG_DOMAIN_MANAGER_INACTIVE_MESSAGE"
		, "CLI_DEBUG_DTF_INACTIVE_MESSAGE"
		, "CLI_DEBUG_LOG_MANAGER_INACTIVE_MESSAGE"
		, "CLI_DEBUG_DAEMON_UNKNOWN_MESSAGE"}
	;

	/**
	 * Constructs a MxDebugException, providing the default message and
	 * message key resource bundle identifiers.
	 */
	public MxDebugException(int errorCode)
	{
		// A code outside 0..3 throws ArrayIndexOutOfBoundsException here. The value 103 is passed
		// for every code.
		super(ourDefaultMessages[errorCode], ourMessageKeys[errorCode], 103);
		myErrorCode = errorCode;
	}
}
