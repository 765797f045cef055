/*
 * Enum-like set of nine target states, each with a display name, an integer value, a terminal flag
 * and an abnormal-end flag. Values come from a static counter in declaration order. Equality and
 * hashCode depend only on the value, so a deserialized copy equals its constant. fromValue maps an
 * integer back to its constant.
 */
package com.hp.mx.dtf;

import java.io.Serializable;

/**
 * class to wrap a status value. This approximates an enum.
 */
public class MxTargetState_t implements Serializable
{
    static final long serialVersionUID = 5806426686582722600l;
    /**
     * Declared before the static block, so it is already 0 when the first state is created.
     */
    private static int ourNextValue = 0;
    private String myName;
    private int myValue;
    private boolean myTerminal;
    private boolean myAbnormalEnd;

    // instantiate the legal states
    public static final MxTargetState_t PENDING;
    public static final MxTargetState_t COPYING;
    public static final MxTargetState_t RUNNING;
    public static final MxTargetState_t COMPLETE;
    public static final MxTargetState_t FAILED;
    public static final MxTargetState_t CANCELLED;
    public static final MxTargetState_t KILLED;
    public static final MxTargetState_t ABORTED;
    public static final MxTargetState_t SKIPPED;

    static {
        // Creation order fixes the values: PENDING 0, COPYING 1, RUNNING 2, COMPLETE 3, FAILED 4,
        // CANCELLED 5, KILLED 6, ABORTED 7, SKIPPED 8. Reordering these lines changes every stored
        // value. COMPLETE is the only terminal state that is not an abnormal end.
        PENDING = new MxTargetState_t("Pending",false,false);
        COPYING = new MxTargetState_t("Copying", false, false);
        RUNNING = new MxTargetState_t("Running", false, false);
        COMPLETE = new MxTargetState_t("Complete", true, false);
        FAILED = new MxTargetState_t("Failed", true, true);
        CANCELLED = new MxTargetState_t("Cancelled", true, true);
        KILLED = new MxTargetState_t("Killed", true, true);
        ABORTED = new MxTargetState_t("Aborted", true, true);
        SKIPPED = new MxTargetState_t("Skipped", true, true);
    }

    // keep false ctor private
    private MxTargetState_t()
        {
            super();
            myName = "bogus";
            // The value -1 is outside 0 to 8, so such an instance equals no constant.
            myValue = -1;
        }

    private MxTargetState_t(String name, boolean terminal, boolean abEnd)
        {
            myName = name;
            // Takes the current counter value, then advances it for the next state.
            myValue = ourNextValue;
            myTerminal = terminal;
            myAbnormalEnd = abEnd;
            ourNextValue++;
        }
    
    public boolean equals(Object obj)
        {
            boolean eq = false;
            // Compares values only; null or any other type gives false.
            if (obj instanceof MxTargetState_t) {
                eq = myValue == ((MxTargetState_t)obj).myValue;
            }

            return eq;
        }

    public int hashCode()
        {
            return myValue;
        }

    public String toString()
        {
            return myName;
        }


    public int getValue() {
        return myValue;
    }

    /**
     * Returns null for any value without a matching constant, such as -1 or 9.
     */
    public static MxTargetState_t fromValue(int value) {
        MxTargetState_t result = null;
        if (PENDING.getValue()==value) {
            result = PENDING;
        } else if (COMPLETE.getValue()==value) {
            result = COMPLETE;
        } else if (FAILED.getValue()==value) {
            result = FAILED;
        } else if (COPYING.getValue()==value) {
            result = COPYING;
        } else if (RUNNING.getValue()==value) {
            result = RUNNING;
        } else if (KILLED.getValue()==value) {
            result = KILLED;
        } else if (CANCELLED.getValue()==value) {
            result = CANCELLED;
        } else if (SKIPPED.getValue()==value) {
            result = SKIPPED;
        } else if (ABORTED.getValue()==value) {
            result = ABORTED;
        }
        return result;
    }

    /**
     * return <code>true</code> iff this state is a final state for
     * a task.
     */
    public boolean isTerminal()
        {
            return myTerminal;
        }

    public boolean isAbnormalEnd()
        {
            return myAbnormalEnd;
        }


}
