package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * A tool name was refused by MxToolName; the error code (NAME_NULL, NAME_TOO_SHORT,
 * NAME_TOO_LONG, NAME_INVALID_CHAR, NAME_INVALID_FIRST_CHAR_ALPHAONLY) tells why.
 */
public class MxInvalidToolNameException extends MxInvalidObjectNameException
{
    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused.
     */
    public MxInvalidToolNameException(int errorCode, String invalidName)
    {
        // For codes with no length limit, such as NAME_NULL or NAME_INVALID_CHAR.
        super(errorCode, "TOOL_OBJECT_TYPE", invalidName);
    }

    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused (null for a name that is too short).
     * @param sizeLimit the length limit the name broke.
     */
    public MxInvalidToolNameException(int errorCode, String invalidName, int sizeLimit)
    {
        // For the length codes; the limit the name broke is passed on with the code.
        super(errorCode, "TOOL_OBJECT_TYPE", invalidName, sizeLimit);
    }
}
