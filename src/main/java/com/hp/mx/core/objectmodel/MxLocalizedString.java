package com.hp.mx.core.objectmodel;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.util.Locale;

/**
 * A string (such as an object description) that is stored in one form and shown localized.
 * Like object names (MxObject.setPersistedName), a stored string that is an i18n token is
 * looked up in the object resource bundle under MxObjectResourceBundle.stringToKey(token);
 * a string without a bundle entry is shown as stored.
 */
public class MxLocalizedString implements Serializable
{
    private static final MxTracer DEBUG = new MxTracer(MxLocalizedString.class);

    /** Loads the bundle of the default locale; other locales are loaded on demand. */
    private static final MxObjectResourceBundle ourResourceBundle = new MxObjectResourceBundle();

    /** The string as stored. */
    private String myNonLocalizedString;

    /** The string as shown. */
    private String myLocalizedString;

    /**
     * Creates the string, localized for the default locale.
     *
     * @param nonLocalizedString the stored form (text or i18n token); may be null.
     */
    public MxLocalizedString(String nonLocalizedString)
    {
        myNonLocalizedString = nonLocalizedString;
        String localized = lookup(nonLocalizedString, Locale.getDefault());
        // Falls back to the stored string, so the shown string is null only when the stored one is
        // null.
        myLocalizedString = (localized != null) ? localized : nonLocalizedString;
    }

    /**
     * @return the string as shown, in the locale of the last localize call (default locale
     *         until then).
     */
    public String getLocalizedString()
    {
        return myLocalizedString;
    }

    /**
     * @return the string as stored.
     */
    public String getNonLocalizedString()
    {
        return myNonLocalizedString;
    }

    /**
     * Whether the stored string has a text of its own for locale (so a localized copy
     * differs from the stored string).
     */
    public boolean isLocalizable(Locale locale)
    {
        // Runs the same lookup as localize, so true means localize(locale) would show bundle text
        // instead of the stored string.
        return lookup(myNonLocalizedString, locale) != null;
    }

    /**
     * Localizes the shown string to locale; a string without a text for locale is shown as
     * stored.
     */
    public void localize(Locale locale)
    {
        final String METHOD_NAME = "localize(Locale)";
        DEBUG.enter(METHOD_NAME);
        String localized = lookup(myNonLocalizedString, locale);
        // Replaces the shown string outright: localizing to a locale without text reverts to the
        // stored string even if an earlier locale had one.
        myLocalizedString = (localized != null) ? localized : myNonLocalizedString;
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @return the localized string.
     */
    public String toString()
    {
        return myLocalizedString;
    }

    /**
     * Returns the bundle text of token for locale, or null if there is none.
     */
    private static String lookup(String token, Locale locale)
    {
        // Null and empty strings are never looked up, so they are shown as stored in every locale.
        if (token == null || token.length() == 0)
        {
            return null;
        }
        // Constructing for a locale loads that locale's bundle into the shared map once.
        MxObjectResourceBundle bundle = Locale.getDefault().equals(locale)
            ? ourResourceBundle : new MxObjectResourceBundle(locale);
        // The null fallback makes a key missing from the bundle come back as null, the "no text"
        // answer the callers test for.
        return bundle.getString(MxObjectResourceBundle.stringToKey(token), null, locale);
    }
}
