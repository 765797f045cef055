package com.hp.mx.cli.utilities;

import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.PrintWriter;

/**
 * A pooled worker that runs one node through each collector from an iterator, then returns itself
 * to its pool and waits to be resumed.
 */
public class MxNodeThread extends Thread {

    private static final MxTracer DEBUG = new MxTracer(MxNodeThread.class);

    public static final int STATE_SUSPENDED = 0; // created, stopped, and waiting to be given a node
    public static final int STATE_RUNNING = 1;
    public static final int STATE_STOPPED = 2;

    /**
     * Volatile so the unsynchronized checks in run() see changes made by _resume() and _stop()
     * from other threads.
     */
    protected volatile int myState;

    protected MxCollectorsIterator myCollectorsIterator = null;
    protected MxQueueNode myMxQueueNode = null;
    protected MxNodeThreadPool myThreadPool;
    protected PrintWriter myErrPrintWriter;

    public MxNodeThread(MxNodeThreadPool threadPool, PrintWriter errPrintWriter) {
        myState = STATE_SUSPENDED;
        myThreadPool = threadPool;
        myErrPrintWriter = errPrintWriter;
    }

    /*
     * Call identify on all collectors, one at a time, using the iterator.
     * If no collectors remain, or a checked exception is thrown, suspend and
     * return to the pool.  If the thread is about to be stopped, quit.
     */
    @Override
    public void run() {

        String METHOD_NAME = "run()";
        DEBUG.enter(METHOD_NAME);

        // Continue to execute until _stop() is called.
        while (true) {

            // _resume() must be called (this method become part of the thread
            // pool and must be reused) to start this method.
            if (myState == STATE_SUSPENDED) {
                try {
                    synchronized (this) {
                        // The loop guards against spurious wakeups; the state is read again under
                        // the lock.
                        while (myState == STATE_SUSPENDED) {
                            wait(); // wait until state is changed
                        }
                    }
                } catch (InterruptedException interruptedException) {
                    assert false; // Should never get interrupted
                }
            }

            // If we were suspended and then stopped, quit now
            if (myState == STATE_STOPPED) {
                DEBUG.exit(METHOD_NAME);
                return;
            }

            // At this point, the Thread should be running (state should be STATE_RUNNING)

            assert myCollectorsIterator != null;
            assert myMxQueueNode != null;

            // Call identify on the next collector
            if (myCollectorsIterator.hasNext()) {
                try {
                    // One collector is handled per outer pass, so the state is rechecked between
                    // collectors.
                    myCollectorsIterator.next().identify(myMxQueueNode);
                } catch (RuntimeException runtimeException) {
                    DEBUG.exception(runtimeException);
                    DEBUG.exit(METHOD_NAME);
                    throw runtimeException; // Programmer error
                } catch (MxException possibleCheckedException) {
                    // A checked failure from one collector skips the remaining collectors for this
                    // node.
                    myErrPrintWriter.println(possibleCheckedException.getLocalizedMessage());
                    // The state is set to suspended before the thread is released, so once the
                    // pool hands it out again, _resume() finds it suspended and this loop goes
                    // back to waiting.
                    myState = STATE_SUSPENDED;
                    myThreadPool.releaseThread(this);
                }
            } else { // If no collectors remain, suspend and return to the pool
                myState = STATE_SUSPENDED;
                myThreadPool.releaseThread(this);
            }

        }

    }

    /**
     * Must be called only on a suspended thread, such as one just taken from the pool, before it
     * does any work.
     */
    public synchronized void _resume(MxCollectorsIterator i, MxQueueNode qn) {

        String METHOD_NAME = "_resume(MxCollectorsIterator, MxQueueNode)";
        DEBUG.enter(METHOD_NAME);

        assert myState == STATE_SUSPENDED;

        myCollectorsIterator = i;
        myMxQueueNode = qn;
        myState = STATE_RUNNING;
        notify(); // Wake up the Thread itself

        DEBUG.exit(METHOD_NAME);

    }

    /**
     * A running thread that is told to stop would still finish its current node before it notices.
     */
    public synchronized void _stop() { // Only called when everything is suspended (and we are shutting down)

        String METHOD_NAME = "_stop()";
        DEBUG.enter(METHOD_NAME);

        myState = STATE_STOPPED;
        notify(); // Wake up the Thread itself

        DEBUG.exit(METHOD_NAME);

    }

}
