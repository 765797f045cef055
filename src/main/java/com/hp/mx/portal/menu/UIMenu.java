package com.hp.mx.portal.menu;

import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.utilities.ApiUtility;

/**
 * The menus of the portal in a language: the string table "appmenu" holds the url of each
 * menu item ("appmenu_&lt;menu id&gt;_url", see MenuApi.addUrl).
 */
public class UIMenu
{
    /** The string table class of the menus. */
    public static final String RESOURCE_CLASS = "appmenu";

    private String myLanguage;

    public UIMenu(String szLanguage)
    {
        myLanguage = szLanguage;
    }

    /** The menu strings in the menu's language (English when the language has none). */
    public UIBundle getBundle()
    {
        // The bundle is looked up again on every call; the instance keeps only the language.
        return ApiUtility.getResourceBundle(RESOURCE_CLASS, myLanguage);
    }
}
