package com.hp.mx.core.logmanager;

import com.hp.mx.utilities.debug.MxTracer;

import java.util.Vector;

/**
 * Unbounded FIFO with every method synchronized on the queue. MxLogSender uses the same object as
 * its monitor for wait and notifyAll.
 */
public class MxLogQueue {
    /**
      *  The queued log entries.
      */
     private Vector myLogQueue;
     private static final MxTracer DEBUG =
             new MxTracer(MxLogSender.class);

    /**
     * Queue constructor
     */
    public MxLogQueue(int queueSize) {
        myLogQueue = new Vector(queueSize);
    }

    /**
     * Enqueue a MxLog object
     * @param logEntry logEntry a non null object
     */
    public synchronized void enqueue(MxLog logEntry) {
        myLogQueue.addElement(logEntry);
    }

    /**
     * Dequeue  MxLog object
     */
    public synchronized MxLog deque() {
        DEBUG.enter("MxLogQueue/deque");
        MxLog retLogObj = null;
        if (myLogQueue.size() > 0) {
            // Removing index 0 shifts the remaining elements down.
            retLogObj = (MxLog)myLogQueue.firstElement();
            DEBUG.fine("log= " + retLogObj.toString() +
                       retLogObj.getMessage());
            myLogQueue.removeElementAt(0);
        }
        else {
            retLogObj = null;
        }

        DEBUG.exit("MxLogQueue/deque");
        return retLogObj;
    }

    /**
     * Preview  MxLog object, but don't remove it from the queue
     */
    public synchronized MxLog preview() {
        MxLog retLogObj = null;
        // Calling preview and then deque lets a caller remove an entry only after it has been
        // sent.
        if (myLogQueue.size() > 0) {
            retLogObj = (MxLog)myLogQueue.firstElement();
        }
        else {
            retLogObj = null;
        }
        return retLogObj;
    }

    /**
     * Get the size of  queue
     */
    public synchronized int getQueueSize() {
        int queueSize = 0;
        queueSize = myLogQueue.size();
        return queueSize;
    }

}
