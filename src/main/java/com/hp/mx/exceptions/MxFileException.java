package com.hp.mx.exceptions;

/**
 * A file could not be used. Thrown for file errors in general (wrapping the I/O error that
 * caused it, whose text follows the message) and, through its subclasses, for a file that does
 * not exist or cannot be read. All of them exit with EXIT_CODE_FILE_ERROR.
 */
public class MxFileException
    extends MxException
{
    private static final String DEFAULT_MESSAGE = "A file error occurred. (default)";

    /**
     * Constructor for a file error caused by another throwable.
     *
     * @param cause the I/O error (or other throwable) that made the file unusable
     */
    public MxFileException(Throwable cause)
    {
        // No file name is passed here, so the message relies on the appended text of the cause to
        // say what failed.
        this(DEFAULT_MESSAGE, "FILE_ERROR_MESSAGE", cause);
    }

    /**
     * Constructor for subclasses whose message names a cause.
     *
     * @param defaultMessage the message used when the bundle has no entry for the key
     * @param messageKey the key of the message in the bundle
     * @param cause the throwable that caused the error; its text follows the message
     */
    protected MxFileException(String defaultMessage, String messageKey, Throwable cause)
    {
        super(defaultMessage, messageKey, cause, EXIT_CODE_FILE_ERROR);
        // The cause's text is appended to the message, because the generic message does not name
        // the file.
        setAppendNestedExText(true);
    }

    /**
     * Constructor for subclasses whose message names the file.
     *
     * @param defaultMessage the message used when the bundle has no entry for the key
     * @param messageKey the key of the message in the bundle
     * @param fileName the file, message parameter {0}
     */
    protected MxFileException(String defaultMessage, String messageKey, String fileName)
    {
        // The file name is appended directly to the default text, which therefore ends in ": ". A
        // null file name shows as "null".
        super(defaultMessage + fileName, messageKey, EXIT_CODE_FILE_ERROR);
        setMessageParameterList(new String[] { fileName });
    }
}
