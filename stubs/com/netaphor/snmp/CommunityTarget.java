// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/** A target reached with community strings: the read community for get/getnext/traps, the write community for set. */
public class CommunityTarget extends Target
{
    private String myCommunity;
    private String myWriteCommunity;

    public CommunityTarget(GenericAddress address)
    {
        super(address);
    }

    public void setCommunity(String community)
    {
        myCommunity = community;
    }

    String getCommunity()
    {
        return myCommunity;
    }

    public void setWriteCommunity(String community)
    {
        myWriteCommunity = community;
    }

    /** The write community, or the read community when none was set. */
    String getWriteCommunity()
    {
        return (myWriteCommunity != null) ? myWriteCommunity : myCommunity;
    }
}
