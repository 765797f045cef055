package com.hp.mx.portal.discovery;

import java.util.TimerTask;

/**
 * Timer that triggers a refresh of the discovery task list data
 *
 */
public class DiscoveryRefreshTimer extends TimerTask
{
    /**
     * Refreshes the manager's data each time the timer fires; the manager must not be null when
     * the task is scheduled.
     */
    private AutoDiscoveryTaskListMgr myTaskListManager = null;
        
    /** Creates a new instance of DiscoveryRefreshTimer */
    public DiscoveryRefreshTimer(AutoDiscoveryTaskListMgr discoveryTaskListMgr) 
    {   
        myTaskListManager = discoveryTaskListMgr;
    }
    
    public void run()
    {
        myTaskListManager.refreshData();
    }                                                     
}
