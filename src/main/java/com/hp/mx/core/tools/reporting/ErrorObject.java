package com.hp.mx.core.tools.reporting;

import com.hp.mx.exceptions.MxException;

import java.io.Serializable;
import java.util.Locale;

/**
 * A report category that failed while the report ran: its name, display name and the failure,
 * with the failure's message in the report's locale. The generator collects these and carries on
 * with the other categories.
 */
public class ErrorObject implements Serializable
{
    private String myCategoryName;
    private String myCategoryDisplayName;
    private Exception myException;
    private String myErrorMessage;

    public ErrorObject(String categoryName, String categoryDisplayName, Exception e, Locale locale)
    {
        myCategoryName = categoryName;
        myCategoryDisplayName = categoryDisplayName;
        myException = e;
        // An MxException is asked for its message in the report's locale. Any other exception
        // gives its own message, which may be null.
        if (e instanceof MxException)
        {
            myErrorMessage = ((MxException) e).getLocalizedMessage(locale);
        }
        else
        {
            // A null failure gives an empty message instead of a null pointer error.
            myErrorMessage = (e == null) ? "" : e.getMessage();
        }
    }

    public String getCategoryName()
    {
        return myCategoryName;
    }

    public String getCategoryDisplayName()
    {
        return myCategoryDisplayName;
    }

    public Exception getException()
    {
        return myException;
    }

    /**
     * @return the failure's message in the report's locale
     */
    public String getErrorMessage()
    {
        return myErrorMessage;
    }
}
