package com.hp.mx.exceptions;

/**
 * The named file exists but cannot be read: it is a directory, access is denied, or reading it
 * failed.
 */
public class MxFileUnreadableException
    extends MxFileException
{
    /**
     * This ends in ": " because MxFileException appends the file name directly to it.
     */
    private static final String DEFAULT_MESSAGE = "The following file cannot be read (default): ";

    /**
     * Constructor.
     *
     * @param fileName the file that cannot be read (or the text of the error that said so)
     */
    public MxFileUnreadableException(String fileName)
    {
        super(DEFAULT_MESSAGE, "FILE_UNREADABLE_MESSAGE", fileName);
    }
}
