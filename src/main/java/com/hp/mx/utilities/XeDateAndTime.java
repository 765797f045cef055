package com.hp.mx.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class XeDateAndTime
{

  //default no time zone to date and time methods.  Calls same method, but supplies TimeZone.

  public static String getXeDate( Date theDate, TimeZone tz ) 
  {
    // Locale.US keeps month and day names English whatever the default locale, e.g. "05-Mar-2024".
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
    sdf.setTimeZone(tz);
    return sdf.format(theDate);
  }

  public static String getXeDate(Date theDate)
  {
    TimeZone tz = TimeZone.getDefault();
    return getXeDate(theDate, tz);
  }

  public static String getXeTime(Date theDate) 
  {
    return getXeTime(theDate, false);
  }

  public static String getXeTime(Date theDate, boolean showTz) 
  {
    TimeZone tz = TimeZone.getDefault();
    return getXeTime(theDate, tz, showTz);
  }

  public static String getXeTime(Date theDate, TimeZone tz, boolean showTz) 
  {
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
    sdf.setTimeZone(tz);

    // The pattern is changed after setTimeZone; the zone set earlier still applies.
    if (showTz) sdf.applyPattern("HH:mm:ss z");

    String returnTime = sdf.format(theDate);

    if (showTz) {
      // Replace a raw GMT offset with the time zone ID
      int indexPlus = returnTime.indexOf("GMT+");
      int indexMinus = returnTime.indexOf("GMT-");

      // When the zone has only a numeric name like "GMT+05:30", the text from "GMT" on is cut and
      // the zone ID appended instead.
      if (indexPlus != -1 || indexMinus != -1) 
      {
        if (indexPlus != -1) 
        {
          returnTime = returnTime.substring(0,returnTime.indexOf("GMT+"));
        } 
        else 
        {
          returnTime = returnTime.substring(0,returnTime.indexOf("GMT-"));
        }

        //we won't display Unknown Zone, as this will be set in the case of GMT+
        if (!tz.getID().equalsIgnoreCase("???")) returnTime = returnTime + tz.getID();
      }
    }

    return returnTime;
  }

  public static String getXeDateAndTime(Date theDate) 
  {
    return getXeDateAndTime(theDate, false);
  }

  public static String getXeDateAndTime(Date theDate, boolean showTz) 
  {
    return getXeDate(theDate) + ", " + getXeTime(theDate, showTz);
  }

  public static String getXeDateAndTime(Date theDate, TimeZone tz, boolean showTz) 
  {
    return getXeDate(theDate, tz) + ", " + getXeTime(theDate, tz, showTz);
  }

  public static String getDateAndTimeWithDay(Date theDate) 
  {
    return getDateAndTimeWithDay(theDate, false);
  }

  public static String getDateAndTimeWithDay(Date theDate, boolean showTz) 
  {
    return getDateAndTimeWithDay(theDate, TimeZone.getDefault(), showTz);
  }

  public static String getDateAndTimeWithDay(Date theDate, TimeZone tz, boolean showTz) 
  {
    // Example output: "Tue 05-Mar-2024, 14:07", with " z" adding the zone name when requested.
    SimpleDateFormat sdf = new SimpleDateFormat("EEE dd-MMM-yyyy, HH:mm",Locale.US);
    sdf.setTimeZone(tz);

    if (showTz) sdf.applyPattern("EEE dd-MMM-yyyy, HH:mm z");

    String returnTime = sdf.format(theDate);

    if (showTz) {
      // Replace a raw GMT offset with the time zone ID
      int indexPlus = returnTime.indexOf("GMT+");
      int indexMinus = returnTime.indexOf("GMT-");

      if (indexPlus != -1 || indexMinus != -1) 
      {
        if (indexPlus != -1) 
        {
          returnTime = returnTime.substring(0,returnTime.indexOf("GMT+"));
        } 
        else 
        {
          returnTime = returnTime.substring(0,returnTime.indexOf("GMT-"));
        }

        //we won't display Unknown Zone, as this will be set in the case of GMT+
        if (!tz.getID().equalsIgnoreCase("???")) returnTime = returnTime + tz.getID();
      }
    }

    return returnTime;
  }

  //Takes a Windows-style timestamp given as a decimal string counting
  //100-nanosecond intervals since 1 January 1601 UTC, and converts it
  //into a date and time string as produced by getXeDateAndTime.
  //
  //Throws NumberFormatException if the argument is not a decimal number.
  public static String getXeWinUTCDateAndTime(String utc, boolean showTz)
  {
	// The Windows epoch is built in UTC with milliseconds cleared so the sum is exact to the
	// millisecond.
	java.util.TimeZone tz = java.util.TimeZone.getTimeZone("UTC");
	java.util.Calendar calendar = java.util.Calendar.getInstance();
	calendar.setTimeZone(tz);
	calendar.set(1601, 0, 1, 0, 0, 0);
	calendar.set(Calendar.MILLISECOND, 0);	 //milliSeconds == 0

	java.math.BigInteger hundredNanoseconds = new java.math.BigInteger(utc);
	java.math.BigInteger hundredNano2milliFactor = new java.math.BigInteger("10000");
	// Dividing by 10000 turns 100 ns units into milliseconds, truncating any fraction; e.g.
	// "116444736000000000" gives 11644473600000 ms, the Unix epoch.
	java.math.BigInteger milli = hundredNanoseconds.divide(hundredNano2milliFactor);

	// Calendar.add takes an int, so add the milliseconds in Integer.MAX_VALUE sized steps
	java.math.BigInteger remainder = milli.mod(new java.math.BigInteger(java.lang.Integer.toString(java.lang.Integer.MAX_VALUE)));
	java.math.BigInteger loopNum   = milli.divide(new java.math.BigInteger(java.lang.Integer.toString(java.lang.Integer.MAX_VALUE)));
	
	// For the Unix epoch example that is 5422 steps of Integer.MAX_VALUE plus a remainder; the
	// result is then shown in the default zone.
	for (long i=0; i<loopNum.longValue(); i++)
	  {
	    calendar.add(Calendar.MILLISECOND, java.lang.Integer.MAX_VALUE);
	  }
	calendar.add(Calendar.MILLISECOND, remainder.intValue());
	
	return XeDateAndTime.getXeDateAndTime(calendar.getTime(), showTz);
  }
  
}
