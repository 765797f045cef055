package com.hp.mx.utilities.osinterfaces;

import com.hp.mx.exceptions.MxException;

/**
 * Thrown when a user name is not defined on this system.
 */
public class MxOSUndefinedUserNameException extends MxException
{
    protected static final String DEFAULT_MESSAGE =
        "The following user name is not defined on this system: ";

    /**
     * @param userName the user name that is not defined.
     */
    public MxOSUndefinedUserNameException(String userName)
    {
        // A null userName ends the text in "null" and puts a null parameter in the list.
        super(DEFAULT_MESSAGE + userName,
              "UNDEFINED_USER_NAME_MESSAGE",
              EXIT_CODE_UNDEFINED_OBJECT);
        setMessageParameterList(new String[] { userName });
    }
}
