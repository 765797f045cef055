/*
 * Wakes one device through an RmWaker and, for certain return codes, waits a configured agent
 * startup time before reporting success through getStatus. The wait is a static value read from
 * the "AgentStartupTime" global setting by the first constructed instance and shared by all later
 * ones. Callers must call setDevice before run, and read getStatus only after run returns.
 */
package com.hp.mx.core.tools.wakeonlan;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.utilities.DebugSubsystem;

public class WakeDeviceThread implements Runnable {
    MxNode curDevice;
    RmWaker myWaker;
    private static DebugSubsystem ourDebugLogger = new
            DebugSubsystem(WakeDeviceThread.class);
    static final int DEFAULT_AGENT_WAIT=150000;
    /**
     * Starts at 150000 ms and keeps that value if the setting cannot be parsed.
     */
    static int AgentWaitTimeMs=DEFAULT_AGENT_WAIT;
    static boolean initted=false;
	private MxTargetStatus myJobTargetStatus; // Target status for monitoring
    boolean status=false;

    public WakeDeviceThread() {
        if (initted==false) {
            try {
                // A non-numeric setting throws here and is only logged; initted is still set, so
                // it is never retried.
                AgentWaitTimeMs=Integer.valueOf( GlobalSettings.getProperty("AgentStartupTime", new Integer(DEFAULT_AGENT_WAIT).toString()) ).intValue();
                ourDebugLogger.fine("Default Agent wait for wol is " + AgentWaitTimeMs);
            } catch (Exception ex) {
                ourDebugLogger.error("Default Agent wait time error " + ex);
            }
            initted=true;
        }
        myWaker=new RmWaker();
    }

    public void setDevice(MxNode dev) {
        curDevice=dev;
    }

    public MxNode getDevice() {
        return curDevice;
    }



    public void run() {
        // Throws if setDevice was not called first, because curDevice is dereferenced.
        int wakerState = myWaker.wakeSys(curDevice.getDeviceKey());

        ourDebugLogger.fine("Tried to wake device " + curDevice + " got return of " + wakerState);
		
        // for these waker states give the agent time to start up
        switch (wakerState) {
            // Only these three codes sleep and set status true; any other code sets it false at
            // once.
            case 0:
            case 20:
            case 30:
				try {
					Thread.sleep(AgentWaitTimeMs);
				}catch (InterruptedException iex) {
				}
				status=true;
				break;
				
			default:status=false;
						
		}
    }

	public boolean getStatus() {
		return status;	
	}

/**
 * Set the job target status
 *
 * @param jobTargetStatus the target status to set
 */
    public void setTargetStatus(MxTargetStatus jobTargetStatus) {

		myJobTargetStatus=jobTargetStatus;

	}

/**
 *
 * @return job target status
 */
    public MxTargetStatus getTargetStatus() {
		return myJobTargetStatus;
	}

}
