package com.hp.mx.core.logmanager;

import com.hp.mx.startup.InsightXE;
import com.hp.mx.utilities.MxLogProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.rmi.RemoteException;

/**
 * Client-side buffer. Entries go into a local queue, and a background thread forwards them one at
 * a time to the "logRMI" service, removing each only after it is sent.
 */
public class MxLogSender {
    /**
     * The DEBUG object is used for generating log/trace messages.
     */
    private static final MxTracer DEBUG = new
            MxTracer(MxLogSender.class);

    /**
     * Default number of retires for processing log requests
     */
    public static final int DEFAULT_RETRY_NUM = 3;

    /**
     * The number of miliseconds to wait before retrying
     */
    public static final int DEFAULT_RETRY_WAIT_TIME = 1000;

    private int myRetryNum;

    private MxLogQueue myLogQueue;

    private int myQueueSize;

    /**
     *  Log session's thread
     */
    private LogThread myLogThread;

    /**
     * Volatile so the log thread sees a stop request even outside the queue lock.
     */
    private volatile boolean myShutdownLogThread = false;

    private MxLogManagerIfc myLogManager = null;

    ///////////////////////////////////////////////////////////////////////
    //                    Protected Methods                              //
    ///////////////////////////////////////////////////////////////////////

    /**
     * Log constructor
     */
    protected MxLogSender() {
        myRetryNum = DEFAULT_RETRY_NUM;
        createLogThread();
    }

    /**
     * set the number of times to retry sending a log request.  Defaults to
     * DEFAULT_RETRY_NUM.
     */
    protected void setRetryNum(int retryNum) {
        // At least one attempt is always made.
        if (retryNum < 1)
            retryNum = 1;

        myRetryNum = retryNum;
    }

    /**
     * Returns the retry number for the current queue for this log session
     */
    protected int getRetryNum() {
        return myRetryNum;
    }

    /**
     * Adds the log entry to the log queue.
     */
    protected void addLogEntry(MxLog entry) {
        DEBUG.enter("addLogEntry");

        // queue up the entry to be logged
        synchronized (myLogQueue) {
            // notifyAll must be called under the same monitor LogThread waits on, or it throws.
            myLogQueue.enqueue(entry);
            myLogQueue.notifyAll();
            DEBUG.fine("log= " + entry.toString());
        }

        DEBUG.exit("addLogEntry");
    }

    /**
     * Adds the log entry to the log queue.
     */
    protected void addLogEntryWait(MxLog entry) {
        DEBUG.enter("addLogEntryWait");
        addLogEntry(entry);
        DEBUG.exit("addLogEntryWait");
    }

    /**
     * Begins a transaction for the queue.  Will block until this request
     * has been processed.  This should be the same session object in which
     * this is invoked and also be the same session object in which the
     * <code>endLogTransaction</code> is executed.
     */
    protected void startLogTransaction() {
        try {
            // Sent directly rather than queued, so it can reach the server ahead of entries still
            // in the queue. If interrupted, the entry is dropped.
            alertLogTransaction(true);
        }
        catch (InterruptedException ie) {
            // Just ignore this one...
            // the log attempt will be aborted
        }
    }

    /**
     * Ends a transaction for this queue
     */
    protected void endLogTransaction() {
        try {
            alertLogTransaction(false);
        }
        catch (InterruptedException ie) {
            // Just ignore this one...
            // the log attempt will be aborted
        }
    }

    /**
     * Notifies the background log thread for this queue to end, sends any
     * entries left in the queue and waits up to 1 second for the thread.
     * This is primarily useful for VMs which quit sooner than the log
     * thread is able to send the entries.
     */
    protected void finishLogThread() {
        if (null != myLogThread) {
            synchronized (myLogQueue) {
                // The flag is set under the lock before notifying, so a waiting thread cannot miss
                // it.
                myShutdownLogThread = true;

                // send interrupt to the queue
                myLogQueue.notifyAll();
            }

            // flush the queue
            flushTheQueue(false);

            try {
                // Gives up after 1 second whether or not the thread has ended.
                myLogThread.join(1000);
            }
            // Just ignore this one...
            catch (InterruptedException ie) {}
        }

    }

    /**
     * Interrupts the log thread and flushes the queue, dropping entries
     * that cannot be sent.  Waits for up to 1 second for the thread to
     * shutdown and comes back regardless.
     */
    protected void shutdownLogThread() {
        DEBUG.enter("shutdownLogThread");

        if (null != myLogThread) {
            myShutdownLogThread = true;

            // The interrupt wakes the thread from wait or sleep; an InterruptedException from wait
            // ends run.
            myLogThread.interrupt();

            // flush the queue
            flushTheQueue(true);

            try {
                myLogThread.join(1000);
            }
            // Just ignore this one...
            catch (InterruptedException ie) {}
        }

    }

    ///////////////////////////////////////////////////////////////////////
    //// Private methods

    private void createLogThread() {
        DEBUG.enter("createLogThread");
        myQueueSize = determineQueueSize();
        myLogQueue = new MxLogQueue(myQueueSize);

        // create a new log thread for this sender
        myLogThread =  new LogThread();
        myLogThread.setName("MxLogSessionThread");
        myLogThread.start();
        DEBUG.exit("createLogThread");
    }

    private void resetLogManager(boolean waitFlag)
            throws InterruptedException {
        DEBUG.enter("resetLogManager");
        // Dropping the reference forces a new RMI lookup on the next getLogManager call.
        myLogManager = null;

        if (waitFlag) {
            try {
                // pause for one second before trying again
                Thread.sleep(DEFAULT_RETRY_WAIT_TIME);
            }
            catch (InterruptedException ie) {
                DEBUG.exception(ie);
                DEBUG.exit("resetLogManager");
                throw ie;
            }
        }
        DEBUG.exit("resetLogManager");
    }

    private MxLogManagerIfc getLogManager() {
        DEBUG.enter("getLogManager");
        if (null == myLogManager) {
            try {
                myLogManager =
                        (MxLogManagerIfc)
                          MxRMIUtil.getIfc("logRMI");
            }
            catch (Exception e) {
                DEBUG.exception(e);
                myLogManager = null;
            }

        }

        DEBUG.exit("getLogManager");
        return myLogManager;
    }

    private boolean logTheEntry(MxLog entry) throws InterruptedException {
        DEBUG.enter("logTheEntry");
        boolean result = false;

        // Each entry gets myRetryNum attempts with a 1 s pause between them and none after the
        // last. With 3 tries that is at most about 2 s of sleeping.
        int numTries = myRetryNum;

        while (numTries > 0) {

            MxLogManagerIfc logMgr = getLogManager();

            if (null != logMgr) {
                try {

                    // Uses the reference that getLogManager returned just above.
                    logMgr.logIt(entry);
                    result = true;
                    break;

                }
                catch (RemoteException re) {
                    DEBUG.exception(re);
                }
            }
            DEBUG.log("Error in connection to Remote Logging Interface");

            // if we are shutting down, break out of the try/catch loop
            if (InsightXE.getIsShuttingDown())
                break;

            numTries--;
            // reset log manager with a wait
            try {
                // No sleep after the final attempt.
                resetLogManager(numTries > 0 ? true : false);
            }
            catch (InterruptedException ie) {
                DEBUG.exception(ie);
                DEBUG.exit("logTheEntry");
                throw ie;
            }
        }

        DEBUG.exit("logTheEntry");

        return result;
    }

    /**
     * Flush the queue to the audit manager
     * @param forced the queue is forced to be flushed if true
     */
    private void flushTheQueue(boolean forced) {
        DEBUG.enter("flushTheQueue");
        MxLog entry = null;
        // set our flag and flush the queue
        synchronized (myLogQueue) {
            // numTries resets after every success, so a flush stops only after myRetryNum
            // consecutive failures. In non-forced mode the unsent entries stay queued.
            int numTries = myRetryNum;
            while ((myLogQueue.getQueueSize() > 0) &&
                   (numTries > 0) ) {
                //pull off the queue regardless
                if (forced) {
                    // Forced mode removes the entry before sending it, so an entry that fails to
                    // send is lost.
                    entry = myLogQueue.deque();
                }
                else { // peek at log entry
                    entry = myLogQueue.preview();
                }

                try {
                    // The queue lock is held through the remote calls and sleeps, so addLogEntry
                    // callers block until the flush ends.
                    if (logTheEntry(entry)) {
                        // reset the number of tries
                        numTries = myRetryNum;
                        if (!forced) {
                            // log was successfully writen, discard it
                            myLogQueue.deque();
                        }
                    }
                    else {
                        numTries--;
                        DEBUG.warning("flush audit log queue " +
                              "could not send " + "log entry, retries left " +
                                      numTries);
                    }
                }
                catch (InterruptedException ie) {
                    DEBUG.exception(ie);
                    break;
                }

            }
            myLogQueue.notifyAll();
        }
        DEBUG.exit("flushTheQueue");
    }

    private boolean alertLogTransaction(boolean begin)
            throws InterruptedException {
        DEBUG.enter("alertLogTransaction");
        boolean result = false;

        MxLog tmpLogObj = null;

        if (begin) {
            tmpLogObj = new MxLog(MxLogCategory_t.MX_START_COUNT);
        }
        else {
            tmpLogObj = new MxLog(MxLogCategory_t.MX_END_COUNT);
        }
        tmpLogObj.setTimeStamp();
        // The marker entries carry an empty message.
        tmpLogObj.setMessage("");

        result = logTheEntry(tmpLogObj);

        DEBUG.exit("alertLogTransaction");

        return result;
    }

    /** Determine the RMI log queue size
     */
    private int determineQueueSize() {
        DEBUG.enter("determineQueueSize");

        /*
         * Read the log properties so we know how big a queue to allocate
         */
        MxLogProperty logProps = new MxLogProperty();
        assert (null != logProps);
        String value = null;
        try {
            value = logProps.getProperty("MX_LOG_QUEUESIZE");
        }
        catch (MxUndefinedPropertyException e) {
            DEBUG.exception(e);
            // An undefined property gets the same default as an unparsable one.
            value = "300";
        }

        int queueSize = 0;
        try {
            queueSize = Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
            DEBUG.log("Could not read queue size, using default value");
            DEBUG.exception(e);
            queueSize = Integer.parseInt("300");
        }
        DEBUG.exit("determineQueueSize");
        return queueSize;
    }

    /**
     * inner class which is the log thread.  The log thread is used
     * to sent the log entries to a RMI log entry processor.
     */
    class LogThread extends Thread {
        /**
         * This method grabs the log entries from the queue
         * and attempts to process them on a RMI log entry processor
         */
        public void run() {
            DEBUG.enter("run");

            boolean retriesFailed = false;
            try {

                while (!myShutdownLogThread) {

                    // flush the queue to the audit manager, waiting for any
                    // enqueued entries
                    MxLog entry = null;
                    synchronized (myLogQueue) {
                        // Once retriesFailed is set, the thread does not wait; it falls through to
                        // the retry branch below.
                        while ((myLogQueue.getQueueSize() == 0) &&
                               !retriesFailed) {

                            // if we are shutting down, break out of the wait
                            if (myShutdownLogThread)
                                break;

                            // wait until something is in the queue
                            myLogQueue.wait();
                            retriesFailed = false;
                        }

                        if (myShutdownLogThread) {
                            DEBUG.log(Thread.currentThread().getName() +
                                       ": Abort thread.");

                            break;
                        }

                        // peek at the next log entry
                        entry = myLogQueue.preview();


                    }

                    if (null != entry) {

                        DEBUG.log("Found an entry, attempting to remotely " +
                                  "enqueue");

                        // Sent outside the lock so producers are not blocked during the RMI call.
                        // The entry stays queued until the call succeeds.
                        if (logTheEntry(entry)) {
                            DEBUG.log("Successfully remotely enqueued the " +
                                      "entry!");
                            retriesFailed = false;
                            synchronized (myLogQueue) {
                                // discard entry, because it was written,
                                // unless a flush already removed it
                                if (myLogQueue.preview() == entry)
                                    myLogQueue.deque();
                            }

                        }
                        else {
                            // The entry stays at the head and is retried on the next loop, after a
                            // 1 s pause.
                            retriesFailed = true;
                            // wait a second before retrying
                            try {
                                Thread.sleep(DEFAULT_RETRY_WAIT_TIME);
                            }
                            // just try again
                            catch(InterruptedException ie) {}
                        }

                    }
                    // no entry was found, but earlier retries have failed
                    else if (retriesFailed) {
                        // pause before trying again, so we don't use
                        // as much CPU to find out the entry is not there
                        // or if the retries keep failing
                        try {
                            // Pauses so an empty queue or a dead server is not polled in a tight
                            // loop. A successful lookup clears the flag, so the thread waits
                            // again.
                            Thread.sleep(DEFAULT_RETRY_WAIT_TIME);
                            // reload the log manager
                            if (getLogManager() != null) {
                                retriesFailed = false;
                            }
                            // if error, wait until next failure
                        }
                        // just try again
                        catch(InterruptedException ie) {}
                    }


                }
            }
            catch(InterruptedException ie) {
                // Any interruption during wait ends the thread.
                DEBUG.exception(ie);
                // if this thread is ever interrupted, just abort!
                myLogThread.interrupt();
            }

            DEBUG.exit("run");
        }
    }

}
