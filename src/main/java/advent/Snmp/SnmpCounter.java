package advent.Snmp;

/** This is a SMIv1 Counter class (unsigned)
*/
public class SnmpCounter extends SnmpUnsignedInt
{
	public SnmpCounter(long s)
	{
		super(s);
		Type = SnmpAPI.COUNTER;
	}

	public String toTagString()
	{ return new String("Counter: " + Long.toString(value)); }

	byte[] encode()
	{ return super.encodeType(SnmpAPI.COUNTER); }

	/**
	* Returns the increment to a previous value the counter passed as an
	* argument. This method takes into account that counters roll over back
	* to zero.
	* @return A long in the range (0 .. 2^32 -1)
	*/
	public long getIncrement(SnmpCounter c)
	{ return getIncrement(c.longValue()); }

	/**
	* Returns the increment to a counters previous counter value passed
	* as an argument.
	* @return A long in the range (0 .. 2^32 -1)
	*/
	public long getIncrement(long lastValue)
	{
		long valueNow = longValue();
		long diff = valueNow - lastValue;
		if(diff < 0)		// rollover
		{
			// Assumes at most one wrap. Example: last 4294967290, now 5 gives 5 + 4294967296 -
			// 4294967290 = 11.
			diff = (valueNow + 4294967296L) - lastValue;
		}

		return diff;
	}
}
