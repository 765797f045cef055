/*
 * Decides whether a node answers, using either an ICMP echo or a TCP connect, as chosen by the
 * NodeReachableCheckType global setting. Settings are read lazily. The first call to
 * isAddressReachable or isNodeReachable runs refreshSettings, which sets the test type and TCP
 * port that all later calls share until it runs again. Both entry points dispatch through the same
 * switch to doICMPPing or doTCPPortPing.
 */
package com.hp.mx.core.protocol.reachable;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.icmp.IcmpEcho;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.IllegalBlockingModeException;

/**
 *
 * This file contains the tests for checking if a node is reachable.
 * It is design to be a common class that all Xe functions can call
 * regardless of if they use snmp or DMI to get the data.
 *
 */
public class Reachable
	{

	private static DebugSubsystem
			reachableDebug = new DebugSubsystem(Reachable.class);

    // signifies what kind of reachable test to run
    private final static int	REACHABLE_USE_ICMP = 1;
    public  final static String	REACHABLE_USE_ICMP_STR = "icmp";
    
    private final static int	REACHABLE_USE_TCP = 2;
    public final static String    REACHABLE_USE_TCP_STR  = "tcp";

    public static final String	    REACHABLE_TYPE_SETTING = "NodeReachableCheckType";
    public static final String	    REACHABLE_TCPPORT_SETTING = "NodeReachableTcpPort";
    public static final int	    REACHABLE_DEF_TCP_PORT = 80;

    private static int		    ourReachableTestType = REACHABLE_USE_ICMP;
    private static int		    ourDefTCPPort = REACHABLE_DEF_TCP_PORT;

    private static boolean	    settingsRead = false;

    /**
     * Reread the global settings for the reachable code
     */
    public static synchronized void refreshSettings()
    {	
	// Any value other than "tcp", in any letter case, selects ICMP, so an unknown setting falls
	// back to ping.
	String	 reachType = 
	    GlobalSettings.getProperty(REACHABLE_TYPE_SETTING, 
				       REACHABLE_USE_ICMP_STR);
	if (reachType.equalsIgnoreCase(REACHABLE_USE_TCP_STR))
	{
	    ourReachableTestType = REACHABLE_USE_TCP;
	}
	else 
	{
	    ourReachableTestType = REACHABLE_USE_ICMP;
	}

	// A non-numeric port setting makes Integer.valueOf throw NumberFormatException. settingsRead
	// then stays false, so the next call reads the settings again.
	ourDefTCPPort = Integer.valueOf(
	    GlobalSettings.getProperty(REACHABLE_TCPPORT_SETTING, 
				   new Integer(REACHABLE_DEF_TCP_PORT).toString()));
	settingsRead = true;
    }

    /**
     * Do a standard ping for reachability.
     * This largely just wraps around the other icmp 'stuff'
      @param IPAddress  The ip address of the node to ping
      @param timeout	        The timeout (in seconds) for the ping
      @param retries	       The number of retries 
    */

   private static boolean doICMPPing(String IPAddress, int timeout, int retries)
   {
       // IcmpEcho takes retries before timeout, the reverse of this method's parameter order.
       IcmpEcho icmpAttempt = new IcmpEcho(IPAddress, retries,timeout);
       if (icmpAttempt.XmitEcho())		
       {
	   if (reachableDebug.check(20))
	   {
	       reachableDebug.log(20, 
				  "ICMP Ping OK "+IPAddress);
	   }
	   return true;
       }
       else
       {
	   if (reachableDebug.check(20))
	   {
	       reachableDebug.log(20, 
				  "ICMP Ping fail "+IPAddress);
	   }
	   return false;
       }
   }
    
    /**
     * Each attempt opens a fresh socket to the configured port, turning the timeout from seconds
     * into milliseconds; for example, 3 becomes 3000.
     */
    private static boolean doTCPPortPing(String IPAddress, 
					   int timeout, int retries)
    {
	Socket	soc = null;
	int	retryCnt = 0;
	boolean	retval = false;

	InetSocketAddress    sockAddr = 
	    new InetSocketAddress(IPAddress, ourDefTCPPort);

	// The loop runs at most retries + 1 times and stops at the first success. With retries 1, a
	// failed first attempt leaves retryCnt at 1, which still satisfies retryCnt <= 1, so a second
	// attempt runs; retryCnt 2 then ends the loop.
	do
	{
	    // Only timeout, blocking mode, illegal argument, no route and unreachable port count as
	    // failures. These IOException subclasses must be caught before the IOException handler
	    // further down, which reports success.
	    try 
	    {
		soc = new Socket();
		soc.setSoTimeout(timeout * 1000);

		soc.connect(sockAddr, timeout * 1000);
		retval         = true;
	    }
	    catch (SocketTimeoutException ex)
	    {
		if (reachableDebug.check(20))
		{
		    reachableDebug.log(20, 
				       "Socket timeout "+IPAddress+
				       " "+ex);
		}
		retval         = false;
	    }
	    catch (IllegalBlockingModeException ex)
	    {
		if (reachableDebug.check(20))
		{
		    reachableDebug.log(20, 
				       "Socket block "+IPAddress+
				       " "+ex);
		}
		retval         = false;
	    }
	    catch (IllegalArgumentException ex)
	    {
		if (reachableDebug.check(20))
		{
		    reachableDebug.log(20, 
				       "Socket illegal arg "+IPAddress+
				       " "+ex);
		}
		retval         = false;
	    }
	    catch (NoRouteToHostException ex)
	    {
		if (reachableDebug.check(20))
		{
		    reachableDebug.log(20, 
				       "No Route To Host "+IPAddress+
				       " "+ex);
		}
		retval         = false;
	    }
	    catch (PortUnreachableException ex)
	    {
		if (reachableDebug.check(20))
		{
		    reachableDebug.log(20, 
				       "Port Unreachable "+IPAddress+
				       " "+ex);
		}
		retval         = false;
	    }
	    catch (ConnectException ex)
	    {
		//ConnectionRefused - host is there
		if (reachableDebug.check(20))
		{
		    reachableDebug.log(20, 
				       "Socket ConnectException ex "+IPAddress+
				       " "+ex);
		}
		retval         = true;
	    }
	    catch (IOException ex)
	    {
		// Any other I/O or runtime failure is also reported as reachable, the same as a refused
		// connection.
		if (reachableDebug.check(20))
		{
		    reachableDebug.log(20, 
				       "Socket io ex "+IPAddress+
				       " "+ex);
		}
		retval         = true;
	    }
	    catch (Exception ex)
	    {
		if (reachableDebug.check(20))
		{
		    reachableDebug.log(20, 
				       "Socket other exception "+IPAddress+
				       " "+ex);
		}
		retval         = true;
	    }
	    finally
	    {
		// Counting in finally charges every attempt to the limit whatever its outcome, and the
		// socket is closed whether or not the connect succeeded.
		retryCnt++;
		if (soc!=null)
		{
		    try
		    {
			soc.close();
		    }
		    catch (IOException ex1)
		    {}
		}
	    }
	} while (retryCnt<=retries && retval==false);

	if (reachableDebug.check(20))
	{
	    reachableDebug.log(20, 
			       "System [tcp]reachable "+retval+" for "+IPAddress);
	}

	return retval;
    }
    
    public static boolean	isAddressReachable(String IPAddress, 
						   int timeout, int retries)
    {
	// This check only runs when the JVM has assertions enabled.
	assert(IPAddress != null);

    if (settingsRead == false)
	{
	    refreshSettings();
	}
	switch (ourReachableTestType)
	{
	case REACHABLE_USE_ICMP:
	    return doICMPPing(IPAddress, timeout, retries);
	case REACHABLE_USE_TCP:
	    return doTCPPortPing(IPAddress, timeout, retries);
	default:
	    reachableDebug.log(20, 
			       "Bad reachable option? "+ourReachableTestType);
	    return false;
	}
    }

    public static boolean isNodeReachable(MxNode someNode)
    {
	assert(someNode != null);

    if (settingsRead == false)
	{
	    refreshSettings();
	}

	//The default device ID for all nodes is the device 0
	String	IPAddress = someNode.getIPAddress(0);
	// The timeout is fixed here, while the retry count comes from the node's SNMP retry setting.
	int timeout = 3; // In seconds
	int	retries = someNode.getSnmpRetry();

	switch (ourReachableTestType)
	{
	case REACHABLE_USE_ICMP:
	    return doICMPPing(IPAddress, timeout, retries);
	case REACHABLE_USE_TCP:
	    return doTCPPortPing(IPAddress, timeout, retries);
	default:
	    reachableDebug.log(20, 
			       "Bad reachable option? "+ourReachableTestType);
	    return false;
	}
    }
    
    /**
     * Expects the address in args[0]. In TCP mode, one retry allows up to two connection attempts.
     */
    public static void main(String[] args)
    {
	// Command-line check with a 3-second timeout and one retry.
	System.out.println(args[0] + (isAddressReachable(args[0], 3,1) ? " is reachable" : " is not reachable"));
    }

}
