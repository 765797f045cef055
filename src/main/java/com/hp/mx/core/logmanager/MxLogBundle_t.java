package com.hp.mx.core.logmanager;

import com.hp.mx.utilities.debug.MxTracer;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the log: the names of the log categories, results, actions, types and levels
 * (keyed by their toString() values, e.g. "MX_ADD") and the labels of job log entries, from
 * the bundle com.hp.mx.core.logmanager.MxLogBundle in the default locale of the process.
 * Creating an instance loads the bundle; the lookups are static.
 */
public class MxLogBundle_t
{
    private static final MxTracer DEBUG = new MxTracer(MxLogBundle_t.class);

    /** Name of the bundle. */
    private static final String BUNDLE_NAME = "com.hp.mx.core.logmanager.MxLogBundle";

    /**
     * Loaded on first use and shared by all instances; it stays null while the bundle is missing.
     */
    private static ResourceBundle ourBundle;

    /**
     * Loads the bundle, if not loaded yet.
     */
    public MxLogBundle_t()
    {
        getBundle();
    }

    /**
     * @param key the key of the text.
     * @return the text, or the key itself if the bundle has no such key.
     */
    public static String toLocaleMessage(String key)
    {
        return lookUp(getBundle(), key);
    }

    /**
     * Synchronized on the class, so concurrent first lookups load the bundle once. While the
     * bundle is missing, every call tries to load it again and logs again.
     */
    private static synchronized ResourceBundle getBundle()
    {
        if (null == ourBundle) {
            ourBundle = load(BUNDLE_NAME);
        }
        return ourBundle;
    }

    /**
     * Loads a log bundle in the default locale; null (logged) if it is missing.
     */
    static ResourceBundle load(String bundleName)
    {
        ResourceBundle bundle = null;
        try {
            // The default locale is read only at load time; a later change of the default does not
            // change the cached bundle.
            bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault());
        } catch (MissingResourceException e) {
            DEBUG.error("Log bundle missing: " + bundleName);
        }
        return bundle;
    }

    /**
     * The text of the key in the bundle; the key itself when the bundle or key is missing, and
     * null for a null key.
     */
    static String lookUp(ResourceBundle bundle, String key)
    {
        // Starting from the key makes the key the fallback text and makes a null key give null.
        String text = key;
        // ResourceBundle.getString throws on a null key, so a null key skips the lookup.
        if (null != key && null != bundle) {
            try {
                text = bundle.getString(key);
            } catch (MissingResourceException e) {
                DEBUG.log("No log text for key " + key);
            }
        }
        return text;
    }
}
