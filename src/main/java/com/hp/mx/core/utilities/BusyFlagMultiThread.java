package com.hp.mx.core.utilities;

/**
 * A busy flag that is not tied to a thread: it may be taken by one thread and freed by
 * another (for example taken before an object is handed to the serialization thread and
 * freed when writeObject ends). getBusyFlag blocks while the flag is set, so it is not
 * re-entrant.
 */
public class BusyFlagMultiThread {

    /**
     * Monitor for the flag; a private object so that subclasses synchronizing on themselves
     * neither block nor wake the waiters here.
     */
    private final Object myLock = new Object();

    /** True while the flag is taken. */
    private boolean myBusy = false;

    /**
     * Takes the flag, waiting while it is set.
     */
    public void getBusyFlag() {
        synchronized (myLock) {
            boolean interrupted = false;
            // notifyAll wakes all waiters, so each rechecks, and only the first to run takes the
            // flag.
            while (myBusy) {
                try {
                    myLock.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            myBusy = true;
            if (interrupted) {
                // The interrupt is restored once the flag is taken, so waiting never ends early.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Frees the flag, whichever thread took it, and wakes a waiting thread.
     */
    public void freeBusyFlag() {
        synchronized (myLock) {
            // There is no owner check. Freeing a flag that is not set just wakes any waiters.
            myBusy = false;
            myLock.notifyAll();
        }
    }
}
