package com.hp.mx.portal.custom;

import com.hp.mx.core.foldermanager.QueryEnumerationProcessor;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.querymanager.ViewCategory;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.ui.MxLoginBean;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Writes HTML option elements for a view selector as categories and views are enumerated; the
 * false returns skip the item.
 */
public class MxBannerQueryListener implements QueryEnumerationProcessor
{
  private MxLoginBean     myLoginBean = null;
  private JspWriter       myOut = null;
  private int 	          myOptionNum = 0; // Used to set the 'value' of the option
  private String        mySelection = null;
  private MxUser          myUser = null;

  public MxBannerQueryListener(MxUser user, String selection, MxLoginBean loginBean, JspWriter out)
  {
    myUser = user;
    mySelection = selection;
    myLoginBean = loginBean;
    myOut = out;
  }

  public boolean processViewType(ViewCategory viewCat, boolean first)
  {
    if (viewCat == null)
    {
      return false;
    }
    String viewType = viewCat.getViewName();
    // Tools, event and cluster view types are left out of the list.
    if (viewType.equalsIgnoreCase("ToolsViews"))
    {
      return false;
    }
    if (viewType.equalsIgnoreCase("EventViews"))
    {
      return false;
    }

    if (viewType.equalsIgnoreCase("ClusterViews"))
    {
      return false;
    }

    // If you need to create an option / optgroup, this is the place to do it
    return true;
  }


  public boolean processViewClass(ViewCategory viewCat, boolean first)
  {
    if (viewCat == null)
    {
      return false;
    }
    return true;
  }

  public boolean processViewCategory(ViewCategory viewCat, boolean first, int viewCount) throws IOException
  {
    if (viewCat == null)
    {
      return false;
    }

    // Don't show type 3 categories owned by other users
    if ( (viewCat.getType() == ViewCategory.PUBLIC_PRIVATE) && (viewCat.getUser().getKey() != myUser.getKey()) )
    {
      return false;
    }

    // On the first pass, only show categories of type 1
    if (first && (viewCat.getType() != ViewCategory.PUBLIC) )
    {
      return false;
    }

    // The result is discarded; it only throws if the category has no id.
    viewCat.getId().toString();
    String viewText = viewCat.getDisplayName(myLoginBean.getLocale());
    try
    {
      // Category options also use up an option number, so numbers stay unique across categories
      // and views.
      myOut.println("<option value='" + (myOptionNum++) + "' class='list-category'>" + escapeHtml(viewText) + "</option>");
    }
    catch (Throwable e)
    {
      System.out.println("myOut.println() failed " + e);
      e.printStackTrace();
    }

    // If you need to create an option / optgroup, this is the place to do it
    return true;
  }


  public boolean processView(View view, boolean first) throws IOException
  {
    if (view == null)
    {
      return false;
    }

    int viewInt = view.getViewTypeInt();

    // Views of type 3 are not listed
    if (viewInt == View.CLUSTER_VIEWS_ID)
    {
      return true;
    }

    // Views take the number but their value attribute carries the query string below instead.
    myOptionNum++;

    int viewID = view.getViewId();
    String viewName = view.getDisplayName(myLoginBean.getLocale());
    String viewType = view.getViewType();

    try
    {
      // We need the view ID, name and Type to process the view
      String value = "queryID=" + viewID + ",queryName=" + viewName  + ",queryType=" + viewType;

      // Mark this view as selected if it's the one you selected
      boolean selected = false;
      try
      {
        // A missing or non-numeric selection leaves every view unselected.
        selected = Integer.parseInt(mySelection) == viewID;
      }
      catch (NumberFormatException e)
      {
        // No valid selection, so nothing is selected
      }
      myOut.println("<option ");
      if (selected)
      {
        myOut.println("selected ");
      }
      myOut.println("value='"+ escapeHtml(value) +"' class='list-view'>&nbsp;&nbsp;&nbsp;" + escapeHtml(viewName) + "</option>");
    }
    catch (Throwable e)
    {
      System.out.println("myOut.println() failed " + e);
      e.printStackTrace();
    }

    return true;
  }

  // Escapes text for use in HTML content and quoted attributes
  private static String escapeHtml(String text)
  {
    if (text == null)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '\'': sb.append("&#39;");  break;
        case '"':  sb.append("&quot;"); break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }
}
