package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * A node name was refused by MxNodeName. The error code, one of the
 * MxInvalidObjectNameException codes, tells why: NAME_NULL, NAME_TOO_SHORT (blank),
 * NAME_TOO_LONG or NAME_INVALID_CHAR.
 */
public class MxInvalidNodeNameException extends MxInvalidObjectNameException
{
    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused.
     */
    public MxInvalidNodeNameException(int errorCode, String invalidName)
    {
        // NODE_OBJECT_TYPE is the object type key; the superclass takes it between the error code
        // and the name.
        super(errorCode, "NODE_OBJECT_TYPE", invalidName);
    }

    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused.
     * @param sizeLimit the length limit the name broke.
     */
    public MxInvalidNodeNameException(int errorCode, String invalidName, int sizeLimit)
    {
        // sizeLimit is the length limit broken, given with NAME_TOO_LONG or NAME_TOO_SHORT.
        super(errorCode, "NODE_OBJECT_TYPE", invalidName, sizeLimit);
    }
}
