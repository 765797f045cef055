package com.hp.mx.core.utilities;

/**
 * A busy flag owned by one thread at a time. The owning thread may take it again
 * (nested getBusyFlag calls); it becomes free once freeBusyFlag has been called as many
 * times as getBusyFlag. Other threads block in getBusyFlag until then.
 */
public class BusyFlag {

    /** The thread holding the flag, null when free. */
    private Thread myOwner = null;

    /** How many times the owner has taken the flag. */
    private int myHoldCount = 0;

    /**
     * Takes the flag, waiting while another thread holds it.
     */
    public synchronized void getBusyFlag() {
        Thread me = Thread.currentThread();
        boolean interrupted = false;
        // Loops because wait can return without a notify. The owner itself never waits, which is
        // what makes nesting work.
        while (myOwner != null && myOwner != me) {
            try {
                wait();
            } catch (InterruptedException e) {
                // keep waiting; the interrupt is restored once the flag is ours
                interrupted = true;
            }
        }
        myOwner = me;
        myHoldCount++;
        if (interrupted) {
            // The interrupt is put back only after the flag is taken, so an interrupt never aborts
            // the wait.
            me.interrupt();
        }
    }

    /**
     * Gives back one hold on the flag. A call from a thread that does not own the flag
     * changes nothing.
     */
    public synchronized void freeBusyFlag() {
        // A thread that does not hold the flag cannot release another thread's holds.
        if (myOwner != Thread.currentThread()) {
            return;
        }
        myHoldCount--;
        if (myHoldCount == 0) {
            myOwner = null;
            // Wakes every waiter. Each one rechecks the owner, and only one of them gets the flag.
            notifyAll();
        }
    }
}
