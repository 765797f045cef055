package com.hp.mx.core.protocol.snmp.trap;

import java.io.Serializable;
import java.util.Vector;

/**
 * The fields of one SNMP trap as strings: where it came from (trap address and stack address),
 * its community, enterprise OID, generic and specific ids, time, and its varbinds (name, type
 * and value at the same index, counted from 0).
 *
 * <p>TrapReceivedParser fills one from a received trap, GenericNoticeHandler builds one to
 * forward an alert, and JavaSnmp sends one out. It is a bean so that TrapProcessor can store it
 * with XMLEncoder and GenericTrapNoticeHandler can read it back with XMLDecoder; the varbind
 * vectors are bean properties for that reason.</p>
 */
public class TrapInfo implements Serializable
{
    private boolean myIsResend = false;
    private String myTrapAddress;
    private String myTrapStackAddress;
    private String myTrapCommunity;
    private String myTrapEnterprise;
    private String myTrapGenericId;
    private String myTrapSpecificId;
    private String myTrapTime;
    private int myTrapVarbindCount = 0;
    /**
     * The vectors start empty rather than null, so the index setters and XMLEncoder work on a new
     * object.
     */
    private Vector myTrapVarbindName = new Vector();
    private Vector myTrapVarbindType = new Vector();
    private Vector myTrapVarbindValue = new Vector();

    /**
     * XMLDecoder needs this public no-argument constructor to rebuild the object.
     */
    public TrapInfo()
    {
    }

    /** True for a trap that this server received back from its own forwarding ("isResend="). */
    public boolean getIsResend() { return myIsResend; }
    public void setIsResend(boolean isResend) { myIsResend = isResend; }

    /** The address the trap came from, or, for a trap to send, the destination ("host" or "host:port"). */
    public String getTrapAddress() { return myTrapAddress; }
    public void setTrapAddress(String address) { myTrapAddress = address; }

    /** The agent address carried in the trap itself. */
    public String getTrapStackAddress() { return myTrapStackAddress; }
    public void setTrapStackAddress(String address) { myTrapStackAddress = address; }

    public String getTrapCommunity() { return myTrapCommunity; }
    public void setTrapCommunity(String community) { myTrapCommunity = community; }

    /** The enterprise OID in dotted decimal. */
    public String getTrapEnterprise() { return myTrapEnterprise; }
    public void setTrapEnterprise(String enterprise) { myTrapEnterprise = enterprise; }

    public String getTrapGenericId() { return myTrapGenericId; }
    public void setTrapGenericId(String id) { myTrapGenericId = id; }

    public String getTrapSpecificId() { return myTrapSpecificId; }
    public void setTrapSpecificId(String id) { myTrapSpecificId = id; }

    /** The trap timestamp (sysUpTime of the agent) as a decimal number. */
    public String getTrapTime() { return myTrapTime; }
    public void setTrapTime(String time) { myTrapTime = time; }

    /** The varbind count as set by the filler; it may differ from the size of the varbind vectors. */
    public int getTrapVarbindCount() { return myTrapVarbindCount; }
    /**
     * Nothing here keeps this in step with the vectors; fillers set it separately.
     */
    public void setTrapVarbindCount(int count) { myTrapVarbindCount = count; }

    /**
     * Returns the live vector, so changes made through it change this object.
     */
    public Vector getTrapVarbindName() { return myTrapVarbindName; }
    /**
     * Keeps the given vector itself; the caller and this object then share it.
     */
    public void setTrapVarbindName(Vector names) { myTrapVarbindName = names; }
    public Vector getTrapVarbindType() { return myTrapVarbindType; }
    public void setTrapVarbindType(Vector types) { myTrapVarbindType = types; }
    public Vector getTrapVarbindValue() { return myTrapVarbindValue; }
    public void setTrapVarbindValue(Vector values) { myTrapVarbindValue = values; }

    /** The varbind OID at index; throws ArrayIndexOutOfBoundsException past the last one set. */
    public String getTrapVarbindName(int index) { return (String) myTrapVarbindName.elementAt(index); }
    /** The varbind type ("ASN_INTEGER", "ASN_OCTETSTRING", ...) at index; null where none was set. */
    public String getTrapVarbindType(int index) { return (String) myTrapVarbindType.elementAt(index); }
    /**
     * Throws ArrayIndexOutOfBoundsException past the last index set; null where an earlier setAt
     * padded.
     */
    public String getTrapVarbindValue(int index) { return (String) myTrapVarbindValue.elementAt(index); }

    /** Sets the varbind OID at index, growing the list as needed. */
    public void setTrapVarbindName(String name, int index) { setAt(myTrapVarbindName, name, index); }
    /**
     * Each vector grows on its own, so names, types and values may end up with different sizes.
     */
    public void setTrapVarbindType(String type, int index) { setAt(myTrapVarbindType, type, index); }
    public void setTrapVarbindValue(String value, int index) { setAt(myTrapVarbindValue, value, index); }

    private static void setAt(Vector list, String value, int index)
    {
        if (list.size() <= index)
            list.setSize(index + 1);
        list.setElementAt(value, index);
    }
}
