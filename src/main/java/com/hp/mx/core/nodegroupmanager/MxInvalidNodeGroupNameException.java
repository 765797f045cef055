package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.group.MxInvalidGroupNameException;

/**
 * A node group name was refused by MxNodeGroupName. It is a group name exception, so callers
 * that catch MxInvalidGroupNameException for any group name also catch it. The error code, one
 * of the MxInvalidObjectNameException codes, tells why.
 */
public class MxInvalidNodeGroupNameException extends MxInvalidGroupNameException
{
    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused.
     */
    public MxInvalidNodeGroupNameException(int errorCode, String invalidName)
    {
        // Code and name go to the group name superclass unchanged.
        super(errorCode, invalidName);
    }

    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused.
     * @param sizeLimit the length limit the name broke.
     */
    public MxInvalidNodeGroupNameException(int errorCode, String invalidName, int sizeLimit)
    {
        // From MxNodeGroupName, sizeLimit is MxGroupName.MAXIMUM_LENGTH for NAME_TOO_LONG and
        // MINIMUM_LENGTH for NAME_TOO_SHORT.
        super(errorCode, invalidName, sizeLimit);
    }
}
