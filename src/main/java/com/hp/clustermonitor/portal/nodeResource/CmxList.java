package com.hp.clustermonitor.portal.nodeResource;

import java.util.Vector;

/**
 * A node entry of the node resource page's drop down lists: the node's name, address and shown
 * name, and the CMXs that can be chosen for it, as shown (localized) and as named internally.
 */
public class CmxList
{
    private String myNodeName;
    private String myIpAddress;
    private String myDisplayName;
    private Vector myCmxNames = new Vector();
    /**
     * Nothing here keeps the two lists the same length. Code that pairs a shown name with an
     * internal name by index must add to both, in the same order.
     */
    private Vector myInternalNames = new Vector();

    public CmxList(String nodeName, String ipAddress, String displayName)
    {
        myNodeName = nodeName;
        myIpAddress = ipAddress;
        myDisplayName = displayName;
    }

    public String getNodeName()
    {
        return myNodeName;
    }

    public String getIpAddress()
    {
        return myIpAddress;
    }

    public String getDisplayName()
    {
        return myDisplayName;
    }

    public void addCMXName(String name)
    {
        myCmxNames.addElement(name);
    }

    /** @return the shown CMX names; changes to it change the entry */
    public Vector getCMXNames()
    {
        return myCmxNames;
    }

    public void addInternalName(String name)
    {
        myInternalNames.addElement(name);
    }

    /**
     * Returns the live list, as getCMXNames does, so changes to it change the entry.
     */
    public Vector getInternalNames()
    {
        return myInternalNames;
    }
}
