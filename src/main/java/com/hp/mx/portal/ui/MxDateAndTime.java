package com.hp.mx.portal.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides the wrapper for dates and times
 * displayed in Portal.
 */

public class MxDateAndTime {
	
	/*
	 * Marker that Thai time strings carry after the time.
	 */
	public static final String THAI_MARKER = " น.";
	
	/*
	 * Date and time format styles
	 */
	public static final int DATE_TIME_FULL_FORMAT =  DateFormat.FULL ;
	public static final int DATE_TIME_LONG_FORMAT =  DateFormat.LONG ;
	public static final int DATE_TIME_MEDIUM_FORMAT =  DateFormat.MEDIUM ;
	public static final int DATE_TIME_SHORT_FORMAT =  DateFormat.SHORT ;

	private static final String DOW_FORMAT = "EEE";
	private static final String DOW_JP_FORMAT = "(EEE)";
	
	private Locale myLocale = null;
	private TimeZone myTimeZone = null;
	private Date myDate = null;
	// Keep separate "check" date object to avoid stomping on original
	// date.
	private Date myCheckDate = null;
	private String myDateString = null;
	private String myTimeString = null;
	private boolean myUseSeconds = false;
	
	public MxDateAndTime() {
		this(Locale.getDefault(), TimeZone.getDefault(), new Date());
	}
	public MxDateAndTime(Locale locale) {
		this(locale, TimeZone.getDefault(), new Date());
	}
	public MxDateAndTime(Locale locale, TimeZone tz) {
		this(locale, tz, new Date());
	}
	public MxDateAndTime(Locale locale, long date) {
		this(locale, TimeZone.getDefault(), new Date(date));
	}
	public MxDateAndTime(Locale locale, TimeZone tz, long date) {
		this(locale, tz, new Date(date));
	}
	public MxDateAndTime(Locale locale, Date date) {
		this(locale, TimeZone.getDefault(), date);
	}
	public MxDateAndTime(Locale locale, TimeZone tz, Date date) {
		myLocale = locale;
		myTimeZone = tz;
		myDate = date;
		initDateFormat();
	}
	
	public synchronized TimeZone getTimeZone() {
		return myTimeZone;
	}
	
	public synchronized void setTimeZone(TimeZone tz) {
		myTimeZone = tz;
		initDateFormat();
	}
	
	public synchronized String getTimeZoneString() {
		if (myTimeZone == null) {
			return "";
		}
		// The zone name is shown for myDate, so the result can switch between standard and
		// daylight names depending on that date.
		DateFormat df = new SimpleDateFormat("z", myLocale);
		df.setTimeZone(myTimeZone);
		return df.format(myDate);
	}
	
    public synchronized String getStringAM() {
        DateFormat df = new SimpleDateFormat("a" , myLocale );
        if (null != myTimeZone) {
        	df.setTimeZone(myTimeZone);
        }
        Calendar cal = newCalendar();
        // Only the AM_PM field is forced, so the result is the locale's AM or PM text no matter
        // what the current time is.
        cal.setTime(new Date());
        cal.set(Calendar.AM_PM, Calendar.AM);
        return df.format(cal.getTime());
    }

    public synchronized String getStringPM() {
        DateFormat df = new SimpleDateFormat("a" , myLocale);
        if (null != myTimeZone) {
        	df.setTimeZone(myTimeZone);
        }
        Calendar  cal = newCalendar();
        cal.setTime(new Date());
        cal.set(Calendar.AM_PM, Calendar.PM);
        return df.format(cal.getTime());
    }

	public synchronized Locale getLocale() {
		return myLocale;
	}
	
	public synchronized void setLocale(Locale locale) {
		myLocale = locale;
		initDateFormat();
	}
	
	public synchronized void setDate(Date date) {
		myDate = date;
		initDateFormat();
	}
	
	public synchronized void setDate(long date) {
		myDate = new Date(date);
		initDateFormat();
	}
	
	public synchronized String getDateString() {
		return myDateString;
	}

	public synchronized String getTimeString() {
		return myTimeString;
	}
	
	public synchronized boolean getUseAMPM() {
        DateFormat timeFormat = DateFormat.getTimeInstance( DateFormat.SHORT, myLocale );
        if (null != myTimeZone) {
        	timeFormat.setTimeZone(myTimeZone);
        }
        if(timeFormat instanceof SimpleDateFormat) {
            // This checks the locale's SHORT time pattern for an "a" (AM/PM) field, which tells
            // whether the locale uses a 12-hour clock.
            return (((SimpleDateFormat) timeFormat).toPattern().contains("a") );
        }

		return false;
	}
	
	public synchronized boolean getIsAMPMTrailing() {
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, myLocale);
        if (null != myTimeZone) {
        	timeFormat.setTimeZone(myTimeZone);
        }
        if(timeFormat instanceof SimpleDateFormat) {
            String szPattern = ((SimpleDateFormat)timeFormat).toPattern();            
            // The marker counts as trailing when it appears after the minutes field. If there is
            // no "a" at all, indexOf gives -1, which makes this false.
            int ampm = szPattern.indexOf("a");
            int mm = szPattern.indexOf("mm");
            return ampm > mm;            
        }
        // Default is trailing
        return true;
	}
	
	/**
	 * Return a locale formatted, trailing or leading
	 * String which fully represents AM or PM for
	 * the current timezone
	 */
	public synchronized String getFullAMPM(String ampm) {
        // Use SimpleDateFormat as we want the full localized pattern
		String szTry;
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, myLocale);
        if (null != myTimeZone) {
        	timeFormat.setTimeZone(myTimeZone);
        }
        if(timeFormat instanceof SimpleDateFormat) {
	        String szPattern = ((SimpleDateFormat)timeFormat).toPattern();
    	    //we want to properly check for " or . separators added
        		szTry = "a ";
        		if (szPattern.indexOf(szTry) >= 0) {
        			return ampm+" ";
        		}
        		szTry = " a";
        		if (szPattern.indexOf(szTry) >= 0) {
        			return " "+ampm;
        		}
        		szTry = ".a";
        		if (szPattern.indexOf(szTry) >= 0) {
        			return "."+ampm;
        		}      
        }
        // concatenation not found, return just ampm
        return ampm;
	}
	
	/**
	 * Return the string used to separate date from time
	 */
	public synchronized String getDateTimeSeparator() {
    	
        DateFormat dateTimeFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT, myLocale );
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, myLocale);
        DateFormat timeFormat = DateFormat.getTimeInstance( DateFormat.SHORT, myLocale );
		
        String szDateTime = ((SimpleDateFormat)dateTimeFormat).toPattern();
        String szDate = ((SimpleDateFormat)dateFormat).toPattern();
        String szTime = ((SimpleDateFormat)timeFormat).toPattern();
        // Strips the first occurrence of each pattern from the combined pattern; whatever is left
        // is the separator. replaceFirst treats the patterns as regular expressions, so pattern
        // characters with regex meaning, such as '.', match loosely.
        return szDateTime.replaceFirst(szDate,"").replaceFirst(szTime,"");
        
	}

	/**
	 * Select if should display the date before the time or
	 * after. May also need to associate with getDateTimeSeparator()
	 */
	public synchronized boolean getIsDateFirst() {
                DateFormat dateTimeFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT, myLocale );
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, myLocale);
                String szDateTime = ((SimpleDateFormat)dateTimeFormat).toPattern();
                String szDate = ((SimpleDateFormat)dateFormat).toPattern();
                // The date comes first when the combined pattern begins with the date-only
                // pattern.
                return (szDateTime.indexOf(szDate) == 0);
         }
	
	public synchronized boolean getIsTimeZoneTrailing() {
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.FULL, myLocale);
        if (null != myTimeZone) {
        	timeFormat.setTimeZone(myTimeZone);
        }
        if(timeFormat instanceof SimpleDateFormat) {
            String szPattern = ((SimpleDateFormat)timeFormat).toPattern();            
            int timeZone = szPattern.indexOf("z");
            // If the pattern has no zone field, the zone is treated as trailing.
            if (timeZone < 0) {
            	// No time zone specified in the pattern
            	return true;
            }
            int mm = szPattern.indexOf("mm");
            return timeZone > mm;            
        }
        // Default is trailing
        return true;		
	}
	
	/** A calendar of the locale, in myTimeZone when one is set */
	private Calendar newCalendar() {
		return (null != myTimeZone) ? Calendar.getInstance(myTimeZone, myLocale) : Calendar.getInstance(myLocale);
	}

	public synchronized boolean getIsTimeAM() {
		Calendar cal = newCalendar();
		cal.setTime(myDate);
		// The hour is read in myTimeZone when one is set.
		return cal.get(Calendar.HOUR_OF_DAY) < 12;
	}
	
	public synchronized long getTimeInMillis() {
		Calendar cal = Calendar.getInstance(myLocale);
		cal.setTime(myDate);
		return cal.getTimeInMillis();		
	}
	
	public synchronized Date getDate() {
		return myDate;
	}
	
	public synchronized Date getCheckDate() {
		return myCheckDate;
	}
	
	public synchronized boolean checkDateTime(String szTime) {
		if (szTime == null) {
			return false;
		}
		boolean bModifiedThai = false;
		/*
		 * The Thai marker is removed before splitting the
		 * string and added back to the time part afterwards.
		 */
		if (myLocale.getLanguage().equals("th")) {
			bModifiedThai = szTime.contains(THAI_MARKER);
			if (bModifiedThai) {
				szTime = szTime.replaceFirst(THAI_MARKER , "");
			}
		}
		// Splits on single spaces: parts[0] is the date and parts[1] is the time. A third part is
		// read as the AM/PM marker, and any further parts are ignored. Input with fewer than two
		// parts is rejected.
		String[] parts = szTime.split(" ");
		if (parts.length < 2) {
			return false;
		}
		String date = parts[0];
		String time = parts[1];
		if (bModifiedThai) {
			// If modified, add back marker
			time += THAI_MARKER;			
		}
		String ampm = null;
		if (parts.length == 3) {
			// only 2 or three parts allowed
			ampm = parts[2];
		}
		return checkDateTime(date, time , ampm);
	}

	
	public synchronized boolean checkDateTime(String szDate, String szTime, String szAMPM) {
		boolean success = false;
		if ( (szDate != null) && (szTime != null)) {
			Date newDate = null;
			StringBuffer fullDataTimeString = new StringBuffer();
			// The date, separator, time and AM/PM marker are put back together in the locale's own
			// SHORT date-time order, so that the strict parser below accepts the result.
			if (getIsDateFirst()) {
				fullDataTimeString.append(szDate);
				fullDataTimeString.append(getDateTimeSeparator());
				if ( (szAMPM != null) && (!getIsAMPMTrailing()) ) {
					fullDataTimeString.append(getFullAMPM(szAMPM));
				}
				fullDataTimeString.append(szTime);
				if ( (szAMPM != null) && getIsAMPMTrailing()) {
					fullDataTimeString.append(getFullAMPM(szAMPM));
				}
			} else {
				if ( (szAMPM != null) && !getIsAMPMTrailing() ) {
					fullDataTimeString.append(getFullAMPM(szAMPM));
				}
				fullDataTimeString.append(szTime);
				if ( (szAMPM != null) && getIsAMPMTrailing() ) {
					fullDataTimeString.append(getFullAMPM(szAMPM));
				}
				fullDataTimeString.append(getDateTimeSeparator());
				fullDataTimeString.append(szDate);
			}
			DateFormat dateFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT, myLocale );
			if (null != myTimeZone) {
				dateFormat.setTimeZone(myTimeZone);
			}
			try 
			{
				// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
				// them over into the next month.
				dateFormat.setLenient(false);
				newDate = dateFormat.parse(fullDataTimeString.toString());
				success = true;
			} catch (Throwable t) {
				// Default to no success
				success = false;
			}
			// The parsed value becomes both the current date and the check date only when parsing
			// succeeds; on failure both stay unchanged.
			if (success) {
				myDate = newDate;
				myCheckDate = newDate;
				initDateFormat();
			}
		} 
		return success;
	}
	

	public synchronized boolean checkDate(String szDate) {
		boolean success = false;
		if (szDate != null) {
			Date newDate = null;
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, myLocale );
			try 
			{
				dateFormat.setLenient(false);
				newDate = dateFormat.parse(szDate);
				success = true;
			} catch (Throwable t) {
				// Default to no success
				success = false;
			}
			if (success) {
				// Unlike checkDateTime, this only sets the check date and leaves myDate and the
				// cached strings untouched.
				myCheckDate = newDate;
			}
		}
		return success;
	}

	public synchronized boolean checkTime(String szTime) {
		boolean success = false;
		if (szTime != null) {
			Date newDate = null;
			DateFormat dateFormat = DateFormat.getTimeInstance( DateFormat.SHORT, myLocale );
			if (null != myTimeZone) {
				dateFormat.setTimeZone(myTimeZone);
			}
			try 
			{
				dateFormat.setLenient(false);
				newDate = dateFormat.parse(szTime);
				success = true;
			} catch (Throwable t) {
				// Default to no success
				success = false;
			}
			if (success) {
				myCheckDate = newDate;
			}
		}
		return success;
	}
	
	public synchronized boolean checkTime(String szTime, String szAMPM) {
		boolean success = false;
		if (szTime != null) {
			Date newDate = null;
			StringBuffer fullDataTimeString = new StringBuffer();
			if ( (szAMPM != null) && !getIsAMPMTrailing()) {
				fullDataTimeString.append(getFullAMPM(szAMPM));
			}
			fullDataTimeString.append(szTime);
			if ( (szAMPM != null) && getIsAMPMTrailing()) {
				fullDataTimeString.append(getFullAMPM(szAMPM));
			}
			
			DateFormat dateFormat = DateFormat.getTimeInstance( DateFormat.SHORT, myLocale );
			if (null != myTimeZone) {
				dateFormat.setTimeZone(myTimeZone);
			}
			
			try 
			{
				dateFormat.setLenient(false);
				newDate = dateFormat.parse(fullDataTimeString.toString());
				success = true;
			} catch (Throwable t) {
				// Default to no success
				success = false;
			}
			if (success) {
				myCheckDate = newDate;
			}
		}
		return success;		
	}
	
	public synchronized String getCurrentDateTimeFormatString(int dateTimeFormat)
	{
		DateFormat dateFormat = DateFormat.getDateTimeInstance( dateTimeFormat, dateTimeFormat, myLocale);
		if (null != myTimeZone) {
			dateFormat.setTimeZone(myTimeZone);
		}
		String fullFormat = null;
		Date todaysDate = new Date();
		try {
			fullFormat = dateFormat.format(todaysDate);    
		}
		catch ( Throwable e)
		{
			System.out.println( "failed to parse date: " + todaysDate.toString());
		}
		return fullFormat;
	}
	
	/**
	* Format current date based on the given time zone and locale for today
	*/
	public synchronized String getCurrentDateTimeStringSIMFormat(
	TimeZone tz)
	{	
	// reuses DateTimeStringSIMFormat
		return getDateTimeStringSIMFormat(new Date(), tz);
	}
	
	/**
	* Format current date based on the given time zone and locale for todays's date including seconds
	*/
	public synchronized String getCurrentDateTimeStringSIMFormatWithSeconds(
	TimeZone tz)
	{	
	// reuses DateTimeStringSIMFormat
		setFormat(true);
		// The seconds flag is set only for this call and cleared again, so it never leaks into
		// later calls on the same instance.
		String format =  getDateTimeStringSIMFormat(new Date(), tz);
		setFormat(false);
		return format;
	}
	
	/**
	* Format current date based on output the time zone and locale provided during creation
	*/
	public synchronized String getCurrentDateTimeStringSIMFormat()
	{	
	// reuses DateTimeStringSIMFormat
		Date date = new Date();
		return getDateTimeStringSIMFormat(date, myTimeZone);
	}
	
	/**
	* Format current date in RSS format
	*/
	public synchronized String getCurrentDateTimeStringRSSFormat()
	{	
		return getDateTimeStringRSSFormat(new Date(), myTimeZone);
	}
	
	/**
	* Format date based on output the time zone and locale provided during creation including seconds
	*/
	public synchronized String getCurrentDateTimeStringSIMFormatWithSeconds()
	{	
		// reuses DateTimeStringSIMFormat
		Date date = new Date();
		setFormat(true);
		String format = getDateTimeStringSIMFormat(date, myTimeZone);
		setFormat(false);
		return format;
	}
	
	/**
	* Format the current date based on output the time zone and locale provided during creation
	*/
	public synchronized String getDateTimeStringSIMFormat()
	{	
		// reuses DateTimeStringSIMFormat
		return getDateTimeStringSIMFormat(myDate, myTimeZone);
	}
	
	/**
	* Format the current date based on output the time zone and locale provided during creation with seconds included.
	*/
	public synchronized String getDateTimeStringSIMFormatWithSeconds()
	{	
		// reuses DateTimeStringSIMFormat
		setFormat(true);
		String format =  getDateTimeStringSIMFormat(myDate, myTimeZone);
		setFormat(false);
		return format;
	}
	
	/**
	* Format the current date based on the given time zone and output the locale provided during creation
	*/
	public synchronized String getDateTimeStringSIMFormat(
	TimeZone tz)
	{	
	// reuses DateTimeStringSIMFormat
		return getDateTimeStringSIMFormat(myDate, tz);
	}
	
	/**
	* Format the current date based on the given time zone and output the locale provided during creation wiht seconds included
	*/
	public synchronized String getDateTimeStringSIMFormatWithSeconds(
	TimeZone tz)
	{	
	// reuses DateTimeStringSIMFormat
		setFormat(true);
		String format =  getDateTimeStringSIMFormat(myDate, tz);
		setFormat(false);
		return format;
	}
	
	/**
	* Format the date based on the given time zone and output the locale provided during creation
	*/
	public synchronized String getDateTimeStringSIMFormat(
	Date date)
	{	
	// reuses DateTimeStringSIMFormat
		return getDateTimeStringSIMFormat(date, myTimeZone);
	}
	
	/**
	* Format the date based on the given time zone and output the locale provided during creation with seconds included
	*/
	public synchronized String getDateTimeStringSIMFormatWithSeconds(
	Date date)
	{	
	// reuses DateTimeStringSIMFormat
		setFormat(true);
		String format =  getDateTimeStringSIMFormat(date, myTimeZone);
		setFormat(false);
		return format;
	}
	
	/**
	* Format the date based on the given time zone and output the locale provided during creation with seconds included
	*/
	public synchronized String getDateTimeStringSIMFormatWithSeconds(
	Date date,
	TimeZone tz)
	{	
	// reuses DateTimeStringSIMFormat
		setFormat(true);
		String format =  getDateTimeStringSIMFormat(date, tz);
		setFormat(false);
		return format;
	}
	
	
	/**
	* Format the date based on the given time zone and the locale provided during creation
	*/
	public synchronized String getDateTimeStringSIMFormat(
	Date date, 
	TimeZone tz)
	{	
		StringBuffer buf = new StringBuffer(50);
		
		// Chinese, Japanese and Korean put the day of week after the date; every other language
		// puts it first, followed by ", ".
		if (showDOWFirst())
		{
			buf.append(DOW_FORMAT);
			buf.append(", ");
		}
		
		SimpleDateFormat shortDateFormat = (SimpleDateFormat)DateFormat.getDateInstance(
		DateFormat.SHORT, myLocale);
			
		StringBuffer dateFormat = new StringBuffer(shortDateFormat.toPattern());
		
		// Widen a two digit year to four digits
		int loc = dateFormat.indexOf("yyyy");
		if (loc == -1) {
			loc = dateFormat.indexOf("yy");
			if (loc != -1) {
				dateFormat.insert(loc,"yy");
			}
		}

		buf.append(dateFormat.toString());
		buf.append( ", ");
		
		if (!showDOWFirst())
		{
			// Japan and perhaps other asian locales require
			// that the word for DOW be bracketed by ()'s. This
			// differs from US where no brackets are required, and
			// even having b brackets is incorrect.
			
			if (isLocaleJP()) {
				buf.append(DOW_JP_FORMAT);
			}
			else {
				buf.append(DOW_FORMAT);
			}
			buf.append(", ");
		}
		
		DateFormat format = new SimpleDateFormat( buf.toString(), myLocale);
		
		String fullFormat = null;
		
		if (null != tz)
		{
			format.setTimeZone(tz);
		}
		else if (null != myTimeZone )
		{
			format.setTimeZone(myTimeZone);
		}
		
		try 
		{
			fullFormat = format.format(date);
		}
		catch ( Throwable e)
		{
			System.out.println( "failed to parse date: " + date.toString());
		}
		
		// getFormattedTimeStringWithTimeZone reads the time zone from the instance, so the passed
		// zone (or the instance zone when none is passed) is swapped in for the call and the previous
		// one is put back afterwards. setTimeZone also re-runs initDateFormat, which rebuilds the
		// cached date and time strings and clears the seconds flag, so the flag is read first.
		TimeZone oldZone = getTimeZone();		
		boolean useSeconds = myUseSeconds;
		setTimeZone(null != tz ? tz : oldZone);

		// Seconds appear only when a WithSeconds wrapper has set myUseSeconds; MEDIUM time then
		// adds seconds, and SHORT leaves them out. If the date-part format failed above,
		// fullFormat is still null and the result starts with "null".
		fullFormat += getFormattedTimeStringWithTimeZone(
			date, 
			useSeconds ? DateFormat.MEDIUM : DateFormat.SHORT, 
			false);
		
		setTimeZone(oldZone);
		
		return fullFormat;
	}
	
	/**
	* Format the date in RSS format, always in GMT
	*/
	public synchronized String getDateTimeStringRSSFormat(
	Date date, 
	TimeZone tz)
	{	
		// RSS requires a fixed format
		DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", myLocale );
		// The output is always in GMT; the tz argument is ignored. Day and month names still
		// follow myLocale.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		String fullFormat = null;
		
		try 
		{
			fullFormat = format.format(date);
		}
		catch ( Throwable e)
		{
			System.out.println( "failed to parse date: " + date.toString());
		}
		
		return fullFormat;
	}

	public synchronized String getDateAndTimeFormatString(int dateTimeFormat) {
		DateFormat dateFormat = DateFormat.getDateTimeInstance( dateTimeFormat, dateTimeFormat, myLocale );
		if (null != myTimeZone) {
			dateFormat.setTimeZone(myTimeZone);
		}
		String fullFormat = null;
		try {
			fullFormat = dateFormat.format(myDate);    
		}
		catch ( Throwable e)
		{
			System.out.println( "failed to parse date: " + myDate.toString());
		}
		return fullFormat;
	}
	
	public synchronized String getDateAndTimeString() {

		DateFormat dateFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT, myLocale );
		if (null != myTimeZone) {
			dateFormat.setTimeZone(myTimeZone);
		}
		return dateFormat.format(myDate);    
	}
	
	public synchronized String getFormattedDateString(Date myDate,int format) {
		DateFormat dateFormat = DateFormat.getDateInstance( format, myLocale );
		if (null != myTimeZone) {
			dateFormat.setTimeZone(myTimeZone);
		}
		return dateFormat.format(myDate);			
	}
	
	public synchronized String getFormattedTimeString(Date myDate,int format, boolean hideAMPM) {
        DateFormat dateFormat = DateFormat.getTimeInstance( format, myLocale );
        if (null != myTimeZone) {
        	dateFormat.setTimeZone(myTimeZone);
        }
        if(dateFormat instanceof SimpleDateFormat) {
            String formatString = ((SimpleDateFormat) dateFormat).toPattern();

            // we want to check for trailing TZ format first
            formatString = formatString.replaceFirst("z ", "");
            formatString = formatString.replaceFirst(" z", "");
            formatString = formatString.replaceFirst("z", "");
            
            if ( hideAMPM ) {
                // we want to check for a proper concatenation of the AMPM and the rest of the string
                //first, then we will just delete the AM/PM
                formatString = formatString.replaceFirst("a ", "");
                formatString = formatString.replaceFirst(" a", "");
                formatString = formatString.replaceFirst(".a", "");
                formatString = formatString.replaceFirst("a", "");
            }
            // The rebuilt pattern comes out as a new formatter, which does not keep the zone set
            // earlier.
            dateFormat = new SimpleDateFormat(formatString, myLocale);
        	//still need to set the timezone;
            if (null != myTimeZone) {
            	dateFormat.setTimeZone(myTimeZone);
            }
        }
        
        return dateFormat.format(myDate);			
	}

	public synchronized String getFormattedTimeStringWithTimeZone(Date myDate,int format, boolean hideAMPM) {

		StringBuffer timeString = new StringBuffer();
		timeString.append(getFormattedTimeString(myDate, format, hideAMPM ));

		if (getIsTimeZoneTrailing()) {
			// For a trailing zone, the text is trimmed so that exactly one space comes before the
			// zone name.
			timeString = new StringBuffer(timeString.toString().trim());
			timeString.append(" ").append(getTimeZoneString());
		} else {
			// Always insert one space at the beginning.
			timeString.insert(0, " ");
			// The zone name is taken from myTimeZone, not from a zone passed in by the caller.
			timeString.insert(0, this.getTimeZoneString());
		}
		return timeString.toString();			
	}
	
	private void initDateFormat() {
		// Every change to the locale, zone or date resets the seconds flag and recomputes the
		// cached SHORT date and time strings.
		setFormat(false);
		// Use ShortTime
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, myLocale);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, myLocale);
		if (null != myTimeZone) {
			dateFormat.setTimeZone(myTimeZone);
			timeFormat.setTimeZone(myTimeZone);
		}
        try {
        	myDateString = dateFormat.format(myDate);
        	myTimeString = timeFormat.format(myDate);
        }
        catch ( Throwable e) {
            System.out.println( "failed to parse date: " + myDate.toString());
        }
	}
	
	private void setFormat(boolean useSeconds) {
		myUseSeconds = useSeconds;
	}
		
	/*
	* Return if the day of week should appear before the date or
	* after. This is display/formatting information rather than
	* a fact of locale.
	*/
	private boolean showDOWFirst() {
		/*
		* If the locale is null, use the system default locale.
		*/
		Locale locale = myLocale;
		if (null == locale) {
			locale = Locale.getDefault();
		}
		
		if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())){
			return false;
		}
		if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())){
			return false;
		}
		if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())){
			return false;
		}
		return true;
	}
	
	/*
	 * Return true if the locale is Japanese
	 */
	private boolean isLocaleJP() {
		/*
		 * If the locale is null, use the system default locale.
		 */
		Locale locale = myLocale;
		if (null == locale) {
			locale = Locale.getDefault();
		}
		
		if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())){
			return true;
		}
		return false;
	}
}
