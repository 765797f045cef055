package com.hp.mx.core.ldap;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Result of a computer search: the distinguished name of the computer when found, the
 * containers it was found in, and the searched containers it is not in. A container the
 * computer was found in by any of the searches is never reported as absent.
 */
public class MxLdapSearchResultComputer
{
    private String myDN;
    /**
     * Insertion-ordered sets, so the returned arrays list each container once, in the order it was
     * first recorded.
     */
    private Set myFoundGroups = new LinkedHashSet();
    private Set myAbsentGroups = new LinkedHashSet();

    /** @return true if the computer was found. */
    public boolean isFound()
    {
        return myDN != null;
    }

    /** @return the distinguished name of the computer, or null if it was not found. */
    public String getDN()
    {
        return myDN;
    }

    public void setDN(String dn)
    {
        myDN = dn;
    }

    /** Records containers the computer is in. */
    public void addFoundGroups(MxLdapGroupName[] groups)
    {
        // groups must not be null; Arrays.asList throws on a null array.
        myFoundGroups.addAll(Arrays.asList(groups));
        // Keeps the two sets disjoint: a container reported absent by an earlier search is dropped
        // once any search finds the computer there.
        myAbsentGroups.removeAll(myFoundGroups);
    }

    /** Records searched containers the computer was not found in. */
    public void addAbsentGroups(MxLdapGroupName[] groups)
    {
        for (int i = 0; i < groups.length; i++) {
            if (!myFoundGroups.contains(groups[i])) {
                myAbsentGroups.add(groups[i]);
            }
        }
    }

    public MxLdapGroupName[] getFoundGroupsAsArray()
    {
        return (MxLdapGroupName[]) myFoundGroups.toArray(new MxLdapGroupName[0]);
    }

    public MxLdapGroupName[] getAbsentGroupsAsArray()
    {
        return (MxLdapGroupName[]) myAbsentGroups.toArray(new MxLdapGroupName[0]);
    }
}
