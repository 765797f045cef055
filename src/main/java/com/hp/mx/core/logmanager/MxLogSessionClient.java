package com.hp.mx.core.logmanager;

/**
 * Session-side logging API. Every implementation shown routes through one shared MxLogSender.
 */
public interface MxLogSessionClient {
    /**
     * This routine puts a log object into the queue
     * @param entry - log entry to add to the queue
     */
    void addLogEntry(MxLog entry);

    /**
     * Sets the retry number for the current queue for this log session
     */
    void setRetryNum(int retryNum);

    /**
     * Notifies the background log thread for this queue to end, sends any
     * entries left in the queue and waits up to 1 second for the thread.
     * This is primarily useful for VMs which quit sooner than the log
     * thread is able to send the entries.
     */
    void finishLogThread();

    /**
     * Interrupts the log thread and flushes the queue, dropping entries
     * that cannot be sent.  Waits for up to 1 second for the thread to
     * shutdown and comes back regardless.
     */
    void shutdownLogThread();

    /**
     * Begins a transaction for the queue.  Will block until this request
     * has been processed.  This should be the same session object in which
     * this is invoked and also be the same session object in which the
     * <code>endLogTransaction</code> is executed.
     */
    void startLogTransaction();

    /**
     * Ends a transaction for the entry in the queue
     */
    void endLogTransaction();

}
