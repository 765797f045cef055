package com.hp.mx.core.group;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * The object given as a group is not a valid group (for example, its ID names no collection
 * member).
 */
public class MxInvalidGroupException extends MxInvalidObjectException
{
    /** Default message for this exception class. */
    private static final String DEFAULT_MESSAGE = "The specified group is not valid.";

    /**
     * @param groupName the name (or ID log string) of the group.
     */
    public MxInvalidGroupException(String groupName)
    {
        // Every invalid group is reported with the collection object type, whatever kind of group
        // it is.
        super(DEFAULT_MESSAGE, "GROUP_INVALID_MESSAGE", "COLLECTION_OBJECT_TYPE", groupName);
    }
}
