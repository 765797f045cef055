// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/** A notification received by a Session: its PDU, SNMP version (0 v1, 1 v2c, 3 v3) and community. */
public class TrapEvent
{
    private PDU myPDU;
    private int myVersion;
    private String myCommunity;

    TrapEvent(PDU pdu, int version, String community)
    {
        myPDU = pdu;
        myVersion = version;
        myCommunity = community;
    }

    public PDU getPDU()
    {
        return myPDU;
    }

    public int getVersion()
    {
        return myVersion;
    }

    public String getCommunity()
    {
        return myCommunity;
    }
}
