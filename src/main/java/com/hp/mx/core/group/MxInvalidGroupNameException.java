package com.hp.mx.core.group;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * A group (collection, query) name was refused; the error code (NAME_NULL, NAME_TOO_SHORT,
 * NAME_TOO_LONG, NAME_INVALID_CHAR) tells why.
 */
public class MxInvalidGroupNameException extends MxInvalidObjectNameException
{
    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused.
     */
    public MxInvalidGroupNameException(int errorCode, String invalidName)
    {
        // No size limit applies; validate uses this constructor for NAME_NULL and
        // NAME_INVALID_CHAR.
        super(errorCode, "COLLECTION_OBJECT_TYPE", invalidName);
    }

    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused.
     * @param sizeLimit the length limit the name broke.
     */
    public MxInvalidGroupNameException(int errorCode, String invalidName, int sizeLimit)
    {
        // validate uses this constructor for NAME_TOO_SHORT and NAME_TOO_LONG, passing the limit
        // broken, such as 80.
        super(errorCode, "COLLECTION_OBJECT_TYPE", invalidName, sizeLimit);
    }

    /**
     * For the group name exceptions of other object types.
     *
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param objectTypeKey the message key of the object type named in the message.
     * @param invalidName the name refused.
     * @param sizeLimit the length limit the name broke, or -1 for none.
     */
    protected MxInvalidGroupNameException(int errorCode, String objectTypeKey, String invalidName, int sizeLimit)
    {
        // Lets subclasses name their own object type key instead of the collection key.
        super(errorCode, objectTypeKey, invalidName, sizeLimit);
    }
}
