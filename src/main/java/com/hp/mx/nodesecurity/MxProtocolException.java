package com.hp.mx.nodesecurity;

import com.hp.mx.exceptions.MxException;

/**
 * This exception is thrown only when a protocol is not found
 */
public class MxProtocolException extends MxException {
    
	/**
	 * Constructor
	 * 
	 * @param protocol
	 */
	public MxProtocolException(String protocol) {
		// The protocol appears both in the default text and as the only message parameter for the
		// "PROTOCOL_EXCEPTION_MESSAGE" key.
		super(MxProtocolException.getDefaultMessage(protocol), "PROTOCOL_EXCEPTION_MESSAGE", 100);
		setMessageParameterList(new String[] { protocol });
	}

	/**
	 * Build a message
	 * 
	 * @param protocol
	 * @return
	 */
	private static String getDefaultMessage(String protocol) {
		return "Default Credential for " + protocol + " not found. (default)";
	}
}
