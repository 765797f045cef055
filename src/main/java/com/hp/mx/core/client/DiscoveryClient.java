/*
 * Declares the client operations for discovering, identifying and registering managed systems as
 * MxNode objects, and extends MxClient. Every operation may fail with
 * MxInvalidTransactionException or MxFailedAuthenticationException.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

public interface DiscoveryClient
	extends MxClient{

	public void discoverASystem(MxNode mxDiscoveredNode, boolean isManagedNode, String discoveryInfoBranchId, boolean values)
		throws MxInvalidNodeNameException, MxUndefinedUserException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidIPAddressException;

	/**
	 * An overload of discoverASystem that reorders the parameters and adds an autoMon flag and an
	 * AutomationEvent.
	 */
	public void discoverASystem(MxNode mxDiscoveredNode, boolean isManagedNode, boolean values, boolean autoMon, AutomationEvent discoveryEvent, String discoveryInfoBranchId)
			throws MxInvalidNodeNameException, MxUndefinedUserException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidIPAddressException;

	public void identifyASystem(MxNode mxIdentifiedNode, boolean isManagedNode) throws MxInvalidNodeNameException, MxInvalidTransactionException, MxFailedAuthenticationException;

	/**
	 * Registers a partner class by its name alone, and returns nothing.
	 */
	public void registerVirtualDevicePartnerClass(String vDPartnerClassName) throws MxInvalidTransactionException, MxFailedAuthenticationException;
}
