package com.hp.mx.core.utilities;

/**
 * A listener of the IntervalTimer, triggered every getInterval() seconds.
 */
public interface TimerListener {

    /**
     * Seconds between two triggers; read again after each trigger.
     */
    public int getInterval();

    /**
     * Called on the timer thread when the interval has passed.
     */
    public void timerTriggered(TimerEvent event);
}
