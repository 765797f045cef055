/*
 * Steps a discovery through the IP ranges to ping, one range per call of determineOutputState. On
 * the first real pass it parses the task's inclusion ranges and removes the global exclusion
 * ranges. It reports any parse error as a failed target on the local management node and sets the
 * total on the status display. Later passes advance to the next range, and each accepted range is
 * exposed through the start, stop, mask and count getters. Construction start and end events,
 * registered in start, reset the per-run state and release the task.
 */
package com.hp.mx.core.tools.discovery.components;

import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxAutomationJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.tools.discovery.DiscoveryStatusDisplay;
import com.hp.mx.core.tools.discovery.DiscoveryTaskDataModel;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.RemoteException;

public class IpRangeBuilder extends ManagementAutomatableAdapter implements ConstructionStateListener
{
	/**
	 * Bounds of the current range, filled from ranges on each successful pass and reset by
	 * cleanup.
	 */
	private String startAddress;
	private String stopAddress;
	/**
	 * totalIpAddressCount is set once per parse. remainingIpAddressCount starts at that total and
	 * drops by each range's count: ranges of 10 and 5 addresses give 15, then 5, then 0.
	 */
	private long totalIpAddressCount;
	private long remainingIpAddressCount;
	private long currentRangeIpAddressCount;
	private long subnetMask;
	/**
	 * Makes the first determineOutputState call of a run return true without touching the ranges;
	 * only constructionStarting resets it.
	 */
	private boolean processedOneLoop = false;
	
	/**
	 * myTaskToRun is a MxRunnableTask object that is required to obtain
	 * the discovery options from the GUI, see getToolParameters
	 */
	protected MxRunnableTask myTaskToRun = null;

	/**
	 * taskData is a DiscoverTaskDataModel object, see com.hp.mx.core.tools.discovery
	 */
	private DiscoveryTaskDataModel taskData = null;

	/**
	 * ranges is an instance of ParseIpRanges, to return the set of ranges to use.
	 *
	 * This object parses the ip include and exclude ranges and maintains the valid ranges
	 * for the remaining stages of discovery
	 */
	private transient ParseIpRanges ranges = null;
	private DiscoveryStatusDisplay discoveryStatus;

	public static DebugSubsystem discoveryDebug = new DebugSubsystem(IpRangeBuilder.class);

	/**
	 * Resets per-run state, so the next run parses the ranges again and repeats the initial
	 * pass-through call.
	 */
	public void constructionStarting(ConstructionStateEvent cse)
	{
		myTaskToRun = null;
		taskData = null;
		ranges = null;
		totalIpAddressCount = 0;
		remainingIpAddressCount = 0;
		currentRangeIpAddressCount = 0;
		processedOneLoop = false;
	}

	/**
	 * Drops only the task, so setRunnableTask accepts a new one; the parsed ranges and counts
	 * stay.
	 */
	public void constructionCompleted(ConstructionStateEvent cse)
	{
		myTaskToRun = null;
	}

	public MxRunnableTask getRunnableTask()
	{
		return myTaskToRun;
	}

	public void setRunnableTask(MxRunnableTask theTask)
	{
		// Only the first task of a run is kept, and later calls are ignored until a construction
		// event clears myTaskToRun. The tool parameters must be a DiscoveryTaskDataModel, or the
		// cast throws ClassCastException.
		if (myTaskToRun == null)
		{
			myTaskToRun = theTask;
			taskData = (DiscoveryTaskDataModel) myTaskToRun.getToolParameters();
		}
	}
	  public DiscoveryStatusDisplay getDiscoveryStatus()
	  {
	    return discoveryStatus;
	  }

	  public void setDiscoveryStatus(DiscoveryStatusDisplay curStatusObj)
	  {
	    discoveryStatus = curStatusObj;
	  }
	  public long getTotalIpAddressCount()
	  {
	    return totalIpAddressCount;
	  }

	  public long getSubnetMask()
	  {
	    return subnetMask;
	  }
	  public long getRemainingIpAddressCount()
	  {
	    return remainingIpAddressCount;
	  }
	  public long getCurrentRangeIpAddressCount()
	  {
	    return currentRangeIpAddressCount;
	  }

	  public String getStartAddress()
	  {
	    return startAddress;
	  }

	  public String getStopAddress()
	  {
	    return stopAddress;
	  }
	  public IpRangeBuilder()
	  {
		  ranges = null;
		  this.cleanup();
	  }

	  /**
	   * Leaves totalIpAddressCount and processedOneLoop unchanged. Because ranges becomes null, a
	   * later determineOutputState call parses the ranges again from the first one.
	   */
	  private void cleanup()
	  {
	    startAddress = null;
	    stopAddress = null;
	    currentRangeIpAddressCount = 0;
	    remainingIpAddressCount = 0;
	    if (ranges != null)
	    {
	      ranges.removeAllItems();
	      ranges = null;
	    }

	  }

	public boolean determineOutputState(boolean comingFromPath)
	{
		boolean bOutputState = false;
		boolean bOK = false;
		// The first call after construction starts returns true before the cancel and setting
		// checks, so no range is prepared on that pass.
		if (!processedOneLoop)
		{
			processedOneLoop = true;
			return true;
		}
		// check if the discovery has been cancelled
		if(discoveryStatus.getWasDiscoveryCancelled())
		{
			cleanup();
			DebugOutput.log(discoveryDebug, 5, "ip range: Discovery was  Cancelled ");
			return false;  // exit early
		}

		// if ip range ping is used for discovery, otherwise return false
		if (!taskData.isUseIPRangePing())
		{
      DebugOutput.log(discoveryDebug, 5, "ip range not enabled ");
			return false; // Range is not used for discovery
		}
		// A null ranges marks the first real pass. The inclusion string comes from the task and
		// the exclusion string from global settings, both ';'-separated.
		if (ranges == null)
		{
			String globalIpInclude  = taskData.getIpInclusionRange();
                        discoveryDebug.fine("IP include Range for discovery " + globalIpInclude);
			String globalIpExclude = GlobalSettings.getProperty("exclusion_range_string", "");
                        discoveryDebug.fine ("IP exclude Range for discovery " + globalIpExclude);
			ranges = new ParseIpRanges();
			ranges.add(globalIpInclude, ';');
			ranges.delete(globalIpExclude, ';');
			String rangeError = ranges.getErrorMessageString();
             // A parse error does not stop the pass: it is recorded as a FAILED target for the job
             // on the local management node, and whatever ranges did parse are still used.
             if (rangeError != null && rangeError.length()>0 && taskData != null)
             {
            	 if (taskData.getDiscoveryStatus() != null)
            	 {
	                 MxJob discJob = taskData.getDiscoveryStatus().getJob();
	                 if (discJob != null)
	                 {
	                     //Need to fail the target since there was an error.
	                     taskData.getDiscoveryStatus().setHasError(true);
	                     MxNode cms = DiscoverTheCMSLocalHost.getTheXeDevice();
	                     if (cms != null)
	                     {
	                         MxTargetStatus currentTargetStatus = new MxTargetStatus(discJob.getJobID(),
	                                                                                cms.getHostName(),
	                                                                                cms.getObjectID());
	                         currentTargetStatus.setState(MxTargetState_t.FAILED);
	                         currentTargetStatus.appendToOutput(rangeError);
	                         // The job and the job interface each get their own clone of the
	                         // status.
	                         discJob.addTargetStatus((MxTargetStatus) currentTargetStatus.clone());
	                         MxAutomationJobIfc myJobIfc = null;
	                         try
	                         {
	                             // Lookup and remote failures are caught and not acted on, so
	                             // range processing carries on. The job status is pushed only once
	                             // the job is in a terminal state.
	                             myJobIfc = (MxAutomationJobIfc) MxJobManager.getJobIfc(discJob.getJobID().toString());
	                             myJobIfc.updateTargetStatus((MxTargetStatus) currentTargetStatus.clone());
	                             // update this job status
	                             if (discJob.getState().isTerminal())
	                             {
	                                 myJobIfc.updateJobStatus(discJob);
	                             }
	                         }
	                         catch (MxInvalidJobIDException ex)
	                         {
	                         }
	                         catch (RemoteException ex1)
	                         {
	                         }
	                     }
	                 }
            	 } 
             }
			// When no range survives the exclusion, cleanup runs and the call returns false.
			bOK = ranges.getFirst();
			if (bOK) // setup total ip address count
			{
				totalIpAddressCount = ranges.getTotalAddressCount();
				remainingIpAddressCount = totalIpAddressCount;
				discoveryStatus.setTotal(totalIpAddressCount);
				if( DebugOutput.debugEnabled )
				{
					ranges.dump();
				}
			}
			else
			{
				// no IP Ranges to scan
				this.cleanup();
			}
		}
		else
		{
			// Later passes advance the parser; false after the last range ends the loop.
			bOK = ranges.getNext();
		}
		if (bOK)
		{
			startAddress = ranges.getLowAddress();
			stopAddress = ranges.getHighAddress();
			this.subnetMask = ranges.getSubnetMask();
			currentRangeIpAddressCount = (ranges.getAddressCount());
			// Remaining counts the addresses not yet handed out, excluding the range being
			// returned now.
			remainingIpAddressCount -= currentRangeIpAddressCount;
			if( DebugOutput.debugEnabled )
				DebugOutput.log(discoveryDebug, 3, "RemainingIpAddresses to ping = " + remainingIpAddressCount);
			bOutputState = true;
		}
		// Any pass that yields no range empties the state before returning false.
		if (bOutputState == false)
		{
			this.cleanup();
		}
		return bOutputState;
	}

	public void destroy()
	{
	}

	public String ComponentName()
	{
		return "IpRangeBuilder";
	}

	/**
	 * A failed registration, such as a repeated one, is logged rather than thrown.
	 */
	public void start()
	{
		try
		{
			this.getConstruction().addConstructionStart(this);
			this.getConstruction().addConstructionEnd(this);
		}
		catch (Throwable e)
		{
			discoveryDebug.error("in iprange builder - attempt to add construction start/end listeners already set.");
			discoveryDebug.exception(e);
		}
	}

	/**
	 * Unregisters both listeners, stops the adapter and releases the parsed ranges.
	 */
	public void stop()
	{
		this.getConstruction().removeConstructionStart(this);
		this.getConstruction().removeConstructionEnd(this);
		super.stop();
		this.cleanup();
	}
}
