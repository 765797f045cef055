package com.hp.mx.core.tools.datacollection.exception;

import com.hp.mx.exceptions.MxExitCodes;
import com.hp.mx.exceptions.MxMsgBundleKeys;

/**
 * The superclass from which Data Collection errors (Errors) are derived. A
 * common use of errors is as follows:
 * 
 * <pre>
 *    if (&lt;code&gt; is not working properly)
 *	       throw new DcError(&lt;message&gt;, &lt;messageKey&gt;);
 * </pre>
 * 
 */
public abstract class DcError extends Error implements MxMsgBundleKeys,
    MxExitCodes
{

    /**
     * The Error superclass cannot extend DcException, so localization, the message key and the
     * exit code are delegated to this inner instance, which is created once in each constructor.
     */
    private final InternalException myException;

    /**
     * Make our internal exception class to implement exit codes,
     * localization.
     */
    private class InternalException extends DcException
    {
        // No default constructor. Require message and messageKey
        // to be passed in;
        private InternalException(String defaultMessage, String messageKey)
        {
            // Every DcError reports exit code 200 and cannot be given a different one.
            super(defaultMessage, messageKey, 200);
        }

        private InternalException(String defaultMessage,
            String messageKey, Throwable throwable)
        {
            // The throwable is handed to the inner exception only, so its message is appended to
            // the localized message. It is not set as the Error's cause, and getCause() on the
            // DcError returns null.
            super(defaultMessage, messageKey, throwable,
                200);
        }
    }

    /**
     * Constructs an error with a default message and message key.
     * 
     * @param defaultMessage
     *            The default message for the error.
     * @param messageKey
     *            The MX message bundle key for the error.
     */
    public DcError(String defaultMessage, String messageKey)
    {
        super(defaultMessage);
        myException = new InternalException(defaultMessage, messageKey);
    }

    /**
     * Constructs an error with a default message, message key, and a
     * throwable that caused this error.
     * 
     * @param defaultMessage
     *            The default message for the error.
     * @param messageKey
     *            The MX message bundle key for the error.
     * @param throwable
     *            The throwable that cause this error to get thrown.
     */
    public DcError(String defaultMessage, String messageKey,
        Throwable throwable)
    {
        super(defaultMessage);
        // The same default message goes to Error, which getMessage() reads, and to the inner
        // exception, which getLocalizedMessage() falls back to when the key is missing from the
        // bundle.
        myException = new InternalException(defaultMessage, messageKey, throwable);
    }

    /**
     * Returns the localized error message from the resource bundle based on the
     * message key.
     * 
     * @return The localized error message.
     */
    public String getLocalizedMessage()
    {
        // The localized text comes from the inner exception. When no bundle entry exists it is the
        // default message, followed by the cause's localized message if there is one.
        return myException.getLocalizedMessage();
    }

    /**
     * Returns the MX application exit code used if the error is thrown from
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
     * @return The MX message key for the error.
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
        // Parameters are stored on the inner exception and take effect only if the bundle holds
        // the key and getLocalizedMessage() is called afterwards.
        myException.setMessageParameterList(parameterList);
    }

}
