package com.hp.mx.dtf.sshClient;

/**
 * This class implements a thread safe shared resource holding the
 * connection state between a reader and a writer.
 */
public class MxReaderWriterConnectorState {

    /**
     * Written under the monitor but declared volatile, so toString can read it without taking the
     * lock.
     */
    private volatile int myState = NOT_CONNECTED;
    public static final int NOT_CONNECTED = 0;
    public static final int CONNECTED = 1;
    public static final int EOF = 2;
    public static final int CLOSED = 3;


    /**
     * Only the four constants below count as valid; setValue and waitForState assert this, so a
     * bad value is stored silently when assertions are off.
     */
    public boolean isValid(int state) {
        return (state == NOT_CONNECTED || state == CONNECTED ||
                state == EOF || state == CLOSED);
    }

    public synchronized void setValue(int state) {
        assert(isValid(state));
        myState = state;
        // Wakes every waiter, including those waiting for a different state, so each waiter
        // rechecks its own target.
        notifyAll();
    }

    public synchronized int getValue() {return myState;}

    /**
     * Wakes timed waiters early without changing the state; untimed waiters loop and go back to
     * waiting.
     */
    public synchronized void breakWaiting() {notifyAll();}

    /**
     * block until the value of my MxReaderWriterState is state
     * (an interrupt will also cause this function to return)
     * this function returns whether or not the value is state
     */
    public synchronized boolean waitForState(int state) throws InterruptedException{
        return waitForState(state,0);
    }
    /**
     * block until the value of my MxReaderWriterState is state or timeout is reached
     * (an interrupt, setValue or breakWaiting will also cause this function to return
     * when a non-zero timeout is given)
     * this function returns whether or not the value is state
     * @param state - the state to wait for
     * @param timeout - the time to wait in milliseconds, a timeout of 0 means wait until state is reached
     */
    public synchronized boolean waitForState(int state,long timeout) throws InterruptedException{
        assert(isValid(state));
        // A negative timeout would make wait throw IllegalArgumentException, so it is treated as
        // zero, meaning wait forever.
        if (timeout < 0) {timeout = 0;}

        while (myState != state) {
            wait(timeout);
            // With a timeout the total wait can be shorter than asked, since any notifyAll ends
            // it; callers must check the returned flag.
            if (timeout != 0) {
                // a timed wait returns after a single wakeup or
                // when the timeout has elapsed
                break;
            }
        }
        return (myState==state);
    }



    public String stateStr(int state) {

        String retVal = "UNKNOWN";
        switch(state) {
            case NOT_CONNECTED:
                retVal = "NOT_CONNECTED";
                break;
            case CONNECTED:
                retVal = "CONNECTED";
                break;
            case EOF:
                retVal = "EOF";
                break;
            case CLOSED:
                retVal = "CLOSED";
                break;
            default:
                retVal = "UNKNOWN";
                break;
        }
        return retVal;
    }

    public String toString() {return stateStr(myState);}

}
