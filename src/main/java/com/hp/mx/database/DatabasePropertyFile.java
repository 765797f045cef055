package com.hp.mx.database;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxPropertyFile;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

/**
 * A database definition file in the CONFIG directory, such as database.props or database.admin.
 * It is what DatabaseManagerInfo.getProps() returns.
 */
public class DatabasePropertyFile extends MxPropertyFile
{
    private static final MxTracer DEBUG = new MxTracer(DatabasePropertyFile.class);

    private static final String PROPERTY_PATH = "CONFIG";

    /**
     * @param propFileName name of the file in the CONFIG directory
     */
    public DatabasePropertyFile(String propFileName)
    {
        DEBUG.enter("<init>DatabasePropertyFile(String)");
        setSecureWindows(true);
        // The CONFIG path is resolved once, here, and propFileName is taken relative to it.
        File path = MxPathProperty.getExpandedPath(PROPERTY_PATH);
        setFile(new File(path, propFileName));
        DEBUG.exit("<init>DatabasePropertyFile(String)");
    }

    /**
     * Returns the value of key, or defaultValue when the file does not define it (system
     * properties of the same name still apply, as for every MxPropertyFile).
     */
    public String getString(String key, String defaultValue)
    {
        String value = null;
        try {
            value = getProperty(key);
        } catch (MxUndefinedPropertyException e) {
            value = null;
        }
        // Only a found value is trimmed. defaultValue comes back as given, and a value of only
        // blanks yields an empty string, not the default.
        return (value == null) ? defaultValue : value.trim();
    }

    /**
     * Sets a value for this process only; the file itself is not rewritten.
     */
    public synchronized void putValue(String key, String value)
    {
        // Synchronized so that the load and put of two callers do not interleave.
        load();
        super.put(key, value);
    }
}
