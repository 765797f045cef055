package com.hp.mx.core.taskmanager;

/**
 * The interval types of a periodic ScheduleObject (getIntervalType).
 */
public interface ScheduleIntervals
{
    /**
     * Values 1 to 6 are the repeating intervals; ONCE and ONCE_HAS_RUN follow them.
     */
    public static final int EVERY_MINUTES = 1;
    public static final int EVERY_HOURS = 2;
    public static final int EVERY_DAYS = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    /** once, at the run-at time */
    public static final int ONCE = 7;
    /** once, and that run has happened */
    public static final int ONCE_HAS_RUN = 8;
}
