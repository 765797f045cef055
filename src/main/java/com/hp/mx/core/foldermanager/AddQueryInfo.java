package com.hp.mx.core.foldermanager;

import java.util.Locale;

/**
 * One query to add to a favorites folder, as FolderSessionModule.addFolderQuery takes it: the
 * folder, the query (name and view id), the owning user and whether the folder shows the
 * query's status.
 */
public class AddQueryInfo
{
    /**
     * All fields are set only by the constructor; this class has no setters, so an instance does
     * not change.
     */
    private String myFolderMenuId;
    private String myQueryName;
    private int myViewId;
    private int myUserId;
    private Locale myLocale;
    private int myShowStatusFlag;

    /**
     * @param folderMenuId the menu id of the folder to add the query to.
     * @param queryName the name of the query.
     * @param viewId the view (query) id.
     * @param userId the id of the user who owns the folder.
     * @param locale the locale of the folder names.
     * @param showStatusFlag 1 to show the query's status in the folder, 0 not to.
     */
    public AddQueryInfo(String folderMenuId, String queryName, int viewId, int userId,
        Locale locale, int showStatusFlag)
    {
        // Arguments are stored as given, with no null or range checks.
        myFolderMenuId = folderMenuId;
        myQueryName = queryName;
        myViewId = viewId;
        myUserId = userId;
        myLocale = locale;
        myShowStatusFlag = showStatusFlag;
    }

    public String getFolderMenuId()
    {
        return myFolderMenuId;
    }

    public String getQueryName()
    {
        return myQueryName;
    }

    public int getViewId()
    {
        return myViewId;
    }

    public int getUserId()
    {
        return myUserId;
    }

    public Locale getLocale()
    {
        return myLocale;
    }

    /**
     * Returned as given; the constructor does not check it is 0 or 1.
     */
    public int getShowStatusFlag()
    {
        return myShowStatusFlag;
    }
}
