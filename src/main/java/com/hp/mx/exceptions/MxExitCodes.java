/*
 * Declares the numeric process exit codes the exception classes carry, so that a failure can
 * become a command-line status. Interface fields are implicitly public static final, so each value
 * is a compile-time constant even without the final keyword. MxRuntimeException implements this
 * interface, so its code can name the codes unqualified. The values are not contiguous; codes such
 * as 6 or 9 through 20 are simply unassigned.
 */
package com.hp.mx.exceptions;

/**
 * Exit codes returned by the processes running these classes.
 *
 */



public interface MxExitCodes
{
    /**
     * Zero is the conventional success status for a process.
     */
    public static int EXIT_CODE_SUCCESS = 0;

    public static int EXIT_CODE_COMMAND_LINE_SYNTAX_ERROR = 1;
    
    /**
     * Every MxFileIOException constructor reports this code, whatever operation failed.
     */
    public static int EXIT_CODE_FILE_ERROR = 2;
    
    public static int EXIT_CODE_UNDEFINED_OBJECT = 3;
    
    public static int EXIT_CODE_INVALID_OBJECT = 4;
    
    public static int EXIT_CODE_DUPLICATE_OBJECT = 5;
    
    public static int EXIT_CODE_NODE_ERROR = 7;

    public static int EXIT_CODE_NODE_GROUP_ERROR = 8;
    
    public static int EXIT_CODE_INVALID_NAME = 21;

    public static int EXIT_CODE_INVALID_DESCRIPTION = 22;

    public static int EXIT_CODE_TOOLBOX_ERROR = 25;

    public static int EXIT_CODE_INVALID_OPERATION = 26;

    public static int EXIT_CODE_FOLDER_ERROR = 27;

    public static int EXIT_CODE_INVALID_TOOL_ERROR = 28;

    public static int EXIT_CODE_INVALID_QUERY_ERROR = 29;

    public static int EXIT_CODE_INVALID_QUERY_CATEGORY_ERROR = 30;

    /**
     * MxLdapException maps an unresolved directory host name to this code.
     */
    public static int EXIT_CODE_UNKNOWN_HOST = 31;
    
    public static int EXIT_CODE_COLLECTORS_CIRCULAR_DEPENDENCY = 32;

    public static int EXIT_CODE_MISSING_COLLECTOR = 33;

    public static int EXIT_CODE_COLLECTOR_ILLEGAL_ACCESS = 34;

    public static int EXIT_CODE_COLLECTOR_INSTANTIATION_EXCEPTION = 35;

    /**
     * MxLdapException also reports a failed directory server connection with this code.
     */
    public static int EXIT_CODE_OPERATION_TIMED_OUT = 37;

    public static int EXIT_CODE_UNDEFINED_NODE_NAME = 38;

    public static int EXIT_CODE_COLLECTOR_MALFORMED_URL = 39;
    
    public static int EXIT_CODE_UNAUTHORIZED_USER_ERROR = 50;
    
    public static int EXIT_CODE_DISABLED_TOOLBOX_ERROR = 60;
    
    public static int EXIT_CODE_READING_DEFAULT_SYSTEM_NAME = 70;
    
    public static int EXIT_CODE_ERROR_KEYSTORE_PASSWORD = 71;
    
    public static int EXIT_CODE_KEYSTORE_EXISTS = 72;
    
    public static int EXIT_CODE_KEYSTORE_EXISTS_NOT = 73;
    
    public static int EXIT_CODE_ERROR_WRITE_KEYSTORE_PASS = 74;
    
    public static int EXIT_CODE_KEYSTORE_FILE_NOT_CREATED = 75;

    /**
     * MxTrustManagerException falls back to this code when no error code is passed in.
     */
    public static int EXIT_CODE_UNKNOWN_KEYSTORE_ERROR = 76;
    
    public static int EXIT_CODE_CANNOT_CONNECT_SSH = 77;

    public static int EXIT_CODE_STM_ERROR = 88;

    public static int EXIT_CODE_REPORT_ERROR = 99;

    public static int EXIT_CODE_PROTOCOL_ERROR = 100;

    public static int EXIT_CODE_REPOSITORY_ERROR = 102;

    public static int EXIT_CODE_MXDEBUG_ERROR = 103;

    public static int EXIT_CODE_CONFIG_WARNING = 122;

    public static int EXIT_CODE_CONFIG_ERROR = 123;

    /**
     * Used by MxUnexpectedException, by the inner exception that MxRuntimeException delegates to,
     * and by MxLdapException for its unknown-error case.
     */
    public static int EXIT_CODE_INTERNAL_ERROR = 200;

    /**
     * Shared by MxFailedAuthenticationException and by the authentication-failure case of
     * MxLdapException.
     */
    public static int EXIT_CODE_FAILED_AUTHENTICATION = 221;

    public static int EXIT_CODE_WMIPROXY_ERROR = 230;

    public static int EXIT_CODE_CANNOT_CONNECT_DTF = 245;

    public static int EXIT_CODE_TASK_MANAGER_ERROR = 246;

    public static int EXIT_CODE_DTF_ERROR = 247;

    public static int EXIT_CODE_AGENT_ERROR = 248;

    public static int EXIT_CODE_SESSION_MANAGER_ERROR = 249;

    public static int EXIT_CODE_REMOTE_ERROR = 250;
    
    public static int EXIT_CODE_FILE_INPUT_PARSING_ERROR = 252;
    
    public static int EXIT_CODE_INVALID_NODE_PROPERTIES = 254;

    public static int EXIT_CODE_FAILED_TASK_START = 255;

    public static int EXIT_CODE_COLLECTION_ERROR = 260;
    
}
