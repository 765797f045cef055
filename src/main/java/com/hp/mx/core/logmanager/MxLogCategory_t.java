package com.hp.mx.core.logmanager;

import java.io.Serializable;

/**
 * The category parameter, as used in the logging process.
 * This is the category definition for the entry.
 * These are all values for the the logging "log_category" data items.
 */
public final class MxLogCategory_t implements Serializable
{
	static final long serialVersionUID = -5550941094423614916L;

    private String MY_NAME;

    // Public MxLogCategory_t Constants
    public static final MxLogCategory_t MX_CONFIGURATION = new MxLogCategory_t("MX_CONFIGURATION");
    /**
     * The name of each constant is its bundle key; renaming one changes the text that toString of
     * a log entry looks up.
     */
    public static final MxLogCategory_t MX_JOB           = new MxLogCategory_t("MX_JOB");
    public static final MxLogCategory_t MX_TASK          = new MxLogCategory_t("MX_TASK");
    public static final MxLogCategory_t MX_SESSION       = new MxLogCategory_t("MX_SESSION");
    /**
     * Only the two count categories are accepted by the MxLog constructor that takes a category.
     */
    public static final MxLogCategory_t MX_START_COUNT   = new MxLogCategory_t("MX_START_COUNT");
    public static final MxLogCategory_t MX_END_COUNT     = new MxLogCategory_t("MX_END_COUNT");
    public static final MxLogCategory_t MX_APPLICATION   = new MxLogCategory_t("MX_APPLICATION");
    public static final MxLogCategory_t MX_NONE          = new MxLogCategory_t("MX_NONE");

    /**
     * This just sets up the empty entry to be filled in.
     * This should not be called by any other class.
     */
    private MxLogCategory_t()
	{
		MY_NAME = "";
	}
	
	/**
	 * Creates the category with the given name.
	 * @param name The name of the variable to be set in the category.
	 */
    private MxLogCategory_t(String name)
	{
		MY_NAME = name;
	}

    /**
     * Returns the key string for this ENUM category.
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
		MxLogCategory_t[] all = { MX_CONFIGURATION, MX_JOB, MX_TASK, MX_SESSION,
			MX_START_COUNT, MX_END_COUNT, MX_APPLICATION, MX_NONE };
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].MY_NAME.equals(MY_NAME))
				return all[i];
		}
		return this;
	}

}
