package com.hp.mx.core.tools.datacollection.exception;

import com.hp.mx.exceptions.MxExitCodes;
import com.hp.mx.exceptions.MxMsgBundleKeys;

/**
 * The superclass from which Data Collection exceptions (RuntimeExceptions) are
 * derived. A common use of runtime exceptions is as follows:
 * 
 * <pre>
 *	  if (something is not quite right)
 *	 	 throw new DcRuntimeException(defaultMessage, messageKey);
 * </pre>
 * 
 */
public abstract class DcRuntimeException extends RuntimeException
    implements MxMsgBundleKeys, MxExitCodes
{

    /**
     * RuntimeException cannot extend DcException, so localization, the message key and the exit
     * code are delegated to this inner instance.
     */
    private final InternalException myException;

    /**
     * Make our internal exception class to implement exit codes,
     * localization.
     */
    private class InternalException extends DcException
    {
        // No default constructor.
        // Require message and messageKey to be passed in;
        private InternalException(String defaultMessage, String messageKey)
        {
            // Every DcRuntimeException reports exit code 200.
            super(defaultMessage, messageKey, 200);
        }

        private InternalException(String defaultMessage, String messageKey,
            Throwable throwable)
        {
            // The throwable goes only to the inner exception, so getCause() on the runtime
            // exception returns null, and the throwable's message appears only in
            // getLocalizedMessage().
            super(defaultMessage, messageKey, throwable,
                200);
        }
    }
    
    /**
     * Constructs a data collection exception with a default message and message
     * key.
     * 
     * @param defaultMessage
     *            The default message for the exception.
     * @param messageKey
     *            The message key in MxMsgBundleKeys.
     */
    public DcRuntimeException(String defaultMessage, String messageKey)
    {
        super(defaultMessage);
        myException = new InternalException(defaultMessage, messageKey);
    }

    /**
     * Constructs a data collection exception with a default message, message
     * key, and a Throwable.
     * 
     * @param defaultMessage
     *            The default message for the exception.
     * @param messageKey
     *            The message key in MxMsgBundleKeys.
     * @param throwable
     *            The throwable that cause this exception to be thrown.
     */
    public DcRuntimeException(String defaultMessage, String messageKey,
        Throwable throwable)
    {
        super(defaultMessage);
        // The same default message is stored in both objects, which keeps getMessage() and the
        // localized fallback consistent with each other.
        myException = new InternalException(defaultMessage, messageKey,
            throwable);
    }

    /**
     * Returns the localized error message from the resource bundle based on the
     * message key.
     * 
     * @return The localized error message.
     */
    public String getLocalizedMessage()
    {
        // This delegates to the inner exception, so the localized text, the fallback and the
        // appended cause message all follow DcException's rules.
        return myException.getLocalizedMessage();
    }

    /**
     * Returns the MX application exit code used if the exception is thrown from
     * <code>main()</code>.
     * 
     * @return The MX application exit code.
     */
    public int getExitCode()
    {
        return myException.getExitCode();
    }

    /**
     * Returns the MX message key needed to get the localized message text from
     * the resource bundle.
     * 
     * @return The MX message key for the exception.
     */
    public String getMessageKey()
    {
        return myException.getMessageKey();
    }

    /**
     * Returns the message parameters needed to format the message from the
     * resource bundle based on the message key.
     * 
     * @return The array of message parameters used to format the message. The
     *         default is <code>null</code>.
     */
    public String[] getMessageParameterList()
    {
        return myException.getMessageParameterList();
    }

    /**
     * Sets the message parameters needed to format the message from the
     * resource bundle based on the message key.
     * 
     * @param parameterList
     *            The array of message parameters to format the message.
     */
    public void setMessageParameterList(String[] parameterList)
    {
        // The parameters apply only to the bundle text, never to the default message.
        myException.setMessageParameterList(parameterList);
    }
}
