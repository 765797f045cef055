/*
 * Collects JVM, operating system, memory, locale and time-zone details as display strings. init()
 * copies system properties, the runtime and the default locale into fields, and the instance
 * getters depend on it having run. The time-zone methods share one static array of every available
 * zone ID and take an index into it. Past the end of that array they return "Invalid index", or
 * the default zone in the case of getTimeZone. Offsets pass through convertToHours, and date
 * strings come from XeDateAndTime.
 */
package com.hp.mx.portal.applet.utilities;

import com.hp.mx.utilities.XeDateAndTime;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CimXeDebugInfo {
// Collects JVM, operating system, locale and time zone information for debug display.
//    Create an instance and call init() before using the non-static methods.

  String jvmVendor		= "";
  String jvmVersion		= "";
  String osName 		= "";
  String osVersion 		= "";
  String osArchitecture = "";
  Runtime rt = null;
  Locale locale = null;

  public void init(){
    jvmVendor = System.getProperty("java.vendor");
    jvmVersion = System.getProperty("java.version");
    osName = System.getProperty("os.name");
    osVersion = System.getProperty("os.version");
    osArchitecture = System.getProperty("os.arch");
    rt = java.lang.Runtime.getRuntime();
    locale = java.util.Locale.getDefault();
  }

// These should only be called after init is called.

  public String getJvmVendor(){
    return jvmVendor;
  }

  public String getJvmVersion(){
    return jvmVersion;
  }

  public String getOsName(){
    return osName;
  }

  public String getOsVersion(){
    return osVersion;
  }

  public String getOsArchitecture(){
    return osArchitecture;
  }

  public String getJvmLongDesc(){
    return jvmVendor+" "+jvmVersion;
  }

  public String getJvmMemTotal(){
    // Bytes are turned into KB by integer division, so 1048575 bytes shows as "1023 KB".
    return ""+(rt.totalMemory()/1024)+" KB";
  }

  public String getJvmMemFree(){
    return ""+(rt.freeMemory()/1024)+" KB";
  }

  public String getOsLongDesc(){
    return osName+" "+osVersion+" "+osArchitecture;
  }

  public String getDateAndTime(){
	  return(com.hp.mx.utilities.XeDateAndTime.getDateAndTimeWithDay(new java.util.Date(), true));
  }

  public String getMyLocale(){
    return locale.getDisplayName();
  }

  /**
   * Filled once when the class loads and shared by every instance, so an index names the same zone
   * in all the methods below.
   */
  static String timezoneIds[] = java.util.TimeZone.getAvailableIDs();

  public int getNumberOfTimeZones(){
    return timezoneIds.length;
  }

  public String getTimeZoneId(int tzIdx){
    if (tzIdx > getNumberOfTimeZones()-1)
      return "Invalid index";
    return timezoneIds[tzIdx];
  }


// Falls back to the default time zone for an index past the end of the list.
  public TimeZone getTimeZone(int tzIdx){
    if (tzIdx > getNumberOfTimeZones()-1)
      return TimeZone.getDefault();
    return TimeZone.getTimeZone(timezoneIds[tzIdx]);
  }



  public  String getTimeZoneRawOffset(int tzIdx){
    if (tzIdx > getNumberOfTimeZones()-1)
      return "Invalid index";
    java.util.TimeZone tz = getTimeZone(tzIdx);
    // The raw offset leaves out daylight saving, so it stays the same all year.
    int offset = tz.getRawOffset();
    return convertToHours(offset);

  }

  public String getTimeZoneOffset(int tzIdx){
    if (tzIdx > getNumberOfTimeZones()-1)
      return "Invalid index";
    java.util.Calendar cal = java.util.Calendar.getInstance();
    java.util.TimeZone tz = getTimeZone(tzIdx);
    // The fields of the current date are passed so the result includes any daylight-saving shift
    // in force today, unlike the raw offset.
    int offset = tz.getOffset(cal.get(cal.ERA),
      cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DAY_OF_MONTH),
      cal.get(cal.DAY_OF_WEEK), cal.get(cal.MILLISECOND));
    return convertToHours(offset);
  }

  public String timeZoneSupportsDst(int tzIdx){
    if (tzIdx > getNumberOfTimeZones()-1)
      return "Invalid index";
    Calendar cal = Calendar.getInstance();
    java.util.TimeZone tz = getTimeZone(tzIdx);
    return (""+tz.useDaylightTime());
  }

  public String timeZoneInDst(int tzIdx){
    if (tzIdx > getNumberOfTimeZones()-1)
      return "Invalid index";
    java.util.Calendar cal = java.util.Calendar.getInstance();
    java.util.TimeZone tz = getTimeZone(tzIdx);
    return (""+tz.inDaylightTime(cal.getTime()));
  }

  public String getShortTimeZoneName(int tzIdx){
    if (tzIdx > getNumberOfTimeZones()-1)
      return "Invalid index";
    java.util.Calendar cal = java.util.Calendar.getInstance();
    java.util.TimeZone tz = getTimeZone(tzIdx);
// Find the time zone short name for the selected time zone.
    java.text.SimpleDateFormat sdf =
      new java.text.SimpleDateFormat("z", java.util.Locale.getDefault());
    // Pattern "z" yields the short name, and because the current moment is formatted, the daylight
    // name is returned when the zone is in daylight time now.
    sdf.setTimeZone(tz);
    sdf.applyPattern("z");
    java.util.Date d = new java.util.Date();
    String tzShort = sdf.format(d);
    return (tzShort);
  }

  public String getLongTimeZoneName(int tzIdx){
    if (tzIdx > getNumberOfTimeZones()-1)
      return "Invalid index";
    java.util.Calendar cal = java.util.Calendar.getInstance();
    java.util.TimeZone tz = getTimeZone(tzIdx);
// Find the time zone long name for the selected time zone.
    java.text.SimpleDateFormat sdf =
      new java.text.SimpleDateFormat("z", java.util.Locale.getDefault());
    sdf.setTimeZone(tz);
    java.util.Date d = new java.util.Date();
    // Four or more "z" letters make SimpleDateFormat give the full zone name instead of the
    // abbreviation.
    sdf.applyPattern("zzzz");
    String tzLong = sdf.format(d);
    return (tzLong);
  }

  public String getTime(){
    java.util.Date d = new java.util.Date();
    return(com.hp.mx.utilities.XeDateAndTime.getXeDateAndTime(d, true));
  }

  public String getDefaultTimeZone(){
    return TimeZone.getDefault().getID();
  }

  public String defaultTimeZoneSupportsDst(){
    return (""+TimeZone.getDefault().useDaylightTime());
  }

  public String defaultTimeZoneInDst(){
    return (""+TimeZone.getDefault().inDaylightTime(new java.util.Date()));
  }

// Converts milliseconds to hours, dropping trailing zero decimals.
  private String convertToHours(int time){
    BigDecimal n = BigDecimal.valueOf((long) time);
    // The scale of 10 is needed because divide with a rounding mode keeps the dividend's scale; at
    // scale 0 an offset of 19800000 ms would truncate to 5 hours instead of 5.5.
    n = n.setScale(10);
    n = n.divide(BigDecimal.valueOf((long) 3600000), BigDecimal.ROUND_DOWN);
    int scale = n.scale();
    // Each pass drops one decimal while the digit removed is zero, and ROUND_UNNECESSARY throws on
    // the first nonzero one. So 5.5000000000 ends as 5.5, -18000000 ms ends as -5, and a 20 minute
    // offset keeps all ten digits as 0.3333333333.
    while (scale > 0){
      try {
        n = n.setScale(--scale, BigDecimal.ROUND_UNNECESSARY);
      }
      catch(ArithmeticException e){
        break;
      }
    }
    return (""+n);
  }
}
