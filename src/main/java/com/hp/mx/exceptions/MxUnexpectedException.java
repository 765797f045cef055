package com.hp.mx.exceptions;

/**
 * a catch all internal error exception. 
 *
 */
public class 
MxUnexpectedException
    extends MxException
{

    private static final String DEFAULT_HEADER = 
        "Internal error occurred. (default)";
    
    /**
     * Constructor.
     */ 
    public
    MxUnexpectedException(Throwable unexpectedError)
    {
        // getDefaultMessage is evaluated before super, so a null unexpectedError throws
        // NullPointerException here.
        super(getDefaultMessage(unexpectedError),
              "DEFAULT_MESSAGE",
              unexpectedError,
              EXIT_CODE_INTERNAL_ERROR);
    }
    
    /**
     * Construct a default message.
     * 
     * @param unexpectedError    The Throwable that causes this error
     * @return  the message.
     */
    private static
    String
    getDefaultMessage(Throwable unexpectedError)
    {
        String message = null;

        // Header, line separator, then the cause's message; a cause without a message adds the
        // text "null".
        message = DEFAULT_HEADER + 
                  LINE_SEPARATOR +
                  unexpectedError.getMessage();
        
        return(message);
    }
}
