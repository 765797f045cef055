/*
 * Pings a device through the native MxPing library, which is loaded once for the class. When the
 * load fails, XmitEcho returns false without pinging. Otherwise XmitEcho passes the stored device,
 * retry count and timeout to sendPing and treats a status of 0 as a reply.
 */
package com.hp.mx.core.protocol.icmp;

import com.hp.mx.utilities.DebugSubsystem;

//***********************************************************
// Java wrapper around the C Ping DLL
//***********************************************************
public class IcmpEcho
{
	/**
	 * This value is shared by all instances. It is cleared again if a native call later fails to
	 * link, so later pings skip the library.
	 */
	private static boolean bLibraryFlag = false;
	private static int prevDbgLevel = 0;
	private boolean bOutState = false;
	private String  device;
	private int	   retryCount;
	private int	   timeout;

    public static DebugSubsystem icmpDebugs = 
	new DebugSubsystem(IcmpEcho.class, "ICMPDll");

	static {
		try	{
 			System.loadLibrary("MxPing");
	    		bLibraryFlag = true;
			}
		catch(UnsatisfiedLinkError e)
			{
			bLibraryFlag = false;
			icmpDebugs.log(1, "ERROR Loading ICMP DLL " + e);
			}
		}

	public native int sendPing(String  deviceName, int nRetries, int nTimeOut);
	public native int setDebug(int outLevel);

	public IcmpEcho(String deviceStr, int nRetryCount, int nTimeOut)
		{
		super();
		device = deviceStr;
		timeout = nTimeOut;
		retryCount = nRetryCount;
		}


	public boolean XmitEcho()
		{
		// The result is reset before each attempt, so a null device or an unloaded library always
		// yields false.
		bOutState = false;

		if (device == null)
			{
            icmpDebugs.log(5,
	        "Attempted a ping a null device, this should not have been called ");
	    if (icmpDebugs.check(1))
	    {
		Thread.dumpStack();		
	    }
			return false;
			}

		if (bLibraryFlag)
			{
			try {
        // track the current debug level
        if (icmpDebugs.getEnabled() == true) 
          {
          // prevDbgLevel follows the subsystem's level while logging is enabled and drops to 0
          // when it is disabled.
          if (icmpDebugs.getLevel() != prevDbgLevel) 
          	{
            prevDbgLevel = icmpDebugs.getLevel();
            }
          }
        else 
          {
          if (prevDbgLevel != 0) 
          	{
            prevDbgLevel = 0;
            }
          }
				int nStatus = sendPing(device, retryCount, timeout);
				if (nStatus==0)
					bOutState= true;
				}
			catch(UnsatisfiedLinkError e)
				{
				// After this, every instance returns false without calling sendPing.
				bLibraryFlag = false;
				bOutState = false;
				icmpDebugs.log(1, "ERROR Loading ICMP DLL " + e);
				}
			}

		return bOutState;
		}

}
