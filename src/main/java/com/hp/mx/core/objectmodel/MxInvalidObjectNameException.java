package com.hp.mx.core.objectmodel;

/**
 * Validation failed on an object name.
 */
public abstract class MxInvalidObjectNameException extends MxObjectException
{
    /** Error code that indicates that the name is empty */
    public static final int NAME_NULL = 0;
    /** Error code that indicates that the name is too short */
    public static final int NAME_TOO_SHORT = 1;
    /** Error code that indicates that the name is too long */
    public static final int NAME_TOO_LONG = 2;
    /** Error code that indicates that the name contains an invalid first character */
    public static final int NAME_INVALID_FIRST_CHAR = 3;
    /** Error code that indicates that the name contains an invalid character */
    public static final int NAME_INVALID_CHAR = 4;
    /** 
     * Error code that indicates that the name contains an invalid first character that must
     * be alphabetic
     */
    public static final int NAME_INVALID_FIRST_CHAR_ALPHAONLY = 5;
    
    /**
     * Indexed by the error code, so the entries must stay in the same order as the constants 0 to
     * 5. A new code needs a key added at the matching position, or the constructors throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] ourMessageKeys = 
    {
        "NAME_NULL_MESSAGE",
        "NAME_TOO_SHORT_MESSAGE",
        "NAME_TOO_LONG_MESSAGE",
        "NAME_INVALID_FIRST_CHAR_MESSAGE",
        "NAME_INVALID_CHAR_MESSAGE",
        "NAME_INVALID_FIRST_CHAR_ALPHAONLY_MESSAGE"
    };
    
    /**
     * Constructs an exception for an invalid object name.
     * 
     *  @param theErrorCode error code indicating the exact problem 
     *  @param theObjectType object type string that describes the type of object.
     *  @param theInvalidName invalid object name
     */
    public MxInvalidObjectNameException(int theErrorCode, String theObjectType, String theInvalidName) 
    {
        // The error code is used directly as an array index here, so a code outside 0 to 5 throws
        // before the exception is built, even though getDefaultMessage has a default case for it.
        super(getDefaultMessage(theErrorCode, theInvalidName), ourMessageKeys[theErrorCode], 
            theObjectType, theInvalidName, 21);
        // Set after super returns because a field cannot be assigned before the superclass
        // constructor finishes.
        myErrorCode = theErrorCode;
    }

    /**
     * Constructs an exception for an invalid object name.
     * 
     *  @param theErrorCode error code indicating the exact problem 
     *  @param theObjectType object type string that describes the type of object.
     *  @param theInvalidName invalid object name
     *  @param theSizeLimit maximum allowed size if the name is too big
     */
    public MxInvalidObjectNameException(int theErrorCode, 
        String theObjectType,
        String theInvalidName,
        int theSizeLimit)
    {
        // Same indexing rule as the other constructor; this one also passes the size limit so a
        // too-long message can state it.
        super(getDefaultMessage(theErrorCode, theInvalidName), ourMessageKeys[theErrorCode], 
            theObjectType, theInvalidName, theSizeLimit, 21);
        myErrorCode = theErrorCode;
    }
    
    private static String getDefaultMessage(int theErrorCode, String theInvalidName)
    {
        switch (theErrorCode)
        {
            case NAME_NULL:
                return "The object name is empty. (default)";
            case NAME_TOO_SHORT:
                return "The object name is too short: " + theInvalidName + ". (default)";
            case NAME_TOO_LONG:
                return "The object name is too long: " + theInvalidName + ". (default)";
            case NAME_INVALID_FIRST_CHAR:
            // Both first-character codes share one default text; only the message key tells them
            // apart.
            case NAME_INVALID_FIRST_CHAR_ALPHAONLY:
                return "The object name contains an invalid first character: " + theInvalidName 
                        + ". (default)";
            case NAME_INVALID_CHAR:
                return "The object name contains an invalid character: " + theInvalidName 
                        + ". (default)";
            // Reached only by direct calls, since the constructors fail earlier on a code outside
            // the key table.
            default:
                return "The object name was invalid. (default)";
        }
    }
}
