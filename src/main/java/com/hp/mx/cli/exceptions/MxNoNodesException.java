package com.hp.mx.cli.exceptions;

/**
 * This class is thrown when an operation that works on nodes was given no node
 */
public class MxNoNodesException extends MxInvalidSyntaxException
{
	private static final String DEFAULT_MESSAGE = "No node was specified for this operation. (default)";

	public MxNoNodesException()
	{
		// Exit code 1, so the usage of the command is printed too.
		super(DEFAULT_MESSAGE, "CLI_NO_NODES_MESSAGE");
	}
}
