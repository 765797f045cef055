package com.hp.mx.exceptions;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base class for Mx exceptions. Notable features:
 * <ul>
 *    <li> Error or warning can contain multiple stack frames (cause
 *         stack or nested stack).
 *    <li> The error or warning shows a nested localized message for
 *         the chained exceptions (causes).
 *    <li> The error or warning can appear in more than one locale.
 *    <li> The error or warning has a message key used for looking up
 *         a translated message.
 *    <li> The error or warning is associated with a command-line exit code.
 * </ul>
 *
 */
public abstract class MxRuntimeException
    extends RuntimeException
    implements MxMsgBundleKeys, MxExitCodes
{
    /**
     * Java has single inheritance, so this class extends RuntimeException and delegates the
     * MxException behaviour to this private instance; both are built from the same message and
     * key.
     */
    private final InternalException myException;

    public MxRuntimeException(String defaultMessage, String messageKey)
    {
        super(defaultMessage);
        // The inner exception carries EXIT_CODE_INTERNAL_ERROR, so every subclass reports exit
        // code 200.
        myException = new InternalException(defaultMessage, messageKey);
    }

    public MxRuntimeException(String defaultMessage, String messageKey, Throwable throwable)
    {
        super(defaultMessage);
        // The cause goes only to the delegate, not to super, so RuntimeException.getCause() does
        // not return it; use getException() instead.
        myException = new InternalException(defaultMessage, messageKey, throwable);
    }

    @Override
    public String getLocalizedMessage()
    {
        // Localization comes from the delegate, so the locale set via setLocale applies here.
        return myException.getLocalizedMessage();
    }

    // The following methods delegate to myException.

    public int getExitCode()
    {
        return myException.getExitCode();
    }

    public String getMessageKey()
    {
        return myException.getMessageKey();
    }

    public String[] getMessageParameterList()
    {
        return myException.getMessageParameterList();
    }

    public void setMessageParameterList(String[] parameterList)
    {
        myException.setMessageParameterList(parameterList);
    }

    protected ResourceBundle getResourceBundle()
        throws MissingResourceException
    {
        return myException.getResourceBundle();
    }

    public void setLocale(Locale locale)
    {
        myException.setLocale(locale);
    }

    public Locale getLocale()
    {
        return myException.getLocale();
    }

    public Throwable getException()
    {
        return myException.getException();
    }

    // Inner class.

    /**
     * Private class that allows this top-level exception class to delegate
     * to its own members.
     */
    private class
    InternalException
        extends MxException
    {
        private InternalException(String defaultMessage, String messageKey)
            { super(defaultMessage, messageKey, EXIT_CODE_INTERNAL_ERROR); }

        private InternalException(String defaultMessage, String messageKey, Throwable throwable)
            { super(defaultMessage, messageKey, throwable, EXIT_CODE_INTERNAL_ERROR); }
    }

}
