package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

/**
 * Status of the objects shown by the user of one client session.
 */
public interface MxDynamicStatusClient extends MxClient {

	/**
	 * Returns the status value of the object with the given GUID (as a string).
	 */
	int getStatusValueForGuidString(String guidString)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;
}
