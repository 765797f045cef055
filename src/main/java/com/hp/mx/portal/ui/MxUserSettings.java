package com.hp.mx.portal.ui;

import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.portal.core.MxObj;

import java.util.Hashtable;
import java.util.Map;

/**
 * <code>MxUserSettings</code> is a helper class used by <code>MxLoginBean</code> to
 * provide efficient access to commonly used <code>MxUser</code> settings.
 *
 * @see MxLoginBean
 * @see MxUser
 *
 */
public class MxUserSettings
{

// *******************************************************************************************
//
// class constants
//
// *******************************************************************************************

// REMOVE is used as a marker in the Map parm to setClientAttributes, indicating that the
// associated key should be removed from the server side <code>MxUser</code> object.

public static String
   REMOVE = "{MxUserSettings}";


// the VIEW_ID string prefixes the viewid value if STARTUP_PAGE_TITLE contains that information.
// The viewid is transformed to the view name by translateTitle.

public static String
	VIEW_ID = "@VIEWID=";


// * * * constants for startup display begin here * * *

// STARTUP...TITLE and STARTUP...URL are the names of Map key name constants used when managing
// startup page values.

protected static String
   STARTUP_PAGE_URL = "startup-page";
protected static String
   STARTUP_PAGE_TITLE = "startup-page-title";


// * * * constant for visible banner settings begin here * * *

// BANNER_HEIGHT_NORMAL is the name of the key used to store some visible user settings.
// It is the visible banner height setting used by the client. If the setting is 'true' the
// client will see a full-size banner. Otherwise, it is compressed.

protected static String
   BANNER_HEIGHT_NORMAL = "banner-height-normal";


// *******************************************************************************************
//
// key members
//
// *******************************************************************************************

// m_loginBean holds a reference to the container.

protected MxLoginBean
   m_loginBean = null;


// *******************************************************************************************
//
// running code
//
// *******************************************************************************************

/**
 * Creates a new <code>MxUserSettings</code> to help the specific <code>MxLoginBean</code>
 * with user settings.
 *
 * @param loginBean the related <code>MxLoginBean</code>.
 */
public MxUserSettings(MxLoginBean loginBean)
{
   m_loginBean = loginBean;
}

/**
 * Sets Core <code>MxUser</code> client attributes. The attributes may be anything, but
 * the keys should be unique within the domain of their use to reduce the chances of collision.
 * To remove a setting, the settings param is given a key with an attached value of REMOVE.
 *
 * @param settings a <code>Map</code> containing attribute name(s) and value(s) for setting.
 * @return <b><code>true</code></b> if the operation succeeds.
 *
 * @see #REMOVE
 */
public synchronized boolean setClientAttributes(Map settings)
{
   // Without a login bean nothing is sent and false is returned.
   boolean bSuccess = false;

   if (m_loginBean != null)
   {
      bSuccess = m_loginBean.setMxUserClientAttributes(settings);
   }
   return bSuccess;
}

/**
 * Sets a core <code>MxUser</code> client attribute. The attributes may be anything, but
 * the keys should be unique within the domain of their use to reduce the chances of collision.
 * To remove a setting, the value param is set to REMOVE.
 *
 * @param szName the attribute name.
 * @param szValue the attribute value to be associated with the key.
 * @return <b><code>true</code></b> if the operation succeeds.
 *
 * @see #REMOVE
 */
public synchronized boolean setClientAttribute(String szName, String szValue)
{
   Map
      settings = new Hashtable();
   boolean bSuccess;

   settings.put(szName, szValue);
   bSuccess = setClientAttributes(settings);
   return bSuccess;
}

/**
 * Returns the title that corresponds to the view specified as szTitle.  Currently,
 * only translates the view id in the case of a query view.
 *
 * @param loginBean the related <code>MxLoginBean</code>.
 * @param szTitle the Title being checked.
 * @return the translated title string.  Or the original, if no translation was necessary
 *         or applicable.
 *
 */
public static String translateTitle(MxLoginBean loginBean, String szTitle)
{
	// Only titles starting with the view id prefix are translated; others, and null, come back
	// unchanged.
	if( (szTitle != null) && (szTitle.startsWith(VIEW_ID)) )
	{
		try
		{
			// For example "@VIEWID=42" parses to id 42; a non-number is logged and the original
			// title kept.
			int id = Integer.parseInt(szTitle.substring(VIEW_ID.length()));
			if (id >= 0)
			{
		        // Type 3 marks the object as a query, matching the view id.
		        MxObj obj = new MxObj(id,MxObj.TYPE_QUERY);
		    	obj.initQueryName(loginBean);
				szTitle = obj.getName();
			}
		}
		catch (Throwable t)
		{
		   MxBean.printExceptionInfo(t, MxUserSettings.class);
		}
	}
    return szTitle;
}

/**
 * Returns the url to the startup page that is currently set for this MxUser.
 *
 * @return the startup page value.
 */
public synchronized String getStartupPageUrl()
{
   String
      szUrl = null;

   if ((m_loginBean != null) && (m_loginBean.isLoggedIn() == true))
   {
      try
      {
         MxUser mxUser = m_loginBean.getMxUser();
         if (mxUser != null)
         {
            szUrl = mxUser.getClientAttribute(STARTUP_PAGE_URL);
         }
      }
      catch (Throwable t)
      {
         MxBean.printExceptionInfo(t, getClass());
      }
   }
   return szUrl;
}

/**
 * Returns the title of the startup page that is currently set for this MxUser.
 *
 * @return the startup page value.
 */
public synchronized String getStartupPageTitle()
{
   String
      szTitle = null;

   if ((m_loginBean != null) && (m_loginBean.isLoggedIn() == true))
   {
      try
      {
         MxUser mxUser = m_loginBean.getMxUser();
         if (mxUser != null)
         {
            szTitle = mxUser.getClientAttribute(STARTUP_PAGE_TITLE);
         }
      }
      catch (Throwable t)
      {
         MxBean.printExceptionInfo(t, getClass());
      }
   }
   return szTitle;
}

/**
 * Sets this MxUser's startup page URL and optional title. Set both params to null to
 * clear the setting.
 *
 * @param szTitle the title to be associated with the current page. It may be null.
 * @param szUrl the url to be associated with the current page.
 */
public synchronized boolean setStartupPage(String szTitle, String szUrl)
{
	Map
		settings = new Hashtable();
	boolean
		bSuccess;

	setStartupPageBatch(settings, szTitle, szUrl);
	bSuccess = setClientAttributes(settings);
   return bSuccess;
}

/**
 * Sets this MxUser's startup page URL, with the title given as a view id.
 *
 * @param viewId The viewlist proper ID.
 * @param szUrl the url to be associated with the current page.
 */
public synchronized boolean setStartupPage(int viewId, String szUrl)
{
   // The view id is stored as prefix plus number so translateTitle can map it back to a name.
   return setStartupPage(VIEW_ID + viewId, szUrl);
}

/**
 * Sets this MxUser's startup page URL and optional title in the settings map.
 * Set both params to null to  clear the setting. If a null value is passed for the title,
 * it is removed as a setting. Setting szUrl to null causes both settings to be removed.
 *
 * @param settings the map that will contain the updated settings.
 * @param szTitle the title to be associated with the current page. It may be null.
 * @param szUrl the url to be associated with the current page.
 */
public synchronized void setStartupPageBatch(Map settings, String szTitle, String szUrl)
{
   // When not logged in nothing is added to the map and the action is left unchanged, so
   // setStartupPage then sends an empty map.
   if ((m_loginBean != null) && (m_loginBean.isLoggedIn() == true))
   {
      if (szTitle == null)
      {
         // A null title is sent as REMOVE so the stored title is deleted, not set to null.
         settings.put(STARTUP_PAGE_TITLE, REMOVE);
      }
      else
      {
         settings.put(STARTUP_PAGE_TITLE, szTitle);
      }

      if (szUrl == null)
      {
         // Clearing the URL clears the title too, overriding any title given.
         settings.put(STARTUP_PAGE_URL, REMOVE);

   // Also remove title

         settings.put(STARTUP_PAGE_TITLE, REMOVE);
      }
      else
      {
         settings.put(STARTUP_PAGE_URL, szUrl);
      }

      // The in-memory startup action is updated even if saving the settings later fails.
      propagateStartupSettings(szUrl, szTitle);
   }
}

/**
 * Propagates setting transformations.
 *
 * @param szUrl the url to be propagated.
 * @param szTitle the title to be propagated.
 */
protected void propagateStartupSettings(String szUrl, String szTitle)
{
	MxAction
		action;

   if ((m_loginBean != null) && (m_loginBean.isLoggedIn() == true))
   {
   	action = m_loginBean.getPortalBean().getActionMgr().getById("STARTUP_PAGE");
		if (action != null)
		{
			if (szUrl == null)
			{
	         // With no user URL the action falls back to the static startup page values.
	         action.setUrlMain(MxActionMgr.getStaticStartupPageUrl());
   	      action.setShowTitle(MxActionMgr.getStaticStartupPageShowTitle());
				if (action.getShowTitle())
				{
		         action.setTitle(MxActionMgr.getStaticStartupPageTitle());
				}
      	}
      	else
      	{
	         action.setUrlMain(szUrl);
   	   	// The title is shown only when a title was supplied.
   	   	action.setShowTitle(szTitle != null);
      		if (szTitle != null)
      		{
		         action.setTitle(szTitle);
      		}
   		}
		}
   }
}


// **************************************************************************
// The following methods provide access to visible settings.
// **************************************************************************

/**
 * Returns an indicator that selects banner height. If <b><code>true</code></b>, the
 * client browser window will display a normal (tall) banner. Otherwise, a 'short' banner is
 * displayed.
 *
 * @return the banner height indicator value.
 */
public synchronized boolean isBannerHeightNormal()
{
   boolean
      bNormal = true;

   // The default is the normal banner when not logged in, unset, or on error.
   if ((m_loginBean != null) && (m_loginBean.isLoggedIn() == true))
   {
      try
      {
         MxUser mxUser = m_loginBean.getMxUser();
         if (mxUser != null)
         {
            String setting = mxUser.getClientAttribute(BANNER_HEIGHT_NORMAL);
            if (setting != null)
            {
               // Any value other than exactly "true" selects the short banner.
               bNormal = setting.equals("true");
            }
         }
      }
      catch (Throwable t)
      {
         MxBean.printExceptionInfo(t, getClass());
      }
   }
   return bNormal;
}

/**
 * Sets a publicly visible user setting that controls banner height.
 *
 * @param bNormal the new banner height indicator value.
 */
public synchronized void setBannerHeightNormal(boolean bNormal)
{
	// Stored as the text "true" or "false", which isBannerHeightNormal compares against.
	setClientAttribute(BANNER_HEIGHT_NORMAL, "" + bNormal);
}

}
