/*
 * Probes a node over HTTP for a status report and passes the response body to a link processor.
 * identifyNode stops early if the node is null or deleted, if the "http_check_state" setting is
 * not "checked", or if the node has no IP addresses. Otherwise it tries three URLs in a fixed
 * order on the node's working address. It stops at the first one that answers 200 and records
 * which one it was with appendCurTargetStatus. If none answers, it records "smh.notsupported" and
 * calls removeAllDevicesHmmos on the node.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 *  Discovery Nanny for HMMO web-pages.
 */
public class HmmoLinkIdentifier extends BaseIdentifier 
{
	public static DebugSubsystem hmmoDebug = new DebugSubsystem(HmmoLinkIdentifier.class);
    private HmmoLinkProcessor linkProcessor = new  HmmoLinkProcessor();
    private static final int ELM_PORT = 2301;
    private static final int SMH_SSLPORT = 2381;

    
    public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject)
    {
        /// sanity check
    	if(deviceObject == null || deviceObject.isDeviceDeleted())
    		return;
    	
        /// has the HMMO checking been disabled
        String httpEnabled = GlobalSettings.getProperty("http_check_state", "checked");
        // An absent setting defaults to "checked", so probing stays on; any other value, even one
        // differing only in case, turns it off.
        if(httpEnabled.compareTo("checked") != 0){
        	hmmoDebug.fine("HTTP discovery disabled, returning");
        	return;
        }
    	
    	/// do we have a IPs to talk with?
        if(deviceObject.getIPAddressCount() == 0){    			
            hmmoDebug.log(5, "Cancelled hmmo checks, no addresses on " +deviceObject.getDeviceName());
            return;
        }
        
        int response = -1;
        String	urlName;
		//Try the new Http light interface using the SSL port
		urlName = "https://" + deviceObject.getWorkingAddress() + ":"+SMH_SSLPORT+"/Proxy/XEStatusReport";        
		// The same client serves all three attempts; each attempt releases its own connection.
		HttpClient	 client = MxHttpClientManager.getHttpClient();
		// The SSL port is tried first, and its body is parsed as the new-format report.
		if(makeRequest(deviceObject, stateObject, urlName, client, true ) ){
			appendCurTargetStatus("smh.sslresponse");
			return;
		}

		//Try the new Http light interface using the HTTP port
        urlName = "http://" + deviceObject.getWorkingAddress() + ":"+ELM_PORT+"/Proxy/XEStatusReport";        
     	if(makeRequest(deviceObject, stateObject, urlName, client, true ) ){
     		appendCurTargetStatus("smh.httpresponse");
			return;
		}
		
		//Try the old Http heavy interface for older servers
        urlName = "http://" + deviceObject.getWorkingAddress() + ":"+ELM_PORT+"/Proxy/StatusReport?Type=summary";
     	// The older summary report is the last attempt and is parsed with process instead of
     	// processElm30.
     	if(makeRequest(deviceObject, stateObject, urlName, client, false ) ){
     		appendCurTargetStatus("smhold.supported");
			return;
		}
     	//None of them responded
		appendCurTargetStatus("smh.notsupported");
		// This is reached only after all three makeRequest calls return false.
		linkProcessor.removeAllDevicesHmmos(deviceObject);
		return;
    }
        	
     /**
      * Returns true whenever the server answers 200, even if parsing the body then fails. Returns
      * false on a non-200 status or an IOException.
      */
     private boolean makeRequest(MxNode deviceObject, DeviceIdentificationData stateObject, String urlName, HttpClient client, boolean	useNewSMH)
    {
        int response = -1;	
        HttpMethod method = null;           
        
        /// Prepare the HTTP GET request for the status page
       method	= new GetMethod(urlName);         
       method.setFollowRedirects(true);
       method.setStrictMode(false);
       Header newHeader = new Header("Compaq-WBEM-Flags", "NoCookie");
       method.addRequestHeader(newHeader);

       if( hmmoDebug.check(5) ){hmmoDebug.fine("Querying HMMOs on "+deviceObject.getDeviceName()+" at "+ urlName);}
       
       /// INITIATE HMMO CHECKS
       try {	
    	   		// Exceptions other than IOException pass up to identifyNode's caller, though the
    	   		// finally block still releases the connection.
    	   		client.executeMethod(method);
				response = method.getStatusCode();
				if (response == HttpStatus.SC_OK) {
					// HTTP support is recorded before parsing, so it stays on the node even if
					// parsing throws.
					deviceObject.addProtocolSupport(MgmtProtoType_t.HTTP_PROTO, "");
					// get ELM30 data
					try {
						InputStream ris = method.getResponseBodyAsStream();
						LineNumberReader lineReader = new LineNumberReader(new InputStreamReader(ris));
						if (useNewSMH) {
					        // start parsing the response body
							boolean isServer = linkProcessor.processElm30(deviceObject, lineReader);
							// Only the new-format parser reports whether the node is a server; if
							// it is, a "Server" identification entry with the unconfigured subtype
							// is added.
							if(isServer){
				            	stateObject.addIdStateInfo("Server", NodeSubTypeMapper.HPUNCFG_SUBTYPE.toString(), "", 25);
							}					
						}else {
					        // start parsing the response body
				           linkProcessor.process(deviceObject, lineReader);
						}
					}
					catch (Exception ee) {
						// Parse errors are logged and swallowed, so the 200 response still counts
						// as a success.
						hmmoDebug.warning("HMMO get error " + ee);
					}
					return true;
				}
       		} catch (IOException ex) {
		    	hmmoDebug.warning("HMMO get error " + ex);
		    	return false;
		    }
		    finally {
		    	// Runs on every exit, including the returns inside the try, so each GET gives back
		    	// its connection.
		    	method.releaseConnection();
		    }
       return false;
    }
}
