package com.hp.mx.exceptions;

/**
 * Exception relating to LDAP authentication processing.
 *
 */
public class MxLdapException
extends MxException
{
    /** Error code constant: for unknown cause of communication failure. */
    public static final int LDAP_UNKNOWN_ERROR = 0;

    /** Error code constant: for unrecognized directory user logon. */
    public static final int LDAP_AUTHENTICATION_FAILURE = 1;

    /** Error code constant: for lack of response from target directory server. */
    public static final int LDAP_CONNECTION_FAILED = 2;

    /** Error code constant: for invalid host name before connection attempt. */
    public static final int LDAP_UNRESOLVED_HOSTNAME = 3;

    /** Error code constant: for unrecognized user directory object. */
    public static final int LDAP_DN_OBJECT_NOT_FOUND = 4;

    /** Error code constant: for unrecognized user directory search attribute. */
    public static final int LDAP_ATTRIBUTE_NOT_FOUND = 5;
    
    /** Error code constant: for SSL error on LDAP query. */
    public static final int LDAP_SSL_ERROR = 6;
    
    /** Error code constant: for SSL trusted host error on LDAP query. */
    public static final int LDAP_SSL_UNTRUSTED_HOST = 7;

    /**
     * This array, ourExitCodes and ourDefaultMessages are all indexed by the same error code
     * constant, so they must keep the same length and order as the constants 0 to 7.
     */
    private static final String[] ourMessageKeys =
    {
        "LDAP_UNKNOWN_ERROR_MESSAGE",
        "LDAP_AUTHENTICATION_FAILURE_MESSAGE",
        "LDAP_CONNECTION_FAILED_MESSAGE",
        "LDAP_UNRESOLVED_HOSTNAME_MESSAGE",
        "LDAP_DN_OBJECT_NOT_FOUND_MESSAGE",
        "LDAP_ATTRIBUTE_NOT_FOUND_MESSAGE",
        "LDAP_SSL_ERROR_MESSAGE",
        "LDAP_SSL_UNTRUSTED_HOST_MESSAGE"
    };

    /**
     * Several LDAP failures map to general codes: a connection failure reports a timeout, and an
     * untrusted SSL host reports EXIT_CODE_UNDEFINED_NODE_NAME.
     */
    private static final int[] ourExitCodes =
    {
        MxExitCodes.EXIT_CODE_INTERNAL_ERROR, // unknown error
        MxExitCodes.EXIT_CODE_FAILED_AUTHENTICATION, // authentication failure
        MxExitCodes.EXIT_CODE_OPERATION_TIMED_OUT, // connection failed
        MxExitCodes.EXIT_CODE_UNKNOWN_HOST, // unresolved hostname
        MxExitCodes.EXIT_CODE_UNDEFINED_OBJECT, // object not found
        MxExitCodes.EXIT_CODE_INVALID_OBJECT, // attribute not found
        MxExitCodes.EXIT_CODE_PROTOCOL_ERROR, // SSL error
        MxExitCodes.EXIT_CODE_UNDEFINED_NODE_NAME // SSL untrusted host
    };

    private static final String ourDefaultMessages[] =
    {
        "An error has occurred. (default)",
        "Failed authentication to directory server. (default)",
        "Directory server did not respond. (default)",
        "Could not resolve host name for directory server. (default)",
        "Could not find directory object in directory server. (default)",
        "Could not find desired directory attribute on object in directory server. (default)",
        "Error communicating with directory server. (default)",
        "Certificate for directory server is not in Trusted Certificates list. (default)"
    };

    /**
     * Constructor.
     * 
     * @param errorCode one of the constants of this class (except
     *        LDAP_UNKNOWN_ERROR which requires a root cause exception).
     */
    public MxLdapException(final int errorCode)
    {
        // An errorCode outside 0 to 7 throws ArrayIndexOutOfBoundsException during construction.
        super(ourDefaultMessages[errorCode], ourMessageKeys[errorCode],
              ourExitCodes[errorCode]);
    }
    
    /**
     * Constructor.
     * 
     * @param errorCode one of the constants of this class (except
     *        LDAP_UNKNOWN_ERROR which requires a root cause exception).
     * @param serverName the LDAP directory server host name
     */
    public MxLdapException(final int errorCode, final String serverName)
    {
        super(ourDefaultMessages[errorCode], ourMessageKeys[errorCode],
              ourExitCodes[errorCode]);
        // The server name is message parameter {0}.
        String[] params = new String[]{serverName};
        setMessageParameterList(params);
    }

    /**
     * Constructor.
     * 
     * @param errorCode one of the constants of this class (except
     *        LDAP_UNKNOWN_ERROR which requires a root cause exception).
     * @param serverName the LDAP directory server host name
     * @param rootCause the exception or error that caused this exception
     */
    public MxLdapException(final int errorCode, final String serverName,
                           final Throwable rootCause)
    {
        super(ourDefaultMessages[errorCode], ourMessageKeys[errorCode],
              rootCause, ourExitCodes[errorCode]);
        String[] params = new String[]{serverName};
        setMessageParameterList(params);
        // The cause's text is appended to the message, so the underlying LDAP or SSL failure stays
        // visible.
        setAppendNestedExText(true);
    }

    /**
     * Constructor.
     * 
     * @param errorCode one of the constants of this class (except
     *        LDAP_UNKNOWN_ERROR which requires a root cause exception).
     * @param serverName the LDAP directory server host name
     * @param groupDN LDAP distinguished name of the directory object
     */
    public MxLdapException(final int errorCode, final String serverName,
                           final String groupDN)
    {
        super(ourDefaultMessages[errorCode], ourMessageKeys[errorCode],
              ourExitCodes[errorCode]);
        // Parameters are server as {0} and distinguished name as {1}.
        String[] params = new String[]{serverName, groupDN};
        setMessageParameterList(params);
    }

    /**
     * Constructor.
     * 
     * @param errorCode one of the constants of this class (except
     *        LDAP_UNKNOWN_ERROR which requires a root cause exception).
     * @param serverName the LDAP directory server host name
     * @param groupDN LDAP distinguished name of the directory object
     * @param rootCause the exception or error that caused this exception
     */
    public MxLdapException(final int errorCode, final String serverName,
                           final String groupDN, final Throwable rootCause)
    {
        super(ourDefaultMessages[errorCode], ourMessageKeys[errorCode],
              rootCause, ourExitCodes[errorCode]);
        String[] params = new String[]{serverName, groupDN};
        setMessageParameterList(params);
        setAppendNestedExText(true);
    }

    /**
     * Constructor.
     * 
     * @param errorCode one of the constants of this class (except
     *        LDAP_UNKNOWN_ERROR which requires a root cause exception).
     * @param serverName the LDAP directory server host name
     * @param groupDN LDAP distinguished name of the directory object
     * @param attributeName the attribute name that could not be found
     */
    public MxLdapException(final int errorCode, final String serverName,
                           final String groupDN, final String attributeName)
    {
        super(ourDefaultMessages[errorCode], ourMessageKeys[errorCode],
              ourExitCodes[errorCode]);
        // The attribute name becomes {2}, after server and DN.
        String[] params = new String[]{serverName, groupDN, attributeName};
        setMessageParameterList(params);
    }

    /**
     * Constructor.
     * 
     * @param errorCode one of the constants of this class (except
     *        LDAP_UNKNOWN_ERROR which requires a root cause exception).
     * @param serverName the LDAP directory server host name
     * @param groupDN LDAP distinguished name of the directory object
     * @param attributeName the attribute name that could not be found
     * @param rootCause the exception or error that caused this exception
     */
    public MxLdapException(final int errorCode, final String serverName,
                           final String groupDN, final String attributeName,
                           final Throwable rootCause)
    {
        super(ourDefaultMessages[errorCode], ourMessageKeys[errorCode],
              rootCause, ourExitCodes[errorCode]);
        String[] params = new String[]{serverName, groupDN, attributeName};
        setMessageParameterList(params);
        setAppendNestedExText(true);
    }

    /**
     * The only constructor for LDAP_UNKNOWN_ERROR; it sets no message parameters, so the
     * unknown-error template must not use any.
     */
    public MxLdapException(final Throwable rootCause)
    {
        super(ourDefaultMessages[LDAP_UNKNOWN_ERROR],
              ourMessageKeys[LDAP_UNKNOWN_ERROR], rootCause,
              ourExitCodes[LDAP_UNKNOWN_ERROR]);
        setAppendNestedExText(true);
    }
}
