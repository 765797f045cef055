package com.hp.mx.portal.ui;

import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.MxUserClient;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Utility class for processing login popups.
 *
 */
public class MxPopups
{

  /**
   * Popup timing and layout.
   */
  private static final int POPUP_DELAY_TIME = 2500;

  /**
   * Added to the popup height from the action's window-open call before opening it.
   */
  private static final int POPUP_EXTRA_HEIGHT = 55;

  /**
   * Offset both of the first popup's top-left corner and of each later popup from the previous
   * one.
   */
  private static final int POPUP_STACK_SHIFT = 25;

  /**
   * This is the key for the server property holding the popups.
   */
  private static final String POPUPS = "POPUPS";

  /**
   * We only instantiate the MxServerProperty once.
   */
  private static MxServerProperty myProp =
    new MxServerProperty();

  /**
   * Only ever want to initialize the popups one
   * and never have it set again.
   */
  private boolean myFirstTime = true;

  /**
   * We need a reference to the login bean when we dump the popups.
   */
  private MxLoginBean myLoginBean = null;

  /**
   * We need a reference to the user client.
   */
  private MxUserClient myUserClient = null;

  /**
   * We need a reference to the tool client when we dump the popups.
   */
  private MxToolClient myToolClient = null;

  /**
   * Dumping an iframe to the main jsp file in order to
   * process popups.
   * @param request
   * @param out
   */
  public void dumpIFrame(final HttpServletRequest request,
      final JspWriter out)
  {
    // Any IOException from the writer is dropped below, so a failed write leaves the page with no
    // popup frame.
    StringBuffer buf = new StringBuffer(200);
    buf.append("<iframe id='popup' name='popup' ");
    buf.append("style='position:relative; ");
    buf.append("visibility:hidden; width:0; height:0' ");
    buf.append("scrolling='no' ");
    buf.append("marginwidth='0' ");
    buf.append("frameborder='0' ");
    buf.append("src='");
    buf.append(MxHtmlUtil.getBlankSrc(request));
    buf.append("'></iframe>");
    try
    {
      out.println(buf.toString());
    }
    catch (IOException e)
    {
      // Purposefully ignoring the exception.  There isn't
      // really a recovery situation to handle this.
    }
  }

  /**
   * Dumping the page popups.  This is the javascript call
   * to each popup.  Each popup must have its own.  We do not
   * dump them now, but set them in a javascript timeout so that
   * the user can set them aside or close them.
   * @param loginBean
   * @param actionMgr
   * @param out
   */
  public void dumpPopups(final MxLoginBean loginBean,
      final MxActionMgr actionMgr,
      final JspWriter out)
  {
    // Guards against dumping the popups twice per instance; the flag is set only at the end.
    if (!myFirstTime)
    {
      // We should never be here, but just in case.
      return;
    }
    int i = 0;
    List popups = null;
    List tools = null;
    MxAction action = null;
    myLoginBean = loginBean;
    myUserClient = myLoginBean.getUserClient();
    myToolClient = myLoginBean.getToolClient();
    String popupsPropertyString = getPopupsProperty();
    popups = splitPopupsString(popupsPropertyString);

    // Popups are staggered: we start at 25x25 and increment by 25.
    int pos = POPUP_STACK_SHIFT;
    for (i = 0; i < popups.size(); i++)
    {
      // The popups contain action ids.  If the action is
      // null, there is no action, so we don't look any further.
      action = actionMgr.getById((String)popups.get(i));
      if (action != null)
      {
        // When we log in, if the popup is set to stopped,
        // we SHOULD NOT dump it out.  It has been "set aside"
        // so to speak.
        String attr =
          myLoginBean.getMxUser().getClientAttribute(action.getId());
        // Any stored attribute, not only "false", means the popup was set aside.
        if (attr == null)
        {
          boolean doDump = false;
          try
          {
            // The tool list is fetched again for each popup; any failure here leaves doDump false
            // and skips the popup.
            tools = myToolClient.getToolIDsForSessionUser();
            int j = 0;
            for (j = 0; j < tools.size(); j++)
            {
              MxTool t =
                myToolClient.getTool((MxObjectID)tools.get(j));
              String id = t.getClientAttribute("actionID");
              // A popup is shown only if some tool of the session user names this action in its
              // actionID attribute.
              if (id != null && id.equals(popups.get(i)))
              {
                doDump = true;
                break;
              }
            }
          }
          catch (Throwable e)
          {
            // This can be ignored; the popup is then not dumped.
          }

          // Dump only popups that belong to a tool of the session user.
          if (doDump)
          {
            String url = action.getUrlMain(myLoginBean);
            dumpSinglePopup(url, pos, out);
            // The position advances only for popups actually dumped, so gaps do not appear.
            pos += POPUP_STACK_SHIFT;
          }
        }
      }
    }

    // Set first time to false.
    myFirstTime = false;
  }

  /**
   * Method to stop the popup from opening in the future.  This can be
   * called on click in the organizer menu when popup items are clicked for
   * the second time.
   * @param id
   */
  public void stopUserPopup(final String id)
  {
    // Mark the popup as stopped for the session user.
    myLoginBean.getMxUser().setClientAttribute(id, "false");
    try
    {
      // The attribute has already been set on the in-memory user, so it stays set for this session
      // even if saving fails.
      myUserClient.modifySessionUser(myLoginBean.getMxUser());
    }
    catch (Throwable e)
    {
      // We can ignore the exception.  We will not set
      // the attribute on the user for this popup.
    }
  }

  /**
   * Works in collaboration with the timeOut script function
   * in order to dump out popups that only form after a set timeout.
   * @param url
   * @param position
   * @param out
   */
  private void dumpSinglePopup(final String url,
      final int position,
      final JspWriter out)
  {
    // Expects values in the order url, id, width, height.
    List values = getUrlValues(url);
    StringBuffer buf = new StringBuffer(150);
    int value = 0;
    String szUrl = (String)values.get(0);
    try
    {
      // On encoding failure the raw URL is kept and still passed to the JScript encoder.
      szUrl = URLEncoder.encode(szUrl, "UTF-8");
    }
    catch (Throwable x)
    {
    }
    szUrl = MxHtmlUtil.encodeJScriptEntities(szUrl);
    buf.append("setTimeout(\"");
    // The id, width and height go into the script unencoded.
    buf.append("MxPortalWindowOpen('/mxportal/home/displayPopup.jsp?url=");
    buf.append(szUrl);
    buf.append("&id=");
    buf.append(values.get(1));
    buf.append("&w=");
    buf.append(values.get(2));
    buf.append("&h=");
    buf.append(values.get(3));
    buf.append("','");
    buf.append(values.get(1));
    buf.append("','");
    buf.append("menubar=0,");
    buf.append("titlebar=0,");
    buf.append("toolbar=0,");
    buf.append("scrollbars=0,");
    buf.append("resizable=0,");
    buf.append("width=");
    buf.append(values.get(2));
    buf.append(",height=");
    // A non-numeric height throws NumberFormatException out of this method.
    value =
      Integer.parseInt((String)values.get(3))
      + POPUP_EXTRA_HEIGHT;
    buf.append(value);
    buf.append(",top=");
    buf.append(position);
    buf.append(",left=");
    buf.append(position);
    buf.append("').focus();");
    buf.append("\", ");
    buf.append(POPUP_DELAY_TIME);
    buf.append(");");
    try
    {
      out.println(buf.toString());
    }
    catch (IOException e)
    {
      // Purposefully ignoring the exception.  There isn't
      // really a recovery situation to handle this.
    }
  }

  /**
   * Method used only for popups.  Extracts the url, id, width and height
   * from the action's window-open call.
   * @param url
   * @return List
   */
  private List getUrlValues(final String url)
  {
    int pos1 = 0;
    int pos2 = 0;
    List values = new Vector();
    // Parses a call shaped like f('url','id',w,h): two quoted strings, then width up to a comma
    // and height up to ')'. Other shapes throw StringIndexOutOfBoundsException.
    pos1 = url.indexOf("\'");
    pos1++;
    pos2 = url.indexOf("\'", pos1);
    values.add(url.substring(pos1, pos2).trim());
    pos2++;
    pos1 = url.indexOf("\'", pos2);
    pos1++;
    pos2 = url.indexOf("\'", pos1);
    values.add(url.substring(pos1, pos2).trim());
    pos1 = url.indexOf(",", pos2);
    pos1++;
    pos2 = url.indexOf(",", pos1);
    values.add(url.substring(pos1, pos2).trim());
    pos2++;
    pos1 = pos2;
    pos2 = url.indexOf(")", pos1);
    values.add(url.substring(pos1, pos2).trim());
    return values;
  }

  /**
   * Adds the popup name to the popups property
   * if it is not there yet.
   * @param popupName String
   */
  public static void addPopup(final String popupName)
  {
    String popupString = null;
    List popups = null;
    popupString = getPopupsProperty();
    popups = splitPopupsString(popupString);
    // No duplicate names are added; the property is rewritten even when nothing changed.
    if (!popups.contains(popupName))
    {
      popups.add(popupName);
    }
    popupString = buildPopupsString(popups);
    // Read-modify-write without locking, so concurrent add and remove calls can lose updates.
    myProp.setProperty(POPUPS, popupString);
  }

  /**
   * Removes the popup name that is passed in
   * and then resets the property.
   * @param popupName
   */
  public static void removePopup(final String popupName)
  {
    String popupString = null;
    List popups = null;
    popupString = getPopupsProperty();
    popups = splitPopupsString(popupString);
    // Removes only the first match; an absent name just rewrites the same list.
    popups.remove(popupName);
    popupString = buildPopupsString(popups);
    myProp.setProperty(POPUPS, popupString);
  }

  /**
   * This gets the popups from the
   * server properties and returns them
   * as a string.
   * @return String of popups
   */
  private static String getPopupsProperty()
  {
    String str = null;
    try
    {
      str = myProp.getProperty(POPUPS);
    }
    catch (MxUndefinedPropertyException e)
    {
      // This is no problem.
    }
    // Returns null when the property is undefined; splitPopupsString treats that as an empty list.
    return str;
  }

  /**
   * Method to take in the List of Strings and build them
   * into one string separated by comma.
   * @param strs
   * @return String
   */
  private static String buildPopupsString(final List strs)
  {
    int i = 0;
    String str = "";
    for (i = 0; i < strs.size(); i++)
    {
      // i is bumped to test for a following element and then restored, so the loop counter is
      // unchanged; ["a","b"] gives "a,b".
      str += strs.get(i);
      i++;
      if (i < strs.size())
      {
        // If we are not at the end of the list,
        // then we will separate the strings
        // by commas.
        str += ",";
      }
      i--;
    }
    return str;
  }

  /**
   * This method takes in a single string
   * separated by commas, and divides it into a list.
   * @param str
   * @return List
   */
  private static List splitPopupsString(final String str)
  {
    List l = new Vector();
    String[] strs = null;
    // Null or empty input gives an empty, mutable list; empty pieces between commas stay as empty
    // names.
    if (str != null && !str.equals(""))
    {
      strs = str.split(",");
      int i = 0;
      for (i = 0; i < strs.length; i++)
      {
        // Trim the whitespace off of each popup name.
        l.add(strs[i].trim());
      }
    }
    return l;
  }
}
