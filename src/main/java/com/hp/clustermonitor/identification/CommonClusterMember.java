/*
 * Holds one cluster member's name and a growing list of its address strings, logging every
 * constructor and accessor call at level 10 to a shared debug subsystem. The name is set at
 * construction or later through the setter; the class's own methods only ever append addresses.
 */
package com.hp.clustermonitor.identification;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

public class CommonClusterMember
{
    /**
     * Looked up once when the class loads and shared by all instances; every log call here writes
     * to it.
     */
    public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmIdentification");

    static {
        DebugOutput.log(deviceDebug, 10, "CommonClusterMember.static initializer");
    }
    /**
     * the name of the cluster member.
     */
     transient String                   memberName      = null;

    /**
     * A Vector of type String.  Each element is the ip address of
     * the member device.
     */
     transient Vector                    memberAddresses    = new Vector();

    /** 
     * Constructor.
     * @param name The name of the member
     * 
     */
    public CommonClusterMember(String name)
    {
        DebugOutput.log(deviceDebug, 10, "CommonClusterMember.CommonClusterMember("+name+")");
        memberName = name;
    }

    /**
     * Leaves memberName null until setMemberName is called.
     */
    public CommonClusterMember()
    {
        DebugOutput.log(deviceDebug, 10, "CommonClusterMember.CommonClusterMember()");
    }

    public String getMemberName()
    {
        DebugOutput.log(deviceDebug, 10, "CommonClusterMember.getMemberName("+memberName+")");
        return memberName;
    }

    public void setMemberName(String name)
    {
        DebugOutput.log(deviceDebug, 10, "CommonClusterMember.getMemberName("+name+")");
        memberName = name;
    }

    public Vector getMemberAddresses()
    {
        DebugOutput.log(deviceDebug, 10, "CommonClusterMember.getMemberAddresses()");
        // Returns the field itself rather than a copy, so changes a caller makes to the Vector
        // show up in this member.
        return memberAddresses;
    }

    public void addMemberAddress(String address)
    {
        DebugOutput.log(deviceDebug, 10, "CommonClusterMember.addMemberAddress("+address+")");
        // Nothing checks for duplicates or null, so adding the same address twice stores it twice.
        memberAddresses.addElement(address);
    }
}
