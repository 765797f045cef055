package com.hp.mx.core.ldap;

/**
 * One condition of a directory search: an attribute must have the given value.
 */
public class MxLdapSearchAttribute
{
    /** Matches computer objects. */
    public static final MxLdapSearchAttribute IS_COMPUTER =
        new MxLdapSearchAttribute(MxLdapAttributeName.OBJECTCLASS, MxLdapAttributeName.OC_COMPUTER);

    /** Matches Windows domain objects. */
    public static final MxLdapSearchAttribute IS_DOMAINDNS =
        new MxLdapSearchAttribute(MxLdapAttributeName.OBJECTCLASS, MxLdapAttributeName.OC_DOMAINDNS);

    /**
     * Both fields are final, so a condition does not change after it is built.
     */
    private final String myId;
    private final String myValue;

    /**
     * Private, so instances come only from the constants and factory methods, which fix the
     * attribute name.
     */
    private MxLdapSearchAttribute(String id, String value)
    {
        myId = id;
        myValue = value;
    }

    /** Matches objects with the given DNS host name. */
    public static MxLdapSearchAttribute ByDnsHostName(String dnsHostName)
    {
        // The value is kept as given; it is escaped only when passed as a filter argument.
        return new MxLdapSearchAttribute(MxLdapAttributeName.DNSHOSTNAME, dnsHostName);
    }

    /** Matches objects with the given common name. */
    public static MxLdapSearchAttribute ByCommonName(String commonName)
    {
        return new MxLdapSearchAttribute(MxLdapAttributeName.CN, commonName);
    }

    /** Matches groups that have the object with the given distinguished name as a member. */
    public static MxLdapSearchAttribute ByMember(String memberDN)
    {
        return new MxLdapSearchAttribute(MxLdapAttributeName.MEMBER, memberDN);
    }

    /** @return the attribute name. */
    public String getId()
    {
        return myId;
    }

    /** @return the value the attribute must have. */
    public String getValue()
    {
        return myValue;
    }

    public String toString()
    {
        // Shows the raw, unescaped value for trace messages; this string is not a filter
        // expression.
        return myId + "=" + myValue;
    }
}
