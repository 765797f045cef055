package com.hp.mx.exceptions;

import com.hp.mx.portal.res.MxResourceBean;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class MxException extends java.lang.Exception
    implements MxMsgBundleKeys, MxExitCodes
{
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String OUR_RESOURCE_BUNDLE_NAME = "com.hp.mx.exceptions.resources.messages";

    public static final String CORRECTIVE_ACTION_KEY = "_CORRECTION";
    public static final String ROOT_CAUSE_KEY = "_ROOT_CAUSE";

    private transient ResourceBundle myResourceBundle;
    private Locale myLocale = Locale.getDefault();
    private String myMessageKey = "DEFAULT_MESSAGE";
    private String[] myMessageParameterList;
    private Throwable myThrowable;
    private int myExitCode;

    /**
     * Left at 0 by constructors that take no error code.
     */
    protected int myErrorCode; // default value is zero

    private boolean appendNestedExText = false;

    public MxException(String defaultMessage, String messageKey, int exitCode) {
        super(defaultMessage);
        myMessageKey = messageKey;
        myExitCode = exitCode;
    }

    public MxException(String defaultMessage, String messageKey, int exitCode, int errorCode) {
        super(defaultMessage);
        myMessageKey = messageKey;
        myExitCode = exitCode;
        myErrorCode = errorCode;
    }

    public MxException(String defaultMessage, String messageKey, Throwable throwable, int exitCode) {
        this(defaultMessage, messageKey, exitCode);
        myThrowable = throwable;
        // drop the nested exception if it is an MxException
        // that itself wraps another throwable
        if (throwable instanceof MxException) {
            MxException e = (MxException)throwable;
            if (e.myThrowable != null) {
                myThrowable = null;
            }
        }
    }

    public MxException(String defaultMessage, String messageKey, Throwable throwable, int exitCode, int errorCode) {
        this(defaultMessage, messageKey, throwable, exitCode);
        myErrorCode = errorCode;
    }

    public String getLocalizedMessage() {
        String msgText;
        try {
            ResourceBundle resourceBundle = getResourceBundle();
            // A missing key falls back to the default message passed to the constructor.
            msgText = (String) resourceBundle.getObject(myMessageKey);
            if (myMessageParameterList != null) {
                // Parameters fill {0}, {1}, ... placeholders in the bundle text; with a parameter
                // list set, single quotes in the text follow MessageFormat quoting rules.
                MessageFormat msgFormat = new MessageFormat(msgText);
                msgText = msgFormat.format(myMessageParameterList);
            }
        } catch (MissingResourceException e) {
            msgText = super.getMessage();
        }
        // print the nested exception text if it has any
        if (appendNestedExText && myThrowable != null) {
            if (myThrowable instanceof MxException) {
                MxException thrownMxEx = ((MxException)myThrowable);
                // The nested exception is switched to this locale so both parts of the message use
                // the same language.
                thrownMxEx.setLocale(myLocale);
            }
            String msg = myThrowable.getLocalizedMessage();
            if (msg != null && msg.length() != 0) {
                // move to next line and append nested ex message
                msgText += LINE_SEPARATOR;
                msgText += msg;
            }
        }
        return msgText;
    }

    public String getMessage() {
       // getMessage and toString always switch this exception to English and keep that locale,
       // which changes what later locale-less calls return.
       setLocale( Locale.ENGLISH );
       return getLocalizedMessage();
    }

    public String toString() {
        setLocale( Locale.ENGLISH );
       return getLocalizedMessage();
    }

    public String getLocalizedMessage(Locale locale) {
        setLocale(locale);
        return getLocalizedMessage();
    }

    /**
     * Returns the message key for the root cause information.
     *
     * @return the key.
     */
    protected String getRootCauseMessageKey() {
        // For example, key "FOO" looks up "FOO_ROOT_CAUSE" in the same bundle.
        return myMessageKey + ROOT_CAUSE_KEY;
    }

    /**
     * Returns the root cause information for this exception.
     *
     * @param locale the locale to obtain the information in.
     * @return the root cause information, or an empty string of no root cause
     *   information was specified for this exception.
     */
    public String getRootCauseText(Locale locale) {
        setLocale(locale);
        String msgText;
        try {
            ResourceBundle resourceBundle = getResourceBundle();
            msgText = (String) resourceBundle.getObject(getRootCauseMessageKey());
            if (myMessageParameterList != null) {
                MessageFormat msgFormat = new MessageFormat(msgText);
                msgText = msgFormat.format(myMessageParameterList);
            }
        } catch (MissingResourceException e) {
            // A missing root-cause entry gives "" rather than null.
            msgText = "";
        }
        // print the nested exception text if it has any
        if (appendNestedExText && myThrowable != null &&
            myThrowable instanceof MxException)
        {
            MxException nestedEx = (MxException)myThrowable;
            
            String msg = nestedEx.getRootCauseText(locale);
            if (msg != null && msg.length() != 0) {
                // move to next line and append nested ex message
                msgText += LINE_SEPARATOR;
                msgText += msg;
            }
        }
        return msgText;
    }

    /**
     * Returns the message key for the corrective action information.
     *
     * @return the key.
     */
    protected String getCorrectiveActionMessageKey() {
        // For example, key "FOO" looks up "FOO_CORRECTION" in the same bundle.
        return myMessageKey + CORRECTIVE_ACTION_KEY;
    }

    /**
     * Returns the corrective action information for this exception.
     *
     * @param locale the locale to obtain the information in.
     * @return the corrective action information, or an empty string of no corrective action
     *   information was specified for this exception.
     */
    public String getCorrectiveAction(Locale locale) {
        setLocale(locale);
        String msgText;
        try {
            ResourceBundle resourceBundle = getResourceBundle();
            msgText = (String) resourceBundle.getObject(getCorrectiveActionMessageKey());
            if (myMessageParameterList != null) {
                MessageFormat msgFormat = new MessageFormat(msgText);
                msgText = msgFormat.format(myMessageParameterList);
            }
        } catch (MissingResourceException e) {
            msgText = "";
        }
        // print the nested exception text if it has any
        if (appendNestedExText && myThrowable != null &&
            myThrowable instanceof MxException)
        {
            MxException nestedEx = (MxException)myThrowable;
            String msg = nestedEx.getCorrectiveAction(locale);
            if (msg != null && msg.length() != 0) {
                // move to next line and append nested ex message
                msgText += LINE_SEPARATOR;
                msgText += msg;
            }
        }
        return msgText;
    }

    public int getExitCode() {
        return myExitCode;
    }

    public void setErrorCode(int errorCode) {
        myErrorCode = errorCode;
    }

    public int getErrorCode() {
        return myErrorCode;
    }

    public String getMessageKey() {
        return myMessageKey;
    }

    public String[] getMessageParameterList() {
        return myMessageParameterList;
    }

    public void setMessageParameterList(String[] parameterList) {
        myMessageParameterList = parameterList;
    }

    protected ResourceBundle getResourceBundle() throws MissingResourceException {
        // The bundle is cached per locale and is transient, so it is reloaded lazily after
        // deserialization or after a locale change.
        if (myResourceBundle == null) {
            myResourceBundle = new MxResourceBean(myLocale, OUR_RESOURCE_BUNDLE_NAME).getBundle();
        }
        return myResourceBundle;
    }

    /**
     * Sets the locale to be used to find the proper messages.
     *
     * @param locale the locale used to find the proper messages, if <code>null</code>
     *   then the current locale is kept.
     */
    public void setLocale(Locale locale) {
    	// drop the cached resource bundle if the locales are different
    	if (!myLocale.equals(locale))
    	{
	        myResourceBundle = null;
    	    if (locale != null) {
        	    myLocale = locale;
	        } else if (myLocale == null){
    	        myLocale = Locale.getDefault();
        	}
        }
    }

    public Locale getLocale() {
        return myLocale;
    }

    /**
     * Returns the Throwable contained in this exception,
     * if any, or null, otherwise.
     * @return the contained Throwable.
     */
    public Throwable getException() {
        return myThrowable;
    }

    public MxException getRootMxException() {
        // Follows only MxException links; the self-check stops the simplest loop, where an
        // exception wraps itself.
        if (myThrowable != null &&
            myThrowable != this &&
            myThrowable instanceof MxException)
            {
            return ((MxException)myThrowable).getRootMxException();
            }
        return this;
    }

    /**
     * Makes the nested exception text follow the original exception text.
     *
     * @param appendNestedExText if true, then the nested exception text follows the original exception text,
     *      else the nested exception text is not appended to the end.
     */
    public void setAppendNestedExText(boolean appendNestedExText)
    {
        this.appendNestedExText = appendNestedExText;
    }
}
