package com.hp.mx.exceptions;

/**
 * The named file does not exist.
 */
public class MxFileNotFoundException
    extends MxFileException
{
    /**
     * This ends in ": " because MxFileException appends the file name directly to it.
     */
    private static final String DEFAULT_MESSAGE = "The following file does not exist (default): ";

    /**
     * Constructor.
     *
     * @param fileName the file that was not found (or the text of the error that said so)
     */
    public MxFileNotFoundException(String fileName)
    {
        super(DEFAULT_MESSAGE, "FILE_NOT_FOUND_MESSAGE", fileName);
    }
}
