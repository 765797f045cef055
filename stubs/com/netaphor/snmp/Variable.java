// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/**
 * An SNMP value. Subclasses carry their SMI tag (2 INTEGER, 4 OCTET STRING, 6 OBJECT IDENTIFIER,
 * 64 IpAddress, 65 Counter, 66 Gauge, 67 TimeTicks, 68 Opaque), which VariableBinding.getSyntax reports.
 */
public abstract class Variable
{
    abstract int getSyntax();

    abstract org.snmp4j.smi.Variable toSnmp4j();

    /**
     * Wraps a received snmp4j value; null for the kinds the project never reads (NULL, Opaque,
     * Counter64 and the noSuchObject/noSuchInstance/endOfMibView exceptions), whose tag the binding keeps.
     */
    static Variable fromSnmp4j(org.snmp4j.smi.Variable v)
    {
        switch (v.getSyntax())
        {
            case 2:  return new Integer32(v.toInt());
            case 4:  return new OctetString(((org.snmp4j.smi.OctetString) v).getValue());
            case 6:  return new OID(((org.snmp4j.smi.OID) v).getValue());
            case 64: return new IpAddress(((org.snmp4j.smi.IpAddress) v).getInetAddress());
            case 65: return new Counter(v.toLong());
            case 66: return new Gauge(v.toLong());
            case 67: return new TimeTicks(v.toLong());
            default: return null;
        }
    }
}
