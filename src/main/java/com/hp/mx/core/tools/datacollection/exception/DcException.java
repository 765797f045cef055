package com.hp.mx.core.tools.datacollection.exception;

import com.hp.mx.exceptions.MxExitCodes;
import com.hp.mx.exceptions.MxMsgBundleKeys;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The superclass for all data collection checked exceptions. Almost all data
 * collection exceptions extend this class. It allows any general exception
 * to be updated with localization and exit code information.
 */
public abstract class DcException extends Exception implements
    MxMsgBundleKeys, MxExitCodes
{
	
	// Holds the line separator character that this platform uses
	public static final String LINE_SEPARATOR =
			System.getProperty("line.separator");

    /**
     * The name of our resource bundle, used by
     * <code>getResourceBundle()</code>.
     */
    private static final String OUR_RESOURCE_BUNDLE_NAME =
        "com.hp.mx.exceptions.resources.messages";

    /**
     * The ResourceBundle cache
     */
    private transient ResourceBundle ourResourceBundle;

    /** The Locale that this exception is localized to */
    private Locale myLocale = Locale.getDefault();

    /** The MX message bundle key for our error */
    private String myMessageKey = "DEFAULT_MESSAGE";

    /**
     * An array of message parameters to format the message contained in the
     * resources. The default is <code>null</code>.
     */
    private String[] myMessageParameterList;

    /** Our Throwable, used on construction, and to return internally */
    private Throwable myThrowable;

    /** Our exit code */
    private int myExitCode;

    /**
     * Constructs the data collection exception without a Throwable reference.
     * Requires default message and message key on construction.
     * 
     * @param defaultMessage
     *            The default message for the exception.
     * @param messageKey
     *            The message key in MxMsgBundleKeys
     * @param exitCode
     *            The exit code in this exception
     */
    public DcException(String defaultMessage, String messageKey, int exitCode)
    {
        // The key and exit code are stored as given, and a null key replaces the "DEFAULT_MESSAGE"
        // field default.
        super(defaultMessage);
        myMessageKey = messageKey;
        myExitCode = exitCode;
    }

    /**
     * Constructs the data collection exception with a Throwable reference.
     * Requires default message, message key, and a Throwable reference on
     * construction.
     * 
     * @param defaultMessage
     *            The default message for the exception.
     * @param messageKey
     *            The message key in MxMsgBundleKeys
     * @param throwable
     *            The Throwable reference
     * @param exitCode
     *            The exit code in this exception
     */
    public DcException(String defaultMessage, String messageKey,
        Throwable throwable, int exitCode)
    {
        this(defaultMessage, messageKey, exitCode);
        myThrowable = throwable;
        // When the cause is itself a DcException that already holds a throwable, its localized
        // message already carries that throwable's text. Keeping no throwable here stops the same
        // chain from being appended twice.
        if (throwable instanceof DcException)
        {
            DcException mxEx = (DcException) throwable;
            if (mxEx.myThrowable != null)
            {
                myThrowable = null;
            }
        }
    }

    /**
     * Returns the localized error message from the resource bundle based on the
     * message key. Otherwise returns the non-localized message if the resource
     * bundle or the message key cannot be found. If this exception holds a
     * throwable, the throwable's localized message is appended.
     * 
     * @return The localized error message, plus that of the root throwable
     */
    public String getLocalizedMessage()
    {
        String msgText;
        try
        {
            ResourceBundle resourceBundle = getResourceBundle();
            // The key lookup and the formatting share one try block, so a missing bundle or a
            // missing key drops to the plain default message. Any parameters are then not applied
            // to that default.
            msgText = (String) resourceBundle.getObject(myMessageKey);
            if (myMessageParameterList != null)
            {
                // Parameters fill the {0}, {1} placeholders in the bundle text in array order.
                // When the list is null the raw bundle text is returned with its placeholders left
                // in place.
                MessageFormat msgFormat = new MessageFormat(msgText);
                msgText = msgFormat.format(myMessageParameterList);
            }
        }
        catch (MissingResourceException ex)
        {
            // thrown if the bundle or the myMessageKey cannot be found;
            // use default message instead
            msgText = getMessage(); // from Throwable
        }

        if ( myThrowable != null )
    	{
        	// append to the message localized message of root Throwable
    		String msg = myThrowable.getLocalizedMessage();
    		
			// A null or empty cause message is skipped, so no trailing line separator is added.
			if (msg != null && msg.length() != 0) //$NON-NLS-1$
            {
				msgText += LINE_SEPARATOR;
				msgText += msg;
            }    		
    	}
        
        return msgText;
    }

    /**
     * Returns the exit code used when the throwable is thrown as a RuntimeError
     * from <code>main()</code>.
     * 
     * @return The MX exit code.
     */
    public int getExitCode()
    {
        return myExitCode;
    }

    /**
     * Returns the MX message key needed to get the localized message text from
     * the resource bundle.
     * 
     * @return The MX message key for the error.
     */
    public String getMessageKey()
    {
        return myMessageKey;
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
        return myMessageParameterList;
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
        myMessageParameterList = parameterList;
    }

    /**
     * Gets the resource bundle matching the locale.
     * 
     * @return The resource bundle.
     */
    protected ResourceBundle getResourceBundle()
        throws MissingResourceException
    {
    	// The bundle is looked up again on each call so that the current myLocale is used. The
    	// field is written every time but is never read back as a cache.
    	ourResourceBundle = ResourceBundle.getBundle(
            OUR_RESOURCE_BUNDLE_NAME, myLocale);
        return ourResourceBundle;
    }

    /**
     * Changes the Locale for this exception.
     * 
     * @param locale
     *            The Locale that shall be used when getting the message.
     */
    public void setLocale(Locale locale)
    {
        // A null argument resets the locale to the JVM default, and an equal locale leaves the
        // field unchanged.
        if (!myLocale.equals(locale))
        {
            if (locale != null)
                myLocale = locale;
            else
                myLocale = Locale.getDefault();
        }
    }

    /**
     * Gets the Locale for this exception.
     * 
     * @return The Locale currently being used.
     */
    public Locale getLocale()
    {
        return myLocale;
    }
}
