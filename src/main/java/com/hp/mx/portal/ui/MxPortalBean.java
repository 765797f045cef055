/*
 * Keeps one portal layout as an in-memory JDOM document parsed from an XML file, and edits it in
 * response to portal commands: opening, closing, resizing, promoting, demoting and snapping off
 * windows, moving the splitter, and storing workspace URLs and selections. The servlet context,
 * login bean, action list and action manager are set first, then setFile parses the file and
 * starts the first workspace. For each command the setters fill the request fields, performCmd
 * applies the command, and dumpCmdScript writes the script that refreshes changed frames or opens
 * a snapped-off URL. Windows and panels are found by depth-first element search and edited through
 * MxXmlWindow wrappers, and three modified flags record which frames need a refresh. Rendering is
 * handed to a new MxPortalRender on each call.
 */
package com.hp.mx.portal.ui;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.menu.MxMenuView;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionList;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.portal.core.MxDrillDown;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.res.MxResourceBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * MxPortalBean. <br>
 * <b>View Component - Java Bean.</b> <BR>
 *  Usage: jsp <BR>
 *  Purpose: Processes the contents of the XML portal definition file.<BR>
 */
public class MxPortalBean
{

    ///////////////////////////////////////////////////////////////////////////
    // Public API - Start
    ///////////////////////////////////////////////////////////////////////////
    
    public MxPortalBean()
    {
        // The global setting defaults to "true", and only the exact lowercase string "true" turns
        // the FTW panel on, so values such as "TRUE" or "yes" turn it off.
        final String globalShowFtw = GlobalSettings.getProperty("showFtw", "true");
        showFtw = globalShowFtw.equals("true");
        
        m_manageMenu = new MxMenuView();
        // Puts every per-request field at its default, so a new bean behaves as if no command had
        // been sent.
        clearParams();
    }
    
    /**
     * Resets the modified flags, the pending snap-off and every request parameter, so nothing from
     * an earlier command is reused.
     */
    public void clearParams()
    {
        setBannerModified(false);
        setLeftSideModified(false);
        setRightSideModified(false);
        m_snapOffUrl = null;
        m_snapOffTitle = null;
        m_snapOffSubTitle = null;
        m_snapOffFrame = null;
        m_snapOffHelp = null;
        m_snapOffBypass = false;

        m_szCmd = null;
        m_szWinId = null;
        m_szWinAction = null;
        
        // The value -1 is below the zero floor that portalWindowResize and portalSplitterMoved
        // require, so a command sent without a size changes nothing.
        m_nSize = -1;
        m_szTitle = "";
        m_szSubTitle = "";
        m_szSearchId = null;
        m_szGroupId = null;
        m_szActionId = null;
        m_szParams = null;
        // With true, a started tool opens as a workspace in the right panel unless
        // computeTargetFrame returns a frame.
        m_bInsidePortal = true;
        m_szTargetFrame = null;

        // With no request, dumpCmdScript adds no session suffix to snap-off frame names.
        m_request = null;        
    }

    public ServletContext getContext()
    {
        return m_context;
    }

    public void setContext(ServletContext oContext)
    {
        m_context = oContext;
    }

    public void setLoginBean(MxLoginBean loginBean)
    {
        m_loginBean = loginBean;
    }
    
    public void setActionList(MxActionList actionList)
    {
        m_actionList = actionList;
    }

    public MxActionMgr getActionMgr()
    {
        return m_actionMgr;
    }

    public void setActionMgr(MxActionMgr actionMgr)
    {
        m_actionMgr = actionMgr;
    }

    public void setRequest(HttpServletRequest request)
    {
        m_request = request;
    }

    public MxMenuView getManageMenu()
    {
        return m_manageMenu;
    }

    public boolean isBannerModified()
    {
        return m_bBannerModified;
    }

    /**
     * Shown code sets the modified flags to true only from the layout methods; clearParams is the
     * only place that sets them back to false.
     */
    public void setBannerModified(boolean bModified)
    {
        m_bBannerModified = bModified;
    }

    public boolean isLeftSideModified()
    {
        return m_bLeftSideModified;
    }

    public void setLeftSideModified(boolean bModified)
    {
        m_bLeftSideModified = bModified;
    }

    public boolean isRightSideModified()
    {
        return m_bRightSideModified;
    }

    public void setRightSideModified(boolean bModified)
    {
        m_bRightSideModified = bModified;
    }

    /**
     *  Initializes the IT Management panel.
     */
    protected void loadInitialPage()
    {
        //
        // If we're context-launching, figure out what the initial panel should be
        // and start it out in the IT Management panel.
        //
        if ( m_loginBean.getSelectionBean().isContextLaunching() )
        {

            // Context launching: the selected nodes and the selected action choose one of three
            // starts. Each start turns context launching off and returns; if none applies, control
            // falls through to the home page.
            MxObjList list = m_loginBean.getSelectionBean().getNodes();
            
            final int nCount = list.size();
            
            // multiple systems or tools were selected
            final boolean bMultiSystem = nCount > 0;

            // a single system was selected
            final boolean bSingleSystem = (nCount == 1);
            
            // There's a tool to launch
            MxAction action = m_loginBean.getSelectionBean().getSelectedAction();
            // Precedence matters in the second test below: && binds tighter than ||, so it reads
            // !bTool || (bTool && isDefault()), which means no tool or the default tool.
            final boolean bTool = (action != null);
            
            //
            // If a single system was selected, create a "drill down".
            //
            if ( bSingleSystem && bTool && action.isDefault() )
            {
                // call the drill-down web launch task
                int idNode = list.get(0).getMxNode().getDeviceKey();
                // The first node's device key drives a device-name drill-down. If that yields no
                // URL, control falls through, and because bMultiSystem is true for any count above
                // zero, a single node then takes the selected-systems branch.
                MxDrillDown driller = new MxDrillDown(m_loginBean, idNode, MxDrillDown.DEVICE_NAME_DRILL_DOWN);
                String szUrl = driller.getTheDrillDownURL();
                if ( szUrl != null )
                {
                    String szTitle = driller.getTheDrillDownToolName(m_loginBean.getLocale());
                    // startUrlEx passes the URL in the action-id slot, and portalWorkspaceCreate
                    // builds a workspace only if isWebUrl accepts it.
                    portalWorkspaceCreate("startUrlEx", szTitle, null, szUrl, "");
                    // we no longer are "context-launching"
                    m_loginBean.getSelectionBean().setContextLaunching(false);

                    return;
                }
            }

            //
            // We selected multiple systems or just the topology tree.
            //           
            if (  bMultiSystem  &&  (!bTool  || bTool && action.isDefault()) )
            {
                // call drill-down result web launch task
                MxResourceBean rb = new MxResourceBean(m_loginBean.getLocale(), "MxPortal");
                String szTitle = rb.get("selected-systems");
                // The context-launch bean's query URL becomes the workspace, titled by the
                // MxPortal resource key selected-systems.
                String szUrl = m_loginBean.getContextLaunchBean().getUrlQuery();
                portalWorkspaceCreate("startUrlEx", szTitle, null, szUrl, "");
                // we no longer are "context-launching"
                m_loginBean.getSelectionBean().setContextLaunching(false);

                return;
            }
            
            // A tool was selected to launch
            if ( bTool && !action.isDefault()  ) 
            {
                // A non-default tool starts by its action id even with zero nodes: nCount 0 with a
                // tool lands here, while nCount 0 with no tool reaches the home page.
                portalWorkspaceCreate("start", null, null, action.getId(), "");
                // we no longer are "context-launching"
                m_loginBean.getSelectionBean().setContextLaunching(false);
                
                return;
            }
            
        }

        // Cleared before the home page starts, because computeTargetFrame returns null while
        // launching and would otherwise ignore the home action's own target frame.
        m_loginBean.getSelectionBean().setContextLaunching(false);

        showHomePage();
    }
    
    public synchronized void setFile(String szFile)
    {
        try
        {
            // Without a servlet context no path can be resolved, so the document stays as it was,
            // and loadInitialPage still runs.
            if (m_context != null)
            {
                SAXBuilder oBuilder = new SAXBuilder();
                m_doc = oBuilder.build(getRealPath(szFile));
            }
        } catch (Exception e)
        {
            // A parse failure is logged and leaves m_doc unchanged, which is null on the first
            // load. In that case findElement returns null everywhere, and the null-checking
            // workspace methods do nothing.
            m_loginBean.getSessionLog().log(e);
        }
        
        // Runs whether or not parsing succeeded. It needs m_loginBean, m_actionList and
        // m_actionMgr already set, because the home page and tool starts look actions up through
        // them.
        loadInitialPage();
    }
    
    public String getCmd()
    {
        return m_szCmd;
    }
    
    public void setCmd(String szCmd)
    {
        m_szCmd = szCmd;
    }

    public void setWinId(String szWinId)
    {
        m_szWinId = szWinId;
    }
    
    public void setWinAction(String szWinAction)
    {
        m_szWinAction = szWinAction;
    }

    public void setSize(int nSize)
    {
        m_nSize = nSize;
    }

    public void setTitle(String szTitle)
    {
        m_szTitle = szTitle;
    }

    public void setSubTitle(String szSubTitle)
    {
        m_szSubTitle = szSubTitle;
    }
    
    public void setSearchId(String szSearchId)
    {
        m_szSearchId = szSearchId;
    }
    
    public void setGroupId(String szGroupId)
    {
        m_szGroupId = szGroupId;
    }
    
    public void setActionId(String szActionId)
    {
        m_szActionId = szActionId;
    }
    
    public void setParams(String szParams)
    {
        m_szParams = szParams;
    }
    
    public void setInsidePortal(boolean bInsidePortal)
    {
        m_bInsidePortal = bInsidePortal;
    }
    
    public void setTargetFrame(String szTargetFrame)
    {
        m_szTargetFrame = szTargetFrame;
    }
    
    public synchronized void performCmd()
    {
        // With no command nothing runs, not even the update-URL conversion at the end.
        if (m_szCmd == null)
        {
            return;
        }
        
        // Each test is independent and matches the exact command string, so an unknown command
        // only reaches the final conversion.
        if (m_szCmd.equals("click-banner"))
        {
            portalBannerAction(m_szWinAction);
        }

        if (m_szCmd.equals("click"))
        {
            portalWindowAction(m_szWinId, m_szWinAction);
        }

        if (m_szCmd.equals("resize"))
        {
            portalWindowResize(m_szWinId, m_nSize);
        }

        if (m_szCmd.equals("start"))
        {
            // Only start forwards m_szWinAction, where the value "reset" makes the action reset
            // its web launch task; the other starts pass an empty string.
            portalWorkspaceCreate(m_szCmd, null, null, m_szActionId, m_szWinAction);
        }
        
        if (m_szCmd.equals("startUrl"))
        {
            // For the URL commands m_szActionId carries the URL itself, not an action id.
            portalWorkspaceCreate(m_szCmd, m_szTitle, null, m_szActionId, "");
        }
        
        if (m_szCmd.equals("startUrlEx"))
        {
            portalWorkspaceCreate(m_szCmd, m_szTitle, m_szSubTitle, m_szActionId, "");
        }
        
        if (m_szCmd.equals("storeUrl"))
        {
            // Stores a new update URL and titles on the current workspace instead of creating one.
            portalWorkspaceStoreUrl(m_szActionId, m_szTitle, m_szSubTitle);
        }
        
        if (m_szCmd.equals("startAction"))
        {
            portalWorkspaceCreate(m_szCmd, null, null, m_szActionId, "");
        }
        
        if (m_szCmd.equals("splitterMoved"))
        {
            portalSplitterMoved(m_nSize);
        }

        if (m_szCmd.equals("setTitle"))
        {
            setWorkspaceTitle(m_szTitle);
        }

        if (m_szCmd.equals("setSubTitle"))
        {
            setWorkspaceSubTitle(m_szSubTitle);
        }
        
        if (m_szCmd.equals("setTimeZone"))
        {
            // Here m_szActionId carries a time zone id; TimeZone.getTimeZone returns GMT for an id
            // it does not recognise.
            m_loginBean.setTimeZone(TimeZone.getTimeZone(m_szActionId));
        }
        
        // After every command except start, including the other start variants, the workspace is
        // marked to refresh its options and update URL on the next page rendering.
        if (!m_szCmd.equals("start"))
        {
            convertWorkspaceToUpdateUrl();
        }
    }
    
    protected boolean shouldNotReloadPortal()
    {
        // For resize and splitterMoved, dumpCmdScript writes nothing, not even the script tags,
        // although those commands do set the side modified flags.
        if (m_szCmd != null)
        {
            if (m_szCmd.equals("resize"))
            {
                return true;
            }
            
            if (m_szCmd.equals("splitterMoved"))
            {
                return true;
            }
        }
        
        return false;
    }
    
    public void dumpCmdScript(JspWriter out) throws IOException
    {
        if (shouldNotReloadPortal())
        {
            return;
        }
       
        // The refresh calls come first, then at most one snap-off launch.
        out.println("<script>");
        
        if (isBannerModified())
        {
            out.println("  MxPortalRefreshBanner()");
        }

        if (isLeftSideModified())
        {
            out.println("  MxPortalRefreshLeftSide()");
        }

        if (isRightSideModified())
        {
            out.println("  MxPortalRefreshRightSide()");
        }
        
        // A snap-off is launched for an explicit snap-off click, or for any start, startUrl,
        // startUrlEx or startAction command that left a snap-off URL behind.
        boolean bDoSnapOff = "click".equals(m_szCmd)  && 
                         m_szWinAction != null  && 
                         m_szWinAction.equals("snap-off");

        if ( !bDoSnapOff )
        {
            bDoSnapOff =  m_szCmd != null  &&  m_szCmd.startsWith("start")  &&  m_snapOffUrl != null;
        }
                         
        if ( bDoSnapOff )
        {
            // The default target is a new window. A named frame that MxHtmlUtil does not treat as
            // special gets the session id appended, so frame tools with session id ABC becomes
            // tools_ABC.
            String szTarget = "_blank";
            if (m_snapOffFrame != null)
            {
                szTarget = m_snapOffFrame;
                
                if (!MxHtmlUtil.isSpecialTarget(m_snapOffFrame) && m_request != null)
                {
                    // Make sure that target frame names from different sessions don't
                    // conflict
                    szTarget += "_" + m_request.getRequestedSessionId();
                }
            }
            
            // With a title, the URL goes through MxSnapOff.jsp, whose query string the browser
            // builds with encodeURIComponent. Each value is first escaped with
            // encodeJScriptEntities because it is written inside a single-quoted script literal.
            if (m_snapOffTitle != null)
            {
                out.println("var szUrl = '" + MxHtmlUtil.encodeJScriptEntities(m_snapOffUrl) + "'");
                out.println("var szTitle = '" + MxHtmlUtil.encodeJScriptEntities(m_snapOffTitle) + "'");
                out.println("var szSubTitle = '" + MxHtmlUtil.encodeJScriptEntities(m_snapOffSubTitle) + "'");
                out.println("var szFrame = '" + MxHtmlUtil.encodeJScriptEntities(szTarget) + "'");
                out.println("var szHelp = null;");
                
                if (m_snapOffHelp != null)
                {
                    out.println("szHelp = '" + MxHtmlUtil.encodeJScriptEntities(m_snapOffHelp) + "'");
                }
                
                // Build the URL as a java script string and send to MxSnapOffInit
                out.println("var szSnapOff = 'MxSnapOff.jsp?url=' + encodeURIComponent(szUrl);");
                out.println("szSnapOff += '&title=' + encodeURIComponent(szTitle);");
                out.println("szSnapOff += '&subtitle=' + encodeURIComponent(szSubTitle);");
                // The help parameter is added only when the server wrote a help URL; otherwise
                // szHelp stays null in the script.
                out.println("if (szHelp != null)");
                out.println("  szSnapOff += '&help=' + encodeURIComponent(szHelp)");
                out.println("MxSnapOffInit(szSnapOff, szFrame);");
                
            }
            else if (m_snapOffBypass)
            {
                // Without a title, a bypassed wizard opens the URL in the target frame; otherwise
                // the top window navigates to it and the target is not used.
                out.println("MxPortalWindowOpen('" + MxHtmlUtil.encodeJScriptEntities(m_snapOffUrl) + "'");
                out.println(", '" + MxHtmlUtil.encodeJScriptEntities(szTarget) + "')");
            }
            else
            {
                out.println("top.location.assign('" + MxHtmlUtil.encodeJScriptEntities(m_snapOffUrl) + "')");
            }
        }
        out.println("</script>");
    }
    
    public Document getDocument()
    {
        return m_doc;
    }

    public void writeContent(PrintStream writer)
    {
        if (m_doc != null)
        {
            try
            {
                // Raw format keeps whitespace as stored and uses a two-space indent step. Output
                // errors are dropped, so a partly written document can result.
                XMLOutputter outputter = new XMLOutputter( Format.getRawFormat().setIndent("  ") );
                outputter.output(m_doc, writer);
                outputter = null;
            } catch (Exception e)
            {
                // Ignore output errors
            }
        }
        else
        {
            // With no document loaded, a single error element is written instead.
            writer.println("<error>Document has not been set.</error>");
        }
    }
    
    public void dumpContentToWebFile(String szFile)
    {
        try
        {
            // Any failure, including a null path when no context is set, is caught and not
            // reported, so the caller cannot tell whether the file was written.
            FileOutputStream writer = new FileOutputStream(getRealPath(szFile));            
            PrintStream printStream = new PrintStream(writer);
            writeContent(printStream);
            printStream.close();
        } catch (Exception e)
        {
        }
    }
    
    public String getRealPath(String szFile)
    {
        if (m_context == null)
        {
            return null;
        }

        // When the resolved path contains ROOT anywhere, the file is resolved again under
        // /mxportal. For example, portal.xml resolving to a path inside ROOT is resolved again as
        // /mxportal, the platform separator and portal.xml.
        String szPath = m_context.getRealPath(szFile);
        
        if (szPath.indexOf("ROOT") >= 0)
        {
            szPath = m_context.getRealPath("/mxportal" + File.separator + szFile);
        }
        
        return szPath;
    }
    
    public synchronized void dumpHtml(MxLoginBean loginBean, HttpServletRequest request, HttpServletResponse response, JspWriter out) throws IOException, ServletException
    {
        // Each render call builds a new MxPortalRender and holds this bean's lock, so rendering
        // does not interleave with performCmd or setFile.
        MxPortalRender render = new MxPortalRender();
        render.dumpPortal(this, loginBean, request, response, out);
    }

    public synchronized void dumpHtmlPanel(int iPanel, MxLoginBean loginBean, HttpServletRequest request, HttpServletResponse response, JspWriter out) throws IOException, ServletException
    {
        MxPortalRender render = new MxPortalRender();
        render.dumpPanel(iPanel, this, loginBean, request, response, out);
        
        // Only after panel 1 is written is the workspace marked again to refresh its options and
        // update URL on the next rendering.
        if (iPanel == 1 )
        {
            convertWorkspaceToUpdateUrl();
        }
    }

    public synchronized void dumpFrameSet(JspWriter out) throws IOException
    {
        MxPortalRender render = new MxPortalRender();
        render.dumpFrameSet(this, out);
    }

    public synchronized void dumpHiddenFrameScript(String szVar, JspWriter out) throws IOException
    {
        MxPortalRender render = new MxPortalRender();
        render.dumpHiddenFrameScript(szVar, this, out);
    }

    public synchronized String getHiddenFrameName()
    {
        MxPortalRender render = new MxPortalRender();
        return render.getHiddenFrameName(this);
    }
    
    /**
     *  Returns a reference to the first XML elements that matches the
     *  specified element name AND attribute name=value pair.
     */
    public static Element findElement(Element eRoot, String szXmlName, String szAttr, String szValue)
    {
        // Depth-first, pre-order search: each child is tested, then its subtree is searched before
        // its next sibling, so the first match in document order wins.
        ListIterator iter = eRoot.getChildren().listIterator();
        while (iter.hasNext())
        {
            // Check current Element
            Element eChild = (Element) iter.next();
            if (eChild.getName().equals(szXmlName))
            {
                // Both null matches on the element name alone. With szValue null and an attribute
                // name given, any element carrying that attribute matches, whatever its value.
                if (szAttr == null && szValue == null)
                {
                    // Return first found element
                    return eChild;
                }
                
                Attribute attribute  = eChild.getAttribute(szAttr);
                if (attribute != null)
                {
                    if (szValue == null || attribute.getValue().equals(szValue))
                    {
                        return eChild;
                    }
                }
            }

            // Check children recursively
            Element e_result  = findElement(eChild, szXmlName, szAttr, szValue);
            if ( e_result != null )
            {
                return e_result;
            }

            // Look again to locate another match by name
            eChild = null;
        }

        // nothing was found
        return null;
    }

    /**
     *  Returns a reference to the first XML elements that matches the
     *  specified element name AND attribute name=value pair.
     */
    public Element findElement(String szXmlName, String szAttr, String szValue)
    {
        if (m_doc == null)
        {
            return null;
        }

        // Returns null before a document is loaded, which the null-checking callers below turn
        // into no change or a false result.
        return findElement( m_doc.getRootElement(), szXmlName, szAttr, szValue);
    }
    
    //////////////////////
    // Workspace Stuff
    //////////////////////

    /**
     *  Demotes the workspace to a maximized auxiliary window in the
     * IT Management panel.
     */
    public boolean demoteWorkspace()
    {
        Element e = getWorkspace();
        if (e != null)
        {
            // Both sides are marked for refresh. The result tells whether a workspace existed.
            setLeftSideModified(true);
            setRightSideModified(true);
            MxXmlWindow oWin = new MxXmlWindow(this, e);
            oWin.demote();
            oWin = null;
        }
        
        return e != null;
    }

    /**
     *  Closes and destroys the workspace.
     */
    public boolean closeWorkspace()
    {
        Element e = getWorkspace();
        if (e != null)
        {
            // Only the right side is refreshed; returns false when there was no workspace to
            // close.
            setRightSideModified(true);
            MxXmlWindow oWin = new MxXmlWindow(this, e);
            oWin.close();
            oWin = null;
        }
        
        return e != null;
    }

    /**
     * Forces the workspace window to update its
     * options and update URL on the next server
     * page rendering.
     */
    public void convertWorkspaceToUpdateUrl()
    {
        Element e = getWorkspace();
        if ( e != null)
        {
            // Does nothing when no element has is-workspace set to "true".
            MxXmlWindow oWin = new MxXmlWindow(this, e);
            oWin.convertToUpdateUrl();
            oWin = null;
            e = null;
        }
    }

    /**
     *  Displays the home page.
     *
     */
    public void showHomePage()
    {
        // The action must be registered in the action manager as STARTUP_PAGE, or nothing starts.
        // Starting it still goes through lookUpMxAction, which searches the action list and the
        // global tools table rather than the manager, and can wait about 30 seconds if neither has
        // the id.
        MxAction action = m_actionMgr.getById("STARTUP_PAGE");
        if (action != null )
        {
            portalWorkspaceCreate("start", null, null, action.getId(),  "");
        }
    }
    
    /**
     *  Lets the main portal page know to display
     *  the FTW panel.
     */
    public boolean showFtw()
    {
        // The checks return false in order: no login bean, context launching in progress, showFtw
        // off. Only after all three pass do the user's full rights decide.
        if(m_loginBean == null)
        {
            return false;
        }
        
        if ( (m_loginBean.getSelectionBean() != null) &&
             m_loginBean.getSelectionBean().isContextLaunching() )
        {
            return false;
        }

        if (!showFtw)
        {
            // Only show the FTW screen if the workspace
            // global property "showFtw" is defined to be
            // "true"
            return false;
        }
            
        //
        // Now that we have met all of the basic
        // requirements, we need to determine
        // if the user is allowed to see the FTW
        // screen by checking the user's rights
        //
        return m_loginBean.getMxUser().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS);
    }

    public void setShowFtw(String value)
    {
        // Same exact-match rule as the constructor: anything except "true" turns the panel off.
        showFtw = value.equals("true");
    }
    
    /**
     * Adjusts the height of the organizer window
     * for a perfect fit.
     */
    public void adjustOrganizerHeight()
    {
        Element e = getOrganizer();
        if (e != null)
        {
            MxXmlWindow oWin = new MxXmlWindow(this, e);
            
            // A negative height makes the organizer fill the side. With items set aside, an
            // organizer that fills is fixed at 300; with none, a fixed one goes back to -1. For
            // example, height 120 with a non-empty tray stays 120, and height 300 with an empty
            // tray becomes -1.
            if (isSomethingSetAside())
            {
                if ( oWin.getHeight() < 0 )
                {
                    setLeftSideModified(true);
                    oWin.setHeight(300);
                }
            }
            else if (oWin.getHeight() >= 0)
            {
                setLeftSideModified(true);
                
                // If there is nothing set aside,
                // the organizer should grow to fill
                // up the portal screen
                
                oWin.setHeight(-1);
            }
        }
    }

    /**
     * Returns false and changes nothing when there is no workspace; no side is marked modified.
     */
    public boolean setWorkspaceTitle(String szTitle)
    {
        Element e = getWorkspace();
        if (e != null)
        {
            MxXmlWindow oWin = new MxXmlWindow(this, e);
            oWin.setTitle(szTitle);
            oWin = null;
        }
        
        return e != null;
    }

    public boolean setWorkspaceSubTitle(String szSubTitle)
    {
        Element e = getWorkspace();
        if (e != null)
        {
            MxXmlWindow oWin = new MxXmlWindow(this, e);
            oWin.setSubTitle(szSubTitle);
            oWin = null;
        }
        
        return e != null;
    }

    protected Element getOrganizer()
    {
        // Windows are recognised by is-organizer or is-workspace set to exactly "true", and the
        // first match in document order is returned.
        return findElement("window", "is-organizer", "true");
    }

    protected Element getWorkspace()
    {
        return findElement("window", "is-workspace", "true");
    }

    protected Element getLeftSide()
    {
        // Panels are told apart only by their location attribute, left or right.
        return findElement("panel", "location", "left");
    }

    protected Element getRightSide()
    {
        return findElement("panel", "location", "right");
    }

    /**
     *  Returns the top-most left side window element
     *  or null if nothing is in the left panel.  
     */
    public Element findTopmostLeftWindow()
    {
        Element eWin = null;

        // Takes the first panel element in document order, whatever its location attribute, then
        // the first window at any depth below it.
        Element e = findElement("panel", null, null);
        if (e != null)
        {
            eWin = findElement(e, "window", null, null);
        }

        return eWin;
    }


    protected void resizeLeftSide(int w)
    {
        Element e = getLeftSide();
        if (e != null)
        {
            setLeftSideModified(true);
            // The old attribute is removed before the new one is set, and the width is stored as a
            // decimal string, so 240 becomes "240".
            e.removeAttribute("width");
            e.setAttribute( new Attribute("width", ""+w) );
            e = null;
        }
   }

    /**
     *  Prepends the specified window the the left panel.
     */
    public void prependToLeftSide(Element eWin)
    {
        // The left panel must exist, because ePanel is used without a null check. This needs a
        // loaded document whose left panel has not been detached by cleanUpLeftSide.
        setLeftSideModified(true);
        Element ePanel = getLeftSide();
        List listOld = ePanel.getChildren();
        List listNew = new Vector<Object>();
        
        boolean bOnlyChild = true;

        // Copies the children into a new list and puts the window right after an insertion-point
        // element. With no insertion point the window goes last, so [a, insertion-point, b]
        // becomes [a, insertion-point, eWin, b].
        ListIterator iter = listOld.listIterator();
        while(iter.hasNext())
        {
            Element e_child = (Element) iter.next();
            listNew.add(e_child);
            if (e_child.getName().equals("insertion-point"))
            {
                listNew.add(eWin);
                bOnlyChild = false;
            }
        }

        if (bOnlyChild)
        {
            listNew.add(eWin);
        }

        // Clearing the live child list first detaches the old children from the panel; JDOM
        // requires this before setContent can attach them again.
        ePanel.getChildren().clear();
        ePanel.setContent(listNew);
    }

    /**
     *  Returns true if at least one item is being held in
     *  the set aside tray.
     *
     */
    public boolean isSomethingSetAside()
    {
        Element ePanel = getLeftSide();
        if ( ePanel == null)
        {
            return false;
        }

        List list = ePanel.getChildren();
        
        boolean bSetAside = false;
        // Only the element right after the first insertion-point is examined. [insertion-point,
        // window, insertion-point-end] gives true; [insertion-point, insertion-point-end], a
        // trailing insertion-point, or no insertion-point at all gives false.
        ListIterator iter = list.listIterator();
        while (iter.hasNext())
        {
            Element e_child = (Element) iter.next();
            if (e_child.getName().equals("insertion-point"))
            {
                if (iter.hasNext())
                {
                    e_child = (Element) iter.next();

                    bSetAside = !e_child.getName().equals("insertion-point-end");
                }

                break;   // terminate loop here
            }
        }

        return bSetAside;
    }
    
    /**
     *  Appends the specified window to the left panel.
     */
    public void appendToLeftSide(Element eWin)
    {
        // The flag is set before the lookup and the panel is not null-checked, so the left panel
        // must exist.
        setLeftSideModified(true);
        Element ePanel = getLeftSide();
        ePanel.addContent(eWin);
        ePanel = null;
    }

    /**
     *  Appends the specified window to the right panel.
     */
    public void appendToRightSide(Element eWin)
    {
        Element ePanel = getRightSide();
        // Without a right panel the window is not added and the right side is not marked modified.
        if ( ePanel != null )
        {
            setRightSideModified(true);
            ePanel.addContent(eWin);
            ePanel = null;
        }
    }
    
    /**
     *  Removes the left side panel if does not have any
     * window panels.
     */
    public void cleanUpLeftSide()
    {
        Element ePanel = getLeftSide();
        if ( ePanel != null )
        {
            List list = ePanel.getChildren();
            
            // Only element children are counted, so a panel holding only text is detached too.
            // Afterwards getLeftSide returns null until a left panel is added again.
            if (list.size() == 0)
            {
                setLeftSideModified(true);
                ePanel.detach();
            }
        }
    }


    /**
     *  Stores the selected IDs into the selections element
     *
     */
     
    public static void storeSelections(Element eXml, MxLoginBean loginBean, MxObjList selectList)
    {
        // Any earlier selections element is detached, so the window holds a single one, rebuilt
        // from scratch.
        Element eSelections = eXml.getChild("selections");
        if (eSelections != null)
        {
            eSelections.detach();
        }

        eSelections = new Element("selections");
        // The result is a selections element with a count attribute and one obj child per object
        // carrying type and guid. saveSelectionSummary then appends a summary element last; for
        // two objects that gives count="2", two obj elements, then the summary.
        eSelections.setAttribute(new Attribute("count", "" + selectList.size() ));
        
        for (int i=0; i < selectList.size(); i++)
        {
            Element e = new Element("obj");
            e.setAttribute(new Attribute("type", "" + selectList.get(i).getType()));
            e.setAttribute(new Attribute("id", selectList.get(i).getGuid()));
            
            eSelections.addContent(e);
        }
        
        eXml.addContent(eSelections);
        
        //
        // Also save the selection summary
        //
        String szWinId = "";
        // The window's name attribute keys the summary text; a missing name gives an empty id.
        Attribute attribute = eXml.getAttribute("name");
        if (attribute != null)
        {
            szWinId = attribute.getValue();
        }
        saveSelectionSummary(szWinId, eSelections, loginBean, selectList);
    }

    /**
     *  Returns the MxObj entries from the stored selections
     *  element.
     */
    public static MxObjList retrieveSelections(Element eXml, MxLoginBean loginBean)
    {
        // Returns a list in every case, empty when there is no selections element.
        MxObjList objList = new MxObjList();
        Element eSelections = eXml.getChild("selections");
        if (eSelections != null)
        {
            List list = eSelections.getChildren();
            
            ListIterator iter = list.listIterator();
            while(iter.hasNext())
            {
                Element e = (Element) iter.next();
                
                // Ignore the summary element
                if (e.getName().equals("summary"))
                {
                    continue;
                }
                
                MxObj obj = new MxObj();
                // Objects whose stored id and type no longer initialise are dropped, so the list
                // can be shorter than the stored count attribute.
                if ( obj.initFromText(loginBean, e.getAttributeValue("id"), e.getAttributeValue("type")) )
                {
                    objList.add(obj);
                }
            }
        }
        
        return objList;
    }
    
    /**
     *  Returns the MxObj entries from the stored selections
     *  element matching the specified window ID name.
     */
    public MxObjList retrieveSelectionsById(String szWinId, MxLoginBean loginBean)
    {
        MxObjList list = new MxObjList();
        // Matches the window by its name attribute; an unknown id gives an empty list, not null.
        Element e = findElement("window", "name", szWinId);
        if (e != null)
        {
            list = retrieveSelections(e, loginBean);
        }
        
        return list;
    }


    //
    // Saves a summary string into the selections element
    //
    protected static void saveSelectionSummary(
                                               String szWinId, 
                                               Element eSelections, 
                                               MxLoginBean loginBean, 
                                               MxObjList list)
    {
        // The summary text comes from the list's node-count string for this window id and sits
        // beside the obj elements, which is why the readers skip or pick it by name.
        Element eSummary = new Element("summary");
        eSummary.setText(list.getNodeCountStringEx(szWinId, loginBean));
        
        eSelections.addContent(eSummary);
    }
    
    //
    // Returns the selection summary string that was previous stored into
    // the selections element;
    //
    public static String retrieveSelectionSummary(Element eXml)
    {
        // Gives the empty string when there is no selections or summary element; only the first
        // summary is read.
        String szSummary = "";
        Element eSelections = eXml.getChild("selections");
        if (eSelections != null)
        {
            List list = eSelections.getChildren();
            
            ListIterator iter = list.listIterator();
            while(iter.hasNext())
            {
                Element e = (Element) iter.next();
                
                // Take the first summary element
                if (e.getName().equals("summary"))
                {
                    szSummary = e.getText();
                    break;
                }
            }
        }
        
        return szSummary;
    }


    //////////////////////
    // Private Helper - Window Functions
    //////////////////////
    
    protected void portalWindowAction(String szWinId, String szWinAction)
    {
        // Both the window name and the action are required, or nothing happens.
        if (szWinId == null || szWinAction == null)
        {
            return;
        }

        // The name is looked up among windows first, then search panels, then status panels, and
        // the first hit wins.
        Element eWin = findElement("window", "name", szWinId);
        if (eWin == null)
        {
            eWin = findElement("search-panel", "name", szWinId);
        }

        if (eWin == null)
        {
            eWin = findElement("status-panel", "name", szWinId);
        }
        
        if (eWin == null)
        {
            return;
        }

        MxXmlWindow oWin = new MxXmlWindow(this, eWin);
        // Shrink applies only to a shrinkable window and expand only to one that is not, so a
        // mismatched click returns before any side is marked modified.
        if (szWinAction.equals("shrink"))
        {
            if ( !oWin.isShrinkable() )
            {
                return;
            }
        }
        
        if (szWinAction.equals("expand"))
        {
            if ( oWin.isShrinkable() )
            {
                return;
            }
        }
        
        // isOnLeft and isOnRight are read before the action runs, so the side the window occupies
        // before a move is refreshed.
        if (oWin.isOnLeft())
        {
            setLeftSideModified(true);
        }
        
        if (oWin.isOnRight())
        {
            setRightSideModified(true);
        }
        
        if (szWinAction.equals("promote"))
        {
            oWin.promote();
        }

        if (szWinAction.equals("demote"))
        {
            oWin.demote();
        }

        if (szWinAction.equals("shrink"))
        {
            oWin.shrink();
        }

        if (szWinAction.equals("expand"))
        {
            oWin.expand();
        }
        
        if (szWinAction.equals("snap-off"))
        {
            // The home page starts before the window's URL, titles and help are captured for
            // dumpCmdScript. m_snapOffFrame and m_snapOffBypass are not set here, so they keep
            // whatever clearParams or that home page start left.
            showHomePage();
            m_snapOffUrl = oWin.getCurrentUrl();
            m_snapOffTitle = oWin.getTitle();
            m_snapOffSubTitle = oWin.getSubTitle();
            m_snapOffHelp = oWin.getHelpUrl();
        }

        if (szWinAction.equals("close"))
        {
            // When the workspace itself is closed, a home page workspace is started first.
            if ( oWin.isWorkspace() )
            {
                // Create a new Home Page window
                showHomePage();
            }
            
            oWin.close();
        }
        
        oWin = null;
    }
    
    protected void portalBannerAction(String szWinAction)
    {
        if (szWinAction == null)
        {
            return;
        }
        
        // The banner height is stored in the user's settings. Any non-null action, even an unknown
        // one, marks the banner for refresh.
        MxUserSettings settings = new MxUserSettings(m_loginBean);
        if (szWinAction.equals("shrink"))
        {
            settings.setBannerHeightNormal(false);
        }

        if (szWinAction.equals("expand"))
        {
            settings.setBannerHeightNormal(true);
        }
        
        setBannerModified(true);
        
        settings = null;
    }

    protected void portalWindowResize(String szWinId, int h)
    {
        // A negative height, as left by clearParams, or a missing window id changes nothing.
        // Unlike click, only window elements are searched.
        if (szWinId == null || h < 0)
        {
            return;
        }

        Element eWin = findElement("window", "name", szWinId);
        if (eWin != null)
        {
            MxXmlWindow oWin = new MxXmlWindow(this, eWin);
            
            if (oWin.isOnLeft())
            {
                setLeftSideModified(true);
            }
            
            if (oWin.isOnRight())
            {
                setRightSideModified(true);
            }
            
            // A height must exceed the minimum to be kept: with a minimum of 50, a height of 51 is
            // set, while 50 or less shrinks the window.
            if (h > oWin.getMinHeight())
            {
                oWin.setHeight(h);
            }
            else
            {
                oWin.shrink();
            }
            
            oWin = null;
        }
    }
    
    protected MxAction lookUpMxAction(String szActionId)
    {
        MxAction action = null;
        
        // Up to 30 tries, one second apart, and the thread sleeps even after the last miss. A
        // missing id therefore blocks the request about 30 seconds, and when called from
        // performCmd or setFile the bean's lock is held all that time.
        final int nRetries = 30;
        final int nDelay= 1000;
        
        for (int i=0; i < nRetries; i++)
        {
            // Check out the Actions that's already loaded in memory.
            action = m_actionList.getById(szActionId);
    
            if (action == null)
            {
                // Look in the global tools table
                action = MxActionList.getByIdEx(m_loginBean, szActionId);
            }

            if (action != null)
            {
                // Found the action
                break;
            }
            
            try
            {
                Thread.sleep(nDelay);
            }
            catch (Throwable t)
            {
                // ignore interrupts
            }
        }
        
        // Null only after all 30 tries miss.
        return action;
    }
    
    protected String computeTargetFrame(MxAction action)
    {
        // While context launching, the target is null, so the launch opens as a workspace when
        // m_bInsidePortal is true. Otherwise the request's target frame overrides the action's
        // own.
        if (m_loginBean.getSelectionBean().isContextLaunching())
        {
            return null;
        }

        if (m_szTargetFrame != null)
        {
            return m_szTargetFrame;
        }
        else
        {
            return action.getTargetFrame();
        }
    }
    
    protected void prepareForSnapOff(MxAction action, boolean bBypass)
    {
        m_snapOffBypass = bBypass;
        // Captures what dumpCmdScript needs to open the action outside the workspace, with URL and
        // title computed for the current login.
        m_snapOffUrl = action.getUrlMain(m_loginBean);
        m_snapOffTitle = action.getTitleForWorkspace(m_loginBean);
        
        m_snapOffSubTitle = action.getSubTitle();
        // With no subtitle, the description fills one through the MxPortal resource
        // title.description; with neither, the subtitle stays null.
        if (m_snapOffSubTitle == null && action.getDescription() != null)
        {
            MxResourceBean rb = new MxResourceBean(m_loginBean.getLocale(), "MxPortal");
            m_snapOffSubTitle = rb.getPlusOne("title.description", action.getDescription());
        }
        
        // Clearing the title makes dumpCmdScript skip MxSnapOff.jsp and open the URL directly or
        // by top-level navigation.
        if (action.isPostLaunchOrAction())
        {
            if (!action.getShowTitle())
            {
                m_snapOffTitle = null;
            }
        }
        
        m_snapOffFrame = computeTargetFrame(action);
        m_snapOffHelp = action.getHelpUrl();
    }

    protected void portalWorkspaceCreate(String szCmd, String szTitle, String szSubTitle,  String szActionId, String szWinAction)
    {
        MxAction action = null;
        
        // start and startAction look the id up as an action. startUrl and startUrlEx wrap the id
        // as a URL in a one-off action, but only when isWebUrl accepts it. Any other command, or a
        // refused URL, leaves action null and is logged.
        if ( szCmd.equals("start") || szCmd.equals("startAction") )
        {
            action = lookUpMxAction(szActionId);
        }
        else if ((szCmd.equals("startUrl") || szCmd.equals("startUrlEx")) && isWebUrl(szActionId))
        {
            action = new MxAction( szTitle );
            // A missing title or the literal text "null" hides the title.
            if (szTitle == null || szTitle.equals("null"))
            {
                action.setShowTitle(false);
            }
            action.setSubTitle(szSubTitle);
            action.setUrlMain(szActionId);
        }

        if ( action != null )
        {
            // The request's URL parameters are attached to every action, whether looked up or
            // built here.
            action.setUrlParams(m_szParams);
            
            // szWinAction is dereferenced here, so callers with no window action pass an empty
            // string.
            if (szWinAction.equals("reset"))
            {
                action.resetRunnableWebLaunchTask();
            }
            
            MxObjList selectList = m_loginBean.getSelectionBean().getObjList();
            boolean bBypass = false;
            
            // Pre-launch and CLI actions receive the current selections. When the wizard can be
            // bypassed, the action's own selection list replaces them for the new workspace.
            if (action.isPreLaunchOrCli())
            {
                action.setWebLaunchSelections(selectList);
                bBypass = action.bypassWizardIfPossible(m_loginBean);
                if (bBypass)
                {
                    selectList = action.getWebLaunchSelections();
                }
            }
            
            // Opens inside the portal only when the request allows it and no target frame applies.
            // The current workspace is closed before the new one is appended to the right panel;
            // otherwise the action becomes a pending snap-off for dumpCmdScript.
            if (m_bInsidePortal && computeTargetFrame(action) == null)
            {
                closeWorkspace();
                Element eWin = MxXmlWindow.createWorkspace(m_loginBean, action, selectList);
                appendToRightSide(eWin);
                eWin = null;
            }
            else
            {
                prepareForSnapOff(action, bBypass);
            }
        }
        else
        {
            // The log entry joins the command, title, id and window action, separated by " : ".
            m_loginBean.getSessionLog().log("portalWorkspaceCreate failed: "
                                            + szCmd + " : " + szTitle + " : " 
                                            + szActionId +  " : " +                                   szWinAction);
        }
    }

    /**
     * True for a URL that a workspace may load: a relative one or one of http or https, not
     * one of another scheme such as javascript: that would run in the portal's pages. As a
     * browser does, tabs and line ends are dropped and spaces and controls at the ends are
     * trimmed before the scheme is read.
     */
    protected static boolean isWebUrl(String szUrl)
    {
        if (szUrl == null)
        {
            return true;
        }
        String sz = szUrl.replaceAll("[\\t\\n\\r]", "").trim();
        int iColon = sz.indexOf(':');
        if (iColon < 0 || !sz.substring(0, iColon).matches("[A-Za-z][A-Za-z0-9+.-]*"))
        {
            return true;
        }
        String szScheme = sz.substring(0, iColon).toLowerCase();
        return szScheme.equals("http") || szScheme.equals("https");
    }

    protected void portalWorkspaceStoreUrl(String szUrl, String szTitle, String szSubTitle)
    {
        Element e = getWorkspace();
        // Needs an existing workspace and a URL that isWebUrl accepts; a null or empty title or
        // subtitle leaves the current one in place.
        if (e != null && isWebUrl(szUrl))
        {
            MxXmlWindow oWin = new MxXmlWindow(this, e);
            oWin.setUpdateUrl(szUrl);

            if (szTitle != null && szTitle.length() > 0)
            {
                oWin.setTitle(szTitle);
            }
            
            if (szSubTitle != null && szSubTitle.length() > 0)
            {
                oWin.setSubTitle(szSubTitle);
            }
            
            oWin = null;
        }
    }
    
    protected void portalSplitterMoved(int w)
    {
        // Negative widths, including the -1 left by clearParams, are ignored; zero is applied.
        if (w >= 0)
        {
            resizeLeftSide(w);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    protected Document      m_doc = null;
    /**
     * Set by the layout changes and read by dumpCmdScript to choose which frames to refresh.
     */
    protected boolean       m_bBannerModified = false;
    protected boolean       m_bLeftSideModified = false;
    protected boolean       m_bRightSideModified = false;
    /**
     * Pending snap-off, filled by prepareForSnapOff or a snap-off click. A non-null URL after a
     * start command makes dumpCmdScript write the launch.
     */
    protected String        m_snapOffUrl = null;
    protected String        m_snapOffTitle = null;
    protected String        m_snapOffSubTitle = null;
    protected String        m_snapOffFrame = null;
    protected String        m_snapOffHelp = null;
    protected boolean       m_snapOffBypass = false;

    /**
     * Collaborators supplied from outside; setFile, the starts and the action lookups depend on
     * them being set.
     */
    protected ServletContext    m_context = null;
    protected MxLoginBean  m_loginBean = null;
    protected MxActionList      m_actionList = null;
    protected MxActionMgr       m_actionMgr = null;
    
    protected MxMenuView   m_manageMenu = null;

    /**
     * Request parameters set through the setters and reset by clearParams. m_szActionId is reused
     * as an action id, a URL or a time zone id, depending on the command.
     */
    protected String        m_szCmd;
    protected String        m_szWinId;
    protected String        m_szWinAction;
    protected int           m_nSize;
    protected String        m_szTitle;
    protected String        m_szSubTitle;
    protected String        m_szSearchId;
    protected String        m_szGroupId;
    protected String        m_szActionId;
    protected String        m_szParams;
    protected boolean       m_bInsidePortal;
    protected String        m_szTargetFrame;
    
    /**
     * Read only for its session id when a suffix is added to a snap-off frame name.
     */
    protected HttpServletRequest  m_request;
    
    /**
     * Initialised from the showFtw global setting in the constructor and changed by setShowFtw.
     */
    protected boolean               showFtw = false;
    
}
