package com.hp.mx.utilities;

/**
 * Names of the properties contained in the MxLogProperty file (log.properties).
 */
public interface MxLogPropertyIfc
{
    /** Each value is a key in log.properties; MxLogProperty has a DEFAULT_ value for each. */
    public static final String MX_LOG_FILENAME_EXP = "MX_LOG_FILENAME";
    /**
     * These are the file extension, roll-over extension, file size and queue size keys. They must
     * match the keys in log.properties exactly.
     */
    public static final String MX_LOG_FILEEXT_EXP = "MX_LOG_FILEEXT";
    public static final String MX_LOG_ROLLFILEEXT_EXP = "MX_LOG_ROLLFILEEXT";
    public static final String MX_LOG_FILESIZE_EXP = "MX_LOG_FILESIZE";
    public static final String MX_LOG_QUEUESIZE_EXP = "MX_LOG_QUEUESIZE";
}
