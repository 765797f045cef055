/*
 * Reports keystore-related failures and passes a single context string as the parameter for the
 * localized message. Callers either supply their own exit code or get
 * EXIT_CODE_UNKNOWN_KEYSTORE_ERROR. The constructor that wraps a cause uses a fixed default
 * message and key and sets no parameters.
 */
package com.hp.mx.exceptions;

public class MxTrustManagerException
    extends MxException 
{
    private static final String DEFAULT_MESSAGE = 
        "Unknown Security Exception\n";

    public MxTrustManagerException(String defaultMessage,
            String messageKey, String context)
    {
        super(defaultMessage, messageKey, EXIT_CODE_UNKNOWN_KEYSTORE_ERROR);
        String[] params = new String[1];
        // The context becomes parameter zero of the message, even when it is null.
        params[0] = context;
        setMessageParameterList(params);
    }
    
    public MxTrustManagerException(String defaultMessage,
                 String messageKey, int errorcode, String context )
    {
        super(defaultMessage, messageKey, errorcode);
        String[] params = new String[1];
        params[0] = context;

        setMessageParameterList(params);
    }

    /**
     * Constructor.
     * 
     * @param e  the underlying throwable that was the cause of this exception
     */
    public 
    MxTrustManagerException(Throwable e)
    {
        super(DEFAULT_MESSAGE, 
              "DEFAULT_KEYSTORE_MESSAGE", 
              e,
              EXIT_CODE_UNKNOWN_KEYSTORE_ERROR);

        // no parms
    }
}
