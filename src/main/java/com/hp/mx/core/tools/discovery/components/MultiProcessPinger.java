/*
 * Pings one device address per determineOutputState call, on a thread cache shared by every
 * instance. The first start, while no cache exists, builds that cache and a queue of reusable
 * Pinger objects. Each call takes a Pinger from the queue, configures it from this component's
 * device, task, status, timeout and retry settings, and hands it to the cache. When a ping
 * finishes, threadCompletedRun tallies the outcome and returns the Pinger to the queue. start,
 * setDevice, setRunnableTask and setDiscoveryStatus must all have run before determineOutputState
 * is called.
 */
package com.hp.mx.core.tools.discovery.components;

import com.hp.mx.core.automation.Construction;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.discovery.DiscoveryStatusDisplay;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.core.utilities.ThreadCacheCallback;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ***********************************************************
 * This is a threaded PING utility
 * it keeps a pool of pinger objects and
 * runs the pingers on a thread cache as needed
 * **********************************************************
 */
public class MultiProcessPinger extends ManagementAutomatableAdapter implements ConstructionStateListener, ThreadCacheCallback
{
	/**
	 * pingPool, PingJobQueue and activeInstances are static, so all instances share one cache, one
	 * Pinger queue and one start count.
	 */
	private static transient ThreadCache pingPool;
	private static final AtomicInteger activeInstances = new AtomicInteger();
    public static transient List PingJobQueue = new ArrayList();
    static final int DEFAULT_RETRY = 1;
    static final int DEFAULT_TIMEOUT = 3;
    
	private String ipAddressToPing;
	private int retryCount;
	private int timeout; 
	private int numberOfThreads;
	
	public static DebugSubsystem discoveryDebug = new DebugSubsystem(MultiProcessPinger.class);
	private int successCnt = 0;
	private int failCnt = 0;
	
	private MxRunnableTask myRunnableTask = null;
	private DiscoveryStatusDisplay discoveryStatus;

	/**
	 * Rereads the timeout and retry settings at the start of each run. A non-numeric value falls
	 * back to DEFAULT_TIMEOUT or DEFAULT_RETRY, and the success and fail tallies restart at zero.
	 */
	public void constructionStarting(ConstructionStateEvent cse)
	{
		String wrkStr = GlobalSettings.getProperty("IcmpTimeout", "3");
		try
		{
			timeout  =  Integer.parseInt(wrkStr, 10);
		}
		catch(NumberFormatException e)
		{
			timeout = DEFAULT_TIMEOUT;
		}
		wrkStr = GlobalSettings.getProperty("IcmpRetries", "1");
		try
		{
			retryCount = Integer.parseInt(wrkStr, 10);
		}
		catch(NumberFormatException e)
		{
			retryCount = DEFAULT_RETRY;
		}
		successCnt = 0;
		failCnt = 0;
	}

	public void constructionCompleted(ConstructionStateEvent cse)
	{
		
	}

    public String getDevice()
    {
        return this.ipAddressToPing;
    }
	public void setDevice(String name)
	{
		this.ipAddressToPing = name;
	}
	
	public void setRunnableTask(MxRunnableTask runnableTask)
	{
		myRunnableTask = runnableTask;
	}

	public DiscoveryStatusDisplay getDiscoveryStatus()
	{
		return discoveryStatus;
	}

	public void setDiscoveryStatus(DiscoveryStatusDisplay curStatusObj)
	{
		discoveryStatus = curStatusObj;
	}

	public int getRetryCount()
	{
		return this.retryCount;
	}

	public void setRetryCount(int nRetries)
	{
		this.retryCount = nRetries;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int nTimeOut)
	{
		timeout = nTimeOut;
	}
	 public int getNumberOfThreads()
	  {
	    return numberOfThreads;
	  }
	  public void setNumberOfThreads(int number)
	  {
	    this.numberOfThreads = number;
	  }
	
	public void setConstruction(Construction construction)
	{
	  super.setConstruction(construction);
	}

	    public String GetDebugInfo()
	    {
	        return "Successes = " + this.successCnt + " Fails = " + this.failCnt;
	    }

	public boolean determineOutputState(boolean comingFromPath)
	{
		// On cancel the device is still reported to the status display as done, with a false
		// result, and no Pinger is taken.
		if (discoveryStatus.getWasDiscoveryCancelled())
		{
		    discoveryStatus.doneOne(false);
			return false;  // exit early
		}
		
	    // The method returns true once the Pinger is handed to the cache, before the ping result
	    // is known.
	    Pinger p = MultiProcessPinger.popPingerObj();
	    p.setDeviceIp(this.getDevice());
		p.setTransaction(this.myRunnableTask.getTransaction());
		p.setDiscoveryStatus(discoveryStatus);
		p.setTimeout(this.getTimeout());
		p.setRetries(this.getRetryCount());
		// This component is passed as the ThreadCacheCallback, so threadCompletedRun receives the
		// Pinger when its run ends.
		pingPool.getThread(p, true, this, 6000L);
		return true;
	}

	/**
	 * Counts the outcome, clears the Pinger and puts it back, so each Pinger taken by
	 * determineOutputState returns to the queue.
	 */
	public void threadCompletedRun(Runnable myMpPinger)
	{
		Pinger thePinger = (Pinger)myMpPinger;
		if(thePinger.getPingStatus())
			successCnt++;
		else
			failCnt++;
			
		thePinger.clear();	    
	    MultiProcessPinger.pushPingerObj(thePinger);
	}
	/**
	 * Both queue methods are static synchronized, so instances on different threads take the same
	 * lock on the shared list. remove(0) throws IndexOutOfBoundsException when the queue is empty.
	 */
	public static synchronized Pinger popPingerObj()
	{
	    return (Pinger)MultiProcessPinger.PingJobQueue.remove(0);
	}
	
	public static synchronized void pushPingerObj(Pinger p)
	{
	    MultiProcessPinger.PingJobQueue.add(p);
	}

	public void destroy()
	{
	}

	public String ComponentName()
	{
		return "MultiProcessPinger";
	}

	public void start()
	{
		super.start();
		try
		{
			this.getConstruction().addConstructionStart(this);
			this.getConstruction().addConstructionEnd(this);
		}
		catch (Throwable e)
		{
			discoveryDebug.error("in MultiProcessPinger - attempted to add the same listener multiple times.");
			discoveryDebug.exception(e);
		}

		activeInstances.incrementAndGet();
		// Only a start while no cache exists reads the thread count and builds the Pinger queue
		// and cache. Other starts just register listeners and raise the count.
		if(pingPool == null)
		{
		    String wrkStr = GlobalSettings.getProperty("ip_discovery_threads", "16");
		    try
		    {
		    	int tmpThreads = (Integer.parseInt(wrkStr, 10));
		    	// A zero, negative or non-numeric thread count leaves numberOfThreads at its
		    	// current value.
		    	if (tmpThreads > 0)
		    	{
		    		setNumberOfThreads(tmpThreads);
		    	}
		    }
		    catch(NumberFormatException e)
		    {}
		    
		    wrkStr = GlobalSettings.getProperty("IcmpTimeout", "3");
		    try
		    {
		    	timeout  =  Integer.parseInt(wrkStr, 10);
		    }
		    catch(NumberFormatException e)
		    {
		    	timeout = DEFAULT_TIMEOUT;
		    }
		    wrkStr = GlobalSettings.getProperty("IcmpRetries", "1");
		    try
		    {
		    	retryCount = Integer.parseInt(wrkStr, 10);
		    }
		    catch(NumberFormatException e)
		    {
		    	retryCount = DEFAULT_RETRY;
		    }
		    
		    // One more Pinger than the thread count is queued; the default of 16 threads gives 17
		    // Pingers for a cache size of 16.
		    for(int x = 0; x < (this.getNumberOfThreads() + 1); x++)
		    {
		        MultiProcessPinger.PingJobQueue.add(new Pinger());
		    }
		    
	       MultiProcessPinger.pingPool = new ThreadCache("Discovery IP Pinger");
	       MultiProcessPinger.pingPool.setCachesize(this.getNumberOfThreads());
	       MultiProcessPinger.pingPool.setMinCacheSize(1);
	       MultiProcessPinger.pingPool.setGrowAsNeeded(false);
	        //2 mins
	       MultiProcessPinger.pingPool.setIdleTimeout((2 * 1000 * 60));
	       MultiProcessPinger.pingPool.initialize();
		}
	}

	public void stop()
	{
		this.getConstruction().removeConstructionStart(this);
		this.getConstruction().removeConstructionEnd(this);
		super.stop();
		// When the last started instance stops, the static pool is cleared, so a later start builds
		// a new one but adds more Pingers to the existing queue.
		if(activeInstances.decrementAndGet() <= 0 && MultiProcessPinger.pingPool != null)
		{
			MultiProcessPinger.pingPool.shutDown();
			MultiProcessPinger.pingPool = null;
		}
	}
}
