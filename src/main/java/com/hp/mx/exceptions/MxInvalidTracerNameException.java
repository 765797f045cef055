package com.hp.mx.exceptions;

/**
 * No tracer is registered under the name given to a debug operation (for example when a tracer
 * is turned on or off through the daemon's debug interface).
 */
public class MxInvalidTracerNameException
    extends MxException
{
    /**
     * Constructor.
     *
     * @param message the text naming the tracer that was not found, message parameter {0}
     */
    public MxInvalidTracerNameException(String message)
    {
        // The message serves as both the default text and parameter {0}, so it appears unchanged
        // when the bundle has no entry.
        super(message, "INVALID_TRACER_NAME_MESSAGE", EXIT_CODE_MXDEBUG_ERROR);
        setMessageParameterList(new String[] { message });
    }
}
