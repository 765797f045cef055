package com.hp.mx.core.utilities;

/**
 * A counter that threads raise while they work and lower when done; another thread can
 * wait until it is back at zero (for example, the end of the multi-threaded part of a
 * construction waits until every branch has finished).
 */
public class InterlockedInt {

    private int myValue = 0;

    /**
     * Adds one.
     * @return the new value.
     */
    public synchronized int increment() {
        // There is no upper limit. Past Integer.MAX_VALUE the value wraps to negative.
        return ++myValue;
    }

    /**
     * Subtracts one; waiters are woken when the value reaches zero.
     * @return the new value.
     */
    public synchronized int decrement() {
        --myValue;
        // Uses <= so that waiters are also woken if the value drops below zero.
        if (myValue <= 0) {
            notifyAll();
        }
        return myValue;
    }

    /**
     * Blocks until the value is zero (or below).
     */
    public synchronized void waitForZero() {
        boolean interrupted = false;
        // Rechecked after each wakeup, because an increment after the notify puts the waiter back
        // to sleep.
        while (myValue > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        // The interrupt is restored only after zero is reached, so an interrupt never ends the
        // wait early.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
