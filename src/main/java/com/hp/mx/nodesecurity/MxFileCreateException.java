package com.hp.mx.nodesecurity;

import com.hp.mx.exceptions.MxFileException;

/**
 * The node security file, or the lock file that guards it, could not be created. The text of
 * the I/O error that caused it follows the message.
 */
public class MxFileCreateException
    extends MxFileException
{
    /**
     * Fixed English text passed to MxFileException along with the key FILE_CREATE_MESSAGE; callers
     * supply only the cause.
     */
    private static final String DEFAULT_MESSAGE =
        "The node security file could not be created. (default)";

    /**
     * Constructor.
     *
     * @param cause the I/O error raised while creating the file
     */
    public MxFileCreateException(Throwable cause)
    {
        super(DEFAULT_MESSAGE, "FILE_CREATE_MESSAGE", cause);
    }
}
