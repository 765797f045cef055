/*
 * Wraps one ResourceBundle holding the discovery pages' texts, loaded once in the constructor for
 * the given locale, or for the JVM default when the locale is null. getString returns the key
 * itself whenever the bundle failed to load or lacks the text.
 */
package com.hp.mx.portal.discovery;

import com.hp.mx.utilities.debug.MxTracer;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the automatic discovery pages for a locale. A missing text is logged and shown
 * as its key.
 */
public class AutoDiscoveryResourceBundle
{
    private static final MxTracer DEBUG = new MxTracer(AutoDiscoveryResourceBundle.class);

    public static final String BUNDLE = "com.hp.mx.portal.discovery.AutoDiscoveryResources";

    private ResourceBundle myBundle = null;

    public AutoDiscoveryResourceBundle(Locale locale)
    {
        try
        {
            myBundle = ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale);
        }
        catch (MissingResourceException e)
        {
            // The failure is only logged, so myBundle stays null and every later lookup falls
            // through to its key.
            DEBUG.error("missing bundle " + BUNDLE);
        }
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
                DEBUG.warning("missing text " + szKey + " in " + BUNDLE);
            }
        }
        // With no bundle, getString("title") yields "title"; a text missing from a loaded bundle
        // is logged before its key is returned.
        return szKey;
    }
}
