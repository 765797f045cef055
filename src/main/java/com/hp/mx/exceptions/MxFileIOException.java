package com.hp.mx.exceptions;

/**
 * Exception relating to file I/O.
 *
 */
public class MxFileIOException
    extends MxException
{
    /** Error code constant: for failed call to stat(). */
    public static final int STAT_ERROR = 0;

    /** Error code constant: for failed call to open(). */
    public static final int OPEN_ERROR = 1;
    
    /** Error code constant: for failed call to access(). */
    public static final int ACCESS_ERROR = 2;

    /** Error code constant: for failed call to creat(). */
    public static final int CREAT_ERROR = 3;

    /** Error code constant: for failed call to read(). */
    public static final int READ_ERROR = 4;

    /** Error code constant: for failed call to write(). */
    public static final int WRITE_ERROR = 5;

    /** Error code constant: for failed call to tempnam(). */
    public static final int TEMPNAM_ERROR = 6;

    /** Error code constant: for failure to retrieve information from an array. */
    public static final int RETRIEVE_ERROR = 7;

    /** Error code constant: for failed call to lseek(). */
    public static final int LSEEK_ERROR = 8;

    /** Error code constant: for failed call to fseek(). */
    public static final int FSEEK_ERROR = 9;

    /** Error code constant: for failed call to fgets(). */
    public static final int FGETS_ERROR = 10;

    /** Error code constant: for being denied access to the file. */
    public static final int PERM_ERROR = 11;

    /** Error code constant: for failure of chmod(2). */
    public static final int CHMOD_ERROR = 12;

    /** Error code constant: for failure of chown(2). */
    public static final int CHOWN_ERROR = 13;

    /** Array of error message keys. */
    private static final String[] ourMessageKeys =
    {
        "JNI_IO_ERROR_ON_STAT_MESSAGE",
        "JNI_IO_ERROR_ON_OPEN_MESSAGE",
        "JNI_IO_ERROR_ON_ACCESS_MESSAGE",
        "JNI_IO_ERROR_ON_CREAT_MESSAGE",
        "JNI_IO_ERROR_ON_READ_MESSAGE",
        "JNI_IO_ERROR_ON_WRITE_MESSAGE",
        "JNI_IO_ERROR_ON_TEMPNAM_MESSAGE",
        "JNI_IO_ERROR_ON_RETRIEVE_MESSAGE",
        "JNI_IO_ERROR_ON_LSEEK_MESSAGE",
        "JNI_IO_ERROR_ON_FSEEK_MESSAGE",
        "JNI_IO_ERROR_ON_FGETS_MESSAGE",
        "JNI_IO_ERROR_PERM_MESSAGE",
        "JNI_IO_ERROR_ON_CHMOD_MESSAGE",
        "JNI_IO_ERROR_ON_CHOWN_MESSAGE"
    };

    /** 
     * Constructor.
     * 
     * @param ioOperationType
     */
    public
    MxFileIOException(final int ioOperationType)
    {
        // pass errno of -1 for exception where errno should not be included
        super(getDefaultMessage(ioOperationType, -1, null),
              ourMessageKeys[ioOperationType],
              MxExitCodes.EXIT_CODE_FILE_ERROR);
        // Stores the operation constant so callers can tell which call failed; the exit code is
        // always EXIT_CODE_FILE_ERROR.
        myErrorCode = ioOperationType;
    }

    /** 
     * Constructor.
     * 
     * @param ioOperationType
     * @param errno
     */
    public
    MxFileIOException(final int ioOperationType,
                      final int errno)
    {
        // The operation type indexes ourMessageKeys directly, so it must be 0 to 13; any other
        // value throws ArrayIndexOutOfBoundsException here, before getDefaultMessage's default
        // branch can help.
        super(getDefaultMessage(ioOperationType, errno, null),
              ourMessageKeys[ioOperationType],
              MxExitCodes.EXIT_CODE_FILE_ERROR);
        myErrorCode = ioOperationType;
        // Exactly one parameter, the errno as text, so the localized message for this key uses
        // only {0}.
        String[] params = new String[1];
        params[0] = String.valueOf(errno);
        setMessageParameterList(params);
    }

    /** 
     * Constructor.
     * 
     * @param ioOperationType
     * @param errno
     * @param fileName
     */
    public
    MxFileIOException(final int ioOperationType,
                      final int errno,
                      final String fileName)
    {
        // this constructor is for file related errors.
        super(getDefaultMessage(ioOperationType, errno, fileName),
              ourMessageKeys[ioOperationType],
              MxExitCodes.EXIT_CODE_FILE_ERROR);
        myErrorCode = ioOperationType;
        // Parameter order is file name first, then errno; localized templates rely on {0} being
        // the path and {1} the errno.
        String[] params = new String[2];
        params[0] = fileName;
        params[1] = String.valueOf(errno);
        setMessageParameterList(params);
    }

    /**
     * Construct a default message.
     * 
     * @param ioOperation  operation being attempted when error occurred.
     * @param sysErrno     -1 for exceptions where errno should not be included.
     * @param filePath     path of the file involved, may be null.
     * @return  the message.
     */
    private static
    String
    getDefaultMessage(final int ioOperation,
                      final int sysErrno,
                      final String filePath)
    {
        // Each case must stay in step with the constants above and with ourMessageKeys order.
        String message = null;
        switch (ioOperation)
        {
            case STAT_ERROR:
                // With the -1 passed by the single-argument constructor this reads "errno = -1".
                message = "stat(2) failed with errno = " + sysErrno +
                        ". (default)";
                break;

            case OPEN_ERROR:
                // A null path is concatenated as the text "null".
                message = "open(2) failed on file " + filePath + " with errno = " + sysErrno +
                        ". (default)";
                break;

            case ACCESS_ERROR:
                message = "access(2) failed on path " + filePath + " with errno = " + sysErrno +
                        ". (default)";
                break;

            case CREAT_ERROR:
                message = "creat(2) failed on path " + filePath + " with errno = "
                        + sysErrno + ". (default)";
                break;

            case READ_ERROR:
                message = "read(1) failed with errno = " + sysErrno +
                        ". (default)";
                break;

            case WRITE_ERROR:
                message = "write(1) failed with errno = " + sysErrno +
                        ". (default)";
                break;

            case TEMPNAM_ERROR:
                // Ignores errno and path even when supplied.
                message = "tempnam(2) failed. (default)";
                break;

            case RETRIEVE_ERROR:
                message = "Retrieving data from an array failed. (default)";
                break;
            
            case LSEEK_ERROR:
                message = "lseek(2) failed with errno = " + sysErrno +
                        ". (default)";
                break;

            case FSEEK_ERROR:
                message = "Could not fseek(3) to the start of the " +
                        filePath + " temp file. (default)  errno = " +
                        sysErrno + ".";
                break;
                
            case FGETS_ERROR:
                message = "Error encountered in reading the " + 
                        filePath + " temp file. (default) errno = " +
                        sysErrno + ".";
                break;

            case PERM_ERROR:
                // Shows the path but not errno.
                message = "Insufficient access for the operation on file " +
                        filePath + ". (default)";
                break;
                
            case CHMOD_ERROR:
                message = "chmod(2) failed with errno = " + sysErrno +
                        ". (default)";
                break;

            case CHOWN_ERROR:
                message = "chown(2) failed with errno = " + sysErrno +
                        ". (default)";
                break;
                
            // Unreachable from the constructors in practice, since an out-of-range type fails on
            // the ourMessageKeys lookup first.
            default:
                message = "A file I/O error occurred. (default)";
        }

        return(message);
    }
}
