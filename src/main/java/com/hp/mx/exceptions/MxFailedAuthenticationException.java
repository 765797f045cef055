/*
 * Signals a failed authentication with a fixed default message, a fixed message key and exit code
 * EXIT_CODE_FAILED_AUTHENTICATION (221).
 */
package com.hp.mx.exceptions;

public class MxFailedAuthenticationException
extends 
    MxException
{

    private static String DEFAULT_ERROR_MESSAGE = "Authentication failed. (default)";

    /**
     * Create a FailedAuthenticationException.
     */
    public
    MxFailedAuthenticationException
    ()
    {
	super(
	    DEFAULT_ERROR_MESSAGE,
	    "DEFAULT_FAILED_AUTHENTICATION_MESSAGE",
	    MxExitCodes.EXIT_CODE_FAILED_AUTHENTICATION);
    }
}
