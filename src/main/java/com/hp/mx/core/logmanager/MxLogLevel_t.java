package com.hp.mx.core.logmanager;

import java.io.Serializable;

/**
 * The log level parameter, as used in the logging process.  This is the
 * logging level for each log entry.
 */
public final class MxLogLevel_t implements Serializable
{
	static final long serialVersionUID = -2814849599855783252L;

    private String MY_NAME;

    // Public MxLogLevel_t Constants
    public static final MxLogLevel_t MX_SUMMARY  = new MxLogLevel_t("MX_SUMMARY");
    public static final MxLogLevel_t MX_DETAIL   = new MxLogLevel_t("MX_DETAIL");
    public static final MxLogLevel_t MX_VERBOSE  = new MxLogLevel_t("MX_VERBOSE");
    public static final MxLogLevel_t MX_ERROR    = new MxLogLevel_t("MX_ERROR");
    public static final MxLogLevel_t MX_WARNING  = new MxLogLevel_t("MX_WARNING");
    public static final MxLogLevel_t MX_NOTE     = new MxLogLevel_t("MX_NOTE");

    /**
     * This just sets up the empty entry to be filled in.
     * This should not be called by any other class.
     */
    private MxLogLevel_t()
	{
		MY_NAME = "";
	}
	
	/**
	 * Creates the log level with the given name.
	 * @param name The name of the variable to be set in the level.
	 */
    private MxLogLevel_t(String name)
	{
		MY_NAME = name;
	}

    /**
     * Returns the key string for this ENUM level.
     */
    public String toString()
	{
		return MY_NAME;
	}

    /**
     * Returns the matching constant for a deserialized value.
     */
    private Object readResolve()
	{
		MxLogLevel_t[] all = { MX_SUMMARY, MX_DETAIL, MX_VERBOSE, MX_ERROR, MX_WARNING, MX_NOTE };
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].MY_NAME.equals(MY_NAME))
				return all[i];
		}
		return this;
	}

}
