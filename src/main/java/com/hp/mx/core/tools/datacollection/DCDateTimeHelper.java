/*
 * Converts device date-time strings in several encodings into epoch milliseconds: hex-packed
 * fields, month/day/year text, CIM-style datetimes with minute offsets, HP-UX timestamps and
 * seconds counts. It also formats epoch milliseconds back into the CIM-style string. Each method
 * that reads a string catches exceptions from parsing, logs them to the shared debug subsystem and
 * returns 0 (or a fixed fallback string) instead of throwing, so a result of 0 covers both a
 * failed parse and the epoch itself. The CIM reader and formatter share one fixed layout: 14 date
 * and time digits, a dot, milliseconds from index 15, filler at 18 to 20, the sign at 21 and a
 * three-digit minute offset at 22 to 24.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DCDateTimeHelper {
    /**
     * The quoted '***' is emitted literally at indexes 18 to 20, and Z emits a sign plus four hhmm
     * digits at 21 to 25, which EpochTimeToCIMdatetime then rewrites as minutes.
     */
    private static final String CIM_DATETIME_FORMAT = "yyyyMMddHHmmss.SSS'***'Z";
    private static final String HPUX_TIMESTAMP_FORMAT = "yyyyMMddHHmm.ss";

    // Debug logging for analysis...
    private static DebugSubsystem dbg = DebugOutput.getDebugSubsystem("DeviceDataCollection");

    /**
     * Converts a hex-encoded date-time (yyyymmddhhmmss: four hex digits for the year,
     * two hex digits for each other field) to epoch milliseconds in local time.
     * Returns 0 when the input is too short, cannot be parsed or is out of range.
     */
    static public long O7ToEpochTime(String rawData)
    {
        GregorianCalendar gc;
        Date aDate;
        long epochTime = 0;
        // Inputs shorter than 14 characters skip parsing and return 0 without any log entry;
        // characters past index 13 are ignored.
        if (rawData.length() >= 14) {
            try {
                String tmpStr = rawData;
                String parseStr;
                
                // PARSE DATA
                parseStr = tmpStr.substring(0, 4);
                // Each field is read as hexadecimal, so "0C" gives 12 and "1F" gives 31; a non-hex
                // character throws NumberFormatException, which the catch below logs.
                int year = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(4, 6);
                int month = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(6, 8);
                int day = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(8, 10);
                int hour = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(10, 12);
                int min = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(12, 14);
                int sec = Integer.parseInt(parseStr, 16);
                // Only year, month and day are range-checked; hour, minute and second pass through
                // unchecked, and the calendar is lenient by default, so day 31 in a 30-day month
                // rolls into the next month.
                if ( (year == 0 && month == 0 && day == 0)  || 
                     (year < 1970 || year > 3000)  ||
                     (month < 1 || month > 12) || 
                     (day < 1 || day > 31) )
                {
                    // out of range: emit 0 time
                    epochTime = 0;
                }
                else {
                    // Calendar months are zero-based, hence month-1; the fields are read in the
                    // default time zone.
                    gc = new GregorianCalendar(year, month-1, day, hour, min, sec);
                    aDate = gc.getTime();
                    epochTime = aDate.getTime();
                }
            }
            catch (Exception ex) {
                String msg = "DC: DCDateTimeHelper.O7ToEpochTime  Unable to parse " + rawData;
                dbg.error(msg+" : "+ex);
            }
        }
        return epochTime;
    }

    /**
     * Converts a hex-encoded date-time (yymmddhhmmss: two hex digits per field, year
     * counted from 1900) to epoch milliseconds in local time.
     * Returns 0 when the input is too short, cannot be parsed or is out of range.
     */
    static public long O6ToEpochTime(String rawData)
    {
        GregorianCalendar gc;
        Date aDate;
        long epochTime = 0;
        String parseStr;
        // Only 12 characters are needed here because the year takes two hex digits instead of
        // four.
        if (rawData.length() >= 12) {
            try {
                int year, month, day, hour, min, sec;
                String tmpStr = rawData;
                
                // PARSE DATA
                parseStr = tmpStr.substring(0, 2);
                year = Integer.parseInt(parseStr, 16);
                // The year is stored as an offset from 1900, so hex "46" (70) becomes 1970, the
                // lowest year the check below accepts.
                year += 1900;
                parseStr = tmpStr.substring(2, 4);
                month = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(4, 6);
                day = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(6, 8);
                hour = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(8, 10);
                min = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(10, 12);
                sec = Integer.parseInt(parseStr, 16);
                if ( (year == 0 && month == 0 && day == 0)  || 
                     (year < 1970 || year > 3000)  ||
                     (month < 1 || month > 12) || 
                     (day < 1 || day > 31) )
                {
                    epochTime = 0;
                }
                else {
                    gc = new GregorianCalendar(year, month-1, day, hour, min, sec);
                    aDate = gc.getTime();
                    epochTime = aDate.getTime();
                }
            } 
            catch (Exception ex) {
                String msg = "DC: DCDateTimeHelper.O6ToEpochTime  Unable to parse " + rawData;
                dbg.error(msg+" : "+ex);
            }
        }
        return epochTime;
    }

    static public long MDYToEpochTime(String rawData)
    {
        Date aDate;
        SimpleDateFormat formatter;
        long epochTime = 0;
        String tmpStr = rawData;
        
        // Non-lenient parsing rejects a value such as month 13 instead of rolling it over; the
        // result is local midnight of that day, and a new formatter per call keeps
        // SimpleDateFormat state local to the call.
        formatter = new SimpleDateFormat("MM/dd/yyyy");
        formatter.setLenient(false);
        try {
            aDate = formatter.parse(tmpStr);
            epochTime = aDate.getTime();
        }
        catch (Exception e) {
            String msg = "DC: DCDateTimeHelper.MDYToEpochTime  Unable to parse " + rawData;
            dbg.error(msg+" : "+e);
        }
        return epochTime;
    }

    static public long CIMdatetimeToEpochTime(String rawData)
    {
        String timeStr;
        long epochTime = 0;
        try {
            // Filler asterisks become zeros so that every fixed-position field below parses as a
            // number.
            timeStr = rawData.replace('*', '0');
            int year =        Integer.parseInt(timeStr.substring(0, 4));
            int month =       Integer.parseInt(timeStr.substring(4, 6)) - 1; // To match java Gregorian Calendar
            int day =         Integer.parseInt(timeStr.substring(6, 8));
            int hour =        Integer.parseInt(timeStr.substring(8, 10));
            int min =         Integer.parseInt(timeStr.substring(10, 12));
            int sec =         Integer.parseInt(timeStr.substring(12, 14));
            // Only the first three digits of the fraction are used, as milliseconds.
            int ms =          Integer.parseInt(timeStr.substring(15, 18));
            // A '+' at index 21 is skipped by starting at 22, while a '-' is kept and parsed, so
            // "-300" gives -300 minutes, which times 60000 is -18,000,000 ms.
            int start =       (timeStr.charAt(21) == '+') ? 22 : 21;
            int off =         Integer.parseInt(timeStr.substring(start, 25)) * 60 * 1000; // convert min to ms
            
            GregorianCalendar gc = new GregorianCalendar(year, month, day, hour, min, sec);
            gc.set(gc.MILLISECOND, ms); // fix the milliseconds
            // Setting ZONE_OFFSET and a zero DST_OFFSET makes the calendar read the fields in the
            // string's own offset, not the default zone; "+060" puts the instant 3,600,000 ms
            // earlier than the same fields read as UTC.
            gc.set(gc.ZONE_OFFSET, off);
            gc.set(gc.DST_OFFSET, 0);

            epochTime = gc.getTimeInMillis();
        }
        catch (Exception e) {
            String msg = "DC: DCDateTimeHelper.CIMdatetimeToEpochTime  Unable to parse " + rawData;
            dbg.error(msg+" : "+e);
        }
        return epochTime;
    }

    static public long HPUXTimestampToEpochTime(String rawData)
    {
        Date aDate;
        SimpleDateFormat formatter;
        long epochTime = 0;
        String tmpStr = rawData;
        // Parsed strictly in the default time zone; any text that does not match the pattern
        // exactly throws and returns 0.
        formatter = new SimpleDateFormat(HPUX_TIMESTAMP_FORMAT);
        formatter.setLenient(false);
        try {
            aDate = formatter.parse(tmpStr);
            epochTime = aDate.getTime();
        }
        catch (Exception e) {
            String msg = "DC: DCDateTimeHelper.HPUXTimestampToEpochTime  Unable to parse " + rawData;
            dbg.error(msg+" : "+e);
        }
        return epochTime;
    }

    static public long HPUXTimestrToEpochTime(String rawData)
    {
        Date aDate;
        Long l;
        long epochTime = 0;
        try {
            // The string holds whole seconds since the epoch; multiplying by 1000 gives
            // milliseconds, so "60" yields 60000, and non-numeric text throws and is caught.
            l = new Long(rawData);
            aDate = new Date(l.longValue() * 1000L);
            epochTime = aDate.getTime();
        }
        catch (Exception e) {
            String msg = "DC: DCDateTimeHelper.HPUXTimestrToEpochTime  Unable to parse " + rawData;
            dbg.error(msg+" : "+e);
        }
        return epochTime;
    }

    static public long ElapsedSecondsToEpochTime(long rawData)
    {
        Date now = new Date();
        // rawData is subtracted directly from the current time in milliseconds, so 5000 gives the
        // instant five seconds before now; the Date round trip returns the same number.
        long then = now.getTime() - rawData;
        Date aDate = new Date(then);
        return aDate.getTime();
    }

    static public long DMIDateToEpochTime(String rawData)
    {
        // DMI dates are read with the same fixed CIM layout and the same 0 on failure.
        return CIMdatetimeToEpochTime(rawData);
    }

    static public String EpochTimeToCIMdatetime(long rawData)
    {
        Date aDate;
        SimpleDateFormat formatter;
        // Returned unchanged if formatting fails: all-asterisk fields and a zero offset.
        String CIMdatetime = new String("**************.******+000");
        aDate = new Date(rawData);
        formatter = new SimpleDateFormat(CIM_DATETIME_FORMAT);
        formatter.setLenient(false);
        try {
            // Formatted in the default time zone, so the offset at the end is that zone's offset
            // at this instant.
            String tmpStr = formatter.format(aDate);
            //  Convert GMT offset into minutes
            String hours = tmpStr.substring(22, 24);
            // Z gives a form such as "-0530", with hours at 22 to 23 and minutes at 24 to 25; the
            // sign at 21 survives in substring(0, 22).
            String minutes = tmpStr.substring(24, 26);
            int totalMinutes = Integer.parseInt(hours, 10) * 60 + Integer.parseInt(minutes, 10);
            DecimalFormat df = new DecimalFormat("000");
            
            // The hhmm offset becomes a three-digit minute count, so "+0530" turns into "+330" and
            // "-0500" into "-300", giving a 25-character string.
            CIMdatetime = tmpStr.substring(0, 22) + df.format(totalMinutes);
        }
        catch (Exception e) {
            String msg = "DC: DCDateTimeHelper.EpochTimeToCIMdatetime  Unable to parse " + rawData;
            dbg.error(msg+" : "+e);
        }
        return CIMdatetime;
    }

    static public short TimezoneFromCIMdatetime(String rawData)
    {
        short offset = 0;
        try {
            // Both rewrites keep the length unchanged, so the sign stays at index 21 and the
            // offset digits at 22 to 24.
            StringBuffer tmpStr = new StringBuffer(rawData.replace('*', '0'));
            tmpStr = tmpStr.replace(18, 21, "***");
            
            // Positive offsets parse only the digits after '+', negative ones include the '-' so
            // "-300" yields -300, and any other character at index 21 leaves 0.
            if (tmpStr.charAt(21) == '+') {
                offset = Short.parseShort(tmpStr.substring(22,25));
            }
            if (tmpStr.charAt(21) == '-') {
                offset = Short.parseShort(tmpStr.substring(21,25));
            }
        }
        catch (Exception e) {
            String msg = "DC: DCDateTimeHelper.TimezoneFromCIMdatetime  Unable to parse " + rawData;
            dbg.error(msg+" : "+e);
        }
        return offset;
    }
}
