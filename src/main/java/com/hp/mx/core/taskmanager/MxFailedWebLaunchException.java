package com.hp.mx.core.taskmanager;

import com.hp.mx.exceptions.MxException;

/**
 * Checked exception for a failed web launch. errorCode selects the default English text and also
 * the message key at the same index.
 */
public class MxFailedWebLaunchException extends MxException
{
    /**
     * Constructor taking only the URL
     * Uses default error code of LAUNCH_FAILED_WITH_URL
     * @param urlValue the URL that caused the failure
     */
    public MxFailedWebLaunchException(String urlValue)
    {
        // Uses code 0, whose message reads only contextArgs[0].
        this(LAUNCH_FAILED_WITH_URL, urlValue);
    }

    /** Constructor taking one context argument and an error code
      * @param errorCode the error code defining the conditions underwhich the web launch failed
      * @param urlValue the URL value that caused the failure
      */
    public MxFailedWebLaunchException(int errorCode, String urlValue)
    {
        // errorCode must be 0 or 1, because ourErrorMessageKeys has two entries and any other
        // value throws ArrayIndexOutOfBoundsException during construction. Code 1 reads
        // contextArgs[1], so it needs the String[] constructor.
        super(getDefaultMessage(errorCode, new String[] {urlValue}, null),
            ourErrorMessageKeys[errorCode],
            255);
        myErrorCode = errorCode;
        setMessageParameterList(new String[] {urlValue});
    }

    /** Constructor taking an array of context arguments and an error code
      * @param errorCode the error code defining the conditions underwhich the web launch failed
      * @param contextArgs the array of string values to help identify the cause of the failure
      */
    public MxFailedWebLaunchException(int errorCode, String[] contextArgs)
    {
        // For code 1, contextArgs needs two elements: the URL and the default browser command.
        super(getDefaultMessage(errorCode, contextArgs, null),
            ourErrorMessageKeys[errorCode],
            255);
        myErrorCode = errorCode;
        setMessageParameterList(contextArgs);
    }

    /** Constructor taking  context argument, an error code and a nested exception
      * @param errorCode the error code defining the conditions underwhich the web launch failed
      * @param urlValue the URL value that caused the failure
      * @param nestedException the nested exception causing a failed web launch
      */
    public MxFailedWebLaunchException(int errorCode, String urlValue, Throwable nestedException)
    {
        // Only this constructor hands the cause to getDefaultMessage, so only it appends the
        // cause's message.
        super(getDefaultMessage(errorCode, new String[] {urlValue}, nestedException),
            ourErrorMessageKeys[errorCode],
            nestedException,
            255);
        myErrorCode = errorCode;
        setMessageParameterList(new String[] {urlValue});
    }


    /**
     * Failed Web Launch overloaded with only a URL
     */
    public static final int LAUNCH_FAILED_WITH_URL = 0;
    /**
     * Failed Web Launch as browser not configured
     */
    public static final int LAUNCH_FAILED_WITH_URL_NO_BROWSER = 1;

    /** Converts the error codes and context arguments to a message string
      * @param errorCode the error code defining the conditions underwhich the web launch failed
      * @param contextArgs the array of string values to help identify the cause of the failure
      * @param e the nested exception causing the failule - if one existed
      * @return the error message string produced
      */
    private static String getDefaultMessage(int errorCode, String[] contextArgs, Throwable e)
    {
        String errorMessage;
        switch (errorCode)
        {
            case LAUNCH_FAILED_WITH_URL:
                // Example: code 0 with URL u gives "Web launch task failed on the following URL: u
                // (default)".
                errorMessage = "Web launch task failed on the following URL: " + contextArgs[0] + " (default)";
                break;
            case LAUNCH_FAILED_WITH_URL_NO_BROWSER:
                errorMessage = "Web launch task failed on the following URL: " + LINE_SEPARATOR + contextArgs[0]
                    + LINE_SEPARATOR + LINE_SEPARATOR + "Unable to locate a browser command.  Default: " + contextArgs[1] + LINE_SEPARATOR + 
                    "Please define the BROWSER environment variable with the full browser pathname." + " (default)";
                break;
            default:
                errorMessage = DEFAULT_ERROR_MESSAGE;
        }
        // If the cause has a null message, concatenation appends the text "null".
        if (null != e)
        {
            errorMessage += LINE_SEPARATOR + e.getMessage();
        }
        return errorMessage;

    }

    // error messages
    private static String DEFAULT_ERROR_MESSAGE = "Web launch task failed. (default)";

    /**
     * Index-aligned with the LAUNCH_FAILED_* codes. Each new code needs a key at its index.
     */
    public static final String[] ourErrorMessageKeys =
    {
        "WEB_LAUNCH_FAILED_WITH_URL_MESSAGE",
        "WEB_LAUNCH_FAILED_WITH_URL_NO_BROWSER_MESSAGE",
    };
}
