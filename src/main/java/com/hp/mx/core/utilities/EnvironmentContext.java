package com.hp.mx.core.utilities;

import java.util.Hashtable;

/**
 * Holds named objects that describe the environment this code runs in (for example the
 * "timedifference" between the browser and the server), so that code far from the place
 * that learned them can look them up.
 */
public final class EnvironmentContext {

    /** Name to object. */
    private static final Hashtable ourContext = new Hashtable();

    private EnvironmentContext() {
    }

    /**
     * Returns the object registered under name, or null if none is.
     */
    public static Object getContextInfo(String name) {
        return ourContext.get(name);
    }

    /**
     * Registers info under name; a null info removes the entry.
     */
    public static void setContextInfo(String name, Object info) {
        // Hashtable rejects null values, so null is used to mean removal.
        if (info == null) {
            ourContext.remove(name);
        } else {
            ourContext.put(name, info);
        }
    }
}
