package com.hp.mx.core.querymanager.datamodel;

import java.util.Vector;

import javax.swing.event.ListDataEvent;

/**
 * A change of a range of rows of a list model that a ListModelSender has queued for its
 * client: the type is a ListDataEvent type (rows changed, added or removed, with the index
 * of the last row included) or another value for a block of rows to send as they are (with
 * the index past the last row). Changes and additions carry the new row values.
 */
public class RangeChange
{
    private IntRange myRange;

    private int myType;

    /**
     * May be null for changes that carry no row values.
     */
    private Vector myChanges;

    /**
     * @param low     first row
     * @param high    last row
     * @param type    ListDataEvent type, or the type of a block to send
     * @param changes the values of the rows, or null
     */
    public RangeChange(int low, int high, int type, Vector changes)
    {
        myRange = new IntRange(low, high);
        myType = type;
        myChanges = changes;
    }

    public IntRange getRange()
    {
        return myRange;
    }

    public int getType()
    {
        return myType;
    }

    public Vector getChanges()
    {
        return myChanges;
    }

    /**
     * Takes a following change of the same type into this one when the rows join up:
     * changed or added rows that start right after this range (their values are appended),
     * or removed rows at the start of this removal or right before it.
     *
     * @return true if the change was taken over
     */
    public boolean combine(int low, int high, int type, Vector changes)
    {
        if (type != myType) {
            return false;
        }
        switch (type) {
            case ListDataEvent.CONTENTS_CHANGED:
            case ListDataEvent.INTERVAL_ADDED:
                // Only rows starting right after this range join, e.g. 3–5 then 6–8 become 3–8.
                if (low != myRange.high + 1) {
                    return false;
                }
                // Values are appended only when both sides carry them; the range grows either way.
                if (myChanges != null && changes != null) {
                    myChanges.addAll(changes);
                }
                myRange.high = high;
                return true;
            case ListDataEvent.INTERVAL_REMOVED:
                // For example, removing 4–6 and then 4–5 (the former rows 7–8) gives 4–8.
                if (low == myRange.low) {
                    // the rows after this removal moved up to its place
                    myRange.high += high - low + 1;
                    return true;
                }
                // Rows just before this removal: removing 4–6 and then 2–3 gives 2–6.
                if (high + 1 == myRange.low) {
                    myRange.low = low;
                    return true;
                }
                return false;
            // Blocks to send as they are never combine.
            default:
                return false;
        }
    }
}
