package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.exceptions.MxRuntimeException;

/**
 * Exception that represents that an IP range is malformed.  There are a 
 * number of cases in which this may occur.
 */
public class MxInvalidIPRangeException extends MxRuntimeException
{
    /** An illegal number of IP addresses were specified in a specific range. */
    public static final int TOO_MANY_ADDRESSES = 0;

    /** 
     * An illegal IP address was specified (either through an out-of-range 
     * number or from a syntax error).
     */
    public static final int MALFORMED_ADDRESS = 1;

    /**
     * Indexed by the error codes above, so each code's value must match its position.
     */
    public static final String[] MESSAGE_KEY_LIST =
    {
        // 0, TOO_MANY_ADDRESSES
        "USER_TOO_MANY_ADDRESSES_IN_RANGE_MESSAGE",
        // 1, MALFORMED_ADDRESS
        "USER_MALFORMED_IP_ADDRESS_IN_RANGE_MESSAGE",
    };

    //  constructors and initializers
    ///////////////////////////////////////////////////////////////////////////////
    //

    /** 
     * Constructs a new exception with the specified detail message and
     * key type.
     */
    public MxInvalidIPRangeException( int errorCode, String ipRangeStr )
    {
        // errorCode indexes MESSAGE_KEY_LIST, so a code outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        super( getDefaultMessage(errorCode, ipRangeStr),
            MESSAGE_KEY_LIST[errorCode] );
        String[] params =
        {
            ipRangeStr,
        };
        setMessageParameterList(params);
    }

    /**
     * Constructs the default message based upon the error code which was passed
     * in.
     */
    static String getDefaultMessage( int code, String value )
    {
        // Stays null for an unknown code.
        String message = null;
        switch ( code )
        {
        case TOO_MANY_ADDRESSES:
            message = 
                "An IP address range specified too many addresses - " +
                "should be either one or two. The invalid range was: " +
                value + " (default)"
                ;
            break;
        case MALFORMED_ADDRESS:
            message = 
                "An IP address was malformed - not in legal dotted form. " +
                    "The malformed address was: " + value + " (default)"
                ;
            break;
        }
        return message;
    }
}
