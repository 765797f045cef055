package com.hp.storage.identification;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlBuilderPreferredUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlPersistenceException;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.tools.identification.IdentifierCoordinator;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class SMIIdentificationUtil
{
	/** URL name prefixes for which an SSO support check is made.
	 */
	public final static String URL_SOURCE_SMI_S = "SMI_S";
	public final static String URL_SOURCE_SIM = "SIM";
	
	private static DebugSubsystem log = IdentifierCoordinator.myDebug;

	
	/**
	 * This routine sets the SI-BI or SI-CI DeviceURL into an SI node.
	 * It adds new URLs from the urls lists and deletes the DeviceURLs of the node
	 * whose URL name starts with the given prefix and which are not in the lists.
	 *
	 * @param device The intended SI node
	 * @param urls - urls[0] holds the URLs, urls[1] holds the matching URL captions.
	 * @param uniqueUrlNamePrefix - The default prefix of URL name which are affected by this method (all URLs with this name will be replaced or deleted).
	 */
	public static void setPreferredManagementURL( MxNode device, ArrayList[] urls, String uniqueUrlNamePrefix )
	{
		// The whole update runs under the class lock, so two calls cannot interleave their add and
		// delete passes on the node URL tables.
		synchronized(SMIIdentificationUtil.class) {
			String methodName = SMIIdentificationUtil.class.getName() + ":setPreferredManagementURL ";
			log.enter(methodName);
			
			// The snapshot of every URL already on the node is taken before any additions; entries
			// still in it after the loop are candidates for deletion, so URLs added below are
			// never removed in the same call.
			ArrayList tmpAllUrlForNode = new ArrayList( NodeUrlManager.getDefaultManager().getAllUrlsForANode( device.getDeviceKey() ));
			ArrayList queriedHosts = new ArrayList( urls[ 0 ].size() );
	
			for (int urlNumber = 0; urlNumber < urls[ 0 ].size(); urlNumber++)
			{
				try
				{
					String url = (String) urls[ 0 ].get( urlNumber );
					// urls[1] must have at least as many entries as urls[0]; captions are matched
					// to URLs by index.
					String caption = (String) urls[ 1 ].get( urlNumber );
					log.fine(methodName + "Adding " + caption + " URL");
	
					DeviceUrlType urlType = null;
					String uniqueUrlName = uniqueUrlNamePrefix+caption;
	
					if (url != null && url.length() > 0)
					{
						try
						{
							URL theUrl= new URL(url);
	
							// SMI-S or SIM - check if SSO supported
							if(uniqueUrlNamePrefix.equalsIgnoreCase(URL_SOURCE_SMI_S) || uniqueUrlNamePrefix.equalsIgnoreCase(URL_SOURCE_SIM)) {
								String currentHost = new String(theUrl.getHost() + ":" + theUrl.getPort());
								// Each host:port pair is queried at most once per call, so several
								// URLs pointing at the same endpoint cause a single status
								// request. getPort() gives -1 when the URL has no explicit port,
								// so "host:-1" and "host:443" count as different keys.
								if(! queriedHosts.contains(currentHost)) {
									queriedHosts.add(currentHost);
									makeXEStatusRequest(theUrl);
								}
							}
	
							// Get the DeviceURLType from the manager based on the name
							// if already defined.
							urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName( uniqueUrlName );
	
							// A URL type is registered once per prefix+caption name and reused by
							// every later node with the same name.
							if (urlType == null)
							{
								log.fine(methodName + "URLType of " + uniqueUrlName + " did not exist");
								DebugOutput.log(log, 5, methodName + "registering url type " + uniqueUrlName);
								urlType = NodeUrlTypeManager.getDefaultManager().registerUrlType(
										uniqueUrlName,
										2,
										null,
										null,
										DeviceUrlBuilderPreferredUrl.class.getName(),
										null );
	
								//Set the link display under the device sections of nodes
								urlType.setUrlLinkDisplay( "en", caption );
								log.fine(methodName + "Registered a new url type for a device: " + urlType.getUrlName());
							}
	
	
							// Need to check to see if we have already a DeviceUrl,
							// If so, then we dont need to do this anymore.
							DeviceUrl ur = NodeUrlManager.getDefaultManager().getDeviceUrl( device.getDeviceKey(), urlType );
	
							// An existing DeviceUrl of this type is kept as is, even if its
							// address differs from the new url.
							if ( ur == null )
							{
								ur = new DeviceUrl( device.getDeviceKey(), urlType, url );
	
								//Add the device url to specific device
								log.fine(methodName + "Adding device URL for node: "+device.getDeviceKey()+ " - [" +url +"]" );
								log.fine(methodName + "with a description of " + ur.getUrlDescription());
								NodeUrlManager.getDefaultManager().addDeviceUrl( ur );
							}
							else
							{
								// Removing the existing URL from the snapshot keeps it from being
								// deleted later; a URL only survives if it appears in urls[0]
								// again.
								tmpAllUrlForNode.remove( ur );
								log.fine(methodName + "Device already has the DeviceURL defined");
							}
						}
						catch (MalformedURLException mex)
						{
							log.error(methodName + " Device returned malformed URL: ["+url +"]");
						}
					}
					else
					{
						log.warning(methodName + "URL is null or empty" );
					}
				}
				catch (NodeUrlPersistenceException nupx)
				{
    				// A persistence failure skips only the current URL; the loop goes on with the
    				// next one.
    				log.error(methodName + "A NodeUrlPersistenceException has been thrown when we tried to add URL to node.");
				}
			}
			
			if ( ! tmpAllUrlForNode.isEmpty() )
			{
				Iterator it = tmpAllUrlForNode.iterator();
	
				while( it.hasNext() )
				{
					DeviceUrl ur = (DeviceUrl) it.next();
					// Only URLs whose type name starts with the prefix are removed, so URLs owned
					// by other sources on the same node are left alone. With prefix "SIM", a type
					// named "SIMBrowser" also matches.
					if( ur.getUrlType().getUrlName().startsWith(uniqueUrlNamePrefix )) {
						try	{
								NodeUrlManager.getDefaultManager().removeDeviceUrl( ur );
								log.fine(methodName + "Deleting device URL " + ur.getUrlDescription()+ " from node: " + device.getDeviceKey() );
						} catch (NodeUrlPersistenceException e) {
							log.error(methodName + "A NodeUrlPersistenceException has been thrown when we tried to remove URL from node." );
						}
					}
				}
			}
			
			log.exit(methodName);
		}
	}
	

	/**
	 * This routine makes an XE status request of SI-BI or SI-CI to get info about device SSO support.
	 * It stores the info in the appropriate SI node.
	 *
	 * @param url url that defines host and port for communication request
	 */
	public static void makeXEStatusRequest( URL url) {
		String methodName = SMIIdentificationUtil.class.getName() + ":makeXEStatusRequest ";
		log.enter(methodName);
		String httpEnabled = GlobalSettings.getProperty("http_check_state","checked");
		// The status request is only sent when the "http_check_state" setting is "checked", which
		// is also its default when unset.
		if (httpEnabled.equalsIgnoreCase("checked")) {
							
			// if node is managed, find it and override stored address for node
			MxNode hostNode = null;
			try {
				hostNode = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(url.getHost(),false);
			} catch (MxException ex) {
				hostNode = null;
				log.warning("SMI ID XESR host node not found {0}: {1}",url.getHost(), ex.toString());
			}
	
			// only try for XE status request for https connections on managed nodes
			if( hostNode != null && url.getProtocol().equalsIgnoreCase("https")) {
				// The request goes to the node's working address rather than the host in the URL,
				// but keeps the URL's port. A URL without an explicit port yields port -1 here.
				String xeStatusUrl = "https://" + hostNode.getWorkingAddress() + ":" + url.getPort() + "/Proxy/XEStatusReport";
				
				log.fine ("SMI ID XESR changed {0} to {1}",url.getHost(), hostNode.getWorkingAddress());
	
	            HttpMethod method = new GetMethod(xeStatusUrl);
	            // Redirects are not followed, so only a direct 200 answer counts.
	            method.setFollowRedirects(false);
	            method.setStrictMode(false);
	            HttpClient client = MxHttpClientManager.getHttpClient();
	            int response = -1;
	            try {
	                client.executeMethod(method);
	                response = method.getStatusCode();
	
	                if(response == HttpStatus.SC_OK) {  
	                	// Just parse out SSO=x from display
	                	String ssoSupport = "0";
	                	try {
		        			InputStream streamResp = method.getResponseBodyAsStream();
		        			LineNumberReader lnrResp = new LineNumberReader( new InputStreamReader(streamResp) );
		        			String buffer = null;
		        			do {
		        				buffer = lnrResp.readLine();
		        				int pos = -1;
		        				if ( buffer != null &&
		        						(pos = buffer.indexOf( "SSO=" ) ) != -1 )
		        				{
		        					// Everything after "SSO=" up to the end of that line is taken;
		        					// only the first matching line is used.
		        					ssoSupport = buffer.substring( pos+4 );
		        					log.fine ("SMI ID XESR SSO support for {0}: {1}",url.getHost(),ssoSupport);
		        					break;
		        				}
		        			} while ( buffer != null );
	                	} catch (Exception ex) {
	        				log.error ("SMI ID XESR response parse error for {0}: {1}",url.getHost(), ex.toString());
	                	}
	                	
	                	// store SSO info for SI node
						hostNode.setSsoSupport(ssoSupport,url.getPort());
						
	                } else
	                	log.fine ("SMI ID XESR http response for {0} not OK: {1}",url.getHost(), Integer.valueOf(response));
	            } catch (IOException ex) {
					log.fine ("SMI ID XESR error for {0}: {1}",url.getHost(), ex.toString());
	            } finally {
	               // The connection is released on every path, including failures, so the pooled
	               // client gets it back.
	               method.releaseConnection();
	            }
	
			} else {
				log.fine ("SMI ID XESR no host node or wrong protocol {0}",url.toString());
			}
		} else {
			log.finer("SMI ID XESR - HTTP is disabled");
		}
		log.exit(methodName);
	}
}
