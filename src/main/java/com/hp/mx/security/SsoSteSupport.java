package com.hp.mx.security;

import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.XERand;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;

/**
 * Builds single sign-on and STE links: the target URL is rewritten to go through a device proxy on
 * https and carries a signed token over the device key, server name, user name and access level.
 */
public class SsoSteSupport
{
	//local data
	public static DebugSubsystem supportDebug = new DebugSubsystem(SsoSteSupport.class, "SsoSteSupport");
	
	public final static String 	HTTPS_HDR = "https://";	
	public final static String 	HTTP_HDR  = "http://";
	/**
	 * Plain http port that is asked to wake SMH. mapSslPort maps it to 2381 for https.
	 */
	public final static String  SMH_AUTO_START_PORT  = "2301";
	
	//access levels
	public final static int LEVEL_ADMIN = 4;
	public final static int LEVEL_OPERATOR = 3;
	public final static int LEVEL_USER = 2;
	public final static int LEVEL_NONE = 0;
	
	//new model driven proxy
	public final static String MD_PROXY_SSO = "/Proxy/SSO";
	public final static String MD_PROXY_STE = "/Proxy/STE";
    
    /**
     * Application key of "0", meaning no key.
     */
    public final static String SSO_APPKEY_NULL = "0";
	
    /**
     * The query string starts with DID; APP, FRM and URL are appended after it with "&".
     */
    public final static String DEVICE_ID_PARAM = "?DID=";
    public final static String SSO_APPKEY_PARAM = "&APP=";
    public final static String SSO_FORMAT_PARAM = "&FRM=";
    public final static String TARGET_URL_PARAM = "&URL=";
    
    // STE test
    public final static String TEST_REQUEST_USERNAME = "IM7_SYSTEM_TEST_REQUEST";
    /**
     * Test requests may only target the root path. convertUrl grants access level 2 there and 0
     * anywhere else.
     */
    public final static String TEST_REQUEST_URL = "/";
    
	
	//methods
    
    /**
    * Send a request to SMH's autostart port.
    * 
    * @param targetNode Node on whose SMH instance to kick autostart.
    * 
    */
    public static void kickSMHAutoStartPort(MxNode targetNode)
    {
        String szAutoStartUrl = null;
        
        // With no node there is no host to contact, so the call does nothing.
        if(targetNode == null)
            return;
        
        szAutoStartUrl = new StringBuilder(HTTP_HDR).append(targetNode.getHostName()).append(":").
            append(SMH_AUTO_START_PORT).append("/").toString();
        
        HttpMethodBase smhAutoStartRequest = MxHttpClientManager.getMethod("GET", szAutoStartUrl);
        
        try {
            MxHttpClientManager.executeMethod(smhAutoStartRequest);
        }
        catch(Exception e) {
            // Ignore.  We merely want to make a request, don't care if it fails.
            DebugOutput.log(supportDebug, 1,
            "[SsoSteSupport] error executing HTTP request to SMH autostart port " + e);
        }
        finally {
            // The connection is released even when execution failed, so the pooled connection is
            // returned to the manager.
            if(smhAutoStartRequest != null)
                smhAutoStartRequest.releaseConnection();
        }
     }
	
	/**
	 * Deprecated support function that converts a URL to deliver single signon
	 * for the user with the given id.
	 * 
	 * Returns the converted URL, or the original one if it could not be converted.
	 */
	static URL convertUrl(String url, String proxy, int userId)
		throws IOException
	{
		DebugOutput.log(supportDebug, 0,
			"[SsoSteSupport] DEPRECATED convertUrl(" + url + "," + proxy + ", " + userId + ")");
		
		URL u = null;
		try
		{
			u = new URL(url);
		}
		catch (MalformedURLException mue)
		{
			DebugOutput.log(supportDebug, 1, "[SsoSteSupport] Error converting url " + url+"\n" + mue);
		}
		// A malformed string reaches here as null, and the next overload then hands back null
		// instead of a URL.
		return convertUrl(u, proxy, userId);
	}
	
	/**
	 * Deprecated support function that converts a URL to deliver single signon
	 * for the user with the given id, without any device access.
	 */
	static URL convertUrl(URL url, String proxy, int userId)
		throws IOException
	{
		DebugOutput.log(supportDebug, 0,
			"[SsoSteSupport] DEPRECATED convertUrl(" + url + "," + proxy + ", " + userId + ")");
		String userName = null;

		try
		{
			MxObjectID uID = new MxObjectID(new MxUser(), userId);
			MxUser user = MxUserController.getDefaultController().getUser(uID);
			userName = user.getNameString();
		}
		catch (MxException e)
		{
			DebugOutput.log(supportDebug, 5, "[SsoSteSupport] Error converting user "+e);
		}

		if (url == null || userName == null)
		{
			// The input comes back unchanged when the user lookup failed. A null URL also comes
			// back as null.
			return url;
		}

		// Always uses device access 0 and no webapp access, so the final overload signs only when
		// the user is the test user at "/".
		return convertUrl(url, proxy, userName, 0, null);
	}

	/**
	 * Support function that converts a URL to deliver single signon
	 * using per-device passed signature nonces.
	 *
	 * Returns the converted URL, or the original one if it could not be converted.
	 */
    static URL convertUrl(String url, String proxy, String userName, int deviceAccess, String webappAccess)
    	throws IOException
	{
		DebugOutput.log(supportDebug, 30,
			"[SsoSteSupport] convertUrl(" + url + "," + proxy + ", " + userName + ", " + deviceAccess + ", " + webappAccess + ")");
		
		URL u = null;
		try
		{
			u = new URL(url);
		}
		catch (MalformedURLException mue)
		{
			DebugOutput.log(supportDebug, 1, "[SsoSteSupport] Error converting url " + url+"\n" + mue);
			// an IOException: SsoManager then keeps the original address
			throw mue;
		}
		return convertUrl(u, proxy, userName, deviceAccess, webappAccess);
	}

	/**
	 * Support function that converts a URL to deliver single signon
	 * using per-device passed signature nonces.
	 * 
	 * Also supports STE
	 * 
	 * The URL is routed through the given proxy on the device's https port,
	 * carrying the signed token, device key, XE server name, user name and access.
	 * Returns the original URL if it could not be converted.
	 */
	static URL convertUrl(URL url, String proxy, String userName, int deviceAccess, String webappAccess)
		throws IOException
	{
		DebugOutput.log(supportDebug, 30,
			"[SsoSteSupport] convertUrl(" + url + "," + proxy + ", " + userName + ", " + deviceAccess + ", " + webappAccess + ")");
		
		String signatureString  = null;
		String xe               = null;
		String encodedUserName  = null;
		String urlString        = null;
		String ConvertedUrlString  = null;
		
		// The device nonce is fetched before anything else. A device without a key answers with
		// nothing, and the URL is then left as it was.
		String key = requestDeviceValidationKey(url);
		
		if (key != null && key.length() > 0)
		{
			// The test user's access is fixed by the path and not by the caller: "/" gives 2, any
			// other path gives 0 and the URL stays unconverted.
			if (userName.equalsIgnoreCase("IM7_SYSTEM_TEST_REQUEST") )
			{
				if (url.getFile().equalsIgnoreCase("/"))
					deviceAccess = 2;
				else
					deviceAccess = 0;
			}
			// Starts as "" and not null. Because of this, the host-name fallback below only runs
			// if xe is set back to null.
			xe = "";
			
			// Conversion needs device access above 0 or a non-empty webapp access string.
			if (deviceAccess <= 0 && (webappAccess == null || webappAccess.length() <= 0))
			{
				DebugOutput.log(supportDebug, 8,
					"[SsoSteSupport] " + userName + " does not have adequate device access. Not converting " + url.toString());
			}
			else
			{
				String xeSubjectDN = MxKeystore.getDefaultKeyStore().getServerCertificate().getSubjectDN().getName();
				
				//EXAMPLE:
				//    C=US, O=Product destination, OU=Example Unit, CN=system name, L=city, ST=state
				//    C=US, O=Product destination, OU=Example Unit, CN="system name, L=city, ST=state?", L=city, ST=state
				int cnStart = xeSubjectDN.indexOf("CN=");
				// CN may be followed by more attributes, so the value runs up to the comma before
				// the next "=". For "CN=sys, L=city" this gives "sys". For a quoted CN that holds
				// commas, it ends at the last comma before the first "=" inside the quotes, and
				// the surrounding quotes are then removed.
				if (cnStart >= 0) {
					//move to point past "CN=" to start of data
					cnStart += 3;
					//set cnEnd as needed to _stop_ at _start_ of next substring, if there is one.
					//look for the next "="
					int cnEnd = xeSubjectDN.indexOf("=", cnStart);
					if (cnEnd < 0)
					{
						//found nothing: we're done
						cnEnd = xeSubjectDN.length();
					} else {
						//found something that *could be* a start of a key
						//move back to the comma before it
						cnEnd = xeSubjectDN.lastIndexOf(',', cnEnd);
					}
					//we have end of CN= substring
					xe  = xeSubjectDN.substring(cnStart, cnEnd);
					if (xe.startsWith("\"")) {
						xe = xe.substring(1);
					}	
					if (xe.endsWith("\"")) {
						xe = xe.substring(0, xe.length() - 1);
					}
				}
				
				if (xe == null) {
					try {
						xe = InetAddress.getLocalHost().getHostName();
					} catch (UnknownHostException uhe) {
						DebugOutput.log(supportDebug, 1,
							"[SsoSteSupport] Could not get local server name\n" + uhe);
					}
				}
				
				// Always true after the assignment above, so the "No XE server name" branch does
				// not run.
				if (xe != null)
				{	
					// Encode the user name with URLEncoder
					// This is retrieving the domain value, getting just the 
					// simple name, encoding it with URLEncoder, and then 
					// concatenating it back together again with the domain
					// value in front of it
					try
					{
						MxUserName mxun = new MxUserName(userName);
						String mxdn = mxun.getDomainName();
						if (mxdn != null && mxdn.length() > 0)
						{
							mxdn = URLEncoder.encode(mxdn,"utf-8");
							mxdn = mxdn + '\\';
						}
						else
							mxdn = "";
						String mxsn = mxun.getSimpleName();
						mxsn = URLEncoder.encode(mxsn,"utf-8");
						encodedUserName = mxdn + mxsn;
						DebugOutput.log(supportDebug, 25, "[SsoSteSupport] user name: " + userName + " encoded to: " + encodedUserName);
					}
					catch (Exception x)
					{
						DebugOutput.log(supportDebug, 5, "[SsoSteSupport] error encoding username " + x);
						// If encoding fails, the raw name is used both in the signed data and in
						// the URL, so the two still match.
						encodedUserName = userName;
					}
					
					urlString = url.toString();
					String dataString = null;
					
					if (webappAccess == null)
					{
						// The signed fields must appear in the same order and with the same values
						// as the query parameters below, or the device's check fails. webappAccess
						// is added whenever it is non-null, even if empty, while WA is only sent
						// when it is non-empty.
						dataString = key + ":" + xe + ":" + encodedUserName + ":" + deviceAccess + ":" + urlString;
					}
					else
					{
						dataString = key + ":" + xe + ":" + encodedUserName + ":" + deviceAccess + ":" + webappAccess + ":" + urlString;
					}
					
					DebugOutput.log(supportDebug, 25, "[SsoSteSupport] URL Data (pre-sign) is: " + dataString);
					
					signatureString = sign(dataString);
					if (signatureString != null)
					{
						// The proxy is reached over https, so an SMH http port such as 2301
						// becomes 2381.
						String sslPort = mapSslPort(url.getPort());
						
						// urlString is appended without encoding, so its own query string becomes
						// part of this URL.
						ConvertedUrlString = new String(
							HTTPS_HDR + url.getHost() + sslPort + proxy + 
							"?TKN=" + signatureString +
							"&KEY=" + key +
							"&XE=" + xe +
							"&UN=" + encodedUserName +
							"&UA=" + deviceAccess +
							((webappAccess != null && webappAccess.length() > 0) ? "&WA=" + webappAccess : "") +
							"&URL=" + urlString);
					}
					else
					{
						DebugOutput.log(supportDebug, 2,
							"[SsoStesupport] No signature generated. Not converting " + url.toString());
					}
				}
				else
				{
					DebugOutput.log(supportDebug, 2,
						"[SsoSteSupport] No XE server name. Not converting " + url.toString());
				}
			}
		}
		else
		{
			DebugOutput.log(supportDebug, 5,
				"[SsoSteSupport] No device nonce. Not converting " + url.toString());
		}

		// Every failure path returns the original URL. Callers detect a failed conversion by
		// comparing it with their input.
		URL ConvertedUrl = url;
		if (ConvertedUrlString != null)
		{
			try
			{
				ConvertedUrl = new URL(ConvertedUrlString);
			}
			catch (MalformedURLException mue)
			{
				DebugOutput.log(supportDebug, 3, "[SsoSteSupport] Error converting final URL "+ConvertedUrlString+"\n"+mue);
				ConvertedUrl = url;
			}
		}
		
		DebugOutput.log(supportDebug, 25,
			"[SsoSteSupport] Final URL conversion: " + ConvertedUrl.toString());
		
		return ConvertedUrl;
	}

	/**
	 * The signing function
	 * 
	 * Signs the data with SHA1withRSA using the default keystore's private key
	 * and returns the signature as a hex string, or null on error.
	 */
	public static String sign(String dataString) {
		DebugOutput.log(supportDebug, 30,
			"[SsoSteSupport] sign(): " + dataString);
		
		// Signer
		Signature signatureGenerator = null;
		Key privateKey               = null;
		String signatureString       = null;

		try {
			// Only US-ASCII bytes are signed. Any non-ASCII characters left in the data are
			// replaced during conversion.
			byte[] data = dataString.getBytes("US-ASCII");
			signatureGenerator = Signature.getInstance("SHA1withRSA");
			
			MxKeystore theKeystore = null;
			//Use our static method for retrieving the default keystore
			theKeystore = MxKeystore.getDefaultKeyStore();
			privateKey = theKeystore.getPrivateKey();
			
			SecureRandom rg = XERand.newRNG(false);
			
			signatureGenerator.initSign((PrivateKey) privateKey, rg);
			signatureGenerator.update(data);
			byte[] signature = signatureGenerator.sign();
			// The signature is returned as lowercase hex, two digits per byte.
			signatureString = bytesToString(signature);
			
	    } catch (Throwable t) {
			
	    	DebugOutput.log(supportDebug, 1,
	    		"[SsoSteSupport] signing error: " + t);
			// Any failure, including an Error, gives null, which callers treat as "no signature".
			signatureString = null;
		}
		
		DebugOutput.log(supportDebug, 30,
			"[SsoSteSupport] sign() done, length: " + (signatureString != null ? signatureString.length() : 0));
		
		return signatureString;
	}

	/**
	 * Gets the device nonce from the target device,
	 * to sign the URL with.
	 * 
	 * Returns null if the device did not answer with a key.
	 */
	private static String requestDeviceValidationKey(URL url)
		throws IOException
	{
		
		// The key is asked for over https on the mapped port of the target host, and this exact
		// path is used.
		String strKeyUrl = HTTPS_HDR + url.getHost() + mapSslPort(url.getPort()) + "/Proxy/GetKey";
		
		DebugOutput.log(supportDebug, 25,
			"[SsoSteSupport] Requesting device validation key: " + strKeyUrl);
		HttpMethodBase keyRequest = MxHttpClientManager.getMethod("GET", strKeyUrl);
		
		int response;
		String validationKey = null;
		try {
			MxHttpClientManager.executeMethod(keyRequest);
			response = keyRequest.getStatusCode();
			DebugOutput.log(supportDebug, 25,
				"[SsoSteSupport] response for key request: " + response);
			// Only a 200 response gives a key. Any other status leaves the key null.
			if (response == HttpStatus.SC_OK)
			{
				validationKey = keyRequest.getResponseBodyAsString();
			} 
	
		}
		catch (IOException e)
		{
			  // Devices without SSO support commonly fail here, so it is logged as a warning and
			  // not rethrown.
			  supportDebug.warning("[SsoSteSupport] IO error getting Sso device key (ok if node does not support) " + e);
		}
		catch (Exception e) 
		{
			DebugOutput.log(supportDebug, 5, "[SsoSteSupport] unexpected error getting device key " + e);
		} 		
		finally
		{
			if(keyRequest != null)
				keyRequest.releaseConnection();		
			DebugOutput.log(supportDebug, 25, "[SsoSteSupport] validation key: " + validationKey);
		}
		return(validationKey);
		
	}
	
	/**
	 * Return a string representation of the bytes
	 */
	public static String bytesToString(byte[] bytes) {
		String byteString = "";
		for (int i = 0; i < bytes.length; i++) {
			// A plain int widening would sign-extend in the same way.
			Byte newby = new Byte(bytes[i]);
			String hex = Integer.toHexString(newby.intValue());
			
			// Negative bytes are sign-extended, giving eight hex digits
			// (e.g. "ffffff83"); only the last two are kept in that case.
			if (hex.length() == 1) {
				hex = "0" + hex;
			} else if (hex.length() > 2) {
				hex = hex.substring(hex.length() - 2);
			} else if (hex.length() == 0) {
				// Integer.toHexString never returns an empty string, so this branch only guards.
				hex = "00";
				DebugOutput.log(supportDebug, 1,
					"[SsoSteSupport] Error converting bytes to string.");
			}
			
			byteString += hex ;
		}
		return byteString;
	}
	
	/**
	 * maps a given http port to https
	 */
	public static String mapSslPort(int port) {
		
		String sslPort = "";
		// A negative port (URL.getPort gives -1 when the URL has none) yields "", so the scheme's
		// default port is used.
		if (port >= 0) {
			switch(port) {
				case 2301:
					sslPort = ":2381";
					break;
				case 2381:
					// 2381 is already the https port, so it is passed through unchanged.
					sslPort = ":2381"; // treat as though already converted
					break;
				default:
					sslPort = ":" + port;
					break;
			}
		}	
		return sslPort;		
	}

	/**
	 * maps a port given as a string; unparseable values are treated as port 0
	 */
	public static String mapSslPort(String port) {
		
		int portVal = 0;
		try {
			// A null or non-numeric string leaves port 0, which then maps to ":0".
			portVal = new Integer(port);
		} catch (NumberFormatException nfe) {
			
		}
		return mapSslPort(portVal);
	}
}
