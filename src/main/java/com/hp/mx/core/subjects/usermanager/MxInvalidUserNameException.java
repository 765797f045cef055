package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.subjects.MxInvalidSubjectNameException;

/**
 * A user name was refused by MxUserName; the error code (NAME_NULL, NAME_TOO_SHORT,
 * NAME_TOO_LONG) tells why.
 */
public class MxInvalidUserNameException extends MxInvalidSubjectNameException
{
    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused.
     */
    public MxInvalidUserNameException(int errorCode, String invalidName)
    {
        // No object type is passed, unlike InvalidTaskNameException; the subject name superclass
        // gets only the code and the name.
        super(errorCode, invalidName);
    }

    /**
     * @param errorCode the reason, one of the MxInvalidObjectNameException codes.
     * @param invalidName the name refused (null for a name that is too short).
     * @param sizeLimit the length limit the name broke.
     */
    public MxInvalidUserNameException(int errorCode, String invalidName, int sizeLimit)
    {
        super(errorCode, invalidName, sizeLimit);
    }
}
