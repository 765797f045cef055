/*
 * Holds an SNMP TimeTicks value on top of the unsigned integer class, renders it as long or short
 * elapsed-time text, and encodes it with tag 67.
 */
package advent.Snmp;

/**
 * SNMP Timeticks class.
 * NOTE: the short string value represents # of days, hours, min and s
 * as (XXd XX:XX:XX)
 */

public class SnmpTimeticks extends SnmpUnsignedInt	{
 
public SnmpTimeticks(long s) {
    super(s);
    Type = 67;	// TimeTicks
}

public String toString() {
StringBuffer s = new StringBuffer();
long timeticks = value;

	// Dividing by 100 drops the hundredths, so 9006100 ticks becomes 90061 seconds, which splits
	// into 1 day, 1 hour, 1 minute, 1 second.
	timeticks /= 100;
	int days  = (int)(timeticks / 86400); timeticks %= 86400;
	int hours = (int)(timeticks / 3600);  timeticks %= 3600;
	int minutes = (int)(timeticks / 60);
	int seconds = (int)(timeticks % 60);

	// Days are printed only when nonzero, singular for exactly one, while hours, minutes and
	// seconds are always printed.
	if (days == 1)
		s.append("1 day, ");
	else if (days != 0)
		s.append(days + " days, ");

	s.append(hours + " hours, ");
	s.append(minutes + " minutes, ");
	s.append(seconds + " seconds. ");

	return s.toString();
}

public String toShortString() {
StringBuffer s = new StringBuffer();
long timeticks = value;

	timeticks /= 100;
	int days  = (int)(timeticks / 86400); timeticks %= 86400;
	int hours = (int)(timeticks / 3600);  timeticks %= 3600;
	int minutes = (int)(timeticks / 60);
	int seconds = (int)(timeticks % 60);

	if (days == 1)
		s.append("1d ");
	else if (days != 0)
		s.append(days + "d ");

	// The same 9006100 ticks gives "1d 01:01:01".
	s.append( fmt(hours) + ":");
	s.append( fmt(minutes) + ":");
	s.append( fmt(seconds) );

	return s.toString();
}
 
public String toTagString() {
    return new String("TimeTicks: " + toString());
}

byte[] encode() {
    return super.encodeType((byte) 67);
}

/**
 * Pads single digits to two places, so 7 becomes "07".
 */
String fmt(int i) {
	String s = String.valueOf(i);
	if (s.length() < 2)
		s = "0" + s;
	return s;
	}
}
