package com.hp.mx.core.taskmanager;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/**
 *
 * This class represents an Mx Time Filter
 *
 */
public class TimeFilter implements Serializable, Cloneable
{
    /**
     * Each day holds an int bitmap in which bit h is set when hour h is selected, stored relative
     * to GMT.
     */
    public final static int DAYS_OF_WEEK = 7;

    private String my_Name;
    private boolean my_bDeletable = true;
    private int[] my_nTimeOfDay;

    private String myDisplayableName = "";

    /**
    * Creates a new, empty TimeFilter
    *
    */
    public TimeFilter()
    {
        my_Name = " ";
        my_nTimeOfDay = new int[DAYS_OF_WEEK];

        for (int i = 0; i < DAYS_OF_WEEK; i++)
        {
            my_nTimeOfDay[i] = 0; //default to deselected
        }

    }

    /**
    * Clears every hour of every day
    *
    */
    public void reset()
    {
        for (int i = 0; i < DAYS_OF_WEEK; i++)
        {
            my_nTimeOfDay[i] = 0; //default to deselected
        }
    }

    /**
    * Copies the time mask of another TimeFilter into this one
    *
    */
    public void copyMask(TimeFilter theMask)
    {
        for (int i = 0; i < DAYS_OF_WEEK; i++)
        {
            my_nTimeOfDay[i] = theMask.my_nTimeOfDay[i];
        }
    }


    /**
    * Gets the time mask for a specific day of the week
    *  This represents a 24 bit value for each hour in the day (hour 0 - 24) (00:00 - 24:00) to the day of the week
    *  This value is adjusted to be in the specified time zone.
    *  
    * @param dayOfWeek the day's mask to fetch, as a day of week in the given TZ
    * @param theTz the TZ to adjust the value too
    *
    * @return the TimeMask for the day
    *
    */
    public int getTimeMaskForDayOfWeek(int dayOfWeek, TimeZone theTz)
    {
        // Converts the GMT bitmaps into a bitmap for one local weekday. For example, in a zone at
        // GMT-5, GMT Tuesday hour 3 maps to local Monday hour 22.
        int maskVal = 0;
        Calendar d = null;
        Calendar td = null;
        
        //need to iterate through each hour in the day and see if it's set
        //if it is then we need to adjust to the given TZ.
        //So the internal representation is in GMT, but once we take out the hour and DOW we adjust to the caller's TZ
        for (int DOW = 0; DOW < DAYS_OF_WEEK; DOW++) //each day of week
        {
            //check each hour
            for (int hour = 0; hour <= 24; hour++)
            {
            	//need to reverse process the previous function, get the Day of Week from GMT and the hour
            	
                //so we need to get the DOW of the passed in mask to verify
                //the specific hour is set,
                //and then use that same hour in the passed in timezone (TZ)
                //to set the hour and get the hour in the TZ
                //for example:
                //   Let's say we want to know whether hour 00:00 is set in TZ=-5:00
                //   We go to the GMT database (this.mask) and find the DOW and hour and check if it's in the mask
                //   if it is, we get hour 00:00 in TZ=-5:00 and get it's DOW. We then set the bit in the DOW bmap of maskVal for that hour
                
                //the GMT day and hour of this mask bit
                d = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // Hour 24 rolls over to hour 0 of the next day, so the loop bound of 24 adds one
                // extra shifted hour to the check.
                d.set(Calendar.HOUR_OF_DAY, hour);
                d.set(Calendar.MINUTE, 0);
                // Calendar weekdays are 1-based with Sunday as 1, while the array index is
                // 0-based.
                d.set(Calendar.DAY_OF_WEEK, DOW+1);
                // Pinning the date to a week in January 1970 gives a fixed offset without
                // daylight-saving shifts for most zones.
                d.set(Calendar.YEAR, 1970);
                d.set(Calendar.MONTH, 0);
                
                //locate that in the tv
                long tv = d.getTimeInMillis();

                //The adjusted DOW and hour in the given TZ
                td = Calendar.getInstance(theTz);
                td.setTimeInMillis(tv);
                int localDow = td.get(Calendar.DAY_OF_WEEK);
                int localHour = td.get(Calendar.HOUR_OF_DAY);

                //only hours that fall on the requested day in 'theTz' count
                if (localDow == dayOfWeek)
                {
                    //is the bit set in the GMT mask?
                    if ((my_nTimeOfDay[DOW] & (1 << hour)) > 0)
                    {
                        //yes, bit is set in GMT mask   
                   		maskVal |= (1 << localHour);                    	
                    }
                    else
                    {
                    	//do not set the bit - this day + hour is not set . Maybe it will be set in the next pass ...
                    }
                }
            } // for each this.mask hour
        } //for each this.mask day

        return maskVal;
    }

    /**
     * Get the time mask for the day of the week
     * @param dayOfWeek the zero based GMT day of the week
     * @return the raw GMT hour mask for the day
     */
    protected int getTimeMaskForDayOfWeek(int dayOfWeek)
    {
        // The index is 0-based with 0 as Sunday, and the value is the raw GMT bitmap with no zone
        // adjustment.
        return my_nTimeOfDay[dayOfWeek];
    }

    /**
    * Sets the time mask for a specific day of the week
    * (This value is stored in GMT.)
    * (This method will map from the passed in TimeZone to GMT)
    *
    * @param day the day's mask to set
    *
    */
    public void setTimeMaskForDayOfWeek(int day, int settings, TimeZone theTz)
    {
        //The stored mask of 7 days x 24 hours is a bitmap kept in GMT (not local) ...

        Calendar td = null;
        Calendar d = null;
        //Iterate the 24 hours of this bitmap settings
        for (int i = 0; i < 24; i++) //each hour
        {
            //need to find out the real GMT value for the source 'day/hour' of this local timezone ...
            d = Calendar.getInstance(theTz);
            d.set(Calendar.YEAR, 1970);
            d.set(Calendar.MONTH, 0);
     
            //set the hour of this day in the given time zone
            d.set(Calendar.HOUR_OF_DAY, i);
            d.set(Calendar.MINUTE, 0);
            d.set(Calendar.DAY_OF_WEEK, day);            
            

            long tv = d.getTimeInMillis();
            
            //now translate it into GMT and set the value ...
            td = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            td.setTimeInMillis(tv);
            // Converts to the 0-based array index.
            int localDow = td.get(Calendar.DAY_OF_WEEK)-1; //make it zero relative
            int localHour = td.get(Calendar.HOUR_OF_DAY);
 
        	//if the hour of the source DOW pass in was set
        	if ((settings & (1 << i)) > 0)
        	{
                my_nTimeOfDay[localDow] |= (1 << localHour);
        	}
        	else
        	{
                my_nTimeOfDay[localDow] &= ~(1 << localHour);
        	}                     
        } //for each this.mask hour

    }

	/**
	 * Writes a raw GMT bitmap with no conversion; dayOfWeek is 0-based.
	 */
	protected void setTimeMaskForDayOfWeek(int dayOfWeek, int rawSettings)
	{
		my_nTimeOfDay[dayOfWeek] = rawSettings;
	}

    /**
     * Return the name of the schedule to be used as a key
     * @return - the schedule's name
     */
    public String getName()
    {
        return my_Name;
    }
    /**
     * Set the name of the schedule to be used as a lookup key
     * @param Name - The schedule's desired name
     */
    public void setName(String Name)
    {
        my_Name = Name;
    }

    /**
     * Get Displayable display name provided from client side
     */
    public String getDisplayName()
    {
	    // Falls back to the key name when no localized name has been set.
	    if( myDisplayableName != null && myDisplayableName.length() > 0 )
		    return myDisplayableName;
	    else
		    return getName().toString();
    }
    /**
     * Set the task template name to be displayed on the client in internationalized fashion
     */
    protected void setDisplayName( String displayName)
    {
        myDisplayableName = displayName;
    }
    /**
     * Allow a caller to check the schedule time mask for a given day/time
     *
     * @param checkDate - A calendar representing the date/time to check
     * @return true if the time is valid, or false if not
     */
    protected boolean isValidDate(Calendar checkDate)
    {
    	Calendar checkDate2 = checkDate;

    	//if the input cal is dealing in GMT
    	if (checkDate.getTimeZone().equals(TimeZone.getTimeZone("GMT")))
    	{
			//then get his timevalue of interest
			long tv = checkDate.getTimeInMillis();
			
			//use the default local timezone
    		checkDate2 = Calendar.getInstance(TimeZone.getDefault());

    		//and we'll use the local time to extract its hour
			checkDate2.setTimeInMillis(tv);    		    		
    	}
    	
        int curDayOfWeek = checkDate2.get(Calendar.DAY_OF_WEEK);
        int hour_of_day = checkDate2.get(Calendar.HOUR_OF_DAY);

        int maskVal = getTimeMaskForDayOfWeek(curDayOfWeek, checkDate2.getTimeZone());

        // Tests the bit for hour_of_day in the local mask for that weekday.
        return ((1 << (hour_of_day) & maskVal)> 0);
    }

    /**
     *
     *
     * @return true/false
     *
     * Returns whether or not this Time Filter can be deleted.  Defaults to true.
     */
    public boolean isDeletable()
    {
        return my_bDeletable;
    }

    /**
     *
     * @param bDeletable true/false
     *
     * Sets whether or not the Time Filter can be deleted.
     */
    public void setDeletable(boolean bDeletable)
    {
        my_bDeletable = bDeletable;
    }

    /**
    * Clone the TimeFilter
    *
    * @return a clone of this time filter
    *
    */
    public Object clone()
    {
        // Unlike the shallow clone elsewhere, this builds a new mask array, so changes to the copy
        // do not affect the original.
        TimeFilter copy = new TimeFilter();

        copy.my_Name = new String(my_Name);
        copy.my_bDeletable = my_bDeletable;
        copy.myDisplayableName = myDisplayableName;

        for (int i = 0; i < DAYS_OF_WEEK; i++)
        {
            copy.my_nTimeOfDay[i] = my_nTimeOfDay[i];
        }

        return copy;
    }

}
