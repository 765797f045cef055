/*
 * Abstract base for SNMP values, holding a one-byte Type tag; subclasses supply text forms, raw
 * bytes, encoding and decoding.
 */
package advent.Snmp;

import java.io.ByteArrayInputStream;

public abstract class SnmpVar 
{
	public byte Type;

	public abstract Object toValue();
	public abstract String toString();
	public abstract String toTagString();
	public abstract byte[] toBytes();

	abstract byte[] encode();

	abstract boolean decode(ByteArrayInputStream stream, int length) throws SnmpException;
}
