package com.hp.clustermonitor.portal.nodeResource;

import com.hp.clustermonitor.mam.mammanager.profiles.ClusterTypeProfile;

import java.util.Vector;

/**
 * A cluster entry of the node resource page's drop down lists: the cluster's name, address and
 * shown name, its cluster type, and its node entries (CmxList).
 */
public class NodeList
{
    private String myClusterName;
    private String myIpAddress;
    private String myDisplayName;
    /**
     * Null until setType is given a profile.
     */
    private Integer myType;
    private Vector myNodes = new Vector();

    /** An entry shown as its name, with no address. */
    public NodeList(String clusterName)
    {
        // The name serves both as the shown text and as the name the entry is found by. The
        // address is the empty string, not null.
        this(clusterName, "", clusterName);
    }

    /**
     * An entry for a cluster shown by its profile's display name, "name (product)": the cluster
     * name is the part before the product in parentheses.
     */
    public NodeList(String displayName, String ipAddress)
    {
        // A null display name throws NullPointerException in stripProduct.
        this(displayName, ipAddress, stripProduct(displayName));
    }

    /**
     * @param displayName the text shown for the entry
     * @param ipAddress   the cluster's address
     * @param clusterName the name the entry is found by
     */
    public NodeList(String displayName, String ipAddress, String clusterName)
    {
        myDisplayName = displayName;
        myIpAddress = ipAddress;
        myClusterName = clusterName;
    }

    private static String stripProduct(String displayName)
    {
        // Only the first " (" counts, and only when it is not at the start and the name ends with
        // ")". So "alpha (x)" gives "alpha" and "a (b) (c)" gives "a", while "(x)" and "alpha"
        // stay as they are.
        int index = displayName.indexOf(" (");
        return (index > 0 && displayName.endsWith(")")) ? displayName.substring(0, index) : displayName;
    }

    public String getClusterName()
    {
        return myClusterName;
    }

    public String getIpAddress()
    {
        return myIpAddress;
    }

    public String getDisplayName()
    {
        return myDisplayName;
    }

    /** Keeps the cluster type number of the profile (none for a null profile). */
    public void setType(ClusterTypeProfile typeProfile)
    {
        myType = (typeProfile == null) ? null : typeProfile.getClusterType();
    }

    public Integer getType()
    {
        return myType;
    }

    /** Adds a node entry shown as given, with no address. */
    public void addNode(String nodeName, String displayName)
    {
        addNode(nodeName, "", displayName);
    }

    public void addNode(String nodeName, String ipAddress, String displayName)
    {
        myNodes.addElement(new CmxList(nodeName, ipAddress, displayName));
    }

    public CmxList getNode(int index)
    {
        // An index outside 0 to size - 1 throws ArrayIndexOutOfBoundsException.
        return (CmxList) myNodes.elementAt(index);
    }

    /** @return the node entries; changes to it change the entry */
    public Vector getNodes()
    {
        return myNodes;
    }
}
