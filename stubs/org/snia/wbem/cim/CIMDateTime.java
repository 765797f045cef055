// Stand-in for org.snia.wbem.cim.CIMDateTime of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

import java.io.Serializable;
import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * A CIM datetime in the DMTF text form (DSP0004): a time stamp "yyyymmddhhmmss.mmmmmmsutc", where
 * s is '+' or '-' and utc the offset from UTC in minutes, or an interval
 * "ddddddddhhmmss.mmmmmm:000". An interval is held as its length from 1970-01-01 UTC.
 */
public class CIMDateTime implements Serializable {

    private final String myText;
    private final long myMillis;      // instant of a time stamp, or length of an interval
    private final int myMicros;       // microseconds past myMillis (0..999)
    private final int myOffsetMinutes;

    /** Parses a DMTF datetime string; throws IllegalArgumentException if it is not one. */
    public CIMDateTime(String text) {
        String s = text == null ? "" : text.trim();
        if (s.length() != 25 || s.charAt(14) != '.' || "+-:".indexOf(s.charAt(21)) < 0) {
            throw new IllegalArgumentException("not a CIM datetime: " + text);
        }
        long micros = number(s, 15, 21);
        if (s.charAt(21) == ':') {
            long seconds = ((number(s, 0, 8) * 24 + number(s, 8, 10)) * 60 + number(s, 10, 12)) * 60
                + number(s, 12, 14);
            myMillis = seconds * 1000 + micros / 1000;
            myOffsetMinutes = 0;
        } else {
            myOffsetMinutes = (int) number(s, 22, 25) * (s.charAt(21) == '-' ? -1 : 1);
            Calendar cal = Calendar.getInstance(new SimpleTimeZone(myOffsetMinutes * 60000, "CIM"));
            cal.clear();
            cal.set((int) number(s, 0, 4), (int) number(s, 4, 6) - 1, (int) number(s, 6, 8),
                (int) number(s, 8, 10), (int) number(s, 10, 12), (int) number(s, 12, 14));
            myMillis = cal.getTimeInMillis() + micros / 1000;
        }
        myMicros = (int) (micros % 1000);
        myText = s;
    }

    /** The time stamp of the calendar's instant, with the calendar's current UTC offset. */
    public CIMDateTime(Calendar cal) {
        myMillis = cal.getTimeInMillis();
        myMicros = 0;
        myOffsetMinutes = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 60000;
        myText = format(cal, myOffsetMinutes);
    }

    private static long number(String s, int from, int to) {
        String digits = s.substring(from, to).replace('*', '0');
        for (int i = 0; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) {
                throw new IllegalArgumentException("not a CIM datetime: " + s);
            }
        }
        return Long.parseLong(digits);
    }

    private static String format(Calendar cal, int offsetMinutes) {
        StringBuffer sb = new StringBuffer();
        pad(sb, cal.get(Calendar.YEAR), 4);
        pad(sb, cal.get(Calendar.MONTH) + 1, 2);
        pad(sb, cal.get(Calendar.DAY_OF_MONTH), 2);
        pad(sb, cal.get(Calendar.HOUR_OF_DAY), 2);
        pad(sb, cal.get(Calendar.MINUTE), 2);
        pad(sb, cal.get(Calendar.SECOND), 2);
        sb.append('.');
        pad(sb, cal.get(Calendar.MILLISECOND) * 1000, 6);
        sb.append(offsetMinutes < 0 ? '-' : '+');
        pad(sb, Math.abs(offsetMinutes), 3);
        return sb.toString();
    }

    private static void pad(StringBuffer sb, long value, int width) {
        String s = String.valueOf(value);
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        sb.append(s);
    }

    public boolean isInterval() {
        return myText.charAt(21) == ':';
    }

    /** True if this instant (or interval length) is later (longer) than the other's. */
    public boolean after(CIMDateTime other) {
        return myMillis > other.myMillis || (myMillis == other.myMillis && myMicros > other.myMicros);
    }

    /** The instant in a calendar set to the stamp's own UTC offset (an interval: from the epoch, UTC). */
    public Calendar getCalendar() {
        Calendar cal = Calendar.getInstance(new SimpleTimeZone(myOffsetMinutes * 60000, "CIM"));
        cal.setTimeInMillis(myMillis);
        return cal;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CIMDateTime && ((CIMDateTime) o).myText.equals(myText);
    }

    @Override
    public int hashCode() {
        return myText.hashCode();
    }

    /** The DMTF text form. */
    @Override
    public String toString() {
        return myText;
    }
}
