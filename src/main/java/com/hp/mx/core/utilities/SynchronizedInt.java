package com.hp.mx.core.utilities;

/**
 * An int counter whose reads and changes are synchronized.
 */
public class SynchronizedInt {

    private int myValue;

    public SynchronizedInt(int initialValue) {
        myValue = initialValue;
    }

    public synchronized int curValue() {
        return myValue;
    }

    /**
     * Adds one.
     * @return the new value.
     */
    public synchronized int increment() {
        // The new value is read inside the same lock, so two callers never get the same result.
        // Past Integer.MAX_VALUE it wraps to MIN_VALUE.
        return ++myValue;
    }

    /**
     * Subtracts one.
     * @return the new value.
     */
    public synchronized int decrement() {
        return --myValue;
    }
}
