package com.hp.mx.core.logmanager;

import com.hp.mx.utilities.debug.MxTracer;

public class MxLogSessionClientImpl implements MxLogSessionClient {
    private static final MxTracer DEBUG =
            new MxTracer(MxLogSessionClientImpl.class);

    public static final int DEFAULT_RETRY_NUM = 3;

    /**
     * Static, so every instance shares one sender, thread and queue. setRetryNum on any instance
     * changes it for all of them.
     */
    private static MxLogSender ourLogSender;

    private boolean myLogThreadDisabled = false;


    /**
     * Constructs a <code>MxLogSessionClient</code>
     * with the default number of retries.
     */
    public MxLogSessionClientImpl() {
        this(DEFAULT_RETRY_NUM);
    }

    /**
     * Constructs a <code>MxLogSessionClient</code> with the specified number
     * of retries if available
     */
    public MxLogSessionClientImpl(int retryNum) {
        DEBUG.enter("MxLogSessionClientImpl");
        // Must come before setRetryNum, which dereferences ourLogSender.
        createLogThread();
        setRetryNum(retryNum);

        DEBUG.exit("MxLogSessionClientImpl");
    }

    ///////////////////////////////////////////////////////////////////////
    // This is where our methods lie
    ///////////////////////////////////////////////////////////////////////

    /**
     * Sets the retry number for the current queue for this log session
     */
    public void setRetryNum(int retryNum) {
        // Clamped here, and MxLogSender applies the same floor of 1.
        if (retryNum < 1)
            retryNum = 1;

        ourLogSender.setRetryNum(retryNum);
    }

    /**
     * This routine puts a log object into the queue
     * @param entry - log entry to add to the queue
     */
    public void addLogEntry(MxLog entry) {
        DEBUG.enter("addLogEntry");
        if (myLogThreadDisabled) {
            // queue up the entry to be logged because the
            // log thread is disabled
            ourLogSender.addLogEntryWait(entry);
        }
        else {
            ourLogSender.addLogEntry(entry);
        }

        DEBUG.exit("addLogEntry");
    }

    /**
     * Begins a transaction for the queue.  Will block until this request
     * has been processed.  This should be the same session object in which
     * this is invoked and also be the same session object in which the
     * <code>endLogTransaction</code> is executed.
     */
    public void startLogTransaction() {
        ourLogSender.startLogTransaction();
    }

    /**
     * Ends a transaction for the entry in the queue
     */
    public void endLogTransaction() {
        ourLogSender.endLogTransaction();
    }

    /**
     * Notifies the background log thread for this queue to end, sends any
     * entries left in the queue and waits up to 1 second for the thread.
     * This is primarily useful for VMs which quit sooner than the log
     * thread is able to send the entries.
     */
    public void finishLogThread() {
        // The null check means calls are ignored when no sender was ever created.
        if (null != ourLogSender)
            ourLogSender.finishLogThread();
    }

    /**
     * Interrupts the log thread and flushes the queue, dropping entries
     * that cannot be sent.  Waits for up to 1 second for the thread to
     * shutdown and comes back regardless.
     */
    public void shutdownLogThread() {
        if (null != ourLogSender)
            ourLogSender.shutdownLogThread();
    }

    ///////////////////////////////////////////////////////////////////////
    // Private Methods
    ///////////////////////////////////////////////////////////////////////


    private synchronized void createLogThread() {
        DEBUG.enter("createLogThread");
        if (ourLogSender == null) {
            ourLogSender = new MxLogSender();
        }
        DEBUG.exit("createLogThread");

    }

}
