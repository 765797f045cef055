package com.hp.mx.core.ldap;

/**
 * Names of the directory attributes and object classes that the directory group searches read
 * (Active Directory schema).
 */
public final class MxLdapAttributeName
{
    /** The distinguished name of an object. */
    public static final String DISTINGUISHEDNAME = "distinguishedName";
    /** The object classes of an object. */
    public static final String OBJECTCLASS = "objectClass";
    /** The relative name of an object. */
    public static final String NAME = "name";
    /** The members (distinguished names) of a group. */
    public static final String MEMBER = "member";
    /** The DNS host name of a computer. */
    public static final String DNSHOSTNAME = "dNSHostName";
    /** The common name of an object. */
    public static final String CN = "cn";

    /** Object class of a generic container (such as CN=Computers). */
    public static final String OC_CONTAINER = "container";
    /** Object class of an organizational unit. */
    public static final String OC_ORGANIZATIONALUNIT = "organizationalUnit";
    /** Object class of a group. */
    public static final String OC_GROUP = "group";
    /** Object class of a computer. */
    public static final String OC_COMPUTER = "computer";
    /** Object class of a Windows domain. */
    public static final String OC_DOMAINDNS = "domainDNS";

    /**
     * The class only holds name constants and cannot be instantiated. LDAP matches attribute names
     * without regard to case, but the spelling here follows the schema.
     */
    private MxLdapAttributeName()
    {
    }
}
