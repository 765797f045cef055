package com.hp.mx.core.ldap;

/**
 * A directory container a computer can be a member of: a Windows domain, an organizational
 * unit or a group, with its distinguished name and its name.
 */
public class MxLdapGroupName
{
    /** The kinds of containers. */
    public enum GroupType { DOMAIN, OU, GROUP }

    /**
     * All fields are final, so an instance does not change and can serve as a hash key.
     */
    private final String myDN;
    private final GroupType myType;
    private final String myName;

    /**
     * @param dn the distinguished name of the search context the container was read for.
     * @param type the kind of container.
     * @param name the name of the container (for a domain, the domain name).
     */
    public MxLdapGroupName(String dn, GroupType type, String name)
    {
        myDN = dn;
        myType = type;
        myName = name;
    }

    public String getDN()
    {
        return myDN;
    }

    public GroupType getType()
    {
        return myType;
    }

    public String getName()
    {
        return myName;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof MxLdapGroupName) {
            MxLdapGroupName other = (MxLdapGroupName) obj;
            // The name and DN must not be null, because equals and hashCode call methods on them.
            result = myType == other.myType && myName.equals(other.myName) && myDN.equals(other.myDN);
        }
        return result;
    }

    public int hashCode()
    {
        // Combines the same three fields that equals compares, so equal names have equal hash
        // codes.
        return (myType.hashCode() * 31 + myName.hashCode()) * 31 + myDN.hashCode();
    }

    public String toString()
    {
        return myType + ":" + myName + " (" + myDN + ")";
    }
}
