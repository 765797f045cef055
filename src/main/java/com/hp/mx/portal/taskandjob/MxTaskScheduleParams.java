/*
 * Turns a task wizard's form strings into typed schedule settings and hands them back through
 * getters. Text is trimmed or has its spaces removed, numbers are parsed, and UI choices become
 * the schedule and interval type codes. Date and time input is checked with an MxDateAndTime built
 * from the login bean's preferred locale and time zone; a Calendar is stored only when that check
 * passes. The login bean given to the constructor must be non-null before setNewOwner or any date
 * or time setter is called. A setter that rejects its input leaves the earlier value in place.
 */
package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidGUIDError;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.util.Calendar;
import java.util.Date;

/*******************************************************************************
* Class: MxTaskScheduleParams
*
* Description:
*
*   Container for parameters used to define a task's schedule.  Parses and 
*   decodes various strings.
**********************************************************************Main****/
public class MxTaskScheduleParams
{
    // Debug variables
    private static final DebugSubsystem myDebug =
      new DebugSubsystem (MxTaskScheduleParams.class,"Task Schedule Params");

    // CMS info
    private MxLoginBean myLoginBean = null;

    // Parameter info
    private String [] myMxParameterStrings = null;
    private String myTaskName = null;
    private String myFilterName = null;
    /**
     * Starts at 5, the code setScheduleType assigns for "manual". A null or unrecognised schedule
     * string leaves it unchanged.
     */
    private int myScheduleType = 5;
    /**
     * True only after setScheduleType("once"). Every setScheduleType call resets it first.
     */
    private boolean myIsRunOnce = false;
    private boolean myStartWithCMS = false;
    private boolean myRunNow = false;
    private boolean myTaskDisabled = false;
    /**
     * Holds only a trimmed value that passed InvalidCharCheck. Null or rejected input keeps the
     * previous value.
     */
    private String myXWindowLoc = null;

    /**
     * Starts at 1, the same code setIntervalType produces for UI index 0.
     */
    private int myIntervalType = 1;
    private int myInterval = 0;
    /**
     * Set to true only by a successful setRunUntilDateTime. Nothing here sets it back to false.
     */
    private boolean myUseRunUntilDateTime = false;
    private Calendar myRunUntilDateTime = null;
    /**
     * Becomes true as soon as the count parses, before the positive-count check runs. So "0"
     * leaves it true even though setMaxRunCount returns false.
     */
    private boolean myUseMaxRunCount = false;
    private int myMaxRunCount = 0;
    /**
     * Day-of-week and day-of-month are stored exactly as parsed, with no range check.
     */
    private int myIntervalDOW = 0;
    private int myIntervalDOM = 0;
    /**
     * Written by both setIntervalTime overloads and returned by getIntervalTime and
     * getIntervalDateTime.
     */
    private Calendar myIntervalTime = null;
    private String myNewOwner = null;


/*******************************************************************************
 * MxTaskScheduleParams()
 * 
 * @param loginBean
 ***************************************************************Construct*****/
public MxTaskScheduleParams (MxLoginBean loginBean)
{
    // Just grab the given parameters, which provide our base schedule data:
    myLoginBean = loginBean;
}

/*******************************************************************************
 * setNewOwner()
 * 
 * @param  ownerName - the GUID string of the new owner passed from the UI.  An
 *         invalid or unknown one clears the new owner.
 **********************************************************************Main****/
public void setNewOwner (String ownerName)
{
    // Stays null if the lookup throws. Each catch below then clears myNewOwner, so a failed call
    // never keeps an older owner.
    MxUser user = null;
    try
    {
        // A malformed string fails in the MxGUID constructor with MxInvalidGUIDError. A
        // well-formed GUID that the user client cannot resolve fails with MxException instead.
        user = myLoginBean.getUserClient().getUser (new MxObjectID(new MxGUID(ownerName)));
        // Stores the user's name string, not the GUID that was passed in.
        myNewOwner = user.getNameString();
    }
    catch (MxInvalidGUIDError ex)
    {
        myNewOwner = null;
    }
    catch (MxException ex)
    {
        myNewOwner = null;
    }
}

/*******************************************************************************
 * getNewOwner()
 * 
 * @return
 **********************************************************************Main****/
public String getNewOwner ()
{
    return myNewOwner;
}

public void setFilterName (String filterName)
{
    // Null is stored as null. Any other value is stored trimmed.
    if (filterName != null)
    {
        filterName = filterName.trim();
    }
    
    myFilterName = filterName;
}

public String getFilterName ()
{
    return myFilterName;
}

/*******************************************************************************
* setRunUntilDateTime()
*
 * @param date
 * @param time
 * @param am
 * @return
**********************************************************************Main****/
public boolean setRunUntilDateTime (String date, String time, String am)
{
    //----------------------------------------------
    final String METHOD_NAME = "setRunUntilDateTime()";
    //----------------------------------------------
    myDebug.enter (METHOD_NAME);

    boolean success = false;
    // Built on each call from the user's preferred locale and time zone, so the accepted date
    // format follows the user's settings.
    MxDateAndTime dateAndTime = new MxDateAndTime (myLoginBean.getLocalePreferred(),
                                                   myLoginBean.getTimeZone());

    // Remove spaces that were accidentally entered.
    if (date != null)
    {
        // Removes every space inside the date. The time is only trimmed at its ends, so its inner
        // spaces reach checkDateTime.
        date = stripSpaces (date);
    }
    if (time != null)
    {
        time = time.trim();
    }
    
    // For a valid input, set use of Run Until Date Time:
    success = dateAndTime.checkDateTime (date, time, am);
    // When the check fails, the previous run-until flag and Calendar stay as they were, and the
    // caller learns of it only through the false return.
    if (success)
    {
        myUseRunUntilDateTime = true;
        // The Calendar takes the login locale and the default time zone. setTime then fixes the
        // instant parsed by dateAndTime.
        myRunUntilDateTime = Calendar.getInstance (myLoginBean.getLocale());
        myRunUntilDateTime.setTime (dateAndTime.getDate());
    }
    
    myDebug.exit (METHOD_NAME);
    return success;
}

/*******************************************************************************
 * getRunUntilDateTime()
 * 
 * @return
 **********************************************************************Main****/
public Calendar getRunUntilDateTime ()
{
    return myRunUntilDateTime;
}

/*******************************************************************************
 * getUseRunUntilDateTime()
 * 
 * @return
 **********************************************************************Main****/
public boolean getUseRunUntilDateTime ()
{
    return myUseRunUntilDateTime;
}


/*******************************************************************************
 * setIntervalDOM()
 * 
 * @param dom
 **********************************************************************Main****/
public void setIntervalDOM (String dom)
{
    if (dom != null)
    {
        // No range check is done. Non-numeric text throws NumberFormatException to the caller, and
        // null keeps the previous value.
        myIntervalDOM = Integer.parseInt (dom.trim());
    }
}

/*******************************************************************************
 * getIntervalDOM()
 * 
 * @return
 **********************************************************************Main****/
public int getIntervalDOM()
{
    return myIntervalDOM;
}


/*******************************************************************************
 * setIntervalDOW()
 * 
 * @param dow
 **********************************************************************Main****/
public void setIntervalDOW (String dow)
{
    if (dow != null)
    {
        // Parsed the same way as the day of month: no range check, and bad text throws
        // NumberFormatException.
        myIntervalDOW = Integer.parseInt (dow.trim());
    }
}

/*******************************************************************************
 * getIntervalDOW()
 * 
 * @return
 **********************************************************************Main****/
public int getIntervalDOW()
{
    return myIntervalDOW;
}


/*******************************************************************************
* getIntervalDateTime()
*
 * @return
**********************************************************************Main****/
public Calendar getIntervalDateTime()
{
    // Returns the very same Calendar object as getIntervalTime, not a copy.
    return getIntervalTime();
}

/*******************************************************************************
 * setIntervalTime()
 * 
 * @param date
 * @param time
 * @param am
 * @return
 **********************************************************************Main****/
public boolean setIntervalTime (String date, String time, String am)
{
    //----------------------------------------------
    final String METHOD_NAME = "setIntervalTime(3)";
    //----------------------------------------------
    myDebug.enter (METHOD_NAME);

    // Follows setRunUntilDateTime step for step, but sets no use flag. A stored interval time is
    // only marked by myIntervalTime being non-null.
    boolean success = false;
    MxDateAndTime dateAndTime = new MxDateAndTime (myLoginBean.getLocalePreferred(),
                                      myLoginBean.getTimeZone());
    // Remove spaces that were accidentally entered.  
    if (date != null)
    {
        date = stripSpaces (date);
    }
    if (time != null)
    {
        time = time.trim();
    }
    
    // For a valid input, set use of interval date time:
    success = dateAndTime.checkDateTime (date, time, am);
    if (success)
    {
        // Uses the login locale with the default time zone, unlike the two-argument overload,
        // which also passes the login time zone.
        myIntervalTime = Calendar.getInstance (myLoginBean.getLocale());
        myIntervalTime.setTime (dateAndTime.getDate());
    }
    
    myDebug.exit (METHOD_NAME);
    return success;
}

/*******************************************************************************
 * isTimeExpired()
 * 
 * @param time
 * @return
 ***********************************************************Main*************/
public boolean isTimeExpired (Date time)
{
    // A null time counts as not expired.
    if (time == null)
    {
        return false;
    }
    else
    {
        Date timeNow = new Date();
        // Date.after is strict, so a time equal to the current instant is not yet expired.
        return timeNow.after (time);
    }
}

/*******************************************************************************
 * setIntervalTime()
 * 
 * @param time
 * @param am
 * @return
 *********************************************************************Main*****/
public boolean setIntervalTime (String time, String am)
{
    //----------------------------------------------
    final String METHOD_NAME = "setIntervalTime(2)";
    //----------------------------------------------
    myDebug.enter (METHOD_NAME);

    // Only a time is given, so the date passed to checkDateTime is dateAndTime.getDateString().
    // That is the current date in the formatter's own format, so it always matches what the check
    // expects.
    boolean success = false;
    MxDateAndTime dateAndTime = new MxDateAndTime (myLoginBean.getLocalePreferred(),
                                      myLoginBean.getTimeZone());
    // Remove spaces that were accidentally entered.  
    if (time != null)
    {
        time = time.trim();
    }
    
    // We default to using current date when just a time is given:
    success = dateAndTime.checkDateTime (dateAndTime.getDateString(), 
                                         time, am);
    if (success)
    {
        // Built with the login time zone and locale. The instant is taken from getCheckDate, while
        // the three-argument overload uses getDate.
        myIntervalTime = Calendar.getInstance (myLoginBean.getTimeZone(),
        							  	  	   myLoginBean.getLocale());
        myIntervalTime.setTime (dateAndTime.getCheckDate());
    }
    
    myDebug.exit (METHOD_NAME);
    return success;
}

/*******************************************************************************
 * getIntervalTime()
 * 
 * @return
 *********************************************************************Main*****/
public Calendar getIntervalTime ()
{
    return myIntervalTime;
}

/*******************************************************************************
 * setMaxRunCount()
 * 
 * @param maxRuns
 * @return
 **********************************************************************Main****/
public boolean setMaxRunCount (String maxRuns)
{
    //----------------------------------------------
    final String METHOD_NAME = "setMaxRunCount()";
    //----------------------------------------------
    myDebug.enter (METHOD_NAME);

    // Starts as true, so only a parse failure or a non-positive result can make the method return
    // false.
    boolean success = true;
    if (maxRuns != null)
    {
        // Removes all spaces, so "1 000" becomes "1000" and parses to 1000.
        maxRuns = stripSpaces (maxRuns);
    }
    
    // Try to parse the maxRuns field.  Any failure means it was an invalid input:
    try
    {
        // Null input reaches parseInt and throws NumberFormatException, which the catch turns into
        // a false return. On any failure the previous count stays.
        myMaxRunCount = Integer.parseInt (maxRuns);
        myUseMaxRunCount = true;
    }
    catch (Exception ex)
    {
        success = false;
    }
    
    // Example: "0" parses, so the count becomes 0 and the use flag becomes true, but this check
    // then makes the method return false.
    if ((success) && (myMaxRunCount <= 0))
    {
        success = false;
    }

    myDebug.exit (METHOD_NAME);
    return success;
}

/*******************************************************************************
 * getMaxRunCount()
 * 
 * @return
 **********************************************************************Main****/
public int getMaxRunCount()
{
    return myMaxRunCount;
}

/*******************************************************************************
 * getUseMaxRunCount()
 * 
 * @return
 **********************************************************************Main****/
public boolean getUseMaxRunCount()
{
    return myUseMaxRunCount;
}

/*******************************************************************************
 * setInterval()
 * 
 * @param interval
 **********************************************************************Main****/
public void setInterval (String interval)
{
    //----------------------------------------------
    final String METHOD_NAME = "setInterval()";
    //----------------------------------------------
    myDebug.enter (METHOD_NAME);
    
    if (interval != null)
    {
        interval = stripSpaces (interval);
        // Spaces are removed first, so "1 5" parses as 15. Unlike setMaxRunCount, a parse failure
        // here is not caught and reaches the caller.
        myInterval = Integer.parseInt (interval);
    }
    
    myDebug.exit (METHOD_NAME);
}

private String stripSpaces (String value)
{
    // replaceAll takes a regular expression, and " " matches only the space character, not tabs or
    // other whitespace. Callers check for null first because a null value would throw here.
    String newValue = value.replaceAll (" ", "");
    
    return newValue;
}

/*******************************************************************************
 * getInterval()
 * 
 * @return
 **********************************************************************Main****/
public int getInterval()
{
    return myInterval;
}

/*******************************************************************************
 * setIntervalType()
 * 
 * @param intervalType
 **********************************************************************Main****/
public void setIntervalType (String intervalType)
{
    //----------------------------------------------
    final String METHOD_NAME = "setIntervalType()";
    //----------------------------------------------
    myDebug.enter (METHOD_NAME);    
    
    if (intervalType != null)
    {
        // Non-numeric text throws NumberFormatException to the caller. Null skips the mapping and
        // keeps the current type.
        int type = Integer.parseInt (intervalType.trim());

        // Map the UI's interval index to the schedule's interval type code:
        switch (type)
        {
            // UI indexes 0 to 2 map to codes 1 to 3, and indexes 3 to 5 map to codes 5 to 7. Code
            // 4 is never produced. For example, index 3 yields 5.
            case 0:
                myIntervalType = 1;
                break;

            case 1:
                myIntervalType = 2;
                break;

            case 2:
                myIntervalType = 3;
                break;

            case 3:
                myIntervalType = 5;
                break;

            case 4:
                myIntervalType = 6;
                break;

            case 5:
                // Code 7 is the interval type that MxTaskTableEntry shows as a run-once schedule
                // with its next run.
                myIntervalType = 7;
                break;

            // An index outside 0 to 5 leaves the earlier interval type in place.
            default:
                break;
        }
    }
    
    myDebug.exit (METHOD_NAME);
}

/*******************************************************************************
 * getIntervalType()
 * 
 * @return
 **********************************************************************Main****/
public int getIntervalType()
{
    return myIntervalType;
}

/*******************************************************************************
 * setMxParameterStrings()
 * 
 * @param params
 **********************************************************************Main****/
public void setMxParameterStrings (String [] params)
{
    // Stores the caller's array reference itself, so later changes the caller makes to that array
    // show through the getter.
    myMxParameterStrings = params;
}

/*******************************************************************************
 * getMxParameterStrings()
 * 
 * @return
 **********************************************************************Main****/
public String [] getMxParameterStrings ()
{
    return myMxParameterStrings;
}

/*******************************************************************************
 * setTaskName()
 * 
 * @param name
 **********************************************************************Main****/
public void setTaskName (String name)
{
    // A null name throws NullPointerException from trim. setFilterName, by contrast, allows null.
    name = name.trim();
    myTaskName = name;
}

/*******************************************************************************
 * getTaskName()
 * 
 * @return
 **********************************************************************Main****/
public String getTaskName ()
{
    return myTaskName;
}

/*******************************************************************************
 * getIsRunOnce()
 * 
 * @return
 **********************************************************************Main****/
public boolean getIsRunOnce ()
{
    return myIsRunOnce;
}

/*******************************************************************************
 * setScheduleType()
 * 
 * @param scheduleType
 **********************************************************************Main****/
public void setScheduleType (String scheduleType)
{
    //----------------------------------------------
    final String METHOD_NAME = "setScheduleType()";
    //----------------------------------------------
    myDebug.enter (METHOD_NAME);    
    
    // Cleared before the string is matched, so an unrecognised value turns off run-once while the
    // previous schedule type stays.
    myIsRunOnce = false;
    if (scheduleType != null)
    {
        if (scheduleType.equalsIgnoreCase ("periodical"))
        {
            myScheduleType = 4;
        }
        else if (scheduleType.equalsIgnoreCase ("once"))
        {
            // "once" and "periodical" both give code 4. Only myIsRunOnce tells them apart for the
            // caller.
            myIsRunOnce = true;
            myScheduleType = 4;
        }
        else if (scheduleType.equalsIgnoreCase ("meetCriteria"))
        {
            // Codes 1 and 2 are the schedule types MxTaskTableEntry shows as event driven. Code 4
            // is shown as periodic or run once, and 5 as not scheduled.
            myScheduleType = 1;
        }
        else if (scheduleType.equalsIgnoreCase ("notMeetCriteria"))
        {
            myScheduleType = 2;
        }
        else if (scheduleType.equalsIgnoreCase ("manual"))
        {
            myScheduleType = 5;
        }
    }
    myDebug.exit (METHOD_NAME);
}

/*******************************************************************************
 * getScheduleType()
 * 
 * @return
 **********************************************************************Main****/
public int getScheduleType()
{
    return myScheduleType;
}

/*******************************************************************************
 * setStartWithCMS()
 * 
 * @param start
 **********************************************************************Main****/
public void setStartWithCMS (boolean start)
{
    myStartWithCMS = start;
}

/*******************************************************************************
 * getStartWithCMS()
 * 
 * @return
 **********************************************************************Main****/
public boolean getStartWithCMS()
{
    return myStartWithCMS;
}

/*******************************************************************************
 * setRunNow()
 * 
 * @param runNow
 **********************************************************************Main****/
public void setRunNow (boolean runNow)
{
    myRunNow = runNow;
}

/*******************************************************************************
 * getRunNow()
 * 
 * @return
 **********************************************************************Main****/
public boolean getRunNow ()
{
    return myRunNow;
}

/*******************************************************************************
 * setTaskDisabled()
 * 
 * @param disabled
 **********************************************************************Main****/
public void setTaskDisabled (boolean disabled)
{
    myTaskDisabled = disabled;
}

/*******************************************************************************
 * getTaskDisabled()
 * 
 * @return
 **********************************************************************Main****/
public boolean getTaskDisabled ()
{
    return myTaskDisabled;
}

/*******************************************************************************
 * setXWindowLoc()
 * 
 * @param XWindowLoc
 * @return
 **********************************************************************Main****/
public boolean setXWindowLoc (String XWindowLoc)
{
    // Null counts as success but stores nothing, so a value set earlier is kept.
    if (XWindowLoc == null)
    {
        return true;
    }
    else
    {
        XWindowLoc = XWindowLoc.trim();
        // A trimmed value is stored only if InvalidCharCheck accepts it. A false return leaves the
        // previous location in place.
        if (InvalidCharCheck.checkString (XWindowLoc))
        {
            myXWindowLoc = XWindowLoc;
            return true;
        }
        else
        {
            return false;
        }
    }
}

/*******************************************************************************
 * getXWindowLoc()
 * 
 * @return
 **********************************************************************Main****/
public String getXWindowLoc()
{
    return myXWindowLoc;
}
}
