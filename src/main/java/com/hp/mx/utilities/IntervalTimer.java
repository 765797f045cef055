/*
 * Runs a single daemon thread that wakes about once a second and ticks each registered entry. Each
 * entry wraps a TimerListener with its own countdown and calls timerTriggered when the countdown
 * reaches zero. The entries live in a static Vector shared by the thread and the synchronized
 * static add and remove methods. The only instance is oneSecondTimer, whose construction during
 * class initialization starts the thread.
 */
package com.hp.mx.utilities;

import com.hp.mx.core.utilities.TimerEvent;
import com.hp.mx.core.utilities.TimerListener;

import java.util.Enumeration;
import java.util.Vector;

public final class IntervalTimer extends Thread {
    private IntervalTimer() {
        setName("IntervalTimer");
        setDaemon(true);
        start();
    }

    public void run() {
        // The first tick comes after about two seconds; later ticks come about one second apart.
        try { Thread.sleep(1000); } catch (InterruptedException e) {}
        while (true) {
            try { Thread.sleep(1000); } catch (InterruptedException e) { break; }
            for (int i=0;i<listeners.size();i++) {
                timeKeeper targetToTick;
                // the list may shrink concurrently; skip entries that vanished
                try {
                    targetToTick = (timeKeeper) listeners.elementAt(i);
                } catch (ArrayIndexOutOfBoundsException aex) {
                    continue;
                }
                // Exceptions from a listener are swallowed, so one failing listener neither stops
                // the loop nor keeps later entries from being ticked.
                try { targetToTick.tick(); } catch (Exception e) {};
            }
        }
    }

    private void addListener(TimerListener l) {
        listeners.addElement(new timeKeeper(l));
    }


    /**
    * Adds a listener to the timer, that is triggered on a regular interval.
    */
    public static synchronized void addTimerListener(TimerListener theListenerToAdd) {
        //Ensure that theListenerToAdd is not already registered.
        boolean wasRemoved = false;
        // Registering a listener that is already present drops its old entry first, so each
        // listener has one entry and its countdown restarts from getInterval().
        Enumeration l = listeners.elements();
        while(l.hasMoreElements()) {
            timeKeeper k = (timeKeeper)l.nextElement();
            if (k.getListener() == theListenerToAdd) {
                listeners.removeElement(k);
                wasRemoved = true;
            }
        }
        oneSecondTimer.addListener(theListenerToAdd);
    }

    /**
    * Removes a listener from the timer.
    */
    public static synchronized void removeTimerListener(TimerListener listener) {
        Enumeration l = listeners.elements();
        while(l.hasMoreElements()) {
            timeKeeper k = (timeKeeper)l.nextElement();
            if (k.getListener() == listener) {
                listeners.removeElement(k);
            }
        }
    }

    private class timeKeeper {
        TimerListener listener;
        int countDown;

        public timeKeeper(TimerListener listener) {
            this.listener = listener;
            // The countdown starts at the listener's interval in ticks: an interval of 5 fires on
            // the fifth tick and then reloads, while 0 or a negative value fires on every tick.
            countDown = listener.getInterval();
        }

        public void tick() {
            countDown--;
            if (countDown <= 0) {
                listener.timerTriggered(timerEvt);
                countDown = listener.getInterval();
            }
        }

        public TimerListener getListener() {
            return listener;
        }
    }

    /**
     * Static fields initialize in textual order, so this Vector already exists when
     * oneSecondTimer's constructor starts the thread.
     */
    private static Vector listeners = new Vector();
    /**
     * One event object with this timer as its source is passed to every listener on every firing.
     */
    TimerEvent  timerEvt = new TimerEvent(this);

    public static IntervalTimer oneSecondTimer = new IntervalTimer();
}
