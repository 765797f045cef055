package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxClientSession;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.Locale;

/**
 * Root client for one logged-in user's session. The get...Client methods hand out the per-area
 * clients used for that session.
 */
public interface MxSessionClient extends MxClient {
	
	/**
	 * Start a client session for interacting with the logged in user's
	 * MX services.
	 * @param msUserName
	 * @param userLocale
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxObjectPersistenceException
	 * @throws MxUndefinedUserException
	 * @throws MxException
	 * @see com.hp.mx.core.daemon.MxClientSession
	 */
	public void	startSession(MxUserName msUserName, Locale userLocale) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException, MxUndefinedUserException, MxException; 
	/**
	 * Ends the session. It declares session and authentication exceptions, so it can fail.
	 */
	public void endSession() throws MxFailedAuthenticationException, MxInvalidTransactionException;
	
	/**
	 * Returns the number of milliseconds that this client's session remains 
	 * alive. 
	 * 
	 * @return the lease period in milliseconds
	 */
	public long getLeasePeriod();
	/**
	 * Get the user who opened this client session.
	 * @return {@link MxUser}
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public MxUser getSessionUser() throws MxFailedAuthenticationException, MxInvalidTransactionException;	
	/**
	 * Returns the client session.
	 * @return {@link com.hp.mx.core.daemon.MxClientSession}
	 */
	public MxClientSession getSession();
	/**
	 * Renew this client session lease.
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public void renewLease() throws MxFailedAuthenticationException, MxInvalidTransactionException;
	
	/**
	 * Get a MxFolder client for managing folders within the logged in client
	 * user's folder root.
	 * @return the folder client for this client session
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxObjectPersistenceException
	 */
	public com.hp.mx.core.client.FolderClient getFolderClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Like the other get...Client methods, this can raise authentication, transaction or
	 * persistence exceptions when the client is obtained.
	 */
	public com.hp.mx.core.client.MxAuthClient getAuthClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Returns the server-control client.
	 */
	public com.hp.mx.core.client.MxServerClient getServerClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Get a MxNode client for managing nodes within the logged in client
	 * user's folder root.
	 * @return the client for this client session
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxObjectPersistenceException
	 */
	public com.hp.mx.core.client.MxNodeClient getNodeClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Node-group client, obtained with the same exceptions as getNodeClient.
	 */
	public com.hp.mx.core.client.MxNodeGroupClient getNodeGroupClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;

	/**
	 * Get a MxJob client for managing jobs within the logged in client
	 * user's folder root.
	 * @return the client for this client session
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxObjectPersistenceException
	 */
	public com.hp.mx.core.client.MxJobClient getJobClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Inventory client, with the same declared failures as the other client getters.
	 */
	public com.hp.mx.core.client.MxInventoryClient getInventoryClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	
	/**
	 * Get a MX Task client for managing Tasks within the logged in client
	 * user's folder root.
	 * @return the client for this client session
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxObjectPersistenceException
	 */
	public com.hp.mx.core.client.TaskClient getTaskClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Get a MxTool client for managing tools within the logged in client
	 * user's folder root.
	 * @return the client for this client session
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxObjectPersistenceException
	 */
	public com.hp.mx.core.client.MxToolClient getToolClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Get a MxTool Box client for managing toolboxes within the logged in client
	 * user's folder root.
	 * @return the client for this client session
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxObjectPersistenceException
	 */
	public com.hp.mx.core.client.MxToolBoxClient getToolBoxClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Get a MxUser client for managing user's within the logged in client
	 * user's folder root.
	 * @return the client for this client session
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxObjectPersistenceException
	 */
	public com.hp.mx.core.client.MxUserClient getUserClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Get a MxQuery client for managing Query's within the logged in client
	 * user's folder root.
	 * @return the client for this client session
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxObjectPersistenceException
	 */
	public com.hp.mx.core.client.MxQueryClient getQueryClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Discovery client, with the same declared failures as the other client getters.
	 */
	public com.hp.mx.core.client.DiscoveryClient getDiscoveryClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
    /**
     * WMI proxy client. The getter name uses Wmi while the type uses WMI.
     */
    public com.hp.mx.core.client.MxWMIProxyClient getWmiProxyClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Report client for the operations declared in MxReportClient.
	 */
	public com.hp.mx.core.client.MxReportClient getReportClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	
	/**
	 * Alert client, with the same declared failures as the other client getters.
	 */
	public com.hp.mx.core.client.AlertClient getAlertClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	
	/**
	 * Collection client. Collection names are also checked in reports through
	 * MxReportClient.findCollectionInReports.
	 */
	public com.hp.mx.core.client.MxCollectionClient getCollectionClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Dynamic status client, with the same declared failures as the other client getters.
	 */
	public com.hp.mx.core.client.MxDynamicStatusClient getDynamicStatusClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	
	/**
	 * Group client, with the same declared failures as the other client getters.
	 */
	public com.hp.mx.core.client.MxGroupClient getGroupClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * MpoClient, with the same declared failures as the other client getters.
	 */
	public com.hp.mx.core.client.MpoClient getMpoClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Node associations client, with the same declared failures as the other client getters.
	 */
	public com.hp.mx.core.client.NodeAssociationsClient getNodeAssociationsClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	/**
	 * Merchandising client, with the same declared failures as the other client getters.
	 */
	public com.hp.mx.core.client.MerchandisingClient getMerchandisingClient() throws com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, com.hp.mx.core.objectmodel.MxObjectPersistenceException;
	
}
