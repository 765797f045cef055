// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

import java.util.Vector;

/**
 * A protocol data unit: the bindings of a request, or a received response or notification with
 * its error status, PDU type and sender.
 */
public class PDU
{
    private Vector myBindings = new Vector();
    private int myType = org.snmp4j.PDU.GET;
    private int myErrorStatus = 0;
    private int myErrorIndex = 0;
    private GenericAddress myPeerAddress;
    private Target myRespondingTarget;

    public PDU()
    {
    }

    public void append(VariableBinding vb)
    {
        myBindings.addElement(vb);
    }

    public VariableBinding[] getVariableBindingList()
    {
        VariableBinding[] list = new VariableBinding[myBindings.size()];
        myBindings.copyInto(list);
        return list;
    }

    /** 0 noError, 1 tooBig, 2 noSuchName, 3 badValue, 4 readOnly, 5 genErr, and the SNMPv2 codes above. */
    public Integer32 getErrorStatus()
    {
        return new Integer32(myErrorStatus);
    }

    public void clearErrorStatus()
    {
        myErrorStatus = 0;
    }

    public void clearErrorIndex()
    {
        myErrorIndex = 0;
    }

    /**
     * The PDU tag as a signed byte: -96 get, -95 getnext, -94 response, -93 set, -92 SNMPv1 trap,
     * -90 inform, -89 SNMPv2 trap.
     */
    public int getType()
    {
        return (byte) myType;
    }

    /** The address a received PDU came from; null for a PDU built here. */
    public GenericAddress getPeerAddress()
    {
        return myPeerAddress;
    }

    /** The agent that sent a received PDU, with the community it used; null for a PDU built here. */
    public Target getRespondingTarget()
    {
        return myRespondingTarget;
    }

    /** Copies the bindings into a new snmp4j PDU (PDUv1 for version 0). */
    org.snmp4j.PDU toSnmp4j(int type, int version)
    {
        org.snmp4j.PDU pdu = (version == 0) ? new org.snmp4j.PDUv1() : new org.snmp4j.PDU();
        pdu.setType(type);
        for (int i = 0; i < myBindings.size(); i++)
            pdu.add(((VariableBinding) myBindings.elementAt(i)).toSnmp4j());
        return pdu;
    }

    /** Wraps a received snmp4j PDU; an SNMPv1 trap becomes a TrapPDU. */
    static PDU fromSnmp4j(org.snmp4j.PDU received, org.snmp4j.smi.Address peer, String community, int version)
    {
        PDU pdu;
        if (received instanceof org.snmp4j.PDUv1 && received.getType() == org.snmp4j.PDU.V1TRAP)
            pdu = new TrapPDU((org.snmp4j.PDUv1) received);
        else
            pdu = new PDU();
        pdu.myType = received.getType();
        pdu.myErrorStatus = received.getErrorStatus();
        pdu.myErrorIndex = received.getErrorIndex();
        for (int i = 0; i < received.size(); i++)
            pdu.append(VariableBinding.fromSnmp4j(received.get(i)));
        if (peer instanceof org.snmp4j.smi.IpAddress)
        {
            org.snmp4j.smi.IpAddress ip = (org.snmp4j.smi.IpAddress) peer;
            int port = (peer instanceof org.snmp4j.smi.TransportIpAddress) ? ((org.snmp4j.smi.TransportIpAddress) peer).getPort() : 0;
            pdu.myPeerAddress = new GenericAddress(ip.getInetAddress(), port);
            CommunityTarget target = new CommunityTarget(pdu.myPeerAddress);
            target.setCommunity(community);
            target.setVersion(version);
            pdu.myRespondingTarget = target;
        }
        return pdu;
    }
}
