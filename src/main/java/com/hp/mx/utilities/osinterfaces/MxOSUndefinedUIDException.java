package com.hp.mx.utilities.osinterfaces;

import com.hp.mx.exceptions.MxException;

/**
 * Thrown when the user ID a process runs under has no user name on this system.
 */
public class MxOSUndefinedUIDException extends MxException
{
    protected static final String DEFAULT_MESSAGE =
        "No user name is defined for the user ID ";

    /**
     * @param uid the user ID that has no user name.
     */
    public MxOSUndefinedUIDException(long uid)
    {
        // The uid is both in the default text and, as a string, the one message parameter.
        super(DEFAULT_MESSAGE + uid,
              "UNDEFINED_UID_MESSAGE",
              EXIT_CODE_UNDEFINED_OBJECT);
        setMessageParameterList(new String[] { String.valueOf(uid) });
    }
}
