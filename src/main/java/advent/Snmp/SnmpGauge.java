package advent.Snmp;

/** This is a SMIv1 Gauge class (unsigned)
*/
public class SnmpGauge extends SnmpUnsignedInt
{
	/**
	 * Same unsigned value as Counter, but encoded with the GAUGE tag and with no rollover helper.
	 */
	public SnmpGauge(long s)
	{
		super(s);
		Type = SnmpAPI.GAUGE;
	}

	public String toTagString()
	{ return new String("Gauge: " + Long.toString(value)); }

	byte[] encode()
	{ return super.encodeType(SnmpAPI.GAUGE); }
}
