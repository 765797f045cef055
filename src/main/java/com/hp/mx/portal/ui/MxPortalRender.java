/*
 * Renders a portal page as HTML and inline JavaScript from the JDOM document held by a portal
 * bean, writing directly to a JSP writer. The outer page gets a script block, the banner and a
 * hidden main iframe. The frameset has one frame per panel element under body, and each frame's
 * page renders one panel's child regions as windows, JSP includes, user info or the manage menu.
 * Public dump methods store the writer, request, response and login bean in instance fields that
 * the protected helpers read, so every call overwrites them and interleaved renders on one
 * instance would share them. Static helpers write a title table in three parts that must be called
 * in order, because each part leaves cells open for the next.
 */
package com.hp.mx.portal.ui;

import com.hp.mx.html.core.MxButton;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxLink;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.portal.res.MxResourceBean;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class MxPortalRender {
	
	public static final String ID_MANAGE_MENU = "ID_MANAGE_MENU";
	public static final String ID_MANAGE_MENU_FRAME = "ID_MANAGE_MENU_FRAME";

    public static final String ID_PORTAL_TITLE = "ID_PORTAL_TITLE";
    public static final String ID_PORTAL_SUBTITLE = "ID_PORTAL_SUBTITLE";
    
    public static final String ID_SNAP_OFF_WORKSPACE = "ID_SNAP_OFF_WORKSPACE";
    public static final String ID_COLLAPSED = "ID_COLLAPSED";
    
	/**
	 * dumpBanner passes the negation of this flag, so the banner gets no collapsible inner div,
	 * while search and status panels always get one.
	 */
	protected static final boolean COLLAPSABLE = true;
	
	/**
	 * Filled in by the public dump methods before any helper runs; helpers write through these
	 * fields instead of taking parameters. dumpFrameSet and dumpHiddenFrameScript set only the
	 * writer, so only writer-based helpers are reachable from them.
	 */
	protected JspWriter 			m_out = null;
	protected HttpServletRequest 	m_request = null;
	protected HttpServletResponse 	m_response = null;
	protected MxLoginBean			m_loginBean = null;

	/**
	 * Static and stateless: writes the portal and message-box stylesheet links, then whatever head
	 * content MxButton needs, so buttons written later by dumpTitlePartTwo have their styles.
	 */
	public static void dumpHeadContent(JspWriter out) throws IOException {
        out.println("<LINK type='text/css' rel='stylesheet' href='/mxportal/css/MxPortalEx.css'>");
        out.println("<LINK type='text/css' rel='stylesheet' href='/mxportal/css/MxMessageBox.css'>");

        MxButton.dumpHeadContent(out);
	}

	/**
	 * Outer page rendering, in a fixed order: script variables first (with bInner false, so only
	 * page-level variables), then the banner include, then the hidden main iframe. Nothing is
	 * written when the bean has no document.
	 */
	public void dumpPortal(MxPortalBean portalBean, MxLoginBean loginBean, 
							HttpServletRequest request, HttpServletResponse response, JspWriter out)
				throws IOException, ServletException {
		m_loginBean = loginBean;
		m_request = request;
		m_response = response;
		m_out = out;
		
		Document doc = portalBean.getDocument();
        if (doc != null) {
            Element root = doc.getRootElement();
            
            dumpJavaScriptBlock(root, false);
            dumpBanner(root);
            
            dumpMainIframe();
        }
		
	}
		
	/**
	 * iPanel is a zero-based position counted only over panel elements under body, the same
	 * counting dumpFrameSet uses when it writes panel=i into each frame's source URL.
	 */
	public void dumpPanel(int iPanel, MxPortalBean portalBean, MxLoginBean loginBean, 
							HttpServletRequest request, HttpServletResponse response, JspWriter out)
				throws IOException, ServletException {
		
		m_loginBean = loginBean;
		m_request = request;
		m_response = response;
		m_out = out;
		
		Document doc = portalBean.getDocument();
        if (doc != null) {
            Element root = doc.getRootElement();
            processPanelByIndex(root, iPanel);
        }
	}
	
	/**
	 * Only the writer is stored, because the frameset path never reads the request, response or
	 * login bean.
	 */
	public void dumpFrameSet(MxPortalBean portalBean, JspWriter out)
				throws IOException {
		m_out = out;
		Document doc = portalBean.getDocument();
        if (doc != null) {
            Element root = doc.getRootElement();
            dumpFrameSet(root);
        }
		
	}
	
	/**
	 * szVar is the name of a JavaScript variable in the caller's script; the output consists of
	 * statements that operate on that variable.
	 */
	public void dumpHiddenFrameScript(String szVar, MxPortalBean portalBean, 
											JspWriter out)
				throws IOException {
		m_out = out;
		Document doc = portalBean.getDocument();
        if (doc != null) {
            Element root = doc.getRootElement();
            dumpHiddenFrameScript(root, szVar);
        }
	}

	/**
	 * The default name is returned only when the bean has no document; a document without a
	 * hidden-frame element yields an empty string from the element overload instead.
	 */
	public String getHiddenFrameName(MxPortalBean portalBean) {
		String szName = "id_set_from_portal_xml";
		Document doc = portalBean.getDocument();
        if (doc != null) {
            Element root = doc.getRootElement();
            szName = getHiddenFrameName(root);
        }
        return szName;
	}

	/**
	 * Returns the URL unchanged when param is null. Example: "help.jsp" with "topic=x" gives
	 * "help.jsp?topic=x", and "help.jsp?a=1" gives "help.jsp?a=1&topic=x". Only a '?' past index 0
	 * counts, so "?a=1" gets a second '?'.
	 */
	public static String addUrlParam(String szUrl, String param) {
		if ( param == null ) return szUrl;
		String ch = "?";
		if (szUrl.indexOf('?') > 0) {
			ch = "&";
		}
		return szUrl + ch + param;
	}

    /**
     * An absent attribute yields bDefault. A present one is true only when its value is exactly
     * "true", case-sensitive, so "TRUE" or "yes" read as false even where the default is true.
     */
    protected static boolean isAttribute(Element e, String szAttr, boolean bDefault){
        Attribute a = e.getAttribute(szAttr);
        if (a == null) return bDefault;
        return a.getValue().equals(Boolean.TRUE.toString());
    }
    
    protected String getWindowControl(Element e, String szGif, String szTitle, String szType, String szWinId, boolean bVisible) {
        if (szGif != null  &&  szGif.charAt(0) == '@') {
			MxResourceBean rb = new MxResourceBean(m_loginBean.getLocale(), "MxPortal");
			szGif = rb.get(szGif.substring(1));
        }

        if (szTitle != null  &&  szTitle.charAt(0) == '@') {
			MxResourceBean rb = new MxResourceBean(m_loginBean.getLocale(), "MxPortal");
			szTitle = rb.get(szTitle.substring(1));
        }

	    String szHtml = "";
	    
        if (szGif != null) {
        	String szAction = "MxPortalWindowAction('"+szWinId+"', '"+szType+"')";
        	if (e != null  &&  e.getText() != null  &&  e.getText().length() > 0) {
        		szAction = e.getText().trim();
        	}
        	
		    // Hidden cells use display:none, so a shrink/expand pair can have both states present
		    // in the page while only one shows.
		    if (bVisible) {
				szHtml += "<td class='window-title-row' style='display:table-cell'>";
		    } else {
				szHtml += "<td class='window-title-row' style='display:none'>";
		    }
		    szHtml += "<img onclick=\"";
		    // The action sits inside a double-quoted onclick attribute, so it is entity-encoded
		    // here; the gif and title are inserted as they are.
		    szHtml += MxHtmlUtil.encodeHtmlEntities(szAction);
		    szHtml += "\" border=0 src='/mxportal/images/";
            szHtml += szGif;
            szHtml += "' title='";
            szHtml += szTitle;
            szHtml += "'></td>";
        }
        
        return szHtml;
	}
	
	protected String getHiddenWindowControl(String szType, String szWinId) {
	    return getWindowControl(null, "@src."+szType, "@title."+szType, szType, szWinId, false);
	}
	
	/**
	 * Writes a visible control for the first control child whose type equals szType and returns
	 * true, or returns false when none matches. Each control child needs a type attribute, because
	 * JDOM returns null for a missing one and getValue would then throw.
	 */
	protected boolean dumpControlAsNeeded(List list, String szType, String szWinId)
	    				throws IOException {
	    ListIterator iter = list.listIterator();
        while (iter.hasNext()) {
            Element e = (Element) iter.next();
            if (e.getAttribute("type").getValue().equals(szType)) {
                String szGif = e.getAttributeValue("src");
                String szTitle = e.getAttributeValue("title");

                m_out.println(getWindowControl(e, szGif, szTitle, szType, szWinId, true));
                return true;
            }
        }
        return false;
	}
	
	/**
	 * Controls come out in a fixed order (bsp, promote, demote, the size toggle, close) regardless
	 * of their order in the XML. Because of the else-if, a shrink control wins: it is shown
	 * visible with a hidden expand beside it. Only without shrink does a visible expand get a
	 * hidden shrink. With neither, no toggle is written.
	 */
	protected void dumpControlsInOrder(Element e, String szWinId) throws IOException {
	    List list = e.getChildren("control");
	    
	    dumpControlAsNeeded(list, "bsp", szWinId);
	    dumpControlAsNeeded(list, "promote", szWinId);
	    dumpControlAsNeeded(list, "demote", szWinId);
	    if (dumpControlAsNeeded(list, "shrink", szWinId)) {
	        m_out.println(getHiddenWindowControl("expand", szWinId));
	    } else if (dumpControlAsNeeded(list, "expand", szWinId)) {
	        m_out.println(getHiddenWindowControl("shrink", szWinId));
	    }
	    dumpControlAsNeeded(list, "close", szWinId);
	}
	
	/**
	 * Matches control types the same way dumpControlAsNeeded does but writes nothing;
	 * dumpJspInclude uses it to start a panel collapsed when an expand control is present.
	 */
	protected static boolean checkForControl(Element e, String szType) {
        List list = e.getChildren("control");
        ListIterator iter = list.listIterator();
        while (iter.hasNext()) {
            Element eChild = (Element) iter.next();
            if (eChild.getAttribute("type").getValue().equals(szType)) {
                return true;
            }
        }
		return false;
	}
	
	/**
	 * Left-column title bar. It is skipped when show-title is present and not exactly "true", or
	 * when there is no title child. The title is trimmed before the '@' resource check, so a key
	 * may be surrounded by whitespace in the XML.
	 */
	protected void dumpTitleLeft(Element e, String szId) throws IOException {
		
        if (isAttribute(e, "show-title", true) == false) {
		    return;
        }
        
        String szTitle = e.getChildText("title");
        if (szTitle == null) {
            return;
        }
        szTitle = szTitle.trim();
        if (szTitle.charAt(0) == '@') {
			MxResourceBean rb = new MxResourceBean(m_loginBean.getLocale(), "MxPortal");
            szTitle = rb.get(szTitle.substring(1));
        }

        // The div id is TITLE_ followed by the window name, giving each window's title bar its own
        // addressable element.
        m_out.println("<div id='TITLE_" + szId + "'>");
        
		m_out.println("<table border='0' cellpadding='1' cellspacing='0' width='100%'>");
		
		m_out.println("<tr>");
		m_out.println("<td class='window-title-row' width='100%'>&nbsp;"
						+ MxHtmlUtil.encodeHtmlEntities(szTitle.trim()) + "</td>");
		
		dumpControlsInOrder(e, szId);
		
		m_out.println("</tr>");
		
		m_out.println("</table>");
		 
        m_out.println("</div>");
		 
		// After the title markup, the selection summary is added as a table row when the element
		// has show-selections set to "true".
		dumpNodeCountAsNeeded(e, szId, true);
		 
    }

	/**
	 * Builds an anchor whose javascript: href calls MxPortalWindowAction with the window id and
	 * control type; the link text is the control's title attribute.
	 */
	protected static String getWindowControlLink(Element e, String szType, String szWinId) {
	    String szTitle = e.getAttributeValue("title");
	    String szAction = "javascript:MxPortalWindowAction('"+szWinId+"', '"+szType+"')";
	
	    return "<a href=\"" + szAction + "\">" + szTitle + "</a>";
	}
	
	/**
	 * bFirst threads through successive calls: once any link is written the method returns false,
	 * so later links are preceded by a line break. When no control of this type exists, bFirst is
	 * returned unchanged. Example: promote absent, demote and snap-off present means demote gets
	 * no break and snap-off gets one.
	 */
	protected boolean dumpControlLinksAsNeeded(List list, String szType, String szWinId, boolean bFirst)
						throws IOException {
		ListIterator iter = list.listIterator();
		while (iter.hasNext()) {
			Element e = (Element) iter.next();
            if (e.getAttribute("type").getValue().equals(szType)) {
                if (bFirst == false) {
                    m_out.println("<br>");
                }
				m_out.println(getWindowControlLink(e, szType, szWinId));
                return false;
            }
		}
		return bFirst;
	}

	/**
	 * Links are written in the order promote, demote, snap-off, whatever their order in the XML.
	 */
	protected void dumpControlLinksInOrder(Element e, String szWinId) throws IOException {
		List list = e.getChildren("control");
		boolean bFirst = true;
		bFirst = dumpControlLinksAsNeeded(list, "promote", szWinId, bFirst);
		bFirst = dumpControlLinksAsNeeded(list, "demote", szWinId, bFirst);
		bFirst = dumpControlLinksAsNeeded(list, "snap-off", szWinId, bFirst);
	}
	
	/**
	 * Only the first available choice is written. The selection summary comes first when
	 * show-selections is "true". Next is the description, substituted after encoding into the
	 * title.description resource pattern. Last is the encoded subtitle. An empty description falls
	 * through to the subtitle.
	 */
	protected void dumpSubtitle(Element e, String szId) throws IOException {
		if (dumpNodeCountAsNeeded(e, szId, false)) {
			return;
		}
		
		String szDescription = e.getChildText("description");
		if (szDescription != null  &&  szDescription.length() > 0) {
			MxResourceBean rb = new MxResourceBean(m_loginBean.getLocale(), "MxPortal");
			m_out.println(rb.getPlusOne("title.description", MxHtmlUtil.encodeHtmlEntities(szDescription)));
			return;
		}
		
		String szSubTitle = e.getChildText("subtitle");
		if (szSubTitle != null) {
		    m_out.println(MxHtmlUtil.encodeHtmlEntities(szSubTitle));
		    return;
		}
	}

	/**
	 * Fills the shared three-part title table: part one leaves the link cell open for the control
	 * links, part two closes it and opens the subtitle cell, and part three closes that. Unlike
	 * the left title, this title gets no '@' resource lookup, and a missing one becomes blank in
	 * part one.
	 */
	protected void dumpTitleRight(Element e, String szId) throws IOException {
		
        if (isAttribute(e, "show-title", true) == false) {
		    return;
        }

        String szTitle = e.getChildText("title");

		dumpTitlePartOne(szTitle, m_out);
		
		dumpControlLinksInOrder(e, szId);
		
		dumpTitlePartTwo(m_out);
		
		dumpSubtitle(e, szId);
		
		dumpTitlePartThree(m_out);
    }

	/**
	 * Starts from the static help mapper URL with topic=help_unavailable. It is replaced by the
	 * untrimmed text of the first help control under the workspace, and a null workspace keeps the
	 * default.
	 */
	protected static String determineHelpUrl(Element eWorkspace) {
		String szHelpUrl = addUrlParam(MxActionMgr.getStaticHelpMapperUrl(), "topic=help_unavailable");
		
	    if (eWorkspace != null) {
			List list = eWorkspace.getChildren("control");
			ListIterator iter = list.listIterator();
			while (iter.hasNext()) {
				Element e = (Element) iter.next();
				if (e.getAttribute("type").getValue().equals("help")) {
				    szHelpUrl = e.getText();
				    break;
				}
			}
	    }
	    return szHelpUrl;
	}

	/**
	 * szMin goes into the handlers unquoted, as a JavaScript numeric argument, so it must be
	 * numeric text. dumpSizer passes the window id as szWinId, which drag end receives, and the
	 * frame id as szId, which drag start receives.
	 */
	protected static String getMouseSizingEvents(String szWinId, String szId, String szMin) {
	    String s = "";
	    s += " onmousedown='windowDragStart(this, \""+szId+"\", event, " + szMin + ", 2)'";
	    s += " onmousemove='windowDragMove(event, " + szMin + ")'";
	    s += " onmouseup='windowDragEnd(this, \"" + szWinId + "\")'";
	    return s;
	}
	
	/**
	 * The workspace id is the name of the window marked is-workspace, or failing that the devices
	 * window, or else an empty string. The set-aside warning flag is always written as false here.
	 * With bInner, the same values are also copied onto the window returned by the page function
	 * p_MxPortalGetWindow when that is not null.
	 */
	protected void dumpJavaScriptBlock(Element root, boolean bInner) throws IOException {
		
		Element eWorkspace = MxPortalBean.findElement(root, "window", "is-workspace", "true");
		boolean bNeedWarning = false;
		
		String szWorkspaceId = "";

		if (eWorkspace != null) {
		    szWorkspaceId = eWorkspace.getAttribute("name").getValue();
		} else {
			Element eDevices = MxPortalBean.findElement(root, "window", "is-devices", "true");
			if (eDevices != null) { 
				szWorkspaceId = eDevices.getAttribute("name").getValue();
			}
		}

		m_out.println("<script language='JavaScript' type='text/javascript'>");
		m_out.println("var bNeedSetAsideWarning="+bNeedWarning+";");
		m_out.println("var szWorkspaceId='"+szWorkspaceId+"';");
		m_out.println("var szWorkspaceHelpUrl='" + determineHelpUrl(eWorkspace) + "';");
		
		if (bInner) {
			m_out.println("var w = p_MxPortalGetWindow();");
			m_out.println("if (w != null) {");
			m_out.println("  w.bNeedSetAsideWarning="+bNeedWarning+";");
			m_out.println("  w.szWorkspaceId='"+szWorkspaceId+"';");
			m_out.println("  w.szWorkspaceHelpUrl='" + determineHelpUrl(eWorkspace) + "';");
			m_out.println("}");
		}

        m_out.println("</script>");
	}
	
	/**
	 * Returns the show-selections flag (default false) either way, so dumpSubtitle can skip its
	 * other content. bTable wraps the summary in its own row and cell.
	 */
	protected boolean dumpNodeCountAsNeeded(Element e, String szId, boolean bTable) throws IOException {

		if (isAttribute(e, "show-selections", false)) {
		    if (bTable) {
				m_out.println("<tr>");
				m_out.println("<td width='100%' class='window-nodelist-row'>");
		    }
			
		    m_out.print("<span class='portal-mxlink'>");
            m_out.print("&nbsp;" + MxPortalBean.retrieveSelectionSummary(e));
         	m_out.print("</span>");
         	 
		    if (bTable) {
				m_out.println("</td></tr>");
		    }
		}
		return isAttribute(e, "show-selections", false);
	}
	
	/**
	 * A height of zero or a null URL writes nothing. A positive height is used as is, and a
	 * negative one becomes a fixed 430. The iframe id is FRAME_ plus the window id. Its src is the
	 * blank page, the real URL is kept encoded in the custom mxsrc attribute, and the frame starts
	 * hidden.
	 */
	protected void dumpWindowFrame(Element e, String szId, int h, String szUrl, boolean bLeftMost) 
				throws IOException {
		if (h == 0) {
		    return;
		}

		if (szUrl == null) {
		    // no content specified
		    return;
		}
		
		String szFrameId = "FRAME_" + szId;
		
	    String szFrameAttr = " scrolling='auto'";
	    Attribute a = e.getAttribute("scrolling");
        if (a != null) {
		    szFrameAttr = " scrolling='"+a.getValue()+"'";
        }
		    
		String szHeight = "";
		if (h > 0) {
		    szHeight = "height='" + h + "'";
		} else if (h < 0) {
		    szHeight = "height='" + "430" + "'";
		}
		
		String szClass = "window-frame";
		if (bLeftMost) {
		    szClass = "window-frame-leftmost";
		}

		m_out.println(
		    "<div id='DIV_" + szFrameId + "' class='" + szClass + "'>"
		);
		
		m_out.println("<table border='0' cellpadding='0' cellspacing='0'><tr><td>");
        String szStyle = " frameborder='0' ";
		m_out.println(
		    "<iframe name='" + szFrameId + "' id='" + szFrameId + "' "
			        + szFrameAttr 
			        + szStyle
			        + szHeight 
					+ " src='" + MxHtmlUtil.getBlankSrc(m_request) + "'"
					+ " mxsrc='" + MxHtmlUtil.encodeHtmlEntities(szUrl) + "'"
					+ " style='visibility:hidden'"
		            + ">"
		    + "</iframe>"
		);

		// Without a sizer attribute, a sizer appears only for a left-most window with a positive
		// height. For example, a left-most window at 300 gets one and one at -1 does not; the
		// attribute overrides either way.
		if (isAttribute(e, "sizer", bLeftMost && h > 0)) {
			dumpSizer(e, szId, szFrameId);
		}

		m_out.println("</td></tr></table></div>");
    }
	
	/**
	 * min-height defaults to "0" and passes straight into the drag handlers as their minimum.
	 */
	protected void dumpSizer(Element e, String szId, String szFrameId) throws IOException {
        String szMinHeight = "0";
        Attribute a = e.getAttribute("min-height");
        if (a != null) {
            szMinHeight = a.getValue();
        }
        m_out.println("<tr>");
        m_out.println("<td class='window-sizer-cell'" 
                + getMouseSizingEvents(szId, szFrameId, szMinHeight)
                + ">");
        m_out.println(
            "<img border=0 src='/mxportal/images/win_sizer.gif'></td>");
        m_out.println("</tr>");
	}
	
    /**
     * The name attribute is required, since its value is read without a null check. The content
     * text, trimmed, is the frame URL, but left-most windows use content-set-aside instead when it
     * exists. The title div and the frame div are written one after the other.
     */
    protected void dumpWindow(Element e, int h, boolean bLeftMost) throws IOException {
		boolean bTitled = isAttribute(e, "titled", true);
        String szId = e.getAttribute("name").getValue();
        
	    String szUrl = e.getChildText("content");
	    if (szUrl != null) {
	        szUrl = szUrl.trim();
	    }
		if (bLeftMost) {
			String szUrlCheck = e.getChildText("content-set-aside");
			if (szUrlCheck != null) {
		    	szUrl = szUrlCheck.trim();
			}
		}
	    
		String szClass = "";
		if (bLeftMost) {
		    szClass = " class='window-container'";
		}

		m_out.println("<div id='" + szId + "'" + szClass + ">");
		
		if (bTitled) {
			if (bLeftMost) {
			    dumpTitleLeft(e, szId);
			} else {
			    dumpTitleRight(e, szId);
			}
    	}

		m_out.println("</div>");
		
		dumpWindowFrame(e, szId, h, szUrl, bLeftMost);
		
	}
	
    /**
     * Returns false for hidden regions and insertion markers and true otherwise, even when nothing
     * gets written. Unrecognised element names are treated as windows only if their height
     * attribute parses as an integer. A missing or non-numeric height throws inside the try and
     * skips the region. The catch covers all of dumpWindow too, so a failure while writing a
     * window also ends that region without an error.
     */
    protected boolean processRegion(Element root, boolean bLeftMost) throws IOException, ServletException {
	    if (isAttribute(root, "hidden", false) == true) {
	        return false;
	    }
		if (root.getName().equals("insertion-point")) {
			return false;
		}
		if (root.getName().equals("insertion-point-end")) {
			return false;
		}
		if (root.getName().equals("user-info")) {
			dumpUserInfo();
		} else if (root.getName().equals("manage-menu")) {
			dumpManageMenu();
		} else if (root.getName().equals("search-panel")) {
			dumpJspInclude(root, COLLAPSABLE);
		} else if (root.getName().equals("status-panel")) {
			dumpJspInclude(root, COLLAPSABLE);
	    } else {
		    try {
	            Attribute a = root.getAttribute("height");
		        int h = a.getIntValue();
		        dumpWindow(root, h, bLeftMost);
		    }
		    catch (Exception ex) {
		        // not a window
		    }
	    }
	    return true;
	}

	/**
	 * Child elements are processed in document order, each through processRegion with the same
	 * left-most flag.
	 */
	protected void processPanel(Element ePanel, boolean bLeftMost) throws IOException, ServletException {

	    int i = 0;
		ListIterator iter = ePanel.getChildren().listIterator();
		while (iter.hasNext()) {
			Element e = (Element) iter.next();
	        if (processRegion(e, bLeftMost)) {
	            i++;
		    }
		}

	}

	/**
	 * An empty page attribute skips the include entirely, and a page starting with '/' gets the
	 * JSP base prepended. A banner element gets no class, while any other element gets
	 * inline-container. The collapsible wrapper's id is ID_COLLAPSED_ plus the name, and it starts
	 * collapsed when the element has an expand control. Internet Explorer gets an extra
	 * overflow:hidden style on it.
	 */
	protected void dumpJspInclude(Element e, boolean bCollapsable)
					throws IOException, ServletException {

		String szName = e.getAttributeValue("name");
		String szPage = e.getAttributeValue("page");
		
		if (szPage.equals("") == true) {
			// not defined, skip
			return;
		}
		
		if (szPage.charAt(0) == '/') {
			// absolute page, prepend the JSP base
			szPage = MxOptions.JSP_BASE + szPage;
		}
		
		boolean isBanner = e.getName().equals("banner");
		
		String szClass = "";
		if (isBanner == false) {
			// inline
			szClass = " class='inline-container'";
		}

		m_out.println("<div id='" + szName + "'" + szClass + ">");
		
		dumpTitleLeft(e, szName);
		
		boolean bMakeInvisible = checkForControl(e, "expand");
		
		String szInnerClass = bMakeInvisible ? "panel-collapsed" : "panel-expanded";

		String szInnerStyle = "";
        if (MxHtmlUtil.isBrowserIe(m_request)) {
            szInnerStyle = " style='overflow:hidden;width:100%'";
        }
		if (bCollapsable) {
			m_out.println("<div id='ID_COLLAPSED_"+szName+"' "
						+ "class='" + szInnerClass + "'"
						+ szInnerStyle 
						+ ">");
		}

		// The included page's output goes into the same writer between the wrapper divs; flush is
		// false, so earlier buffered output is not flushed first.
		JspRuntimeLibrary.include(m_request, m_response, szPage, m_out, false);

		if (bCollapsable) {
			m_out.println("</div>");
		}

		m_out.println("</div>");

	}
	
	/**
	 * The banner is an optional direct child of the root and is included without the collapsible
	 * wrapper.
	 */
	protected void dumpBanner(Element root) throws IOException, ServletException {
		Element eBanner = root.getChild("banner");
		if (eBanner != null) {
		    dumpJspInclude(eBanner, !COLLAPSABLE);
		}
	}
	
	/**
	 * The cols value joins each panel's width attribute with commas; for example, widths 200 and *
	 * give cols='200,*'. Non-panel children are neither joined nor counted, so frame i corresponds
	 * to the i-th panel element. Only the first frame scrolls automatically. The body child is
	 * required.
	 */
	protected void dumpFrameSet(Element root) throws IOException {
	    
	    Element eBody = root.getChild("body");
	    List panels = eBody.getChildren();

	    String szWidths = "";
	    int n = 0;
		ListIterator iter = panels.listIterator();
	    while (iter.hasNext()) {
	        Element e = (Element) iter.next();
	        if (e.getName().equals("panel") == false) {
	            continue;
        }
	        if (n > 0) {
	            szWidths += ",";
	    	}
	        szWidths += e.getAttributeValue("width");
	        n++;
	    }
	    
	    m_out.println("<frameset cols='" + szWidths + "'>");
	    
	    for (int i = 0; i < n; i++) {
		    String szScroll = "no";
		    if (i == 0) {
		        szScroll = "auto";
		    }
	        m_out.println(
	            "<frame " 
			        + "id='PANEL_"+i+"' "
			        + "src='MxPortalInner.jsp?panel="+i+"' "
			        + "scrolling='" + szScroll + "'"
			        + ">"
    		);
    	}

	    m_out.println("</frameset>");
		
	}
	
	/**
	 * Panel 1 also gets the inner script block before its regions. Only panel elements advance the
	 * index, the loop stops after rendering the matching one, and an index past the last panel
	 * renders nothing. location="left" selects the left-most rendering.
	 */
	protected void processPanelByIndex(Element root, int iPanel) throws IOException, ServletException {

	    if (iPanel == 1) {
	        dumpJavaScriptBlock(root, true);
	    }
	    
	    Element eBody = root.getChild("body");
	    List panels = eBody.getChildren();

	    int i = 0;
		ListIterator iter = panels.listIterator();
	    while (iter.hasNext()) {
	        Element e = (Element) iter.next();
	        if (e.getName().equals("panel") == false) {
	            continue;
        }
	        if (i != iPanel) {
	            i++;
	            continue;
        }
	        
	        boolean bLeftMost = false;
	        Attribute a = e.getAttribute("location");
	        if (a != null) {
	            if (a.getValue().equals("left")) {
	                bLeftMost = true;
	        }
	        }
	        
        	processPanel(e, bLeftMost);
        	
        	break;
    	}
		
	}

	/**
	 * Fixed id and height of 430. The frame starts hidden on the blank page, with
	 * MxPortalFrames.jsp?inner stored in mxsrc.
	 */
	protected void dumpMainIframe() throws IOException {
		String szFrameId = "ID_MXPORTAL_IFRAME";
        m_out.println(
            "<iframe name='" + szFrameId + "' id='" + szFrameId + "'"
				+ " scrolling='no' frameborder='0' width='100%'"
				+ " height='" + 430 + "'"
				+ " src='" + MxHtmlUtil.getBlankSrc(m_request) + "'" 
				+ " mxsrc='MxPortalFrames.jsp?inner'"
				+ " style='visibility:hidden'"
		        + "></iframe>");
	}

	/**
	 * Writes three statements on the named variable: set its id, set its name, and replace its
	 * content window's location with the hidden-frame src. The last statement is written without a
	 * line break. Nothing is written when there is no hidden-frame element.
	 */
	protected void dumpHiddenFrameScript(Element root, String szVar) throws IOException {
		Element e = root.getChild("hidden-frame");
		if (e != null) {
		    String szName = e.getAttributeValue("name");
		    String szSrc = e.getAttributeValue("src");
		    
		    m_out.println(szVar+".id = '" + szName + "';");
		    m_out.println(szVar+".name = '" + szName + "';");
		    m_out.print(szVar+".contentWindow.document.location.replace('" + szSrc + "');");
		}
	}
	
	protected String getHiddenFrameName(Element root) {
		Element e = root.getChild("hidden-frame");
		if (e != null) {
      		return e.getAttributeValue("name");
		}
		return "";
	}

    /**
     * Writes one table row containing the logged-on text, built from the header.logged-on pattern
     * with the encoded user name, followed by a log-off link whose URL calls MxPortalLogout.
     */
    protected void dumpUserInfo() throws IOException {
    	MxResourceBean rb = new MxResourceBean(m_loginBean.getLocale(), "MxPortal");

		MxDefaultTag tag  = new MxDefaultTag(rb.get("header.log-off"));
		tag.setAttr("url", "javascript:MxPortalLogout()");

        m_out.println("<table width='100%' border='0' cellspacing='0' cellpadding='0'>");
  		m_out.println("<tr>");
		m_out.println("<td class='header-line'>");
        m_out.println("<span class='head-user'>"
        				+ rb.getPlusOne("header.logged-on", MxHtmlUtil.encodeHtmlEntities(m_loginBean.getUser()))
        				+ "</span>");
    	m_out.println("&nbsp;");
		MxLink.dumpLink(tag, m_out);
		m_out.println("</td>");
		m_out.println("</tr>");
    	m_out.println("</table>");
    	
    }
    
	/**
	 * The script depends on the szWorkspaceId variable from dumpJavaScriptBlock being declared
	 * earlier in the page; the FRAME_ prefix matches the iframe ids from dumpWindowFrame. Internet
	 * Explorer loads the menu from its own JSP inside the iframe. Other browsers get a blank
	 * iframe with the menu markup written inline after it.
	 */
	protected void dumpManageMenu() throws IOException {
		m_out.println("<script type='text/javascript' language='JavaScript'>");
		m_out.println("    setFrameName('FRAME_' + szWorkspaceId);");
		m_out.println("</script>");

		if (MxHtmlUtil.isBrowserIe(m_request)) {
		    m_out.println("<iframe id='ID_MANAGE_MENU_FRAME' src='MxIeMenuFrame.jsp'"
					+ " class='menu_frame_ie' scrolling='no' frameborder='0'></iframe>");
		} else {
		    m_out.println("<iframe id='ID_MANAGE_MENU_FRAME' src='" + MxHtmlUtil.getBlankSrc(m_request) + "'"
							+ " class='menu_frame_mozilla'></iframe>");
    		
		    m_loginBean.getPortalBean().getManageMenu().dumpMenu(m_out);
		}
    }
	
	/**
	 * For pages outside the portal frames: declares a help URL variable with getter and setter
	 * functions, a function that opens it in a help window, and a lookup for the
	 * ID_SNAP_OFF_WORKSPACE element. It then writes the title table with the encoded subtitle.
	 */
	public static void dumpTitleHtml(String szTitle, String szSubTitle, JspWriter out) throws IOException {

		out.println("<script type='text/javascript' language='JavaScript'>");
		
		out.println("var szMxPortalHelpUrl = '" + addUrlParam(MxActionMgr.getStaticHelpMapperUrl(), "topic=help_unavailable") + "';");

		out.println("function MxSnapOffGetHelpUrl() {");
		out.println("    return szMxPortalHelpUrl;");
		out.println("}");
		out.println("function MxSnapOffSetHelpUrl(szUrl) {");
		out.println("    szMxPortalHelpUrl = szUrl;");
		out.println("}");
		out.println("function MxPortalOpenPageHelp(bReturnWindow) {");
	    out.println("    var oWin = window.open(szMxPortalHelpUrl, 'helpWindow', 'location=0, directories=0, status=0, menubar=0, toolbar=1, scrollbars=1, resizable=1');");
		out.println("    oWin.focus();");
		out.println("}");

		out.println("function MxSnapOffGetWorkspaceFrame() {");
		out.println("    return document.getElementById('ID_SNAP_OFF_WORKSPACE');");
		out.println("}");
		
		out.println("</script>");

		dumpTitlePartOne(szTitle, out);
		dumpTitlePartTwo(out);
		out.println(MxHtmlUtil.encodeHtmlEntities(szSubTitle));
		dumpTitlePartThree(out);
	}
	
	/**
	 * Same output with an empty subtitle.
	 */
	public static void dumpTitleHtml(String szTitle, JspWriter out) throws IOException {
		dumpTitleHtml(szTitle, "", out);
	}
	
	/**
	 * A null or empty title becomes two spaces before encoding. The title cell is followed by a
	 * links cell spanning two rows, which is left open for the caller to fill.
	 */
	public static void dumpTitlePartOne(String szTitle, JspWriter out) throws IOException {

		if (szTitle == null  ||  szTitle.length() == 0) {
			szTitle = "  ";
		}
		szTitle = MxHtmlUtil.encodeHtmlEntities(szTitle);
		
		out.println("<table class='title-outer-table' border='0' cellpadding='1' cellspacing='0'>");
		out.println("<tr>");
		out.println("<td id='ID_PORTAL_TITLE' class='title-name'>" + szTitle + "</td>");
		out.println("<td rowspan='2' class='title-links'>");
	}
	
	/**
	 * Closes the links cell, adds a three-row cell holding a help button whose URL calls
	 * MxPortalOpenPageHelp(false), ends the first row, and leaves the subtitle cell open.
	 */
	public static void dumpTitlePartTwo(JspWriter out) throws IOException {

		MxTag tag  = new MxDefaultTag("&nbsp;<span style='font-size:larger'>?</span>&nbsp;");
		tag.setAttr("html", "true");
		tag.setAttr("url", "javascript:MxPortalOpenPageHelp(false)");
		tag.setAttr("no-resize", "true");

		out.println("</td>");
		out.println("<td rowspan='3' style='background:#cccccc'>");

		MxButton.dumpButton(tag, false, new int[]{0,4,0,0}, false, false, false, out);
		
		out.println("</td>");
		out.println("</tr>");
		
		out.println("<tr>");
		out.println("<td id='ID_PORTAL_SUBTITLE' class='title-subtitle'>");
	}
	
	/**
	 * Closes the subtitle cell, its row and the title table opened by dumpTitlePartOne.
	 */
	public static void dumpTitlePartThree(JspWriter out) throws IOException {
		out.println("</td>");
		out.println("</tr>");
		out.println("</table>");
	}
	
	/**
	 * The user's banner setting picks the layout: the normal height gets the full masthead with
	 * logo, photo and a shrink button, and otherwise a mini masthead with an expand button. User
	 * name and banner links appear only when logged in, with the name encoded. Both branches leave
	 * the row open, and it is closed after the branch.
	 */
	public static void dumpBannerHtml(MxLoginBean loginBean, JspWriter out) throws IOException {
		
		MxUserSettings settings = new MxUserSettings(loginBean);
    	MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "MxPortal");
    	
	    if (settings.isBannerHeightNormal()) {
	    	// Header:  full sized layout
        	out.println("<table class='applicationMastheadSmall' border='0' cellpadding='0' cellspacing='0'>");
        	
		    out.println("<tr>");
    		out.println("<td class='mastheadIcon'><img src='" + MxHtmlUtil.URL_BASE + "/images/themes/blue/logo_hp_smallmasthead.gif' alt='HP'>"
    				+ "</td>");
    		out.println("<td class='mastheadTitle'><h1>" + rb.get("global.product") + "</h1></td>");
    		
    		out.println("<td><div class='mastheadPhoto'><img src='/mxportal/images/masthead_photo_small.jpg' border='0' alt=''></div></td>");

    		if (loginBean.isLoggedIn()) {
    			out.println("<td class='mastheadLinks'>");
            	out.println(rb.get("banner.user") + " " + MxHtmlUtil.encodeHtmlEntities(loginBean.getUser()) + "<br>");
        		loginBean.getPortalBean().getActionMgr().dumpBannerLinks(out, loginBean);
        		out.println("</td>");
    		}
    		
        	out.println("<td class='mastheadCollapse'>");
            out.println("<img onclick='MxPortalBannerAction(\"shrink\")' "
            		+ "src='/mxportal/images/" + rb.getString("src.shrink") + "'"
            		+ " title='" + rb.getString("title.shrink") + "'"
            		+ ">");
            out.println("</td>");
	    } else {
	    	// Header:  reduced size
    		out.println("<table class='applicationMastheadMini' border='0' cellpadding='0' cellspacing='0'>");
		    out.println("<tr>");
	    	out.println("<td class='mastheadTitle'>" + rb.get("global.product") + "</td>");
	    	
	    	if (loginBean.isLoggedIn()) {
	    		out.println("<td class='mastheadLinks'>");
            	out.println(rb.get("banner.user") + " " + MxHtmlUtil.encodeHtmlEntities(loginBean.getUser()) + "&nbsp;|&nbsp;");
        		loginBean.getPortalBean().getActionMgr().dumpBannerLinks(out, loginBean);
        		out.println("</td>");
	    	}
	    	
    	    out.println("<td class='mastheadCollapse'>");
	        out.println("<img onclick='MxPortalBannerAction(\"expand\")' "
	        		+ "src='/mxportal/images/" + rb.getString("src.expand") + "'"
	        		+ " title='" + rb.getString("title.expand") + "'"
	        		+ ">");
	        out.println("</td>");
	    }
		out.println("</tr>");
		out.println("</table>");

		rb = null;
		settings = null;
	}

}
