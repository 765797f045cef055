package com.hp.mx.utilities.rmi;

import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.rmi.UnmarshalException;

/**
 * class MxRMIWatcher
 *
 * Server check (maintenance) thread
 * 
 */
public class MxRMIWatcher extends Thread {
    private final static long MILLISECONDS_PER_SECOND = (1000L);
    
    private static MxTracer DEBUG = new MxTracer(MxRMIWatcher.class);

    /**
     * Both times are in seconds; run multiplies the wait time by 1000 before sleeping.
     */
    private long myWaitTime = 60L;   // 1 minute
    private long myTimeOut = 900L;   // 15 minutes
    private MxRemotableServiceImpl myRMIObject;
    private int myElapsedTimeOut;

    // to handle the `stop' method
    private volatile boolean stopRequested = false;

    /**
     * default constructor
     */
    public MxRMIWatcher() {
        // This constructor sets no server object, so run would fail on a null object unless
        // setServerObj is called before start.
        setName("MxRMIWatcher");
    }

    /**
     * constructor (calls with more customization are preferred)
     */
    public MxRMIWatcher(MxRemotableServiceImpl theRMIObject) {
        // Turning on overbind means a rebind from this watcher never trips the exit in bind when
        // the name is still registered.
        DEBUG.enter("MxRMIWatcher()");
                
        setServerObj(theRMIObject);
        setDaemon(true);
        setName("MxRMIWatcher-" + theRMIObject.getRmiServiceName());
        // turn on allow overbind
        myRMIObject.setAllowOverbind(true);
        DEBUG.exit("MxRMIWatcher()");
    }
    
    /**
     * constructor with customization 
     *
     * @param theWaitTime number of seconds to wait between two 
     *                    consecutive rmi bind validations
     * @param theTimeOut number of seconds to wait before timing out
     *                   when the RMI bind is broken
     */ 
    public MxRMIWatcher(MxRemotableServiceImpl theRMIObject,
                        long theWaitTime, 
                        long theTimeOut) 
    {
        DEBUG.enter("MxRMIWatcher()");
        DEBUG.fine("theWaitTime: " + theWaitTime +
                   "theTimeOut:  " + theTimeOut );

        setWaitTime(theWaitTime);
        setTimeOut(theTimeOut);
        setServerObj(theRMIObject);
        setDaemon(true);
        setName("MxRMIWatcher-" + theRMIObject.getRmiServiceName());
        // turn on allow overbind
        myRMIObject.setAllowOverbind(true);
        DEBUG.exit("MxRMIWatcher()");
    }

    /**
     * set the amount of time to wait between two consecutive
     * calls to validate a subsystem's RMI bind
     *
     * @param time number of seconds to wait
     */  
    public void setWaitTime(long time) {
        myWaitTime = time;
    }

    /**
     * set the number of seconds to wait before timing out when 
     * the RMI bind is broken
     *
     * @param time number of seconds to wait until timeout
     */  
    public void setTimeOut(long time) {
        myTimeOut = time;
    }


    /**
     * set the server object
     *
     * @param theServerObj object to listen for and rebind if necc
     */
    public void setServerObj(MxRemotableServiceImpl theServerObj) {
        myRMIObject = theServerObj;
    }

    /**
     * thread main
     */
    public void run() {
        DEBUG.fine("Entering rmi watcher thread run()");

        while (!stopRequested) {
            try {
                // An interrupt, such as the one from stopThread, cuts the sleep short. The stop
                // flag is checked next, so the thread exits without one more bind check.
                sleep(myWaitTime * MILLISECONDS_PER_SECOND);
            }
            catch (InterruptedException e) {
                DEBUG.exception(e);
            }

            // maybe we had been requested to stop
            if (!stopRequested) {
                try {
                    if (!myRMIObject.isBound()) {
                        DEBUG.error("RMI no longer bound, " +
                                    "attempting to rebind ");
                        myRMIObject.bind ();
                        // everything's ok so reset the elapsedTimeOut
                        myElapsedTimeOut = 0;	
                    }	
                }
                catch (UnmarshalException e) {
                    DEBUG.exception(e);
                    // some sort of problem during binding process, 
                    // check for timeout
                    checkTimeOut ();
                }
                catch (UnknownHostException e) {
                    // An unknown host will not heal over time, so the watcher quits instead of
                    // retrying.
                    DEBUG.exception(e);
                    // thread must exit
                    stopThread();
                }
                catch (IllegalThreadStateException e) {
                    DEBUG.exception(e);
                    stopThread();
                }
                catch (RemoteException e) {
                    DEBUG.exception(e);
                    checkTimeOut ();
                }
            }
        }
    }

    /**
     * check if the fault tolerance time has expired
     */
    private void checkTimeOut () {
        DEBUG.enter("checkTimeOut");
        // The count grows by one wait period per failed check. With the defaults of 60 and 900
        // seconds, the 16th failure in a row brings it to 960 and stops the thread.
        myElapsedTimeOut += myWaitTime;
        DEBUG.fine("myElapsedTimeOut: " + myElapsedTimeOut);
        if (myTimeOut < myElapsedTimeOut) {
            DEBUG.log("RMIWatcher thread has timed out!");
            DEBUG.exit("checkTimeOut");
            stopThread ();
        }
        DEBUG.exit("checkTimeOut");
    }

    /** 
     * request thread to stop
     */
    public final void stopThread() {
        stopRequested = true;
        // The interrupt wakes the thread from its sleep so that a stop takes effect at once.
        interrupt();
    }
}
