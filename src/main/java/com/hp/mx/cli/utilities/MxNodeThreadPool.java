package com.hp.mx.cli.utilities;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;

public class MxNodeThreadPool {

    private static final MxTracer DEBUG = new MxTracer(MxNodeThreadPool.class);

    protected LinkedList myAvailableThreads = new LinkedList();
    protected int myMaxThreadCount;
    protected int myCurThreadCount = 0;
    /**
     * Volatile because getOutstandingThreadCount() reads it without taking the pool's lock.
     */
    protected volatile int myOutstandingThreadCount = 0; // Thread could be modifying this at any time
    protected PrintWriter myErrPrintWriter;

    public MxNodeThreadPool(int maxThreadCount, PrintWriter errPrintWriter) {
        myMaxThreadCount = maxThreadCount;
        myErrPrintWriter = errPrintWriter;
    }

    /**
     * Notes: to control max number of threads
     *     myCurThreadCount is incremented each time a new
     *     thread is instantiated and decremented only when
     *     released threads are stopped.
     *     Thus myCurThreadCount cannot exceed myMaxThreadCount.
     *     myOutstandingThreadCount is incremented when a thread
     *     is given out and decremented when a thread is released.
     *     This shows how many threads are actually in use.
     */
    public synchronized MxNodeThread getThread() {

        String METHOD_NAME = "getThread()";
        DEBUG.enter(METHOD_NAME);
        
        // If there is a thread available, take it
        // and return it
        if (!myAvailableThreads.isEmpty()) {
            myOutstandingThreadCount++;
            DEBUG.exit(METHOD_NAME);
            return (MxNodeThread)myAvailableThreads.removeFirst();
        }

        // If no thread available and we have not yet reached the max,
        // create a new thread, start it, and return it
        if (myCurThreadCount < myMaxThreadCount) {
            myCurThreadCount++;
            myOutstandingThreadCount++;
            MxNodeThread t = new MxNodeThread(this, myErrPrintWriter);
            // The new thread waits in run() until the caller hands it work through _resume().
            t.start(); // Start the thread
            DEBUG.exit(METHOD_NAME);
            return t;
        }

        // We have used all we can, and none are available, so wait
        try {
            // Loops because another caller may take the returned thread before this one wakes.
            while (myAvailableThreads.isEmpty()) {
                wait(); // wait for thread to return
            }
        } catch (InterruptedException interruptedException) {
            assert false;  // Should never get interrupted
        }

        myOutstandingThreadCount++;
        DEBUG.exit(METHOD_NAME);
        return (MxNodeThread)myAvailableThreads.removeFirst();

    }

    public synchronized void releaseThread(MxNodeThread thread) {
        
        String METHOD_NAME = "releaseThread()";
        DEBUG.enter(METHOD_NAME);
        
        // Must be called once per getThread(), or the outstanding count drifts.
        myOutstandingThreadCount--;

        myAvailableThreads.add(thread);
        // One waiter is enough, since one thread was added.
        notify(); // Wake up a caller waiting for a returned thread

        DEBUG.exit(METHOD_NAME);
    }

    // Reads the count without locking; the field is volatile.
    public int getOutstandingThreadCount() {
        String METHOD_NAME = "getOutstandingThreadCount()";
        return myOutstandingThreadCount;
    }

    /**
     * Only threads now in the pool are stopped; threads still handed out are not counted down or
     * stopped.
     */
    public synchronized void stopAllReleasedThreads() {
        String METHOD_NAME = "stopAllReleasedThreads()";
        DEBUG.enter(METHOD_NAME);
        Iterator i = myAvailableThreads.iterator();
        while (i.hasNext()) {
            MxNodeThread t = (MxNodeThread)i.next();
            t._stop();
            // Lowering the count lets getThread() create new threads again later.
            myCurThreadCount--;
        }
        myAvailableThreads.clear();
        DEBUG.exit(METHOD_NAME);
    }
    
}
