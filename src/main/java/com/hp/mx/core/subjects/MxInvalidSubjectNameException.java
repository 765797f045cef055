package com.hp.mx.core.subjects;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * A subject (user or user group) name was refused; the error code (NAME_NULL, NAME_TOO_LONG, ...)
 * tells why.
 */
public class MxInvalidSubjectNameException extends MxInvalidObjectNameException
{
    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes; for
     *        NAME_TOO_LONG the message names MxSubjectName.MAX_NAME_LENGTH.
     * @param invalidName the name refused.
     */
    public MxInvalidSubjectNameException(int errorCode, String invalidName)
    {
        // A size of -1 adds no size parameter to the message.
        super(errorCode, "USER_OBJECT_TYPE", invalidName,
              (errorCode == NAME_TOO_LONG) ? MxSubjectName.MAX_NAME_LENGTH : -1);
    }

    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused.
     * @param sizeLimit the length limit the name broke.
     */
    public MxInvalidSubjectNameException(int errorCode, String invalidName, int sizeLimit)
    {
        // Unlike the two-argument form, the limit is passed for any error code, so pass -1 when
        // the message should carry no size. The object type is USER_OBJECT_TYPE here too.
        super(errorCode, "USER_OBJECT_TYPE", invalidName, sizeLimit);
    }
}
