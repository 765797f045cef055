package com.hp.mx.core.taskmanager;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.XeDateAndTime;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Container class for all scheduling attributes.
 * <p/>
 * Schedule types: 0 = none, 1 = query criteria met, 2 = query criteria no longer met, 3 = execute now,
 * 4 = time interval based, 5 = manual.
 * <p/>
 * Interval types: 1 = minutes, 2 = hours, 3 = days, 4 = daily, 5 = weekly, 6 = monthly, 7 = once,
 * 8 = once, already run.
 */
public class ScheduleObject implements Serializable, ScheduleTypesIfc, ScheduleIntervals, Cloneable
{
    /**
     * Shared by all instances; level checks such as check(10) guard only the costlier log
     * formatting.
     */
    public static DebugSubsystem	ourDebug;

    static
    {
        ourDebug = new DebugSubsystem(ScheduleObject.class, "Debug for the task scheduling options ");
    }


    public static final int NO_MAX_RUN_COUNT = 0;


    private int myIntervalType = 0; // 1=minutes, 2=hours, 3=days, 4=daily, 5=weekly, 6=monthly, 7=once
    private int myInterval = 0; // every x minutes hours days week
    private int myExecutionDay = Calendar.MONDAY; // for weekly and monthly intervals
    private int myScheduleType = 0; // no schedule
    private Calendar myLastBaseDateTime = null;
    /**
     * The Epoc fields mirror each Calendar's millisecond value and are refreshed by the setters;
     * assignments made directly to the Calendar fields do not update them.
     */
    private long myLastBaseDateTimeEpoc = 0;    // kept in mirror format
    private Calendar myRunAtTime = null;
    private long myRunAtTimeEpoc = 0;    // kept in mirror format
    private Calendar myWhenToStop = null;
    private long myWhenToStopEpoc = 0;    // kept in mirror format
    private boolean myShouldRunOnStartup = false;
    private boolean myExecuteNow = false;
    private boolean myHasRunFlag = false;
    private boolean myIsLoaded = false;
    private boolean myHasHadChanges = false;
    private int myMaxRunCount = NO_MAX_RUN_COUNT;
    private boolean myIsTimeFilterEnabled = false;
    private TimeFilter myScheduleTimeFilter = null;
    private String myTimeFilterName = new String();
    private boolean myScheduleIsDisabled = false;


    /**
     * Allows setting of the interval type for the schedule.
     *
     * @param period which minutes, hours, etc the units of interval are measured in
     */
    public void setIntervalType(int period)
    {
        myIntervalType = period;
        myHasHadChanges = true;
        recomputeBaseTimeDueToChange();
    }


    /**
     * Returns the interval type, which is the units of intervals.
     *
     * @return int value symbol corresponding to the units of interval
     */
    public int getIntervalType()
    {
        return myIntervalType;
    }


    /**
     * Allows setting the intervals between time-based executions of scheduled tasks.
     *
     * @param interval numeric positive integer for the interval part of the schedule.
     */
    public void setInterval(int interval)
    {
        myInterval = interval;
        myHasHadChanges = true;
        recomputeBaseTimeDueToChange();
    }


    /**
     * Returns the numeric part of the time interval for schedules
     *
     * @return positive numeric integer timer interval in the schedule.
     */
    public int getInterval()
    {
        return myInterval;
    }


    /**
     * This is the day of the week or month depending upon the interval type.
     *
     * @param d execution day of week or month
     */
    public void setExecutionDay(int d)
    {
        myExecutionDay = d;
        myHasHadChanges = true;
        recomputeBaseTimeDueToChange();
        return;
    }


    /**
     * Returns the day of the week value for weekly schedules.
     *
     * @return 1-7 for weekly schedules.
     */
    public int getExecutionDay()
    {
        return myExecutionDay;
    }


    /**
     * Set the timestamp for the "base" - useful for things like intervals.
     *
     * @param lastRunTime Calendar time for the base time of schedule, which is last run time unless the schedule has
     *                    changed.
     */
    public void setBaseScheduleTime(Calendar lastRunTime)
    {
        myLastBaseDateTime = lastRunTime;
        myLastBaseDateTimeEpoc = myLastBaseDateTime.getTimeInMillis();
        myHasHadChanges = true;
    }


    /**
     * Returns the Calendar timestamp of the base time of the schedule.
     *
     * @return Calendar time referencing the base time period of the last run.
     */
    public Calendar getBaseScheduleTime()
    {
        return myLastBaseDateTime;
    }


    /**
     * Sets the time the schedule should run at. Used for daily, weekly & monthly interval types.
     *
     * @param runAtDate Calendar timestamp of when to run; it is stored in the GMT time zone.
     */
    public void setTimeShouldRunAt(Calendar runAtDate)
    {
        // this is not the same time, thru the DST change
        // i.e. when starting in the summer 3pm and going to winter the daily toRunAt = 2pm
        // so we have to subtract the DST associated with the date and add in the DST for this date based
        // on the time of the change.
        int srcDstOff;
        boolean srcDstFlag;
        int curDstOff;
        boolean curDstFlag;
        boolean curDstEnabledFlag = false;

        Calendar wrkCal = (Calendar) runAtDate.clone();

        ourDebug.fine(" settime hour in = " + wrkCal.get(Calendar.HOUR) + " epoch is " + wrkCal.getTimeInMillis() + " tz " + wrkCal.getTimeZone());

        myRunAtTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        myRunAtTime.setTimeInMillis(wrkCal.getTimeInMillis());

        srcDstOff = runAtDate.getTimeZone().getDSTSavings();
        srcDstFlag = runAtDate.getTimeZone().inDaylightTime(runAtDate.getTime());

        curDstOff = myRunAtTime.getTimeZone().getDSTSavings();
        curDstFlag = myRunAtTime.getTimeZone().inDaylightTime(myRunAtTime.getTime());
        curDstEnabledFlag = myRunAtTime.getTimeZone().useDaylightTime();

        // now compute the DSTs - add to the time in GMT

        if (curDstEnabledFlag && srcDstFlag == false && curDstFlag == true)
        {
            ourDebug.fine("Adding... ");
            long adjTime = runAtDate.getTimeInMillis() + curDstOff;
            myRunAtTime.setTimeInMillis(adjTime);
        }

        myRunAtTimeEpoc = myRunAtTime.getTimeInMillis();;

        if (ourDebug.check(10))
        {
            ourDebug.fine(" settime hour gmt = " + myRunAtTime.get(Calendar.HOUR) + " epoch is " + myRunAtTimeEpoc + " tz " + myRunAtTime.getTimeZone());
            ourDebug.fine("src offset " + srcDstOff + " in dst flag " + srcDstFlag);
        }

        // A new run time clears the has-run flag, so a run-once schedule becomes eligible again.
        setHasRunDeltasFlag(false);
        myHasHadChanges = true;
        recomputeBaseTimeDueToChange();
    }


    /**
     * Sets the time the schedule should run at, together with the date used for the week/month day etc.
     *
     * @param runAtDate Calendar timestamp for the date and time to run the task at.
     */
    public void setTimeAndDateShouldRunAt(Calendar runAtDate)
    {
        // Keeps the caller's zone and full date, unlike setTimeShouldRunAt; the debug output
        // prints the previous Epoc value because the new one is assigned below.
        myRunAtTime = (Calendar) runAtDate.clone();

        if (ourDebug.check(10))
        {
            int srcDstOff;
            boolean srcDstFlag;

            srcDstOff = myRunAtTime.getTimeZone().getDSTSavings();
            srcDstFlag = myRunAtTime.getTimeZone().inDaylightTime(myRunAtTime.getTime());

            ourDebug.fine(" settimedate hour gmt = " + myRunAtTime.get(Calendar.HOUR) + " epoch is " + myRunAtTimeEpoc + " tz " + myRunAtTime.getTimeZone());
            ourDebug.fine("src offset " + srcDstOff + " in dst flag " + srcDstFlag);
        }

        // recalc time as well
        myRunAtTimeEpoc = myRunAtTime.getTimeInMillis();
        ;

        setHasRunDeltasFlag(false);
        myHasHadChanges = true;
        recomputeBaseTimeDueToChange();
    }


    /**
     * Returns the time of day the schedule should run at, as a Calendar.
     *
     * @return copy of the Calendar value containing the time of day for the schedule, or null if not set.
     */
    public Calendar getTimeShouldRunAt()
    {
        Calendar wrkCal = null;

        if (myRunAtTime != null)
        {
            wrkCal = (Calendar) myRunAtTime.clone();
            if (ourDebug.check(10))
                ourDebug.fine(" gettime hour1 = " + wrkCal.get(Calendar.HOUR) + " epoch is "
                + wrkCal.getTimeInMillis() + " tz " + wrkCal.getTimeZone());
        }

        return wrkCal;
    }


    /**
     * Sets the flag for overriding the schedule and executing the task now. Ignored for schedules triggered by query
     * criteria.
     *
     * @param bVal boolean true to execute the task now, false for no immediate running.
     */
    public void setExecuteNow(boolean bVal)
    {
        // Types 1 and 2 are the query-criteria triggers; execute-now requests are dropped silently
        // for them.
        if (myScheduleType == 1 || myScheduleType == 2)
        {
            // not allowed for query criteria schedules
            return;
        }

        myExecuteNow = bVal;
    }


    /**
     * Sets the disable flag for a schedule.
     *
     * @param disableFlag true if schedule should be disabled.
     */
    public void setScheduleIsDisabled(boolean disableFlag)
    {
        myScheduleIsDisabled = disableFlag;
        myHasHadChanges = true;
    }


    /**
     * Returns true if the schedule is disabled.
     *
     * @return true if the schedule is disabled.
     */
    public boolean getScheduleIsDisabled()
    {
        return myScheduleIsDisabled;
    }


    /**
     * Returns whether the task may be executed manually.
     *
     * @return false for schedules triggered by query criteria, true otherwise
     */
    public boolean getCanExecuteManually()
    {
        if (myScheduleType == 1 || myScheduleType == 2)
            return false;
        else
            return true;
    }


    /**
     * Returns the execution of task manual flag.
     *
     * @return boolean true if the task will be executed now, false if task scheduling is unaltered
     */
    public boolean getExecuteNow()
    {
        return myExecuteNow;
    }


    /**
     * Sets the schedule type.
     *
     * @param scheduleType symbolic value for the type of the schedule, daily, weekly, execute now, etc.
     */
    public void setScheduleType(int scheduleType)
    {
        // Changing the type resets the has-run flag; assigning the same type leaves it alone.
        if (myScheduleType != scheduleType)
            myHasRunFlag = false;

        myScheduleType = scheduleType;

        // manual or execute now
        if (myScheduleType == 5 || myScheduleType == 3)
            setIsTimeFilterEnabled(false);

        // a run-once schedule that has already run is not recomputed
        if (myIntervalType == 8)
        {
            myHasHadChanges = true;
            return;
        }

        recomputeBaseTimeDueToChange();
        myHasHadChanges = true;
    }


    /**
     * Returns the schedule type of the schedule.
     *
     * @return symbolic constant int type of the schedule, time interval, monitorlist, etc.
     */
    public int getScheduleType()
    {
        return myScheduleType;
    }


    /**
     * Sets the boolean flag used to run a task once when the taskmanager starts up.
     *
     * @param bVal true if the task should run on startup
     */
    public void setShouldRunOnStartup(boolean bVal)
    {
        myShouldRunOnStartup = bVal;
        myHasHadChanges = true;
    }


    /**
     * Returns the flag that tells the scheduler to run a task once the task engine has started up.
     *
     * @return boolean flag set if the task should run, regardless of interval schedule, once on startup.
     */
    public boolean getShouldRunOnStartup()
    {
        return myShouldRunOnStartup;
    }


    /**
     * @return true if scheduleType is manual, false otherwise
     */
    public boolean getIsManual()
    {
        if (getScheduleType() == 5)
            return true;

        return false;
    }


    /**
     * Sets the TimeFilter enabled if you need one
     *
     * @param b true to use the TimeFilter
     */
    public void setIsTimeFilterEnabled(boolean b)
    {
        myIsTimeFilterEnabled = b;
    }


    /**
     * Test to see if the TimeFilter should be used.
     *
     * @return boolean true if the TimeFilter will be used in computing run times, false if the TimeFilter will be
     *         ignored in the schedule.
     */
    public boolean getIsTimeFilterEnabled()
    {
        return myIsTimeFilterEnabled;
    }


    /**
     * Sets the TimeFilter referenced by the task during schedule computations.
     *
     * @param filterName name of the TimeFilter to use in the schedule.
     */
    public void setTimeFilterName(String filterName)
    {
        // The assert only runs with assertions enabled; a null name would otherwise be stored and
        // passed to the filter manager lookup.
        assert (filterName != null);

        myTimeFilterName = filterName;
        // Drops the cached filter so the next check loads the template under the new name.
        myScheduleTimeFilter = null;
        myHasHadChanges = true;
    }


    /**
     * Returns the name of the TimeFilter used in the schedule of the task.
     *
     * @return String name of the TimeFilter used by the schedule.
     */
    public String getTimeFilterName()
    {
        return myTimeFilterName;
    }


    /**
     * Sets the has-run flag.
     *
     * @param hasRunFlag boolean setting for the flag, true if the task has executed at least once, false if never. When
     *                   true, a run-once interval schedule is switched to interval type 8 (already run).
     */
    protected void setHasRunDeltasFlag(boolean hasRunFlag)
    {
        // Moves a time-interval (type 4) run-once (interval 7) schedule to type 8, which
        // computeNextExecuteDate treats like an unknown type and leaves the date unchanged.
        myHasRunFlag = hasRunFlag;

        if (hasRunFlag && myIntervalType == 7 && myScheduleType == 4)
        {
            myIntervalType = 8;
        }

        myHasHadChanges = true;
    }


    /**
     * Determines if a task has been run.
     *
     * @return boolean true if the task has executed at last once, false otherwise.
     */
    public boolean getHasRunDeltasFlag()
    {
        return myHasRunFlag;
    }


    /**
     * Returns true when filtering is off, when the filter cannot be loaded, or when the manager
     * returns no filter; the loaded filter is cached until setTimeFilterName clears it.
     */
    protected boolean passesTimeFilter(Calendar timeToCheck)
    {
        boolean passesFlag = true;

        if (getIsTimeFilterEnabled())
        {
            // get the timefilter from the default TimeFilter manager

            if (myScheduleTimeFilter == null)
            {
                try
                {
                    myScheduleTimeFilter = TimeFilterManager.getDefaultManager().getTemplate(myTimeFilterName);
                }
                catch (Exception ex)
                {
                    // a filter that cannot be loaded lets everything pass
                    return true;
                }
            }

            if (myScheduleTimeFilter != null)
            {
                int count = 0;

                return (myScheduleTimeFilter.isValidDate(timeToCheck));
            }
        }
        return passesFlag;
    }


    /**
     * Moves the base time forward to the last occurrence at or before now, so a changed schedule
     * does not fire once for every occurrence missed in between; does nothing until setIsLoaded
     * has been called.
     */
    private void recomputeBaseTimeDueToChange()
    {
        // Setters run while a stored schedule is being restored, before the base time is set;
        // returning here keeps myLastBaseDateTime from being dereferenced while still null.
        if (myIsLoaded == false)
            return;

        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        now.set(Calendar.MILLISECOND, 0);

        // A base time in the future, for example from a clock change, is clamped to now so the
        // catch-up loop below always starts from a point it can walk forward from.
        if (myLastBaseDateTime.after(now))
            myLastBaseDateTime = now;

        Calendar nextExecutionTime = computeNextExecuteDate(myLastBaseDateTime, now, false);

        // really catch up to time.
        Calendar lastExeTimeCal = null;

        // Each step is one interval; for example, a base time of 09:00 with "every 15 minutes" and
        // now at 10:07 stops with a base of 10:00 and a next time of 10:15.
        while (nextExecutionTime.getTimeInMillis() < now.getTimeInMillis())
        {
            lastExeTimeCal = nextExecutionTime;
            nextExecutionTime = computeNextExecuteDate(nextExecutionTime, now, false);

            // Types 7, 8 and unknown interval types return the same instant on every call, so
            // without this check the loop would never end.
            if (nextExecutionTime.getTimeInMillis() == lastExeTimeCal.getTimeInMillis())
            {
                ourDebug.error("Note the next exectution time was the same as last - aborting loop");
                break;
            }
        }

        // If the first computed time is already at or after now, the base time is left unchanged.
        if (lastExeTimeCal != null)
            setBaseScheduleTime(lastExeTimeCal);
    }


    protected void setIsLoaded()
    {
        myIsLoaded = true;
    }


    // these do not modify object state

    private Calendar convertFromGMTWhenToRunToNow(Calendar timeToRunAt, Calendar rightNow)
    {
        int srcDstOff;
        int curDstOff;
        boolean srcDstFlag;
        boolean curDstFlag;
        boolean curDstEnabledFlag = false;

        // this is not the same time, thru the DST change
        // i.e. when starting when dst is enabled - 3pm(current) and going to winter/no dst  the daily toRunAt = 2pm(right now)
        // so we have to subtract the DST associated with the date and add in the DST for this date based
        // on the time of the change.

        srcDstOff = timeToRunAt.getTimeZone().getDSTSavings();
        srcDstFlag = timeToRunAt.getTimeZone().inDaylightTime(timeToRunAt.getTime());

        if (ourDebug.check(10))
            ourDebug.fine("days: compute hour = " + timeToRunAt.get(Calendar.HOUR_OF_DAY));

        Calendar wrkCal = Calendar.getInstance();
        wrkCal.setTimeInMillis(timeToRunAt.getTimeInMillis());

        if (ourDebug.check(10))
            ourDebug.fine("days: compute hour : after hour1= " + wrkCal.get(Calendar.HOUR_OF_DAY));

        // now it is easy - that only needs to be adjusted for dst
        // in the now_to current time zone.
        wrkCal.set(Calendar.MONTH, rightNow.get(Calendar.MONTH));
        wrkCal.set(Calendar.DAY_OF_MONTH, rightNow.get(Calendar.DAY_OF_MONTH));
        wrkCal.set(Calendar.YEAR, rightNow.get(Calendar.YEAR));

        curDstOff = rightNow.getTimeZone().getDSTSavings();
        curDstFlag = rightNow.getTimeZone().inDaylightTime(rightNow.getTime());
        curDstEnabledFlag = rightNow.getTimeZone().useDaylightTime();

        if (ourDebug.check(10))
        {
            ourDebug.fine("days: compute hour : after hour2= " + wrkCal.get(Calendar.HOUR_OF_DAY));
            ourDebug.fine("src offset " + srcDstOff + " in dst flag " + srcDstFlag);
            ourDebug.fine("cur offset " + curDstOff + " in dst flag " + curDstFlag + " enabled " + curDstEnabledFlag);
        }

        // now compute the DSTs - add to the time in GMT

        if (curDstEnabledFlag && srcDstFlag == false && curDstFlag == true)
        {
            ourDebug.fine("Adding DST ... ");
            long adjTime = timeToRunAt.getTimeInMillis() + curDstOff;
            wrkCal.setTimeInMillis(adjTime);
        }

        Calendar wrkCal2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        wrkCal2.setTimeInMillis(wrkCal.getTimeInMillis());

        if (ourDebug.check(10))
            ourDebug.fine("days: compute hour : after hour3= " + wrkCal2.get(Calendar.HOUR_OF_DAY));

        return wrkCal2;
    }

    /**
     * want to find the right day for 1st match
     */
    private int convertFromGMTDaoyOfWeekToRunToNow(Calendar timeToRunAt, int dow, Calendar rightNow, int dowOrDom)
    {
        int srcDstOff;
        int curDstOff;
        boolean srcDstFlag;
        boolean curDstFlag;
        boolean curDstEnabledFlag = false;

        /// this is not the same time, thru the DST change
        // i.e. when starting when dst is enabled - 3pm(current) and going to winter/no dst  the daily toRunAt = 2pm(right now)
        // so we have to subtract the DST associated with the date and add in the DST for this date based
        // on the time of the change.

        srcDstOff = timeToRunAt.getTimeZone().getDSTSavings();
        srcDstFlag = timeToRunAt.getTimeZone().inDaylightTime(timeToRunAt.getTime());

        if (ourDebug.check(10))
            ourDebug.fine("days: day of week to run at = " + dow);

        Calendar wrkCal = Calendar.getInstance();
        wrkCal.setTimeInMillis(timeToRunAt.getTimeInMillis());

        if (ourDebug.check(10))
            ourDebug.fine("days: compute hour : after hour1= " + wrkCal.get(Calendar.HOUR_OF_DAY));

        wrkCal.set(Calendar.MONTH, rightNow.get(Calendar.MONTH));
        wrkCal.set(Calendar.DAY_OF_MONTH, rightNow.get(Calendar.DAY_OF_MONTH));
        wrkCal.set(Calendar.YEAR, rightNow.get(Calendar.YEAR));

        // dowOrDom is a Calendar field constant such as DAY_OF_WEEK or DAY_OF_MONTH, so this sets
        // whichever field the caller selected.
        wrkCal.set(dowOrDom, dow);

        curDstOff = rightNow.getTimeZone().getDSTSavings();
        curDstFlag = rightNow.getTimeZone().inDaylightTime(rightNow.getTime());
        curDstEnabledFlag = rightNow.getTimeZone().useDaylightTime();

        if (ourDebug.check(10))
        {
            ourDebug.fine("days: compute hour : after hour2= " + wrkCal.get(Calendar.HOUR_OF_DAY));
            ourDebug.fine("src offset " + srcDstOff + " in dst flag " + srcDstFlag);
            ourDebug.fine("cur offset " + curDstOff + " in dst flag " + curDstFlag + " enabled " + curDstEnabledFlag);
        }

        // now compute the DSTs - add to the time in GMT

        if (curDstEnabledFlag && srcDstFlag == false && curDstFlag == true)
        {
            ourDebug.fine("Adding DST ... ");
            long adjTime = timeToRunAt.getTimeInMillis() + curDstOff;

            wrkCal.setTimeInMillis(adjTime);
        }

        Calendar wrkCal2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        wrkCal2.setTimeInMillis(wrkCal.getTimeInMillis());

        if (ourDebug.check(10))
            ourDebug.fine("days: compute hour : after hour3= " + wrkCal2.get(Calendar.HOUR_OF_DAY));

        return wrkCal2.get(dowOrDom);
    }


    /**
     * Pure computation on a copy of lastExeDate; the exception is rightNow, whose seconds and
     * milliseconds are zeroed in place. When timeFilterAdj is true, day, daily, weekly and monthly
     * types always advance one interval, so a time filter can step past a rejected date.
     */
    private Calendar computeNextExecuteDate(Calendar lastExeDate, Calendar rightNow, boolean timeFilterAdj)
    {
        // clone() is called before the null test below, so a null lastExeDate throws here; only an
        // epoch-0 value reaches the fallback to the current time.
        Calendar nextExeTime = (Calendar) lastExeDate.clone(); // local copy  each update is a modification and we dont want to do it to the original copy

        if (nextExeTime == null || nextExeTime.getTimeInMillis() == 0)
        {
            nextExeTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            ourDebug.fine("New task, using current time for last exe date ");
        }

        nextExeTime.set(Calendar.SECOND, 0);
        nextExeTime.set(Calendar.MILLISECOND, 0);

        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);

        int exDay = myExecutionDay;

        int mn1;
        int hr1 = 0; // so we can assume 0
        int hr2 = 0;

        try
        {
            switch (myIntervalType)
            {
                case 1:
                    // every N minutes; skip ahead two hours when wrapping past midnight in the early hours
                    hr1 = nextExeTime.get(Calendar.HOUR_OF_DAY);
                    mn1 = nextExeTime.get(Calendar.MINUTE);

                    nextExeTime.add(Calendar.MINUTE, myInterval);

                    hr2 = nextExeTime.get(Calendar.HOUR_OF_DAY);

                    // When the minute step crosses into a new hour at or before 03:xx, two extra
                    // hours are added. For example, 02:50 plus 15 minutes gives 03:05, and 05:05
                    // comes back. This adjustment is kept as it stands.
                    if (hr2 <= hr1)
                    {
                        if ((mn1 + myInterval >= 60) && hr1 <= 3)
                            nextExeTime.add(Calendar.HOUR_OF_DAY, 2);
                    }
                    break;

                case 2:
                {
                    // every N hours
                    hr1 = nextExeTime.get(Calendar.HOUR_OF_DAY);
                    nextExeTime.add(Calendar.HOUR, myInterval);

                    hr2 = nextExeTime.get(Calendar.HOUR_OF_DAY);

                    // Same early-hours rule as the minutes case: a step that does not raise the
                    // hour of day, starting at hour 3 or earlier, gets two extra hours.
                    if (hr2 <= hr1)
                    {
                        if (hr1 <= 3)
                            nextExeTime.add(Calendar.HOUR_OF_DAY, 2);

                    }

                    break;
                }

                case 3:
                {
                    // every N days at the run-at time

                    if (ourDebug.check(10))
                        ourDebug.fine(" compute: hour = " + getTimeShouldRunAt().get(Calendar.HOUR));
                    // getTimeShouldRunAt is already dereferenced in the debug line above, so a
                    // null run-at time only gets this far when level 10 debugging is off.
                    if (getTimeShouldRunAt() != null)
                    {
                        // recompute time in actual time zone

                        Calendar convertedTime = convertFromGMTWhenToRunToNow(getTimeShouldRunAt(), rightNow);

                        nextExeTime.set(Calendar.HOUR, convertedTime.get(Calendar.HOUR));
                        nextExeTime.set(Calendar.MINUTE, convertedTime.get(Calendar.MINUTE));
                        nextExeTime.set(Calendar.AM_PM, convertedTime.get(Calendar.AM_PM));
                    }

                    // Only one interval is added here; if the result is still in the past, the
                    // caller's loop advances it further.
                    if (nextExeTime.before(rightNow) || (timeFilterAdj))
                    {
                        if (ourDebug.check(10))
                            ourDebug.fine("int days : add interval " + myInterval + " before now = " + nextExeTime.before(rightNow));
                        nextExeTime.add(Calendar.DAY_OF_MONTH, myInterval);
                    }

                    break;
                }

                case 4:
                {
                    // daily at the run-at time

                    if (getTimeShouldRunAt() != null)
                    {
                        Calendar convertedTime = convertFromGMTWhenToRunToNow(getTimeShouldRunAt(), rightNow);

                        nextExeTime.set(Calendar.HOUR, convertedTime.get(Calendar.HOUR));
                        nextExeTime.set(Calendar.MINUTE, convertedTime.get(Calendar.MINUTE));
                        nextExeTime.set(Calendar.AM_PM, convertedTime.get(Calendar.AM_PM));
                    }

                    if (nextExeTime.before(rightNow) || timeFilterAdj)
                    {
                        if (ourDebug.check(10))
                            ourDebug.fine("int daily : add interval " + myInterval);

                        // Daily schedules always step one day and ignore myInterval, even though
                        // the debug line prints it.
                        nextExeTime.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    break;
                }

                case 5:
                {
                    // every N weeks on the execution day
                    if (exDay <= 0)
                    {
                        exDay = Calendar.SUNDAY;
                    }
                    else if (exDay > Calendar.SATURDAY)
                    {
                        exDay = Calendar.SATURDAY;
                    }

                    // schedule  set the runatTime and TimeZone

                    if (getTimeShouldRunAt() != null)
                    {

                        Calendar convertedTime = convertFromGMTWhenToRunToNow(getTimeShouldRunAt(), rightNow);

                        nextExeTime.set(Calendar.HOUR, convertedTime.get(Calendar.HOUR));
                        nextExeTime.set(Calendar.MINUTE, convertedTime.get(Calendar.MINUTE));
                        nextExeTime.set(Calendar.AM_PM, convertedTime.get(Calendar.AM_PM));
                    }

                    // Like the branches around it, this call is skipped when the run-at time is
                    // null, and the execution day is then used as given.
                    if (getTimeShouldRunAt() != null)
                        exDay = convertFromGMTDaoyOfWeekToRunToNow(getTimeShouldRunAt(), exDay, rightNow, Calendar.DAY_OF_WEEK);

                    // Moves to the execution day within the same Calendar week. For example, a
                    // Thursday the 10th with exDay Monday (2) and Thursday (5) gives the 7th; the
                    // result can move backward, and the before-now test below catches that.
                    if (exDay != nextExeTime.get(Calendar.DAY_OF_WEEK))
                    {
                        int dom = nextExeTime.get(Calendar.DAY_OF_MONTH);
                        dom += exDay - nextExeTime.get(Calendar.DAY_OF_WEEK);
                        nextExeTime.set(Calendar.DAY_OF_MONTH, dom);
                        nextExeTime.set(Calendar.DAY_OF_WEEK, exDay); //  set the excution day in the interval exeDate

                    }

                    // before is when hour later than current
                    // equals is happens when a user sets the time to now+1 min

                    if (nextExeTime.before(rightNow) || timeFilterAdj)
                    {
                        if (ourDebug.check(10))
                            ourDebug.fine("int week : add interval " + myInterval);
                        nextExeTime.add(Calendar.DAY_OF_MONTH, 7 * myInterval);
                    }

                    break;
                }

                case 6:
                {
                    // every N months on the execution day
                    if (exDay <= 0)
                    {
                        exDay = 1;
                    }
                    else if (exDay > 31)
                    {
                        exDay = 31;
                    }

                    if (getTimeShouldRunAt() != null)
                    {
                        Calendar convertedTime = convertFromGMTWhenToRunToNow(getTimeShouldRunAt(), rightNow);

                        nextExeTime.set(Calendar.HOUR, convertedTime.get(Calendar.HOUR));
                        nextExeTime.set(Calendar.MINUTE, convertedTime.get(Calendar.MINUTE));
                        nextExeTime.set(Calendar.AM_PM, convertedTime.get(Calendar.AM_PM));
                    }

                    int dom = nextExeTime.get(Calendar.DAY_OF_MONTH);

                    if (getTimeShouldRunAt() != null)
                        exDay = convertFromGMTDaoyOfWeekToRunToNow(getTimeShouldRunAt(), exDay, rightNow, Calendar.DAY_OF_MONTH);

                    // For example, with exDay 31 in a 30-day month, the add lands on the 1st of
                    // the next month and the set then keeps day 31 in that month's field handling.
                    if (dom != exDay)
                    {
                        nextExeTime.add(Calendar.DAY_OF_MONTH, exDay - dom);
                        if (nextExeTime.get(Calendar.DAY_OF_MONTH) != exDay)
                            nextExeTime.set(Calendar.DAY_OF_MONTH, exDay);
                    }

                    if (nextExeTime.before(rightNow) || (timeFilterAdj))
                        nextExeTime.add(Calendar.MONTH, myInterval);

                    // just to set the right day - months differ in length
                    dom = nextExeTime.get(Calendar.DAY_OF_MONTH);

                    if (dom != exDay)
                    {
                        nextExeTime.add(Calendar.DAY_OF_MONTH, exDay - dom);
                        if (nextExeTime.get(Calendar.DAY_OF_MONTH) != exDay)
                            nextExeTime.set(Calendar.DAY_OF_MONTH, exDay);
                    }

                    break;
                }

                case 7:
                {
                    // once
                    nextExeTime = getTimeShouldRunAt();

                    break;
                }

                default:
                {
                    break;
                }
            }
        }
        catch (IllegalArgumentException ie)
        {
            ourDebug.exception(ie);
        }

        return nextExeTime;
    }


    protected Calendar getNextValidExecutionDate(int runCount)
    {

        ourDebug.fine("checking schedule ");

        // only time interval based schedules
        if (getScheduleType() != 4)
            return null;

        Calendar lastExecutionTime = myLastBaseDateTime;
        Calendar nextExecutionTime = myLastBaseDateTime;

        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.SECOND, 0);

        if (myLastBaseDateTime == null || myLastBaseDateTime.getTimeInMillis() == 0)
        {
            ourDebug.warning("Hey got null base time again, ui? ");
            setBaseScheduleTime((Calendar) now.clone());
            nextExecutionTime = computeNextExecuteDate(myLastBaseDateTime, now, false);
        }

        // Returns the first occurrence after the base time, which can still lie in the past;
        // unlike recomputeBaseTimeDueToChange, this does not loop forward to catch up with now.
        nextExecutionTime = computeNextExecuteDate(myLastBaseDateTime, now, false);

        if (getIsTimeFilterEnabled())
        {
            // get the timefilter from the default TimeFilter manager

            if (myScheduleTimeFilter == null)
            {
                try
                {
                    myScheduleTimeFilter = TimeFilterManager.getDefaultManager().getTemplate(myTimeFilterName);
                }
                catch (Exception ex)
                {
                    ourDebug.exception(ex);
                }
            }

            if (myScheduleTimeFilter != null)
            {

                // iterate thru the timefilter until a date is found that matches the filter

                int count = 0;

                // Each pass calls computeNextExecuteDate with timeFilterAdj true and the candidate
                // itself as "now", so interval types 3 to 6 always advance by one interval even
                // when the candidate is not before now.
                while (myScheduleTimeFilter.isValidDate(nextExecutionTime) == false)
                {
                    nextExecutionTime = computeNextExecuteDate(nextExecutionTime, nextExecutionTime, true);

                    if (ourDebug.check(5))
                        ourDebug.log(5, "\t  Filtering, ScheduleObject.Count " + count + " next " + nextExecutionTime.getTimeInMillis());
                    count++;

                    // Caps the search at 1001 rejected candidates; for a minutes schedule with an
                    // interval of 5 that covers only about 83 hours, so a filter that blocks a
                    // longer span pushes the date to year 2030.
                    if (count > 1000)
                    {
                        nextExecutionTime.set(Calendar.YEAR, 2030);
                        ourDebug.log(1, "ScheduleObject.getNextValidExecutionDate: failed to find nextRunTime to qualify the time filter " + myLastBaseDateTime);
                        break;
                    }

                }
                if (ourDebug.check(10))
                    ourDebug.fine("ScheduleObject.getValidNextExecutionDate: Last " + lastExecutionTime + " next " + nextExecutionTime);
            }
            else
            {
                ourDebug.fine("ScheduleObject.getValidNextExecutionDate: TimeFilter is enabled but scheduleTimeFilter is invalid.");
            }
        }

        // A max run count of NO_MAX_RUN_COUNT (0) or less means unlimited; once runCount reaches
        // the maximum, the year is moved to 2030 so the date falls far in the future.
        if (getMaxRunCount() > ScheduleObject.NO_MAX_RUN_COUNT && runCount >= getMaxRunCount())
        {
            // exceeded max run count -- set date to 2030 so it never runs again
            ourDebug.fine("max run count exceeded - mark as never run again");
            nextExecutionTime.set(Calendar.YEAR, 2030);
        }

        // A stop time of null or epoch 0 means no stop limit; otherwise any candidate later than
        // the stop time is moved to year 2030 in the same way.
        if (getWhenToStop() != null && getWhenToStop().getTimeInMillis() > 0 && nextExecutionTime.after(getWhenToStop()))
        {
            ourDebug.fine("Next run after when to stop - mark as never run again");
            nextExecutionTime.set(Calendar.YEAR, 2030);
        }

        if (ourDebug.check(15))
        {
            String nowExe = "";
            String lastExe = "";
            String nextExe = "";
            String baseExe = "";

            SimpleDateFormat sdf = new SimpleDateFormat("EEE dd-MMM-yyyy, HH:mm:ss.S", Locale.US);
            sdf.setTimeZone(TimeZone.getDefault());

            sdf.applyPattern("EEE dd-MMM-yyyy, HH:mm:ss.S z");
            nowExe = sdf.format(now.getTime());

            if (lastExecutionTime == null)
                lastExe = "never";
            else
                lastExe = sdf.format(lastExecutionTime.getTime());

            if (nextExecutionTime == null)
                nextExe = "null";
            else
                nextExe = sdf.format(nextExecutionTime.getTime());

            // Dereferences the base time without a null check; the branch above has already
            // replaced a null base time, so it is non-null here.
            baseExe = sdf.format(myLastBaseDateTime.getTime());

            ourDebug.fine("ScheduleObject.getValidNextExecutionDate: now " + nowExe + " Last " + lastExe + " next exe time " + nextExe + " base " + baseExe);
        }

        return nextExecutionTime;

    }


    public boolean isEmpty()
    {
        if (getScheduleType() == 0)
            return true;

        return false;
    }


    protected boolean getScheduleHasChanged()
    {
        return myHasHadChanges;
    }


    protected void setScheduleHasChanged(boolean hasHadChanged)
    {
        myHasHadChanges = hasHadChanged;
    }


    /**
     * Returns a valid clone of the schedule.
     *
     * @return object duplicate of the schedule; does not throw CloneNotSupportedException.
     */
    @Override
    public Object clone()
    {
        try
        {
            // super.clone is shallow, so each mutable Calendar is copied; the cached TimeFilter
            // stays shared on this path.
            ScheduleObject theClone = (ScheduleObject) super.clone();

            if (myLastBaseDateTime != null)
                theClone.myLastBaseDateTime = (Calendar) myLastBaseDateTime.clone();

            if (myRunAtTime != null)
                theClone.myRunAtTime = (Calendar) myRunAtTime.clone();

            if (myWhenToStop != null)
                theClone.myWhenToStop = (Calendar) myWhenToStop.clone();

            return theClone;
        }
        catch (CloneNotSupportedException ex)
        {
            // fall back to a field by field copy
            ScheduleObject theClone = new ScheduleObject();

            theClone.myExecuteNow = this.myExecuteNow;
            theClone.myHasHadChanges = this.myHasHadChanges;
            theClone.myHasRunFlag = this.myHasRunFlag;
            theClone.myIsLoaded = this.myIsLoaded;
            theClone.myIsTimeFilterEnabled = this.myIsTimeFilterEnabled;
            theClone.myScheduleIsDisabled = this.myScheduleIsDisabled;
            theClone.myShouldRunOnStartup = this.myShouldRunOnStartup;

            theClone.myExecutionDay = this.myExecutionDay;
            theClone.myInterval = this.myInterval;
            theClone.myIntervalType = this.myIntervalType;
            theClone.myMaxRunCount = this.myMaxRunCount;
            theClone.myScheduleType = this.myScheduleType;

            if (myLastBaseDateTime != null)
                theClone.myLastBaseDateTime = (Calendar) myLastBaseDateTime.clone();

            if (myRunAtTime != null)
                theClone.myRunAtTime = (Calendar) myRunAtTime.clone();

            if (myWhenToStop != null)
                theClone.myWhenToStop = (Calendar) myWhenToStop.clone();

            theClone.myLastBaseDateTimeEpoc = myLastBaseDateTimeEpoc;
            theClone.myRunAtTimeEpoc = myRunAtTimeEpoc;
            theClone.myWhenToStopEpoc = myWhenToStopEpoc;

            if (myScheduleTimeFilter != null)
                theClone.myScheduleTimeFilter = (TimeFilter) this.myScheduleTimeFilter.clone();

            theClone.myTimeFilterName = new String(myTimeFilterName);

            return theClone;
        }
    }


    public int getMaxRunCount()
    {
        return myMaxRunCount;
    }


    public void setMaxRunCount(int maxRunCount)
    {
        this.myMaxRunCount = maxRunCount;
    }


    public Calendar getWhenToStop()
    {
        return myWhenToStop;
    }


    public void setWhenToStop(Calendar whenToStop)
    {
        // The Calendar is stored as given, not copied; a null argument throws on the Epoc mirror
        // line below.
        this.myWhenToStop = whenToStop;
        myWhenToStopEpoc = myWhenToStop.getTimeInMillis();
    }

    @Override
    public String toString()
    {
        String startupText = "";

        if (myShouldRunOnStartup)
            startupText = " and on startup";

        switch (getScheduleType())
        {
            case 0:
                break;

            case 4:
                SimpleDateFormat sdformat = new SimpleDateFormat();
                String[] dayStrs = sdformat.getDateFormatSymbols().getShortWeekdays();

                switch (getIntervalType())
                {
                    case 1:
                        return " Every " + getInterval() + " minute(s)" + startupText;

                    case 2:
                        return " Every " + getInterval() + " hour(s)" + startupText;

                    case 3:
                        // Dereferences the run-at time; a type 4 schedule with interval 3 to 7 and
                        // no run-at time throws NullPointerException here.
                        return " Every " + getInterval() + " day(s) at " + XeDateAndTime.getXeTime(getTimeShouldRunAt().getTime(), true) + startupText;

                    case 4:
                        return " Every " + getInterval() + " day(s) at " + XeDateAndTime.getXeTime(getTimeShouldRunAt().getTime(), true) + startupText;

                    case 5:
                        return " Every " + getInterval() + " week(s) on " + dayStrs[getTimeShouldRunAt().get(Calendar.DAY_OF_WEEK)] + " at " + XeDateAndTime.getXeTime(getTimeShouldRunAt().getTime(), true) + startupText;

                    case 6:
                        int exDay = getTimeShouldRunAt().get(Calendar.DAY_OF_MONTH);
                        String st = "";
                        // 11th, 12th and 13th take "th", so the teens are checked before the last
                        // digit.
                        if (exDay >= 10 && exDay <= 20)
                        {
                            st = "th";
                        }
                        else
                        {
                            switch (exDay % 10)
                            {
                                case 1:
                                    st = "st";
                                    break;
                                case 2:
                                    st = "nd";
                                    break;
                                case 3:
                                    st = "rd";
                                    break;
                                default:
                                    st = "th";
                                    break;
                            }
                        }
                        return " Every " + getInterval() + " month(s) on the " + exDay + st + " at " + XeDateAndTime.getXeTime(getTimeShouldRunAt().getTime(), true) + startupText;

                    case 7:
                        return "Execute once on " + XeDateAndTime.getDateAndTimeWithDay(getTimeShouldRunAt().getTime(), true) + startupText;

                    default:
                        return "Schedule not set";
                }

            case 3:
                return " Execute the task now" + startupText;

            case 5:
                return " Manually executed" + startupText;

            case 1:
                return " When new devices or events meet the query criteria";

            case 2:
                return " When devices or events no longer meet the query criteria";
        }

        return "Schedule not set";

	}

}
