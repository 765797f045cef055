package com.hp.mx.core.automation.components;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.utilities.InterlockedInt;

// This is a componet used as the ending point of the MT part of a 
// construction. It stalls untill all the same MT areas of other construction are stalled

public class ConstructionMTTerminator extends ManagementAutomatableAdapter
{
    static final long serialVersionUID = -666388189584935610L;
    public void setBusyObj( InterlockedInt obj ) { busyObj = obj;}

    public InterlockedInt getBusyObj() { return busyObj; };

    transient InterlockedInt busyObj = null; 
    
    /**
     * Blocks the calling thread until the shared counter reaches zero, then always lets the path
     * continue. With no counter set, it passes at once.
     */
    public boolean determineOutputState (boolean comingFromPath)
    {
        if( busyObj != null )
            busyObj.waitForZero();
        
        return true ;
        
    }
    public void destroy ()
    {
    }
    public String ComponentName()
    {
        return "ConstructMTTerminator";
    }
    /**
     * busyObj is cleared on both start and stop, so it must be set again after every start.
     */
    public void start()
    {
        super.start();
        busyObj = null;
    }
    
    public void stop()
    {

        super.stop();
        busyObj = null;
    }
}
