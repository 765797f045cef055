/*
 * Finds out whether a managed node trusts this server by sending one HTTPS GET to it and storing
 * the result as the node's trust status. getIsDeviceTrusted only reads the stored flag.
 * makeTrustRequest does the request, saves the node, and returns the new status.
 */
package com.hp.mx.security;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import org.apache.commons.httpclient.HttpMethodBase;

/*
 * Determines whether a device trusts this server by making a single
 * HTTPS GET request to the device and setting or clearing the trust
 * status on the device accordingly.
 */


public class DetermineTrustStatus {

	//debug
	public static DebugSubsystem steDebug = new DebugSubsystem(DetermineTrustStatus.class, "STE");
	
	/**
	 * An unknown key gives false.
	 */
	public boolean getIsDeviceTrusted(int devKey)
	{
		boolean retval = false;
		
		MxNode dev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(devKey));
		if (dev != null)
		{
			retval = dev.getTrustStatus();
		}
		
		return retval;
	}
	
	public static boolean makeTrustRequest(MxNode dev)
	{
		String urlStr = null;
		int response = 0;
		boolean status=false;
		int devKey = dev.getKey();
		if (steDebug.check(20))
			DebugOutput.log(steDebug, 20, "DetermineTrustStatus - making trust request for device "+devKey);
		// Only nodes with the SMH protocol or SSO support above zero are probed; others keep their
		// stored status and false is returned.
		if (dev.getIsProtocolSupported(MgmtProtoType_t.SMH_PROTO) || (dev.getSsoSupport() > 0))
		{
			String host = dev.getDeviceLinkName();
			urlStr = "https://" + host + ":2381/";
	        HttpMethodBase testMethod = MxHttpClientManager.getMethod("GET", urlStr);
			try {
				SteManager.executeTestMethod(testMethod);
				response = testMethod.getStatusCode();
			} catch (Exception e) {
				DebugOutput.log(steDebug, 20, "DetermineTrustStatus - failure on device "+devKey+"; "+e);
			}
			finally {
				// Runs even when executeTestMethod throws, so the connection is always released.
				testMethod.releaseConnection();
			}
			// Any 2xx counts as trusted. A failed request leaves response at 0, so the status is
			// cleared. For example, 200 gives true and 401 gives false.
			if  ((response >= 200) && (response < 300))
			{
				status=true;
			}
			dev.setTrustStatus(status);
			try {
				// A save failure is only logged, so the returned status can differ from what is
				// stored.
				MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), dev, false);
			} catch (MxException ex) {
				steDebug.exception(ex);
			}
			DebugOutput.log(steDebug, 20, "DetermineTrustStatus - setting trust status on "+devKey+" to "+status);
		}
		else
		{
			steDebug.fine("Node does not have elm/cs/sso agents, will not check trust "+dev.getDebugString());
		}
		return status;
	}
}
