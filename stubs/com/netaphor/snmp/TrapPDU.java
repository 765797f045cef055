// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/** An SNMPv1 trap: enterprise, agent address, generic and specific type, timestamp and bindings. */
public class TrapPDU extends PDU
{
    private GenericAddress myAgentAddress;
    private OID myEnterprise = new OID();
    private Integer32 myGenericTrapType = new Integer32(0);
    private Integer32 mySpecificTrapType = new Integer32(0);
    private TimeTicks myTimestamp = new TimeTicks(0);

    public TrapPDU()
    {
    }

    TrapPDU(org.snmp4j.PDUv1 received)
    {
        myAgentAddress = new GenericAddress(received.getAgentAddress().getInetAddress(), 0);
        myEnterprise = new OID(received.getEnterprise().getValue());
        myGenericTrapType = new Integer32(received.getGenericTrap());
        mySpecificTrapType = new Integer32(received.getSpecificTrap());
        myTimestamp = new TimeTicks(received.getTimestamp());
    }

    public GenericAddress getAgentAddress()
    {
        return myAgentAddress;
    }

    public void setAgentAddress(GenericAddress address)
    {
        myAgentAddress = address;
    }

    public OID getEnterprise()
    {
        return myEnterprise;
    }

    public void setEnterprise(OID enterprise)
    {
        myEnterprise = enterprise;
    }

    public Integer32 getGenericTrapType()
    {
        return myGenericTrapType;
    }

    public void setGenericTrapType(Integer32 type)
    {
        myGenericTrapType = type;
    }

    public Integer32 getSpecificTrapType()
    {
        return mySpecificTrapType;
    }

    public void setSpecificTrapType(Integer32 type)
    {
        mySpecificTrapType = type;
    }

    public TimeTicks getTimestamp()
    {
        return myTimestamp;
    }

    public void setTimestamp(TimeTicks timestamp)
    {
        myTimestamp = timestamp;
    }

    /** The SNMPv1 trap PDU to send; an agent address that is not IPv4 goes out as 0.0.0.0. */
    org.snmp4j.PDUv1 toSnmp4jTrap()
    {
        org.snmp4j.PDUv1 pdu = (org.snmp4j.PDUv1) toSnmp4j(org.snmp4j.PDU.V1TRAP, 0);
        pdu.setEnterprise(new org.snmp4j.smi.OID(myEnterprise.getValue()));
        if (myAgentAddress != null && myAgentAddress.getInetAddress() instanceof java.net.Inet4Address)
            pdu.setAgentAddress(new org.snmp4j.smi.IpAddress(myAgentAddress.getInetAddress()));
        pdu.setGenericTrap(myGenericTrapType.getValue());
        pdu.setSpecificTrap(mySpecificTrapType.getValue());
        pdu.setTimestamp(myTimestamp.getValue());
        return pdu;
    }
}
