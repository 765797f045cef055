package com.hp.mx.core.toolmanager;

import com.hp.mx.core.group.MxInvalidGroupNameException;

/**
 * A tool group (tool category) name was refused by MxToolGroupName: null (NAME_NULL), empty
 * (NAME_TOO_SHORT) or longer than MxToolGroupName.MAX_TOOL_GROUP_NAME_LENGTH (NAME_TOO_LONG).
 */
public class MxInvalidToolGroupNameException extends MxInvalidGroupNameException
{
    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes; for
     *        NAME_TOO_LONG the message names the maximum length.
     * @param invalidName the name refused.
     */
    public MxInvalidToolGroupNameException(int errorCode, String invalidName)
    {
        // A size of -1 adds no size parameter to the message.
        super(errorCode, "TOOL_GROUP_OBJECT_TYPE", invalidName,
              (errorCode == NAME_TOO_LONG) ? MxToolGroupName.MAX_TOOL_GROUP_NAME_LENGTH : -1);
    }
}
