/*
 * Polls one device on a fixed schedule and publishes each result as an event. On every pass, run
 * clones the request template. The extractor then fills the clone, or the clone's device address
 * is cleared when the device is flagged deleted, and the clone is fired as a GenericEvent carrying
 * the stored event id. The interval is kept in milliseconds, and zero makes the thread fire once
 * and stop. changePollingInterval swaps the interval while the thread is suspended.
 */
package com.hp.clustermonitor.datacolector;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugOutput;

public class DcThread extends Thread
{	
	private String 		eventId;
	private long 		pollingInterval;   //in msec
	private String 		deviceAddress;

	private DcExtractor dcExtractor;
	private DcReply request;
	private MxNode device = null;

	
	public DcThread(DcReply request, String eventId, int pollingInterval, String deviceAddress, MxNode device)
	{
		this.eventId 			= eventId;
		// The caller passes seconds, so for example 30 is stored as 30000 ms.
		this.pollingInterval 	= pollingInterval*1000;  //per msec
		this.deviceAddress 		= deviceAddress;
		this.request 			= request;
		
		dcExtractor = new DcExtractor(request,deviceAddress,device);
		this.device = device;
		
		setName("ClusterDCThread");
	}
	
	public void run()
	{
		DcReply reply = null;
		String requestType = null;
		String oidGroup = null;
		DcResponse oidReq = null;
		try 
		{
		while (true)
			{
				long startTime = System.currentTimeMillis();
				if( this.device == null)
				{
					DebugOutput.log (DebugOutput.getDebugSubsystem("CmDataCollector"),  0,
							"DcThread.run: device object null : FATAL !!");
				}
				if ( device.isDeviceDeleted() )
				{
					//no action against a device that has been deleted
					reply = (DcReply) request.clone();
					reply.setDeviceAddress(null);
				}
				else
				{
					// Each pass works on a fresh clone of the template rather than on the request
					// object passed to the constructor.
					reply = (DcReply) request.clone();
					dcExtractor.ExtractReplyData(reply);
				}
				GenericEvent respEvent = new GenericEvent(this,eventId);
				respEvent.setData(reply);
				InterconnectEngine.maEngine.fireEvent(respEvent);
				//and for one-shot request do not reschedule
				if (pollingInterval == 0)
				{
					return;
				}
				//compute new sleep interval
				long endTime = System.currentTimeMillis();
				// Sleep only for what is left of the interval: with 5000 ms and a pass taking 1200
				// ms the thread sleeps 3800 ms, and if the pass took 5000 ms or more it logs and
				// starts the next pass at once.
				long sleepInterval = pollingInterval - (endTime - startTime);
				if (sleepInterval > 0)
				{
					try
					{
						// An interrupt during the sleep is logged and ends the thread.
						sleep(sleepInterval);
					}
					catch (Exception e)
					{
						DebugOutput.log (DebugOutput.getDebugSubsystem("CmDataCollector"),  0,   "exception on DCThread sleep");
						return;
					}
				}
				else 
				{
					//if pollinterval is smaller than the processing time then print error msg
					DebugOutput.log (DebugOutput.getDebugSubsystem("CmDataCollector"),  50,
							"DcThread.run: pollingInterval is smaller than the processing Time"+
							"The request is \n"+ request);
					
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public int changePollingInterval(int newPollingInterval)
	{
		int oldPollingInterval=0;
		boolean suspended = false;
		if(isAlive())
		{
			try
			{
				suspend();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			suspended = true;
		}

		// Returns the old value in whole seconds and stores the new one in ms; a sleep already
		// under way keeps its old length, so the change takes effect from the next pass.
		oldPollingInterval = (int)(pollingInterval/1000);
		pollingInterval = newPollingInterval*1000;
		if(suspended)
		{
			try
			{
				resume();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
		}
		return oldPollingInterval;
	}
	
}
