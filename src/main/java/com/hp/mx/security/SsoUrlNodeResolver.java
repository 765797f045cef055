package com.hp.mx.security;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.utilities.DebugOutput;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * utility object for resolving node and URL information
 */
class SsoUrlNodeResolver
{
	// local object data
	private MxNode myNode = null;
	/**
	 * Holds the URL as given unless the localhost rewrite succeeds.
	 */
	private String myUrl = null;
	
	/**
	 * constructor
	 */
	public SsoUrlNodeResolver(String url)
	{
		myUrl = url;
		
		DebugOutput.log(SsoManager.ssoDebug, 10,
			"[SSO] resolving target node from: " + url);

		URL u = null;
		try
		{
			u = new URL(url);
			myNode = MxNodeController.getDefaultControllerNoEx().
				getNodeByNodeOrHostName(u.getHost());
		}
		catch (MalformedURLException ex)
		{
			u = null;
			myNode = null;
			DebugOutput.log(SsoManager.ssoDebug, 5,
				"[SSO] malformed target url: " + url);
		}
		catch (MxUndefinedNodeException ex)
		{
			myNode = null;
			DebugOutput.log(SsoManager.ssoDebug, 10,
				"[SSO] undefined node for url: " + url);
		}
		catch (MxInvalidNodeNameException ex)
		{
			myNode = null;
			DebugOutput.log(SsoManager.ssoDebug, 5,
				"[SSO] invalid node name for url: " + url);
		}
		catch (Exception ex)
		{
			// Here u may already be parsed, so the localhost fallback below can still run.
			DebugOutput.log(SsoManager.ssoDebug, 1,
				"[SSO] Unhandled exception processing url: " + url + ": " + ex.getMessage());
		}
		
		// A malformed URL nulls u, which skips this fallback.
		if ((myNode == null) && (u != null))
		{
			//look for localhost in URL, replace with actual computer name (if known)
			DebugOutput.log(SsoManager.ssoDebug, 10,
				"[SSO] Resolving host in url: " + url);
			
			String hostname = u.getHost().toLowerCase();
			
			if ((hostname.equals("localhost")) || (hostname.equals("127.0.0.1")))
			{
				// Set before the rewrite, so the node stays set even if building the new URL
				// fails.
				myNode = DiscoverTheCMSLocalHost.getTheXeDevice();
				
				// get replacement name -- prefer discovered name if available!
				DebugOutput.log(SsoManager.ssoDebug, 10,
					"[SSO] Replacing localhost in url: " + url);
				
				try
				{
					String newHostName = myNode.getDiscoveredName().toString();
					if ((newHostName == null) ||
					    (newHostName.length() == 0))
					{
						newHostName = myNode.getNetworkName();
					}
					URL newUrl = new URL(u.getProtocol(), 
							     newHostName,
							     u.getPort(),
							     u.getFile());
					myUrl = newUrl.toString();
				}
				catch (MalformedURLException ex)
				{
					DebugOutput.log(SsoManager.ssoDebug, 1,
						"[SSO] Malformed replacement url for: " + url);
				}
				catch (Exception ex)
				{
					DebugOutput.log(SsoManager.ssoDebug, 1,
						"[SSO] Unhandled exception replacing url: " + url + ": " + ex.getMessage());
				}
			}
		}
	}
	
	/**
	 * retrieve the node
	 */
	public MxNode getNode()
	{
		// Null when neither lookup nor localhost mapping found a node.
		return myNode;
	}
	
	/**
	 * retrieve the url
	 */
	public String getUrl()
	{
		return myUrl;
	}
}
