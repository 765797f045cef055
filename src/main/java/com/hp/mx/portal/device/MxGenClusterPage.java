/*
 * Writes HTML fragments for a cluster device page to a JSP writer. dumpGroups emits a table of
 * collapsible group headers from JDOM group elements, each followed by an empty content cell
 * addressed by its index. dumpStatusInfo emits the hardware status line and a grid of drilldown
 * links to the node's cluster members. Both call page script functions named in the markup and
 * pass text through the local escapeHtml and escapeJsString helpers before placing it in markup or
 * script strings.
 */
package com.hp.mx.portal.device;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.core.MxDrillDown;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.servlet.jsp.JspWriter;

import org.jdom.Element;

public class MxGenClusterPage
{

	/**
	 * Image paths are built from MxHtmlUtil.URL_BASE when each instance is created. The first
	 * group header uses EXPAND_IMG and every later header uses COLLAPSE_IMG.
	 */
	String IMG_DIR = MxHtmlUtil.URL_BASE + "/images";
	String EXPAND_IMG = IMG_DIR + "/button_tree_contract.gif";
	String COLLAPSE_IMG = IMG_DIR + "/button_tree_expand.gif";

	  public void dumpGroups(List groupList, Locale myLocale, JspWriter out) throws IOException {
          String groupName = "";
          out.println("<p></p>");
          out.println("<table cellpadding='0' cellspacing='0' width='100%'>");
		  out.println("<tr><td>");
		  out.println("<div class='buttonSet buttonsAreLeftAligned' style='margin-top:3px;margin-right:0px;margin-bottom:0px;margin-left:-11px;'>");
		  // The two buttons call ManageAllGroups with 1 and 0 to act on every group at once.
		  out.println("<div class='bWrapperUp'><div><div><button type='button' class='hpButtonVerySmall' onClick='javascript:ManageAllGroups(1)'>+&nbsp;+</button></div></div></div>");
		  out.println("<div class='bWrapperUp'><div><div><button type='button' class='hpButtonVerySmall' onClick='javascript:ManageAllGroups(0)'>&ndash;&nbsp;&ndash;</button></div></div></div>");
		  out.println("</div><div class='clearFloats'></div>");
		  out.println("</td></tr>");
          out.println("<tr><td>&nbsp;</td></tr><tr></tr>");

          for (int i = 0; i < groupList.size(); i++) {
                  Element oneGroup = (Element) groupList.get(i);
                  // The name element's own text is used when it is non-blank; only a blank name
                  // falls back to a localized child element.
                  groupName = oneGroup.getChild("name").getText();
                  if(groupName.trim().equals("")) {
                          // Locale.equals is exact. Locale.US matches only en_US and
                          // Locale.JAPANESE only the bare language ja, so en, ja_JP or any other
                          // locale keeps the blank name.
                          if(myLocale.equals(Locale.US)) {
                                  groupName = oneGroup.getChild("name").getChild("en_US").getTextTrim();
                          }
                          if(myLocale.equals(Locale.JAPANESE)) {
                                  groupName = oneGroup.getChild("name").getChildTextTrim("ja");
                                  // A missing "ja" child or an empty text falls back to the
                                  // en_US text.
                                  if(groupName == null || groupName.equals("")) {
                                          groupName = oneGroup.getChild("name").getChild("en_US").getText();
                                  }
                          }

                  }

                  out.println("<tr>");
                  // Cell ids come from the loop index, so group 2 gets ID_GROUP2 for
                  // groupSelectToggle and GROUP2_CONTENT for its content cell, which is left empty
                  // here.
                  out.println("<td id='ID_GROUP" + i +"' colspan='2'><b>");
                  if(i == 0) {
                          out.println("<a href='javascript:groupSelectToggle(\"ID_GROUP"+ i + "\", " + i + ")'><img src='" + EXPAND_IMG + "' border='0'></a>&nbsp;" + escapeHtml(groupName) + "</b></td>");
                  } else {
                          out.println("<a href='javascript:groupSelectToggle(\"ID_GROUP"+ i + "\", " + i + ")'><img src='" + COLLAPSE_IMG + "' border='0'></a>&nbsp;" + escapeHtml(groupName) + "</b></td>");
                  }
                  out.println("</tr>");
                  out.println("<tr>");
                  out.println("<td id='GROUP"+ i + "_CONTENT'></td></tr>");
          }

      out.println("</table>");

	  }


  public void dumpStatusInfo (MxDeviceBean deviceBean, MxResourceBean deviceBundle, MxLoginBean loginBean, MxDrillDown drillDown, JspWriter out) throws IOException {
    out.println("<table >");
    out.println("<tr></tr><tr></tr><tr></tr>");
    out.println("<tr>");
    out.println("<td colspan='2'><img src=" + deviceBean.getHWStatus() + ">&nbsp;<b>" + deviceBundle.getString("HW_STATUS") + "</b></td></tr>");
    out.println("<tr></tr><tr></tr>");
    out.println("<tr> ");
    int j = 0;
    // Only associations flagged as cluster members get a cell, and j counts the cells written.
    for (int i = 0; i < deviceBean.getAssociationSize(); i++) {
      if(deviceBean.isAClusterMember(i)) {
		int associationKey = deviceBean.getAssociationKey(i);
		String szDrilldown  = drillDown.getDrillDownURL(loginBean, associationKey, "DrillDownType-DeviceName");
		// The subtitle has the form "name (type)" and is passed JS-escaped as the first argument
		// of MxPortalWorkspaceCreateUrlEx; the link text is the name alone, HTML-escaped.
		String szSubTitle =
					deviceBean.getAssociationInfo("ASSOCIATION_NAME", associationKey, null, deviceBundle) + " (" +
					deviceBean.getAssociationInfo("ASSOCIATION_TYPE", associationKey, null, deviceBundle) + ")";

        out.println("<td style='padding-left:20'><img src='" + deviceBean.getAssociationStatus(associationKey) + "'>"
						+ "<a"
						+ " href='javascript:MxPortalWorkspaceCreateUrlEx(\""+ escapeJsString(szSubTitle) +"\", \""+ "" + "\",\""+ szDrilldown + "\")'>"
						+ escapeHtml(deviceBean.getAssociationInfo("ASSOCIATION_NAME", associationKey, null, deviceBundle))
						+ "</a>"
						+ "&nbsp;&nbsp;&nbsp;</td>");
        j++;
      }
      // This check runs for every association, member or not. A row closes after the 5th, 10th and
      // later members, and while j sits at 0 or another multiple of five, each further association
      // also writes a row break.
      if (j%5==0){
        out.println("</tr><tr>");
      }
    }
    out.println("</tr>");
    out.println("<tr></tr><tr></tr><tr></tr>");
    out.println("</table>");
  }

  /**
   * Uses the same entity mapping as the helper in MxDeviceUtilBean: < > & " ' become entities and
   * null stays null.
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Keeps letters, digits, space, dot, hyphen and underscore; every other char becomes backslash-u
   * plus four hex digits, so '(' (hex 28) becomes backslash-u 0028.
   */
  private static String escapeJsString(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == '-' || c == '_') {
        sb.append(c);
      } else {
        String h = Integer.toHexString(c);
        sb.append("\\u");
        // Zero-pads short hex output, so hex 28 becomes 0028.
        for (int k = h.length(); k < 4; k++) {
          sb.append('0');
        }
        sb.append(h);
      }
    }
    return sb.toString();
  }
}
