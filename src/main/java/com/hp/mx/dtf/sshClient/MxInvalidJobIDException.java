package com.hp.mx.dtf.sshClient;

import com.hp.mx.dtf.MxDTFException;

/**
 * This exception is thrown by the node agent when a client attempts to
 * execute an operation on a JobID that does not exist.
 */
public class MxInvalidJobIDException extends MxDTFException
{

	/**
	 * The invalid ID is appended after this prefix, followed by ". (default)".
	 */
	static final String DEFAULT_MESSAGE =
		"Received an invalid job ID.  That job is not running on this node.  Invalid ID = ";
	
	/**
	 * Constructs the exception.
	 * @param invalidID the job ID that was not found
	 */
	public MxInvalidJobIDException(String invalidID)
	{
		// The key is fixed here; the ID only appears in the default message.
		super(getDefaultMessage(invalidID), "DTF_INVALID_JOB_ID_MESSAGE");
	}
	
	private static String getDefaultMessage(String invalidID)
	{
		StringBuffer msgBuffer = new StringBuffer(DEFAULT_MESSAGE);
		msgBuffer.append(invalidID);
		msgBuffer.append(". (default)");
		
		return msgBuffer.toString();
	}
}
