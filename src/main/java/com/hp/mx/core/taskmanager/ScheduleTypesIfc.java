package com.hp.mx.core.taskmanager;

/**
 * The schedule types of a ScheduleObject (getScheduleType).
 */
public interface ScheduleTypesIfc
{
    /** no schedule set */
    public static final int NO_SCHEDULE = 0;
    /** runs when systems or events newly meet the task's query */
    public static final int NEW_QUERY_RESULTS = 1;
    /** runs when systems or events no longer meet the task's query */
    public static final int REMOVED_QUERY_RESULTS = 2;
    /** a run now task */
    public static final int RUN_NOW = 3;
    /** runs at the times of its interval */
    public static final int PERIODIC = 4;
    /** runs only when started by hand */
    public static final int MANUAL = 5;
}
