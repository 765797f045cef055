package com.hp.mx.core.querymanager;

import com.hp.mx.core.subjects.usermanager.MxUserName;

import java.io.Serializable;

/**
 * A query category as the query controller and the command line exchange it: its name, the
 * type of its queries, its access (shared or private) and its owner.
 */
public class CategoryValue implements Serializable
{
    /**
     * Kept fixed so both sides of the exchange agree on the serialized form; changing it makes
     * values serialized before unreadable.
     */
    static final long serialVersionUID = -1918722431740046155L;

    private String myName;

    private QueryType myType;

    private QueryAccess myAccess;

    private MxUserName myUserName;

    /**
     * @param userName the owner, null for none
     */
    public CategoryValue(String name, QueryType type, QueryAccess access, MxUserName userName)
    {
        myName = name;
        myType = type;
        myAccess = access;
        // May be null, for a category with no owner.
        myUserName = userName;
    }

    public String getName()
    {
        return myName;
    }

    public QueryType getType()
    {
        return myType;
    }

    public QueryAccess getAccess()
    {
        return myAccess;
    }

    public MxUserName getUserName()
    {
        return myUserName;
    }
}
