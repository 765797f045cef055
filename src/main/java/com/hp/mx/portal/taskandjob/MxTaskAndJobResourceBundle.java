package com.hp.mx.portal.taskandjob;

import com.hp.mx.utilities.debug.MxTracer;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the task and job pages for a locale. A missing text is logged and shown as
 * its key, so a page never fails for want of a text.
 */
public class MxTaskAndJobResourceBundle
{
    private static final MxTracer DEBUG = new MxTracer(MxTaskAndJobResourceBundle.class);

    public static final String BUNDLE = "com.hp.mx.portal.taskandjob.MxTaskAndJobResources";

    private ResourceBundle myBundle = null;
    private Locale myLocale;

    public MxTaskAndJobResourceBundle(Locale locale)
    {
        myLocale = locale == null ? Locale.getDefault() : locale;
        // If the bundle is missing, myBundle stays null and the constructor never throws. Every
        // getString then returns its key.
        try
        {
            myBundle = ResourceBundle.getBundle(BUNDLE, myLocale);
        }
        catch (MissingResourceException e)
        {
            DEBUG.error("missing bundle " + BUNDLE + " for " + myLocale);
        }
    }

    public Locale getLocale()
    {
        return myLocale;
    }

    public String getString(String szKey)
    {
        if (myBundle != null)
        {
            try
            {
                return myBundle.getString(szKey);
            }
            catch (MissingResourceException e)
            {
                // A missing key is logged and then returned as the text, so "NAME" shows as
                // "NAME".
                DEBUG.warning("missing text " + szKey + " in " + BUNDLE);
            }
        }
        return szKey;
    }
}
