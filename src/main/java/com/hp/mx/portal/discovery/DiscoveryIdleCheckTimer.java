package com.hp.mx.portal.discovery;

import java.util.TimerTask;

/**
 * Timer that is used to check if (data) updates to the client
 * are on hold due to timeout's
 *
 */
public class DiscoveryIdleCheckTimer extends TimerTask
{
    /**
     * Runs the manager's idle check each time the timer fires; the manager must not be null when
     * the task is scheduled.
     */
    private AutoDiscoveryTaskListMgr myTaskListManager = null;
        
    /** Creates a new instance of DiscoveryIdleCheckTimer */
    public DiscoveryIdleCheckTimer(AutoDiscoveryTaskListMgr discoveryTaskListMgr) 
    {   
        myTaskListManager = discoveryTaskListMgr;
    }
    
    public void run()
    {
        myTaskListManager.checkIdle();
    }                                                     
}
