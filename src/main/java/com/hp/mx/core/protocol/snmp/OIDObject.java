package com.hp.mx.core.protocol.snmp;

/**
 * One entry of a NimbusAsn1ToCyber list: an OID and the id given with it in brackets
 * ("oid[id]"), or the no-id marker.
 */
public class OIDObject
{
    private String myOID;
    private String myID;

    public OIDObject(String oid, String id)
    {
        myOID = oid;
        // Both values are stored as given; nothing here parses or checks them.
        myID = id;
    }

    public String getOID()
    {
        return myOID;
    }

    public String getID()
    {
        return myID;
    }
}
