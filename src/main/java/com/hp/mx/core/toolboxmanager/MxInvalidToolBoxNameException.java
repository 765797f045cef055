package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * A toolbox name was refused by MxToolBoxName; the error code (NAME_NULL, NAME_TOO_SHORT,
 * NAME_TOO_LONG, NAME_INVALID_FIRST_CHAR, NAME_INVALID_CHAR) tells why.
 */
public class MxInvalidToolBoxNameException extends MxInvalidObjectNameException
{
    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused.
     */
    public MxInvalidToolBoxNameException(int errorCode, String invalidName)
    {
        // For codes with no length limit, such as NAME_NULL or NAME_INVALID_CHAR.
        super(errorCode, "TOOLBOX_OBJECT_TYPE", invalidName);
    }

    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused (null for a name that is too short).
     * @param sizeLimit the length limit the name broke.
     */
    public MxInvalidToolBoxNameException(int errorCode, String invalidName, int sizeLimit)
    {
        // For the length codes; the limit the name broke is passed on with the code.
        super(errorCode, "TOOLBOX_OBJECT_TYPE", invalidName, sizeLimit);
    }
}
