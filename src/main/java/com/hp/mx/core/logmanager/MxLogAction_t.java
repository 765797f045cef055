package com.hp.mx.core.logmanager;

import java.io.Serializable;

/**
 * The action, or the type of action parameter, as used in the logging process.
 * logAction is what type of action was preformed on the logType.
 * These are all values for the the logging "log_action" data items.
 */
public final class MxLogAction_t implements Serializable
{
	static final long serialVersionUID = -3872820389832195832L;

	/**
	 * The name is also the key looked up in the log bundle and is the only state; two instances
	 * with the same name are still different objects.
	 */
	private String MY_NAME;             //The name of the action to be logged

	// Public MxLogAction_t Constants
	public static final MxLogAction_t MX_ACTION_NONE  = new MxLogAction_t("MX_ACTION_NONE");
	/**
	 * Instances are compared by reference, and the constructors are private, so these constants
	 * are the only values; readResolve maps a deserialized copy back to its constant.
	 */
	public static final MxLogAction_t MX_ADD          = new MxLogAction_t("MX_ADD");
	public static final MxLogAction_t MX_MODIFY       = new MxLogAction_t("MX_MODIFY");
	public static final MxLogAction_t MX_DELETE       = new MxLogAction_t("MX_DELETE");
	public static final MxLogAction_t MX_SCAN         = new MxLogAction_t("MX_SCAN");
	public static final MxLogAction_t MX_RUN          = new MxLogAction_t("MX_RUN");
	public static final MxLogAction_t MX_LIST         = new MxLogAction_t("MX_LIST");
	public static final MxLogAction_t MX_ENABLE       = new MxLogAction_t("MX_ENABLE");
	public static final MxLogAction_t MX_DISABLE      = new MxLogAction_t("MX_DISABLE");
	public static final MxLogAction_t MX_RESTORE      = new MxLogAction_t("MX_RESTORE");
	public static final MxLogAction_t MX_SAVE         = new MxLogAction_t("MX_SAVE");
	public static final MxLogAction_t MX_SETUP        = new MxLogAction_t("MX_SETUP");
	public static final MxLogAction_t MX_UNSETUP      = new MxLogAction_t("MX_UNSETUP");
	public static final MxLogAction_t MX_START        = new MxLogAction_t("MX_START");
	public static final MxLogAction_t MX_FILES_COPIED = new MxLogAction_t("MX_FILES_COPIED");
	public static final MxLogAction_t MX_DONE         = new MxLogAction_t("MX_DONE");
    public static final MxLogAction_t MX_KILLED       = new MxLogAction_t("MX_KILLED");
	public static final MxLogAction_t MX_CANCELED     = new MxLogAction_t("MX_CANCELED");
	public static final MxLogAction_t MX_LOGIN        = new MxLogAction_t("MX_LOGIN");
	public static final MxLogAction_t MX_LOGOUT       = new MxLogAction_t("MX_LOGOUT");

    /**
     * Private constructor that just sets up the empty entry to be filled in.
     * This should not be called by any other class.
     */
    private MxLogAction_t()
	{
		MY_NAME = "";
	}	
	
	/**
	 * Private constructor that is given a string, and sets the string
	 * information into the word.
	 * This should not be called by any other class.
	 * 
	 * @param name
	 */
	private MxLogAction_t(String name)
	{
		MY_NAME = name;
	}	

	/**
	 * This method returns the name of this MxLogAction_t.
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
		MxLogAction_t[] all = { MX_ACTION_NONE, MX_ADD, MX_MODIFY, MX_DELETE, MX_SCAN, MX_RUN,
			MX_LIST, MX_ENABLE, MX_DISABLE, MX_RESTORE, MX_SAVE, MX_SETUP, MX_UNSETUP, MX_START,
			MX_FILES_COPIED, MX_DONE, MX_KILLED, MX_CANCELED, MX_LOGIN, MX_LOGOUT };
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].MY_NAME.equals(MY_NAME))
				return all[i];
		}
		return this;
	}
}
