package com.hp.mx.utilities;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.util.Properties;

/**
 * Holds the Tomcat settings kept in the global settings, and lets them be read and updated.
 */
public final class MxGenericMessage implements Serializable
{
    /**
     * This holds the single instance, built by the static block below. The field is public and
     * mutable.
     */
    static public MxGenericMessage myMessage = null;

    /**
     * The map is shared by all callers. The constructor assigns it, and getProps fills it.
     */
    static public Properties myData;

    /**
     * Tracer (debug) object name for this class
     */
    private static final String TRACER_NAME = "MxGenericMessage";

    /**
     * Tracer (debug) object for this class
     */
    private static final MxTracer DEBUG = new MxTracer(MxGenericMessage.class);

    /**
     * used to start Tomcat
     */
    public static final String MX_START_TOMCAT = "Tomcat.Start";

    /**
     *  Used to stop Tomcat
     */
    public static final String MX_STOP_TOMCAT = "Tomcat.Stop";

    /**
     * port tomcat is listening on
     */
    public static final String MX_PORT_TOMCAT = "Login.secure-port";

    /**
     * String of names used for check
     */
    static private final String propNames[] = {
        // tomcat
        MX_START_TOMCAT,
        MX_STOP_TOMCAT,
        MX_PORT_TOMCAT
    };

    /**
     * This block sits after DEBUG and propNames. It must stay there, because the constructor uses
     * both and they must already be set.
     */
    static
    {

        if (myMessage == null)
        {
            myMessage = new MxGenericMessage();
        }
    }

    private MxGenericMessage()
    {
        String sMethodName = "MxGenericMessage()";
        DEBUG.enter(sMethodName);

        // myData must exist before getProps writes into it.
        myData = new Properties();
        getProps();

        DEBUG.exit(sMethodName);
    }

    /**
     * Update Global Settings with the Generic Message values found in the given properties
     */
    public static synchronized void updateProps(Properties gimmePropertiesToParse)
    {
        String sMethodName = "updateProps()";
        DEBUG.enter(sMethodName);
        String nameCheck = null;

        // A null argument does nothing. Only the keys in propNames are copied, and any other keys
        // are ignored.
        if (gimmePropertiesToParse != null)
        {
            // Check the transfered information to see if it is for use by Generic Message
            int size = propNames.length;
            try
            {
                for (int i = 0; i < size; i++)
                {
                    nameCheck = gimmePropertiesToParse.getProperty(propNames[i]);

                    if (nameCheck != null)
                    {
                        GlobalSettings.setProperty(propNames[i], gimmePropertiesToParse.getProperty(propNames[i]));
                    }
                }
            }
            catch (Exception e)
            {
                // The first failure stops the remaining keys from being copied. It is only logged,
                // and the caller is not told.
                DEBUG.log("Could not update Properties for Generic Message");

            }
        }
        DEBUG.exit(sMethodName);
        return;

    }

    /**
     * Extract properties from global settings
     */
    public static synchronized Properties getProps()
    {
        String sMethodName = "getProps()";
        String nameCheck = null;
        DEBUG.enter(sMethodName);

        int size = propNames.length;

        try
        {

            for (int i = 0; i < size; i++)
            {
                nameCheck = GlobalSettings.getProperty(propNames[i], null);

                // A missing setting is skipped. Values already in myData are never removed, so a
                // stale value can remain.
                if (nameCheck == null)
                {
                    continue;
                }
                else
                {
                    myData.setProperty(propNames[i], nameCheck);
                }
            }

        }
        catch (Exception e)
        {
            DEBUG.log("Error getting Properties for Generic Message");

        }

        DEBUG.exit(sMethodName);
        // This returns the shared Properties object itself, so changes made by callers are visible
        // to everyone.
        return myData;
    }

    /**
     * Sets a propertyKey to a Value
     */
    public static synchronized void setValue(String key, String value)
    {
        String sMethodName = "setValue()";
        DEBUG.enter(sMethodName);
        DEBUG.exit(sMethodName);

        // Only set when both key and value are present
        if (key != null && value != null)
        {
            GlobalSettings.setProperty(key, value);
        }
        DEBUG.exit(sMethodName);
        return;
    }

    /**
     * Gets a value by using a property key passed in
     * @param key the key of the property that is to be searched on
     * @return the property that matches the key passed in, will return "null" if key is not found
     */
    public static String getValue(String key)
    {
        String sMethodName = "getValue()";
        DEBUG.enter(sMethodName);

        DEBUG.exit(sMethodName);
        // A missing key yields the string "null", not a null reference.
        return GlobalSettings.getProperty(key, "null");
    }

    /**
     * Looks up the global setting whose key is the given string
     * @param value the key to look up
     * @return the setting stored under the given key, will return "null" if it is not found
     */
    public static String getKey(String value)
    {
        String sMethodName = "getKey()";
        DEBUG.enter(sMethodName);

        DEBUG.exit(sMethodName);

        // The argument is used as the lookup key. A miss yields the string "null".
        return GlobalSettings.getProperty(value, "null");
    }

    /**
     * Initialize this MxGenericMessage
     */
    public static void init()
    {
        String sMethodName = "init()";
        DEBUG.enter(sMethodName);
        // This does no work itself. Calling it forces class initialization, which builds the
        // instance and loads the settings.
        DEBUG.exit(sMethodName);
        return;
    }

}
