package com.hp.mx.cli.exceptions;

/**
 * This class is thrown in place of a java.rmi.RemoteException raised while talking to a server
 */
public class MxRemoteException extends MxCLIException
{
	private static final String DEFAULT_MESSAGE = "A communication error occurred with the server. (default)";

	public MxRemoteException()
	{
		// Nothing of the RemoteException is kept, neither its message nor the exception itself.
		super(DEFAULT_MESSAGE, "CLI_REMOTE_MESSAGE", EXIT_CODE_REMOTE_ERROR);
	}
}
