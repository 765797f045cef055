package com.hp.mx.core.foldermanager;

import java.util.Locale;

/**
 * One query to remove from a favorites folder, as FolderSessionModule.deleteFolderQuery takes
 * it: the query's menu id in the folder tree, its view id and the owning user.
 */
public class DeleteQueryInfo
{
    /**
     * Set only by the constructor; an instance does not change after it is built.
     */
    private String myQueryMenuId;
    private int myViewId;
    private int myUserId;
    private Locale myLocale;

    /**
     * @param queryMenuId the menu id of the query in the folder tree.
     * @param viewId the view (query) id.
     * @param userId the id of the user who owns the folder.
     * @param locale the locale of the folder names.
     */
    public DeleteQueryInfo(String queryMenuId, int viewId, int userId, Locale locale)
    {
        // Stored as given; a null menu id or locale is kept, not refused.
        myQueryMenuId = queryMenuId;
        myViewId = viewId;
        myUserId = userId;
        myLocale = locale;
    }

    public String getQueryMenuId()
    {
        return myQueryMenuId;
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
}
