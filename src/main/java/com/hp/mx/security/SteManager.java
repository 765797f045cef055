package com.hp.mx.security;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpsException;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.URI;

/**
 * Manager class that provides several utility functions for 
 * manipulating and querying the STE configuration and artifacts
 */
public class SteManager
{
	//local data
	public static DebugSubsystem steDebug = new DebugSubsystem(SteManager.class, "STE");
	
	/**
	 * HttpClient helper that gets STE by
	 * setting the http method with STE tokens
	 * before being executed
	 */
	public static void executeMethod(HttpMethodBase meth, MxUser user, int accessLevel)
		throws IOException, HttpsException
	{
		DebugOutput.log(steDebug, 30,
			"[STE] executeMethod( " + meth.getURI() + ", " + (user != null? user.getNameString() : "null") + ", " + accessLevel + ")");

		String url = meth.getURI().toString();
		
		// Levels at or below LEVEL_NONE get 401 without any request being sent. Here user must not
		// be null, though the log line above allows it.
		if (accessLevel > SsoSteSupport.LEVEL_NONE)
		{
			// run method after fixing up url
			String methodName = meth.getName();
			// Only GET and POST are allowed, because only the URL is rewritten and the method is
			// then re-executed.
			if (methodName.equalsIgnoreCase("get") ||
			    methodName.equalsIgnoreCase("post"))
			{
				URL steUrl = SsoSteSupport.convertUrl(url, SsoSteSupport.MD_PROXY_STE, user.getNameString(), accessLevel, null);
				// An unchanged URL means conversion failed (no key, no access or no signature),
				// reported as 500 instead of sending an unsigned request.
				if (url.equals(steUrl.toString()))
				{
					DebugOutput.log(steDebug, 1,
						"[STE] executeMethod: did not convert URL " + url);
					setStatusCode(meth, HttpStatus.SC_INTERNAL_SERVER_ERROR);
				}
				else
				{
					// The method is re-pointed at the signed proxy URL before it is executed.
					meth.setURI(new URI(steUrl.toString(), true));
					MxHttpClientManager.executeMethod(meth);
				}
			}
			else
			{
				DebugOutput.log(steDebug, 10,
					"[STE] executeMethod: invalid method " + url);
				setStatusCode(meth, HttpStatus.SC_METHOD_NOT_ALLOWED);
			}
		}
		else
		{
			DebugOutput.log(steDebug, 10,
				"[STE] 401: " + user.getNameString() + " does not have STE rights. Not running " + url);
			setStatusCode(meth, HttpStatus.SC_UNAUTHORIZED);
		}
		DebugOutput.log(steDebug, 25,
			"[STE] Response = " + meth.getStatusCode());
	}
	
	/**
	 * HttpClient helper that gives STE by
	 * using the node to check if it has STE support
	 * before setting the http method with STE tokens
	 * before being executed
	 */
	public static void executeMethod(HttpMethodBase meth, MxUser user, MxNode node, int accessLevel)
		throws IOException, HttpsException
	{
		DebugOutput.log(steDebug, 30,
			"[STE] executeMethod( " + meth.getURI() + ", " + user.getNameString() + ", " + node.getNameString() + ", " + accessLevel + ")");

		int steSupportLevel = node.getSteSupport();
		
		// A node with STE support below 1 gets 404 without any request being made.
		if (steSupportLevel >= 1)
		{
			DebugOutput.log(steDebug, 30,
				"[SSO] STE attribute on target " + node.getNameString() + ": " + steSupportLevel);
			
			executeMethod(meth, user, accessLevel);
		}
		else
		{
			DebugOutput.log(steDebug, 10,
				"[STE] 404: No STE on device. Not running " + meth.getURI());
			setStatusCode(meth, HttpStatus.SC_NOT_FOUND);
		}
	}
	
	/**
	 * HttpClient helper that gives STE by
	 * setting the http method with STE tokens
	 * before being executed
	 * 
	 * This version is for executing test requests and not user requests.
	 * Only GET requests for the root path are allowed.
	 * IM7_SYSTEM_TEST_REQUEST is the user and level LEVEL_USER rights is used.
	 */
	public static void executeTestMethod(HttpMethodBase testMeth)
		throws IOException, HttpsException
	{
		DebugOutput.log(steDebug, 30,
			"[STE] executeTestMethod()");
		
		// run method after fixing up url
		String methodName = testMeth.getName();
		if (methodName.equalsIgnoreCase("get"))
		{
			String url = testMeth.getURI().toString();
			// Only the exact root path is allowed, which matches the path where convertUrl grants
			// the test user access.
			if (testMeth.getPath().equals(SsoSteSupport.TEST_REQUEST_URL))
			{
				// The level passed here does not matter: convertUrl sets the test user's level
				// from the path.
				URL steUrl = SsoSteSupport.convertUrl(url, SsoSteSupport.MD_PROXY_STE, SsoSteSupport.TEST_REQUEST_USERNAME, 2, null);
				if (url.equals(steUrl.toString()))
				{
					DebugOutput.log(steDebug, 1,
						"[STE] executeTestMethod: did not convert URL " + url);
					setStatusCode(testMeth, HttpStatus.SC_INTERNAL_SERVER_ERROR);
				}
				else
				{
					testMeth.setURI(new URI(steUrl.toString(), true));
					MxHttpClientManager.executeMethod(testMeth);
				}
			}
			else
			{
				DebugOutput.log(steDebug, 10,
					"[STE] executeTestMethod: invalid URL " + url);
				// A wrong path is also reported as 405, the same code used for a wrong method.
				setStatusCode(testMeth, HttpStatus.SC_METHOD_NOT_ALLOWED);
			}
		}
		else
		{
			DebugOutput.log(steDebug, 10,
				"[STE] executeTestMethod: invalid method: " + methodName);
			setStatusCode(testMeth, HttpStatus.SC_METHOD_NOT_ALLOWED);
		}
		DebugOutput.log(steDebug, 25,
			"[STE] Response = " + testMeth.getStatusCode());
	}

	/**
	 * Gives a method that is not sent the status code of its refusal. The served HTTP client library
	 * has no setter for it, so its status line field is set as a response would set it.
	 */
	private static void setStatusCode(HttpMethodBase meth, int code) throws IOException
	{
		try
		{
			java.lang.reflect.Field statusLine = HttpMethodBase.class.getDeclaredField("statusLine");
			statusLine.setAccessible(true);
			statusLine.set(meth, new StatusLine("HTTP/1.1 " + code + " " + HttpStatus.getStatusText(code)));
		}
		catch (ReflectiveOperationException e)
		{
			throw new IOException("cannot set status " + code + ": " + e);
		}
	}
}
