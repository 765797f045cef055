package com.hp.mx.taglibs;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * MxTabsTag generates HTML that shows a tabs, based on a passed
 * in XML-based document description.
 *
 * <p>
 * The body is an XML document whose root children are the tabs, e.g.:
 *
 * <pre>
 * &lt;tabs&gt;
 *   &lt;tab id="tab1"&gt;
 *     &lt;label&gt;Tab One&lt;/label&gt;
 *     &lt;url&gt;tab1.jsp&lt;/url&gt;
 *   &lt;/tab&gt;
 *   &lt;tab id="tab2"&gt;
 *     &lt;label&gt;Tab Two&lt;/label&gt;
 *     &lt;url&gt;tab2.jsp&lt;/url&gt;
 *   &lt;/tab&gt;
 * &lt;/tabs&gt;
 * </pre>
 *
 * <p>
 * When dumpHeadContent is set, the tag only writes the CSS stylesheet link
 * (for use in the page head) and skips its body.
 */
public class MxTabsTag extends BodyTagSupport {

  protected String m_szSelection = "";
  protected boolean m_bDumpHeadContent = false;
  protected String m_szUrlBase = "/mxtaglibs";
  protected String m_szStyle = "SMC";

  protected Document m_doc = null;
  protected JspWriter m_out = null;

  /**
   * Specify the id property of the tab to be selected
   *  
   */
  public void setSelection(String szName) {
    m_szSelection = szName;
  }

  /**
   * Whether or not to dump content into the page head.
   *  
   */
  public void setDumpHeadContent(boolean b) {
    m_bDumpHeadContent = b;
  }

  /**
   * Base url to access resources
   *  
   */
  public void setUrlBase(String szUrlBase) {
    m_szUrlBase = szUrlBase;
  }

  /**
   * Set the tab style; "SMC" is the default.
   *  
   */
  public void setStyle(String szStyle) {
    m_szStyle = szStyle;

    // "boris" maps to SMC
    if (szStyle.equals("boris")) {
      m_szStyle = "SMC";
    }
  }

  public int doStartTag() throws JspTagException {

    // option to do head content first, so that the
    // tab stylesheet is included in the page 'head' section.
    if (m_bDumpHeadContent) {
      try {
        dumpHeadContent();

        return SKIP_BODY; // already done
      } catch (Throwable e) {
        // The stack trace is lost here; only the throwable's string form reaches the JSP error.
        throw new JspTagException(e.toString());
      }
    }

    // The body is buffered so doAfterBody can read it back as the XML tab description.
    return EVAL_BODY_BUFFERED;
  }

  /**
   * Parse the body content as XML and write the tabs.
   */
  public int doAfterBody() throws JspTagException {
    try {

      // Output goes to the enclosing writer, not the body buffer, so the tabs replace the raw XML
      // in the page.
      m_out = getBodyContent().getEnclosingWriter();
      SAXBuilder builder = new SAXBuilder();
      // External entities are turned off so the body cannot pull in outside files or URLs while
      // parsing.
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      m_doc = builder.build(getBodyContent().getReader());

      dumpTabs();
    } catch (Throwable e) {
      System.out.println("MxTabsTag : " + e);
    }

    // Returning SKIP_BODY means the body is evaluated once and never repeated.
    return SKIP_BODY;
  }

  /**
   * Dump the tabs.
   */
  protected void dumpTabs() throws IOException {

    // Only the exact style "snf2" takes the hover layout; every other value, including unknown
    // ones, gets the image layout.
    if (m_szStyle.equals("snf2")) {
      dumpTabs2();
    } else {
      dumpTabs1();
    }
  }

  /**
   * Dump the styles to use with this tabs.
   */
  protected void dumpHeadContent() throws IOException {

    // dump out the tabs stylesheet
    JspWriter out = pageContext.getOut();
    out
        .println("<link type='text/css' rel='stylesheet' href='" + m_szUrlBase + "/css/MxTabs.css'>");
  }

  /**
   * Is the element a <menuitem> element?
   */
  protected static boolean xmlIsMenuItem(Element e) {
    return e.getName().equals("menuitem");
  }

  /**
   * Is the element a <cascade> element?
   */
  protected static boolean xmlIsCascade(Element e) {
    return e.getName().equals("cascade");
  }

  /**
   * Is the element a <menuitem> or a <cascade> element?
   */
  protected static boolean xmlIsMenuOrCascade(Element e) {
    return xmlIsMenuItem(e) || xmlIsCascade(e);
  }

  /**
   * Return the index of the 'selected' tab
   */
  protected int xmlGetSelectedIndex() {
    // Every root child counts as a tab, whatever its element name.
    List list = m_doc.getRootElement().getChildren();

    for (int i = 0; i < list.size(); ++i) {
      Element eTab = (Element) list.get(i);

      // The first tab whose id equals the selection wins; a tab without an id matches only an
      // empty selection.
      if (MxTagUtil.xmlGetAttr(eTab, "id", "").equals(m_szSelection)) {
        return i;
      }
    }

    // -1 means no tab is selected, so every tab and image is drawn unselected.
    return -1;
  }

  /**
   * Is tab the 'last' one?
   */
  protected static boolean isLast(int n, int i) {
    // With n of zero or less, index 0 is still treated as last.
    if (n > 0) {
      return (i == (n - 1));
    } else {
      return (i == 0);
    }
  }

  /**
   * Return the proper middle image based on what is selected neighbors.
   */
  protected String getMiddleImage(int i, int iSelected) {
    // b1 is set when this tab is selected, b2 when the tab on its right is; they can never both
    // hold since i differs from i + 1.
    boolean b1 = (i == iSelected);
    boolean b2 = ((i + 1) == iSelected);
    String szMod = "";

    if (m_szStyle.equals("SMC")) {
      szMod = "a";
    }

    // Example with SMC style: i=2, iSelected=2 gives "M10a.gif"; i=1, iSelected=2 gives
    // "M01a.gif"; otherwise "M00a.gif".
    if (b1 && !b2) {
      return "M10" + szMod + ".gif";
    } else if (!b1 && b2) {
      return "M01" + szMod + ".gif";
    } else {
      return "M00" + szMod + ".gif";
    }
  }

  /**
   * Write the image cell between two tabs.
   */
  protected void dumpMiddleImage(int i, int iSelected) throws IOException {

    m_out.print("<td>");
    m_out.print("<img src='" + m_szUrlBase + "/images/" + getMiddleImage(i, iSelected) + "'>");
    m_out.println("</td>");
  }

  protected void dumpFirstImage(int iSelected) throws IOException {
    String szMod = "";

    if (m_szStyle.equals("SMC")) {
      szMod = "a";
    }

    m_out.print("<td>");

    // F1 marks a selected first tab and F0 an unselected one; SMC style adds the "a" suffix, e.g.
    // "F1a.gif".
    if (iSelected == 0) {
      m_out.print("<img src='" + m_szUrlBase + "/images/F1" + szMod + ".gif'>");
    } else {
      m_out.print("<img src='" + m_szUrlBase + "/images/F0" + szMod + ".gif'>");
    }

    m_out.println("</td>");
  }

  protected void dumpLastImage(int n, int iSelected) throws IOException {
    String szMod = "";

    if (m_szStyle.equals("SMC")) {
      szMod = "a";
    }

    m_out.print("<td>");

    // With no selection (-1) and n >= 1 this always takes the unselected L0 image.
    if (iSelected == (n - 1)) {
      m_out.print("<img src='" + m_szUrlBase + "/images/L1" + szMod + ".gif'>");
    } else {
      m_out.print("<img src='" + m_szUrlBase + "/images/L0" + szMod + ".gif'>");
    }

    m_out.println("</td>");
  }

  protected String getClassBg(boolean bSelected) {
    if (m_szStyle.equals("SMC")) {
      return bSelected ? "smc-cell-1" : "smc-cell-0";
    } else {
      return bSelected ? "tab-cell-1" : "tab-cell-0";
    }
  }

  protected String getClassClass(boolean bSelected) {
    if (m_szStyle.equals("SMC")) {
      return bSelected ? "smc-label-1" : "smc-label-0";
    } else {
      return bSelected ? "tab-label-1" : "tab-label-0";
    }
  }

  protected void dumpFiller() throws IOException {
    String szMod = "tab";

    if (m_szStyle.equals("SMC")) {
      szMod = "smc";
    }

    // The 100% filler cell takes up the rest of the row so the tabs stay left-aligned.
    m_out.print("<td width=100% class='" + szMod + "-filler'>&nbsp;</td>");
  }

  /**
   * Write the buffer row below the tabs.
   */
  protected void dumpBuffer() throws IOException {
    String szMod = "tab";

    if (m_szStyle.equals("SMC")) {
      szMod = "smc";
    }

    m_out.println("<tr class='" + szMod + "-buffer'><td height=4>" + "<img src='" + m_szUrlBase
        + "/images/spacer.gif'></td></tr>");
  }

  /**
   * Write the tabs with image separators.
   */
  protected void dumpTabs1() throws IOException {
    // The row reads: first image, then each tab with a middle image after every tab but the last,
    // then the last image and the filler.
    List list;
    Element eTab;
    int i, n;
    int iSelected = xmlGetSelectedIndex();

    list = m_doc.getRootElement().getChildren();
    n = list.size();

    // An empty tab list writes nothing at all, not even the outer table.
    if (n == 0) {
      return; // nothing todo
    }

    m_out.println("<table width=100% border=0 cellpadding=0 cellspacing=0>");

    // ---------------------------------------------------------
    // -- begin tabs
    m_out.println("<tr><td>");
    m_out.println("<table border=0 cellpadding=0 cellspacing=0>");
    m_out.println("<tr>");

    // -- output first image
    dumpFirstImage(iSelected);

    // -- output each tab
    for (i = 0; i < n; ++i) {
      eTab = (Element) list.get(i);

      // The id is read, but the result is never used.
      MxTagUtil.xmlGetAttr(eTab, "id", "");

      // get information
      //
      String szLabel = MxTagUtil.xmlGetChild(eTab, "label", "");
      String szUrl = MxTagUtil.xmlGetChild(eTab, "url", "");
      String szTarget = "";
      // A target attribute is added only when the tab has a URL; tabs without a URL ignore it.
      String szFrame = MxTagUtil.xmlGetAttr(eTab, "target", null);
      if (szFrame != null) {
        szTarget = " target='" + szFrame + "'";
      }

      boolean bSelected = (i == iSelected);

      String szBg = getClassBg(bSelected);
      String szClass = getClassClass(bSelected);

      // -- cell
      //
      m_out.print("<td nowrap class='" + szBg + "'>");

      // A tab with no url child or blank url is drawn as plain text instead of a link.
      if (szUrl.equals("")) {
        m_out.print("<font class='" + szClass + "'>");
      } else {
        m_out.print("<a href='" + szUrl + "' class='" + szClass + "'" + szTarget + ">");
      }

      // Label and URL are written as read from the XML, with no HTML encoding.
      m_out.print("&nbsp;" + szLabel + "&nbsp;");

      if (szUrl.equals("")) {
        m_out.print("</font>");
      } else {
        m_out.print("</a>");
      }

      m_out.println("</td>");

      // -- middle image, if any
      //
      if (!isLast(n, i)) {
        dumpMiddleImage(i, iSelected);
      }
    }

    // -- output last image
    dumpLastImage(n, iSelected);

    dumpFiller();

    m_out.println("</tr>");
    m_out.println("</table>");
    m_out.println("</td></tr>");

    dumpBuffer();

    m_out.println("</table>");
  }

  /**
   * Write the tabs with hover highlighting and spacer cells.
   */
  protected void dumpTabs2() throws IOException {
    List list;
    Element eTab;
    int i, n;
    int iSelected = xmlGetSelectedIndex();

    list = m_doc.getRootElement().getChildren();
    n = list.size();

    if (n == 0) {
      return; // nothing todo
    }

    m_out.println("<table border='0' cellpadding='0' cellspacing='0'>");

    // ---------------------------------------------------------
    // -- begin tabs

    m_out.println("<tr class='tab2-row'>");

    for (i = 0; i < n; ++i) {
      eTab = (Element) list.get(i);

      MxTagUtil.xmlGetAttr(eTab, "id", "");

      // get information
      //
      String szLabel = MxTagUtil.xmlGetChild(eTab, "label", "");
      String szUrl = MxTagUtil.xmlGetChild(eTab, "url", "");
      boolean bSelected = (i == iSelected);

      String szBg = bSelected ? "tab2-cell-1" : "tab2-cell-0";
      String szFont = bSelected ? "tab2-label-1" : "tab2-label-0";

      // The random suffix gives each cell its own DOM id, which the hover script needs; two ids
      // can still collide.
      String szJsId = "TAB_" + MxTagUtil.getRandom();

      // -- cell
      //
      m_out.print("<td nowrap class='" + szBg + "' id='" + szJsId + "'>");

      if (!szUrl.equals("")) {

        // hover highlight using java script
        String szOver = "";
        String szOut = "";
        String szBody1 =
            "javascript:" + "document.getElementById(\"" + szJsId + "\")" + ".className="
                + "\"tab2-cell-1\"";

        String szBody2 =
            "javascript:" + "document.getElementById(\"" + szJsId + "\")" + ".className="
                + "\"tab2-cell-0\"";

        szOver = szBody1;
        szOut = szBody2;

        String szMouse = "";

        // Hover handlers go only on unselected tabs, so the selected tab keeps its highlight.
        if (!bSelected) {
          szMouse += " onmouseover='" + szOver + "'";
          szMouse += " onmouseout='" + szOut + "'";
        }

        m_out.print("<a href='" + szUrl + "' class='" + szFont + "'" + szMouse + ">");
      } else {
        m_out.print("<font class='" + szFont + "'>");
      }

      m_out.print("&nbsp;" + szLabel + "&nbsp;");

      if (!szUrl.equals("")) {
        m_out.print("</a>");
      } else {
        m_out.print("</font>");
      }

      m_out.println("</td>");

      // -- spacer cell between tabs
      //
      if ((i + 1) < n) {
        m_out.print("<td style='width:2px'>");
        m_out.println("</td>");
      }
    }

    m_out.println("</tr>");

    m_out.println("</table>");
  }
}
