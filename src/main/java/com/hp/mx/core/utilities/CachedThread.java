package com.hp.mx.core.utilities;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * A thread class that persists until returs abd can be used again to run another
 * Runble.  This is used by the Thread Cache to load balance running Runnables
 */
class CachedThread extends Thread {
    /**
     * A pooled daemon thread that runs one Runnable at a time, handed over through wakeup(). After
     * a normal run it returns itself to its ThreadCache.
     */
    Runnable runner = null;   //the thread runner (temp holding area)
    boolean alive = true;   //is the task alive
    ThreadCache cache = null; // the cache that we are part of

    boolean terminated = false;   //has the task been terminated
    boolean started = false;   //has the task been started
    long maxRunTime = -1; //maxamum run time in seconds
    long maxRunTimeMilli = -1; //java usess miliseconds
    long startTime = 0;
    /**
     * Read by the cache's watchdog thread from outside. It stays set after an overrun so the
     * watchdog knows which runnable to interrupt.
     */
    Runnable theRunningThread = null; // pointer to the runnable that we are running, null is thread is not busy
    long lastIdle;            //time that we last went idle
    boolean wasInterupted = false;  //track that the run forced an interupt
    private boolean completedNormally = false; // used for interupt tracing

    //call back Class
    private ThreadCacheCallback cbClass = null;

    /**
     * Debug var
     */
    public static DebugSubsystem threadDebug = null; //debugger

    static {
        threadDebug = new DebugSubsystem(CachedThread.class, "Threads");
    }

    /**
     * Constructor
     * @param cache ThreadCache
     * @param id int
     */
    protected CachedThread(ThreadCache cache, int id) {
        // Thread is constructed under the cache's group, and the name is then replaced with group
        // name plus id.
        super(cache.getThreadGroup(), "CachedThread");
        setName(cache.getThreadGroup().getName() + ":" + id);
        this.cache = cache;
        this.setPriority(cache.getThreadPriority());
        this.setDaemon(true);
    }

    /**
     * Start the thread
     */
    public synchronized void start() {
        // wakeup() calls this lazily the first time a runnable arrives.
        alive = true;
        wasInterupted = false;
        super.start();
        started = true;
    }

    /**
     * Return the last time that we ended a run
     * @return long
     */
    protected long getLastIdle() {
        return lastIdle;
    }

    /**
     * Return the max time we are allowed to run for
     * @return long
     */
    protected long getMaxRunTime() {
        return maxRunTime;
    }

    /**
     * Set the max time we are allowed to run for
     *
     * @param runTime long, in seconds
     */
    protected void setMaxRunTime(long runTime) {
        maxRunTime = runTime;
        // Converts seconds to milliseconds: 30 s gives 30000 ms. A value of -1 means no limit, and
        // shouldKillSinceRanToLong checks for it.
        maxRunTimeMilli = runTime * 1000;
        threadDebug.fine("CachedThread:  max runtime for" + getName() + " set to " + maxRunTime + " sec ");
    }

    /**
     * Kill the current thread
     */
    protected synchronized void kill() {
        alive = false;
        this.notifyAll();
    }

    /**
     * Check if we have been thrown out due to runing long
     * We have to be very carefull here because the thread that is running a task
     * is always different than the thread that is checking for long run time.
     * So, all checks of running thread, even getter/setter methods should
     * be inside a synchronized block to ensure consistancy
     *
     * @return boolean
     */
    protected boolean shouldKillSinceRanToLong() {
        // A startTime of 0 means no task is running. It is reset after each normal completion.
        if (maxRunTime == -1 || startTime == 0) {
            return false;
        }
        long now = System.currentTimeMillis();

        if (now > (startTime + maxRunTimeMilli)) {
            threadDebug.warning("CachedThread: ran too long!  Time " + maxRunTime);
            return true;
        }
        return false;
    }

    /**
     * Called by the thread manager test if the run went too long
     * if the run went to long, notify the call back class (may try to interupt.
     * the start time is left so that we know what to interupt.  this is cleared
     * if the thread has a normal quit and goes idle
     */
    protected synchronized boolean killAttachedThread() {
        // This fires at most once per run, guarded by wasInterupted. The thread is removed from
        // the pool only when the callback can handle interruption. Otherwise the overrun is just
        // logged.
        boolean shouldRemoveThread = false; //flag if we should remove the thread from the cache
        try{
            if (theRunningThread != null && !completedNormally && !wasInterupted) {
                wasInterupted = true;
                if (cbClass != null && cbClass instanceof ThreadCacheCallbackInterruptable) {
                    try {
                        ((ThreadCacheCallbackInterruptable) cbClass).threadBeingInterupted(theRunningThread);
                    } catch (Throwable Ex) {
                        DebugOutput.log(threadDebug, 2, "ThreadCache: run(): exception on thread callback" + Ex);
                    }
                    //throw out the thread so that we won't block on if this thread is truely hung
                    shouldRemoveThread = true;
                    threadDebug.panic("A thread has run longer than desired, it is being moved out of the pool " + getName() + " Max run time is " + maxRunTime);
                } else {
                    threadDebug.panic("A thread has run longer than desired, " + getName() + " Max run time is " + maxRunTime);
                }
            }
        }
        catch(Exception ex){
            threadDebug.error("Kill thread in cache exception "+ex);
        }

        //retrun if we should throw out the thread
        return shouldRemoveThread;
    }

    /**
     * Run through the commands
     */
    public void run() {

        // Each pass takes one runnable, runs it, reports back, and then either returns to the pool
        // or exits.
        while (alive == true) {
            // wait for a command to run
            theRunningThread = waitForRunner();
            completedNormally = false;
            // run the command, return the result
            if (theRunningThread != null) {
                //set the thread for reportability
                if (theRunningThread instanceof Runnable2) {
                    Runnable2 r = (Runnable2)theRunningThread;
                    r.setThread(this);
                    currentThread().setName(r.getThreadName());
                }
                String className = theRunningThread.getClass().getName();
                currentThread().getName();
                threadDebug.finer("ThreadCache: run(): Thread Start: {0} Class= {1}", getName(), className);

                // have the runnable do its thing, watch for exceptions

                try {
                    // The start time is set just before run(), so the long-run check measures task
                    // time only, not idle time.
                    startTime = System.currentTimeMillis();
                    theRunningThread.run();
                } catch (Throwable e) {
                    // All Throwables are caught so that a failing task does not kill the pooled
                    // thread.
                    if (e instanceof InterruptedException) {
                        threadDebug.fine("Interrupt");
                    } else {
                        threadDebug.error("ThreadCache: run(): Exception " + e + " on  " + className);
                        threadDebug.exception(e);
                    }
                }

                threadDebug.finer("ThreadCache: run(): Thread Return: {0} Class= {1}", getName(), className);
                lastIdle = System.currentTimeMillis();
                // Synchronized with killAttachedThread, so a task can't be marked both complete
                // and interrupted.
                synchronized (this) {

                    //set complete normaly if we have not complained of being interupted
                    if (wasInterupted == false) {
                        completedNormally = true;
                    }

                }
                //call a call back method if we have one
                if (cbClass != null) {
                    try {
                        if (cbClass instanceof ThreadCacheCallbackInterruptable) {
                            ((ThreadCacheCallbackInterruptable) cbClass).threadCompletedRun(theRunningThread, wasInterupted);
                        } else {
                            cbClass.threadCompletedRun(theRunningThread);
                        }
                    } catch (Throwable Ex) {
                        threadDebug.error("ThreadCache: run(): exception on thread callback" + Ex);
                    }
                }

                //now we notify the pool that we are done
                //before we notify, we reset the class variables so we start the next command
                //with a clean slate
                if (completedNormally) {
                    cache.iAmDone(this);
                    // The cache decides whether this thread stays alive for another task.
                    alive = cache.iAmFree(this);

                    //force removal of runnable from thread
                    //this ensures that Runnable object does not stay in memory when the thread is reused before
                    //the garbage collector runs again.
                    if (theRunningThread instanceof Runnable2) {
                        Runnable2 r = (Runnable2)theRunningThread;
                        r.clearThread();
                    }
                    //clear out the old thread
                    theRunningThread = null;
                    // Resets the limit so the next task starts without one unless the cache sets
                    // it again.
                    maxRunTime = -1;
                    startTime = 0;

                } else {
                    //clear out the old thread
                    threadDebug.warning("ThreadCache: thread was interupted: {0} ", this.getName());

                    cache.iAmDone(this);
                    //close down this thread
                    alive = false;
                    //make sure that we clear out pointers to any thread that may of come out later
                    theRunningThread = null;
                }
            }
            // if we are still alive, cycle ag'
            // otherwise we break here and stop forever
            if (alive == false) {
                break;
            }
        }

        // clear the started flag on death
        started = false;
    }

    /**
     * Unsynchronized read. It may lag behind a concurrent killAttachedThread call.
     */
    public boolean getWasInterupted() {
        return wasInterupted;
    }

    /**
     * Set the call back handler
     * @param cbClass ThreadCacheCallback
     */
    public void setCbClass(ThreadCacheCallback cbClass) {
        this.cbClass = cbClass;
    }

    /**
     * Wake upd the thread and have it run a runnable
     * @param runnable Runnable
     * @return boolean
     */
    synchronized boolean wakeup(Runnable runnable) {
        // Checking the level first avoids building the log string when debug output is off.
        if (threadDebug.check(30)) {
            DebugOutput.log(threadDebug, 30, "ThreadCache: wakeup() - started is " + started);
        }
        // If the thread was never started, or has died, it is started here, so one object can be
        // revived after it exits.
        if (!started) {
            runner = null;
            alive = true;
            start();
        }
        // Only one runnable is held here. A second wakeup before the thread picks up the first one
        // replaces it.
        runner = runnable;
        notifyAll();
        if (threadDebug.check(30)) {
            DebugOutput.log(threadDebug, 40, "ThreadCache: wakeup: Calling notifyAll()");
        }
        return true;
    }

    /**
     * Return a pointer to the runnable that we are running, null is we are not running
     * Since this may be called from a different thread, make sure that we do not use any
     * variables that may not be set.
     * @return Runnable
     */
    public Runnable getAssociatedRunnable() {
        //return the runnable if we are running, null otherwise
        if (alive) {
            return theRunningThread;
        }
        return null;
    }

    /**
     * Wait for a command to be set
     * @return Runnable
     */
    synchronized Runnable waitForRunner() {

        // loop forerver
        while (alive) {
            // if the command is set, return it
            if (runner != null) {
                Runnable torun = runner;
                // Cleared so the same runnable is not picked up twice.
                runner = null;     // clear local pointer
                return torun;
            }

            // wait for the command
            try {
                // Spurious wakeups and interrupts just loop back and recheck alive and runner.
                this.wait();
            } catch (InterruptedException ex) {
            }
        }

        // we are dead.. Just return null
        return null;
    }
}
