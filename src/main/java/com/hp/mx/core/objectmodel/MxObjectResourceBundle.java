package com.hp.mx.core.objectmodel;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides a wrapper to the Java-supplied ResourseBundle class,
 * containing methods for conversion of string to keys.
 * 
 */
public class MxObjectResourceBundle implements Serializable {
    private static final String TRACER_NAME = "MxObjectResourceBundle";
    private static final MxTracer DEBUG = new MxTracer(MxObjectResourceBundle.class);
    
    /*
     * Package scoped name of the message bundle.
     */
    static final String OUR_BUNDLE_FILE = "com.hp.mx.core.objectmodel.resources.messages";

    /**
     * Suffix to key constants.
     */
    private static final String KEY_SUFFIX = "_NAME";
    /**
     * Static Map of locale to resource bundles.
     */
    private static Map ourLocaleToRBMap;

    /**
     * Constructor.
     */
    public MxObjectResourceBundle() {
        this(Locale.getDefault());
    }

    /**
     * Constructor.
     *
     * @param aLocale the locale whose resource bundle is loaded
     */
    public MxObjectResourceBundle(Locale aLocale) {
        super();
        // The map is static: it is shared by all instances and created by the first constructor
        // call.
        if (null == ourLocaleToRBMap) {
            ourLocaleToRBMap = new HashMap();
        }
        // Each locale is loaded only once. A missing bundle is stored as null, so the key stays
        // present and loading is not retried.
        if (!ourLocaleToRBMap.containsKey(aLocale)) {
            ResourceBundle rb = getRB(OUR_BUNDLE_FILE, aLocale);
            ourLocaleToRBMap.put(aLocale, rb);
        }
    }

    /**
     * Returns the resource bundle string that corresponds to the specified key,
     * and is localized for the associated Locale.  Returns the key if it is not found.
     */
    public String getString(String aKey, Locale aLocale) {
        final String METHOD_NAME = "getString(String,Locale)";
        DEBUG.enter(METHOD_NAME);

        // Only locales passed to a constructor have an entry. Any other locale gives null here.
        ResourceBundle rb = (ResourceBundle) ourLocaleToRBMap.get(aLocale);
        String retMsg;

        try {
            retMsg = (rb == null) ? aKey : rb.getString(aKey);
        }
        catch (MissingResourceException e) {
            // A missing key returns the key itself, so callers get text rather than an exception.
            retMsg = aKey;
        }

        DEBUG.exit(METHOD_NAME);
        return retMsg;
    }
    
    /**
     * Returns the resource bundle string that corresponds to the specified key,
     * and is localized for the default locale
     */
    public String getString(String aKey) {
        return getString(aKey, Locale.getDefault());
    }

    /**
     * Returns the resource bundle string that corresponds to the specified key,
     * and is localized for the associated Locale.  Returns defaultString if the
     * key is not found.
     */
    public String getString(String aKey, String defaultString, Locale aLocale) {
        ResourceBundle rb = (ResourceBundle) ourLocaleToRBMap.get(aLocale);
        if (rb == null) {
            //Something is wrong.  Was the ResourceBundle not loaded?
            DEBUG.error("Null resource bundle for "+aLocale);
            // Falls back to the English bundle, but only if a constructor loaded one for
            // Locale.ENGLISH.
            rb = (ResourceBundle) ourLocaleToRBMap.get(Locale.ENGLISH);
        }
        
        String retMsg;

        // With no bundle for either locale, the caller's default is returned.
        if (rb == null) {
            retMsg = defaultString;
        }
        else {
            try {
                retMsg = rb.getString(aKey);
            }
            catch (MissingResourceException e) {
                retMsg = defaultString;
            }
        }
        return retMsg;
    }

    /**
     * Returns the resource bundle string that corresponds to the specified key,
     * and is localized for the default locale.  Returns defaultString if the
     * key is not found.
     */
    public String getString(String aKey, String defaultString) {
        return getString(aKey, defaultString, Locale.getDefault());
    }

    /**
     * Return a key-ized String from a "display String".
     */
    public static String stringToKey(String aStr) {
        // Spaces and hyphens become underscores, other characters are upper-cased, and "_NAME" is
        // appended. For example "Managed System-Type" becomes "MANAGED_SYSTEM_TYPE_NAME". Null
        // yields "".
        final String METHOD_NAME = "stringToKey(String)";
        DEBUG.enter(METHOD_NAME);

        if (aStr != null) {
            int nameLength = aStr.length();
            // The capacity is exact: input length plus the five characters of the suffix.
            StringBuffer buf = new StringBuffer(nameLength + KEY_SUFFIX.length());

            // Change spaces and hyphens to underscores and make everything uppercase
            for (int i = 0; i < nameLength; i++) {
                char c = aStr.charAt(i);
                if ((c == ' ') || (c == '-')) {
                    c = '_';
                }
                else {
                    c = Character.toUpperCase(c);
                }
                buf.append(c);
            }
            buf.append(KEY_SUFFIX);

            DEBUG.exit(METHOD_NAME);
            return buf.toString();
        }

        return "";
    }

    /**
     * Returns the resource bundle for the default locale.
     */
    public static ResourceBundle getRB() {
        // Throws NullPointerException before any instance has been constructed. Afterwards it
        // returns null if the default locale was never loaded.
        return (ResourceBundle)ourLocaleToRBMap.get(Locale.getDefault());
    }

    /**
     * Returns the specified resource bundle for the default locale.
     */
    public ResourceBundle getRB(String rbname) {
        return getRB(rbname, Locale.getDefault());
    }

    /**
     * Returns the specified resource bundle for the specified locale, or null if it is missing.
     */
    public ResourceBundle getRB(String rbname, Locale aLocale) {
        ResourceBundle rb = null;
        try {
            // getBundle falls back through the standard locale candidates. Null is returned only
            // when no candidate exists at all.
            rb = ResourceBundle.getBundle(rbname, aLocale);
        }
        catch (MissingResourceException e) {
        }
        return rb;
    }
}
