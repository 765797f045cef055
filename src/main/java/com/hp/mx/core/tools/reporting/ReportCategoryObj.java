package com.hp.mx.core.tools.reporting;

import java.io.Serializable;
import java.util.Locale;

/**
 * A report category of the report tables: its id and name, its display name in a locale, the
 * database view holding its rows, whether it is displayed and whether its rows are per device
 * (rows of the current snapshot of each system) rather than per event. A new object is displayed,
 * per device, with its display name in US English.
 */
public class ReportCategoryObj implements Serializable
{
    /**
     * 0 until setCategoryId is called, so an unsaved object cannot be told apart by its id.
     */
    private int myCategoryId = 0;
    private String myCategoryName = "";
    private String myCategoryDisplayName = "";
    /**
     * Defaults to US English, the locale InitReport stores the shipped names in. Set the locale
     * together with any translated display name.
     */
    private Locale myCategoryDisplayNameLocale = Locale.US;
    private String myDbViewName = "";
    /**
     * Both flags start at 1: displayed and per device. A per-event category must clear
     * myDeviceFlag explicitly.
     */
    private int myDisplayFlag = 1;
    private int myDeviceFlag = 1;

    public int getCategoryId()
    {
        return myCategoryId;
    }

    public void setCategoryId(int categoryId)
    {
        myCategoryId = categoryId;
    }

    public String getCategoryName()
    {
        return myCategoryName;
    }

    public void setCategoryName(String categoryName)
    {
        myCategoryName = categoryName;
    }

    public String getCategoryDisplayName()
    {
        return myCategoryDisplayName;
    }

    public void setCategoryDisplayName(String categoryDisplayName)
    {
        myCategoryDisplayName = categoryDisplayName;
    }

    public Locale getCategoryDisplayNameLocale()
    {
        return myCategoryDisplayNameLocale;
    }

    public void setCategoryDisplayNameLocale(Locale locale)
    {
        // Accepts null without a check, and getCategoryDisplayNameLocale then returns null.
        myCategoryDisplayNameLocale = locale;
    }

    public String getDbViewName()
    {
        return myDbViewName;
    }

    public void setDbViewName(String dbViewName)
    {
        myDbViewName = dbViewName;
    }

    /**
     * @return 1 when the category is offered in the report screens, 0 when hidden
     */
    public int getDisplayFlag()
    {
        return myDisplayFlag;
    }

    public void setDisplayFlag(int displayFlag)
    {
        myDisplayFlag = displayFlag;
    }

    /**
     * @return 1 when the rows belong to systems (current snapshot per device)
     */
    public int getDeviceFlag()
    {
        return myDeviceFlag;
    }

    public void setDeviceFlag(int deviceFlag)
    {
        myDeviceFlag = deviceFlag;
    }

    public String toString()
    {
        return "ReportCategory[" + myCategoryId + ", " + myCategoryName + ", view=" + myDbViewName + "]";
    }
}
