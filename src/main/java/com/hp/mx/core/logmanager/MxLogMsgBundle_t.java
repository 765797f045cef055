package com.hp.mx.core.logmanager;

import java.util.ResourceBundle;

/**
 * The message texts of log entries, from the bundle com.hp.mx.core.logmanager.MxLogMsgBundle
 * in the default locale of the process: the texts of the MxLogMessageCodes keys and the job
 * failure causes. Creating an instance loads the bundle; the lookups are static.
 */
public class MxLogMsgBundle_t
{
    /** Name of the bundle. */
    private static final String BUNDLE_NAME = "com.hp.mx.core.logmanager.MxLogMsgBundle";

    /**
     * Cached apart from MxLogBundle_t's bundle and under this class's own lock, so one missing
     * bundle leaves the other's texts unaffected.
     */
    private static ResourceBundle ourBundle;

    /**
     * Loads the bundle, if not loaded yet.
     */
    public MxLogMsgBundle_t()
    {
        getBundle();
    }

    /**
     * @param key the key of the message, or null for a code without a message.
     * @return the message text (with {0}, {1}, ... for the context values), the key itself if
     *         the bundle has no such key, or null for a null key.
     */
    public static String toLocaleMessage(String key)
    {
        // The key itself when missing; null for the null keys of codes below AUTHORIZATION_ADDED.
        return MxLogBundle_t.lookUp(getBundle(), key);
    }

    private static synchronized ResourceBundle getBundle()
    {
        if (null == ourBundle) {
            ourBundle = MxLogBundle_t.load(BUNDLE_NAME);
        }
        return ourBundle;
    }
}
