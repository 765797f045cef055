package com.hp.mx.core.tools.reporting;

import java.io.Serializable;
import java.util.Locale;

/**
 * A report item of the report tables: one column of a category's view (view name and column
 * name), with its id and name, the category it belongs to (id and name), its display name in a
 * locale, its position in the category and the privilege needed to see it. A new object needs no
 * extra privilege and has its display name in US English.
 */
public class ReportItemObj implements Serializable
{
    /**
     * Ids start at 0 until they are set.
     */
    private int myItemId = 0;
    private String myItemName = "";
    private int myCategoryId = 0;
    private String myCategoryName = "";
    /**
     * The view name and column name together name the column shown. Both are empty until set. The
     * category id and view name are stored separately, and nothing here checks that they agree.
     */
    private String myDbViewName = "";
    private String myDbViewColumnName = "";
    private String myItemDisplayName = "";
    /**
     * Defaults to US English, matching the shipped display names. Change it together with the
     * display name when storing a translation.
     */
    private Locale myItemDisplayNameLocale = Locale.US;
    /**
     * Position within the category. It starts at 0, so items never given a position all share 0.
     */
    private int myItemPosition = 0;
    private int myAccessPrivilege = 0;

    public int getItemId()
    {
        return myItemId;
    }

    public void setItemId(int itemId)
    {
        myItemId = itemId;
    }

    public String getItemName()
    {
        return myItemName;
    }

    public void setItemName(String itemName)
    {
        myItemName = itemName;
    }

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

    public String getDbViewName()
    {
        return myDbViewName;
    }

    public void setDbViewName(String dbViewName)
    {
        myDbViewName = dbViewName;
    }

    public String getDbViewColumnName()
    {
        return myDbViewColumnName;
    }

    public void setDbViewColumnName(String dbViewColumnName)
    {
        myDbViewColumnName = dbViewColumnName;
    }

    public String getItemDisplayName()
    {
        return myItemDisplayName;
    }

    public void setItemDisplayName(String itemDisplayName)
    {
        myItemDisplayName = itemDisplayName;
    }

    public Locale getItemDisplayNameLocale()
    {
        return myItemDisplayNameLocale;
    }

    public void setItemDisplayNameLocale(Locale locale)
    {
        // Accepts null without a check, and getItemDisplayNameLocale then returns null.
        myItemDisplayNameLocale = locale;
    }

    public void setItemPosition(int itemPosition)
    {
        myItemPosition = itemPosition;
    }

    public int getAccessPrivilege()
    {
        return myAccessPrivilege;
    }

    public void setAccessPrivilege(int accessPrivilege)
    {
        myAccessPrivilege = accessPrivilege;
    }

    public String toString()
    {
        // For example, item 5 in category "Cat" gives "ReportItem[5, Cat/Item, VIEW.COL,
        // position=2]".
        return "ReportItem[" + myItemId + ", " + myCategoryName + "/" + myItemName + ", " + myDbViewName + "."
            + myDbViewColumnName + ", position=" + myItemPosition + "]";
    }
}
