package com.hp.mx.portal.menu;

/**
 * A list (query) a user keeps in a favorites folder: the menu id of its item and the id of
 * its view.
 */
public class AdminQueryList
{
    /**
     * Set once in the constructor; MenuApi builds one for each user row that shows a view.
     */
    private String myMenuId;
    private int myViewId;

    public AdminQueryList(String szMenuId, int iViewId)
    {
        myMenuId = szMenuId;
        myViewId = iViewId;
    }

    public String getMenuId()
    {
        return myMenuId;
    }

    public int getViewId()
    {
        return myViewId;
    }
}
