package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.wmiproxymanager.MxDuplicateWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxInvalidWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxInvalidWMIProxyOperationException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxWMIProxy;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.List;

/**
 * WMI proxy operations for the user of one client session.
 */
public interface MxWMIProxyClient extends MxClient {

	/**
	 * Adds a new WMI proxy.
	 */
	void addWMIProxy(MxWMIProxy wmiProxy)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxDuplicateWMIProxyException, MxInvalidWMIProxyOperationException,
			MxObjectPersistenceException;

	/**
	 * Replaces the stored WMI proxy with the same ID by the given one.
	 */
	void modifyWMIProxy(MxWMIProxy wmiProxy)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedWMIProxyException, MxInvalidWMIProxyException,
			MxInvalidWMIProxyOperationException, MxDuplicateWMIProxyException,
			MxObjectPersistenceException;

	/**
	 * Removes the given WMI proxy.
	 */
	void deleteWMIProxy(MxWMIProxy wmiProxy)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidWMIProxyOperationException, MxUndefinedObjectException,
			MxObjectPersistenceException;

	/**
	 * Returns all WMI proxies (MxWMIProxy objects).
	 */
	List getWMIProxyList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;
}
