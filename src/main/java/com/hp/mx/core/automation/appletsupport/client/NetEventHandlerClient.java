/*
 * Sets up and tears down the shared client-side machinery for applets that talk to the server. The
 * first constructor call under loaderLock creates the GuaranteeSender, ensures the
 * InterconnectEngine exists, starts the NetClientSenderThread, loads the net client listeners and
 * registers itself as an event forwarder; later calls return early. Applets adjust appletCount
 * through setupApplet and cleanupApplet, and destroy tears everything down only when that count is
 * zero. eventOccurred forwards only NetAutomationEventRequest events to the sender thread's queue.
 */
package com.hp.mx.core.automation.appletsupport.client;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.automation.appletsupport.GuaranteeSender;
import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.core.utilities.Semaphore;
import com.hp.mx.core.utilities.SynchronizedInt;
import com.hp.mx.utilities.DebugSubsystem;

public class NetEventHandlerClient implements AutomationListener
{
	public static  DebugSubsystem myDebug = new DebugSubsystem(NetEventHandlerClient.class, "For the server to applet communications");
	private static SynchronizedInt appletCount = new SynchronizedInt(0);
	/**
	 * Construction and destroy proceed only when waitForSingleObject returns 0; finally releases
	 * the lock on every path.
	 */
	private static Semaphore loaderLock = new Semaphore(0, 1);
	/**
	 * Set by setClientLogout and reset only when a new client is constructed.
	 */
	private static boolean clientLogout = false;

	public NetEventHandlerClient(String urlSend,String urlReceive)
	{
        try{
        if( loaderLock.waitForSingleObject() == 0 )         
	    {
            // A client already exists; this early return still releases the lock through finally.
            if( NetHandler != null )
                return;
            
			myDebug.log(10, "* init neteventclient  *");            
            NetHandler = this;
			clientLogout = false;
		    // guarantee sender

			GuaranteeSender.sender = new GuaranteeSender();


			if (InterconnectEngine.maEngine == null )
			{
				InterconnectEngine.initialize();
			}

			// net client sender
			if (NetClientSenderThread.sender == null)
			{
				// this starts the network sending and receving thread
				NetClientSenderThread.sender = new NetClientSenderThread(urlSend);
			}

			if (NetClientClassLoader.loader  == null )
			{
				NetClientClassLoader.loader = new NetClientClassLoader(); // loads all net client listners
			}

			InterconnectEngine.maEngine.addEventForwarder(this);
        }
		}catch(Throwable t)
		{
            t.printStackTrace();
		}
        finally{
            loaderLock.releaseSemaphore(1);
        }
	}

	public void eventOccurred(AutomationEvent event)
	{
		if (event instanceof NetAutomationEventRequest)
		{
			NetClientSenderThread.sender.putItem((NetAutomationEvent)event);
		}
	}
    
    public void destroy()
    {
        int                 waitCount=0;
        
		try{
		if( loaderLock.waitForSingleObject() == 0 )
		{		
		myDebug.log(10, "* destroy neteventclient  *");
		// Only a destroy with no registered applets tears down. The engine is stopped and the
		// sender flushed before the static references are dropped.
		if( appletCount.curValue()==0 )
		{
		    // last applet gone: shut down the client side

		    InterconnectEngine.maEngine.shutdown();
		    NetClientSenderThread.sender.shutdown();
		    InterconnectEngine.maEngine.removeEventForwarder(this);
		    NetClientSenderThread.sender = null;
		    NetClientClassLoader.loader = null;
		    Runnable2.shutDown();                   
		    InterconnectEngine.maEngine.destroy();
			GuaranteeSender.sender = null;
            NetHandler=null;

		}
		}
		}catch(Throwable t)
		{
		}
        finally{
            loaderLock.releaseSemaphore(1);
        }

     }
	public static int getAppletCount() { return appletCount.curValue(); }

	public static void setClientLogout()
	{
        // mark this as clean disconnect - never sets to false

		clientLogout = true;
    }
	public static boolean isClientLogout()
	{
        return clientLogout;
	}
	/**
	 * Registers an applet so the sender thread stops idling and restarts its short waits; the
	 * sender must already exist.
	 */
	public void setupApplet()
    {
        // call on init()

		appletCount.increment();
		NetClientSenderThread.sender.setMaxRetry();
	}
    public void cleanupApplet()
    {
        // call on destroy()
        appletCount.decrement();
    }

	/**
	 * The single instance, set by the first constructor and cleared by destroy.
	 */
	private static NetEventHandlerClient  NetHandler=null;
 
	public static NetEventHandlerClient getClient()
	{
		return NetHandler;
	}

}; // NetEventHandlerClient
