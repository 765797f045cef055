package com.hp.mx.database;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxPropertyFile;
import com.hp.mx.utilities.MxSynchronizationException;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

/**
 * The server wide settings, kept in CONFIG/globalsettings.props (created at configuration time
 * from globalsettings.tpl). Every caller names its own default, which applies while the file does
 * not define the key. The file is read again only when it has changed on disk.
 */
public class GlobalSettings
{
    private static final MxTracer DEBUG = new MxTracer(GlobalSettings.class);

    public static final String PROPERTY_FILE = "globalsettings.props";

    private static final String PROPERTY_PATH = "CONFIG";

    /**
     * How links to a system are named: 2 by IP address, 3 by host name, any other value by the
     * discovered name (see MxNode.getNameForLink).
     */
    public static final String DEVICE_LINK_FORMAT = "DeviceLinkFormat";

    /**
     * 1 is neither 2 nor 3, so by default links use the discovered name.
     */
    public static final int DEFAULT_DEVICE_LINK_FORMAT = 1;

    /**
     * The characters a node name may hold, written as the inside of a regular expression
     * character class.
     */
    public static final String VALID_NODE_NAME_CHARS = "ValidNodeNameCharsRegEx";

    /** Letters and digits of any script, space, and _ . : ~ ( ) - */
    public static final String DEFAULT_VALID_NODE_NAME_CHARS = "\\p{L}\\p{N} _.:~()\\-";

    private static SettingsFile ourFile = null;

    /**
     * The globalsettings.props file itself.
     */
    private static class SettingsFile extends MxPropertyFile
    {
        SettingsFile()
        {
            File path = MxPathProperty.getExpandedPath(PROPERTY_PATH);
            setFile(new File(path, PROPERTY_FILE));
        }
    }

    /**
     * Synchronized so that two first callers do not create two SettingsFile instances. All callers
     * then share one.
     */
    private static synchronized SettingsFile getFile()
    {
        if (ourFile == null) {
            ourFile = new SettingsFile();
        }
        return ourFile;
    }

    /**
     * @return the value of key, or null when the settings do not define it
     */
    public static String getProperty(String key)
    {
        return getProperty(key, null);
    }

    /**
     * @return the value of key, or defaultValue when the settings do not define it or cannot be
     *         read
     */
    public static String getProperty(String key, String defaultValue)
    {
        String value = null;
        try {
            value = getFile().getProperty(key);
        } catch (MxUndefinedPropertyException e) {
            value = null;
        } catch (SecurityException e) {
            DEBUG.error("Cannot read " + PROPERTY_FILE + ": " + e.getMessage());
            value = null;
        }
        return (value == null) ? defaultValue : value;
    }

    /**
     * @return the value of key as an int, or defaultValue when it is not defined or not a number
     */
    public static int getPropertyAsInt(String key, int defaultValue)
    {
        String value = getProperty(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // trim lets " 3 " parse as 3. A value out of int range, such as 2147483648, also falls
            // back to the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            DEBUG.error("Global setting " + key + " is not a number: " + value);
            return defaultValue;
        }
    }

    /** The event the daemon's components (TrapProcessor, GlobalSetting) hear a change of a setting by. */
    private static final int SETTING_CHANGED_EVENT = 34;

    /**
     * Stores the value of key in the settings file. When another process changed the file since it
     * was read, the file is read again and the value stored over it. In the daemon the change is
     * announced as event 34, whose data is the key and the value.
     */
    public static synchronized void setProperty(String key, String value)
    {
        DEBUG.enter("setProperty(String,String)");
        SettingsFile file = getFile();
        try {
            file.setProperty(key, value);
        } catch (MxSynchronizationException e) {
            DEBUG.log("Global settings changed on disk, storing " + key + " again");
            file.resetCacheTime();
            file.setProperty(key, value);
        } catch (SecurityException e) {
            // The event below is still fired after a write is refused.
            DEBUG.error("Cannot write " + PROPERTY_FILE + ": " + e.getMessage());
        }
        // maEngine is null where no interconnect engine runs; then the value is only stored.
        if (InterconnectEngine.maEngine != null) {
            InterconnectEngine.maEngine.fireEvent(
                new GenericEvent(GlobalSettings.class, SETTING_CHANGED_EVENT, new String[] {key, value}));
        }
        DEBUG.exit("setProperty(String,String)");
    }

    /**
     * @return the configured DeviceLinkFormat; see DEVICE_LINK_FORMAT
     */
    public static int getDeviceLinkFormat()
    {
        return getPropertyAsInt(DEVICE_LINK_FORMAT, DEFAULT_DEVICE_LINK_FORMAT);
    }

    /**
     * @return the characters allowed in a node name, for use inside "[...]"
     */
    public static String getValidNodeNameCharsRegEx()
    {
        // A defined value replaces the whole default; it is not added to it.
        return getProperty(VALID_NODE_NAME_CHARS, DEFAULT_VALID_NODE_NAME_CHARS);
    }
}
