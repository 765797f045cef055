/*
 * Runs a health loop for the detached collection process that repeats every 20 seconds until a
 * stop is requested. Each pass checks four things: how long since the last collection, the JVM's
 * total heap, a local HTTP probe of the domain manager, and whether the RMI object is still bound.
 * A heap over the limit first unbinds the service and starts a grace timer, and the process stops
 * once that timer runs out. Repeated RMI failures add to an elapsed counter in checkTimeOut, and a
 * successful rebind resets it. Every fatal path either calls System.exit directly or goes through
 * stopProcess, which unbinds myServiceName and exits the whole JVM, not just this thread.
 */
package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.rmi.DcController;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;

/**
 * WatchDog thread that watches the memory use, the collect time, the
 * mxdomainmgr and the RMI binding of the detached process, and stops the
 * process when one of them fails.
 */
public class DcWatchDogThread extends Thread {

    /**
     * Converts the fixed 20-second pause in run into milliseconds for sleep.
     */
    private static long MILLISECONDS_PER_SECOND = 1000L;
    public static DebugSubsystem dbg = DcGlobals.roDebug;
    /**
     * Static, so all instances share it. It is set after the first successful probe, and before
     * that a refused connection is only logged and never stops the process.
     */
    private static boolean onceThrough = false;
    /**
     * Amount added to myElapsedTimeOut for each failed RMI check; it uses the same unit as
     * myTimeOut.
     */
    private long myWaitTime   = 60L;
    /**
     * Limit for myElapsedTimeOut; the process stops only once the counter is strictly greater than
     * this.
     */
    private long myTimeOut    = 900L;
    /**
     * Counts RMI failures in wait-time units and goes back to 0 after a successful rebind.
     */
    private int myElapsedTimeOut = 0;

    private DetachedDataCollectionProcessImpl myRMIObject;

    private String myServiceName;


    /**
     * Ends the run loop; set by stopProcess and by stopThread.
     */
    private boolean stopRequested = false;
    /**
     * Set once when the heap passes its limit. It blocks a second unbind and starts the grace
     * timer checked at the top of each pass.
     */
    private boolean goAway = false;
    private long   collTime  = 0;
    /**
     * Passed to stopProcess, where it is used only in the exit log line.
     */
    private String roName    = null;
    private int savCount     = 0;           // save count

// ================== Constructors ===================

    public DcWatchDogThread(DetachedDataCollectionProcessImpl theRMIObject) {
        // Keeps the default wait of 60 and time-out of 900, sets no service name, and unlike the
        // other two constructors does not mark the thread as a daemon.
        dbg.enter("DcWatchDogThread()");
        setServerObj(theRMIObject);
    dbg.exit("DcWatchDogThread()");
    }

    public DcWatchDogThread( DetachedDataCollectionProcessImpl theRMIObject,
                             long theWaitTime,
                             long theTimeOut                ) {
        dbg.enter("DcWatchDogThread()");
        dbg.fine("theWaitTime: "+theWaitTime + "theTimeOut:  "+theTimeOut);

        // Both values come straight from the caller without checks; checkTimeOut compares them in
        // the same unit.
        setWaitTime(theWaitTime);
        setTimeOut(theTimeOut);

        setServerObj(theRMIObject);

        // Make this a daemon thread
        setDaemon(true);
        dbg.exit("DcWatchDogThread()");

    }


    public DcWatchDogThread( String roName, String theServerURL, DetachedDataCollectionProcessImpl theRMIObject) {
        dbg.enter("DcWatchDogThread()");
        dbg.fine("theServerURL " +theServerURL);

        // The URL becomes the registry name that unBind and stopProcess remove; wait time and
        // time-out keep their defaults.
        setServiceName(theServerURL);
        setServerObj(theRMIObject);

        // Make this a daemon thread
        setDaemon(true);
        dbg.exit("DcWatchDogThread()");
    }

// ================== Other Methods ==================

    public void setWaitTime(long time) {
        dbg.enter("setWaitTime");
        dbg.fine("Watchdog wait time : "+time);
        myWaitTime = time;
        dbg.exit("setWaitTime");
    }

    public void setTimeOut(long time) {
        myTimeOut = time;
    }

    public void unBind(){
     // Removes myServiceName from the RMI registry. Each failure is only logged, so run still
     // marks the process as going away even if the unbind did not happen.
     try {
            Naming.unbind(myServiceName);  
            dbg.fine("DcWatchDogThread unBInd finished"+ myServiceName);   
        } catch (java.rmi.NotBoundException e) {
            dbg.warning("DcWatchDogThread: Object not in registry");
        } catch (RemoteException e ){
            dbg.warning("DcWatchDogThread: Couldn't locate Registry");
        } catch (MalformedURLException e) {
            dbg.warning("DcWatchDogThread: Couldn't parse URL string");
        } 
    }

    public void setServiceName(String theServiceName){
        dbg.enter("setServiceName");
        dbg.fine("theServiceName : "+theServiceName);
        myServiceName = theServiceName;
        dbg.exit("setServiceName");
    }
    
    public void setRoName(String roNameIn){
        dbg.enter("setRoName");
        dbg.fine("theRoName : "+roNameIn);
        roName = roNameIn;
        dbg.exit("setRoName");
    }


    public void setServerObj(DetachedDataCollectionProcessImpl theServerObj) {
        // checkRMI calls methods on this object every pass. If it is null, the resulting
        // NullPointerException falls into checkRMI's generic catch and the process stops.
        myRMIObject = theServerObj;
    }


    @Override
    public void run() throws ThreadDeath{
        dbg.enter("Entering run");
        // Both settings have defaults, 30 and 600, and are raised to at least 20 and 300, so a
        // configured timeout of 10 becomes 20.
        int ciTimeout = GlobalSettings.getPropertyAsInt("DataCollectionInitiatorTimeout", 30);
        int ciMem     = GlobalSettings.getPropertyAsInt("DataCollectionDetachedMemSize", 600);
        int intCiTimeout = Math.max(ciTimeout, 20);
        int intMemSize = Math.max(ciMem, 300);
        dbg.fine("ciTimeout " + intCiTimeout + " ciMemSize " + intMemSize);
        long timeUnbound = 0;
        int count =0;
        // Now get a runtime object
        Runtime rt = Runtime.getRuntime();
        long x;
        long y;

        while (!stopRequested) {
            x = rt.totalMemory();
            y = rt.freeMemory();
            long collectTime = DcController.getCollectTime();
            
            dbg.fine("memory "+x+"Freemem "+y+" collectTime "+collectTime+" timeunbound "+timeUnbound+" "+System.currentTimeMillis()+" goAway "+ goAway +" roName "+ roName );
            // Exit when no collection has happened for 100 hours
            long watchdogTimeLimit = 1000L * 60 * 60 * 100;
            // The limit is 360,000,000 ms. A collectTime of 0 means no collection has happened
            // yet, and that case never triggers the exit.
            if ((collectTime + watchdogTimeLimit ) < System.currentTimeMillis() && collectTime != 0) { 
                dbg.warning("DcWatchDogThread: CI TimeOut GOING AWAY *******");
                System.exit(1);
            }
            // Once unbound, stop after the initiator timeout has passed
            if( goAway && (timeUnbound + intCiTimeout*60000) < System.currentTimeMillis()){
                dbg.warning("DcWatchDogThread: timeout");
                stopProcess(roName);
            }
            dbg.fine("DC WatchDog thread: total memory "+x );
            // totalMemory is the heap the JVM currently holds, not the heap in use. With the
            // default 600 the limit is 600,000,000 bytes, and !goAway limits this branch to the
            // first time the heap crosses it.
            if ( x > (intMemSize * 1000000L) && !goAway) {
                unBind();
                dbg.warning("DcWatchDogThread: Memory size too large -Unbound ");
                goAway = true;
                timeUnbound = System.currentTimeMillis();
                
            } 
            try {
                dbg.fine("Sleeping for " + myWaitTime + " seconds");
                // The pause is a fixed 20 seconds, whatever myWaitTime is set to.
                sleep(20L * MILLISECONDS_PER_SECOND);
            } catch (InterruptedException ie) {
                dbg.exception(ie);
            }

            // Check to make sure the mxdomainmgr hasn't gone away!!
            try { // Verify that mxdomainmgr hasn't gone away!!
                // The response body is not read; opening and closing the stream is enough to show
                // something answers on local port 280.
                URL url = new URL("http://localhost:280/");
                InputStream in = url.openStream();
                in.close();
                dbg.fine("inputStream" + url);
                onceThrough = true;

            } catch (MalformedURLException mue) {
                dbg.warning("Invalid URL");
            } catch (IOException ioe) {
                dbg.warning("I/O Error ============- " + ioe);
                // Only a refused connection after at least one earlier success stops the process;
                // other I/O errors are just logged.
                if (ioe instanceof java.net.ConnectException && onceThrough) {
                    stopProcess(roName); // Okay ... mxdomainmgr is gone, let's bail!
                }
            }

            checkRMI(roName);
        dbg.exit("DcWatchDogThread run");
        }
    }
    /**
     * Binds the RMI object again if it is no longer bound, and stops this
     * process when it can't be reached.
     */
    private void checkRMI(String roName) {
        dbg.enter("checkRMI");

        try {
            // Rebinding resets the failure counter, so only failures in a row can reach the
            // time-out.
            if (!myRMIObject.isBound()) {
                dbg.warning("Bind");
                myRMIObject.bind();

                // Restart our heart beat
                myElapsedTimeOut = 0;
            }
        } catch (java.rmi.UnmarshalException ume) {
            dbg.exception(ume);
            // Counts as a passing failure: it only adds to the elapsed counter and does not stop
            // the process at once.
            checkTimeOut(roName);
        } catch (UnknownHostException uhe) {
            dbg.exception(uhe);
            stopProcess(roName);
        } catch (java.rmi.RemoteException re) {
            dbg.exception(re);
            checkTimeOut(roName);
        } catch (Exception e) {
                dbg.warning("mxdomainmgr went away, stop process");
                MxOS.syslog(MxSyslog_t.LOG_ERR, "mxdomainmgrcaught RMI Object has gone away, stop MxInventory, it will restart");
                stopProcess(roName);
        }
        dbg.exit("checkRMI");
    }

    /**
     * Adds the wait time to the elapsed time and stops the process once it
     * exceeds the time-out.
     */
    private void checkTimeOut(String roName) {
        dbg.enter("checkTimeOut");
        // With the defaults of 60 and 900, fifteen failures in a row reach 900, which is not over
        // the limit, and the sixteenth reaches 960 and stops the process.
        myElapsedTimeOut += myWaitTime;
        dbg.fine("myElapsedTimeOut: "+myElapsedTimeOut);

        if (myTimeOut < myElapsedTimeOut) {
            dbg.warning("WatchDog thread has timed out!");
            dbg.exit("checkTimeOut");
            stopProcess(roName);
        }

        dbg.exit("checkTimeOut");
    }

    public final void stopProcess(String roName) {
        // The flag is set first, so the loop would end even if the exit below did not happen.
        stopRequested = true;
        dbg.exit("stopProcess===================="+roName);
        try {
            // Unbind errors are ignored because the JVM exits right after this.
            Naming.unbind(myServiceName);
        } catch(MalformedURLException ex) {
        } catch(java.rmi.NotBoundException ex) {
        } catch(java.rmi.RemoteException ex) {
        }
        // Ends the whole JVM with status 1, not just this thread.
        System.exit(1);
        interrupt();
    }

    public final void stopThread() {
        // Stops the loop without ending the process. The interrupt cuts the sleep short, but
        // InterruptedException is caught there, so the current pass still runs the probe and
        // checkRMI before the loop condition is checked.
        stopRequested = true;
        interrupt();
    }

}
