/*
 * Models one entry in the portal's tool menus, which either wraps a server-side tool or stands
 * alone as a portal action with its own values. When a tool is attached, most getters read its
 * client attributes or its localized wrapper, and the matching setters only fill fields that such
 * getters then ignore; otherwise they return those fields. Menu paths are split on '|', and a
 * "Logs" prefix is stored as a key that the action manager later turns into a localized path.
 * Web-launch tools move from pre-launch to post-launch when a runnable task is stored, and back
 * again on reset. Any exception held by the action manager turns every URL getter toward the tool
 * exception page.
 */
package com.hp.mx.portal.core;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxActionParamStringFacade;
import com.hp.mx.core.taskmanager.MxInvalidParamStringException;
import com.hp.mx.core.taskmanager.MxParameterizedString;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.toolmanager.MxCommandTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxWebLaunchTool;
import com.hp.mx.exceptions.MxUnsupportedAPIError;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxPortalRender;
import com.hp.mx.portal.ui.MxUserSettings;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public
class MxAction
implements Comparable
{
    // -----------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------
    protected static
    final
    String                              ROOT_TOOL_GROUP             = "Root Tools";

    protected static
    final
    String                              DEFAULT_TOOL_STRING         = "Tools";

    /**
     * Unkeyed actions use this largest int, so compareTo places them after every action that has
     * an explicit key.
     */
    public static
    final
    int                                 DEFAULT_SORT_KEY            = Integer.MAX_VALUE;

    // -----------------------------------------------------------------------
    // Static tool attributes
    // -----------------------------------------------------------------------
    public static
    final
    String                              ATTR_I18N                   =  "i18n-attrs";

    public static
    final
    String                              ATTR_MENU_PATH              = "menu-path";

    public static
    final
    String                              ATTR_TARGET_FRAME           = "target-frame";

    public static
    final
    String                              ATTR_INSERT_SEPARATOR       = "insert-separator";

    public static
    final
    String                              ATTR_SHOW_SELECTIONS        = "show-selections";

    public static
    final
    String                              ATTR_SHOW_SET_ASIDE         = "show-set-aside";

    public static
    final
    String                              ATTR_SHOW_SNAP_OFF          = "show-snap-off";

    public static
    final
    String                              ATTR_HELP_URL               = "help-url";

    public static
    final
    String                              ATTR_SET_ASIDE_HEIGHT       = "set-aside-height";

    public static
    final
    String                              ATTR_TOOLTIP                = "tooltip";

    public static
    final
    String                              ATTR_TITLE                  = "title";

    public static
    final
    String                              ATTR_SHOW_TITLE             = "show-title";

    public static
    final
    String                              ATTR_DESCRIPTION            = "description";

    public static
    final
    String                              ATTR_TOOL_ID                = "tool-id";

    public static
    final
    String                              ATTR_MENU_SORT_KEY          = "menu-sort-key";

    public static
    final
    String                              ATTR_TRAIL_BLAZER           = "trail-blazer";

    public static
    final
    String                              ATTR_SHOW_ELLIPSIS          = "show-ellipsis";

    public static
    final
    String                              ATTR_SYSTEM_PAGE            = "system-page-link-group-title";
    /**
     * The mere presence of this attribute stops bypassWizardIfPossible from skipping the wizard;
     * its value is never read.
     */
    public static
    final
    String                              ATTR_CPP_1                  = "custom-page-1";

    // -----------------------------------------------------------------------
    // Static data members
    // -----------------------------------------------------------------------
    protected static
    int                                 m_nAutoId                   = 1;

    // -----------------------------------------------------------------------
    // Data members - non-static
    // -----------------------------------------------------------------------
    protected
    MxTool                              m_tool                      = null;

    /**
     * Null means a web-launch tool is still before launch; once it is set, URLs come from the
     * launched task instead of the tool.
     */
    protected
    MxRunnableWebLaunchTask             m_runnableTask              = null;

    /**
     * Set to an empty list when the wizard is bypassed; otherwise filled by whoever calls
     * setWebLaunchSelections.
     */
    protected
    MxObjList                           m_selectList                = null;

    protected
    String                              m_szId                      = null;

    protected
    String                              m_szName                    = null;

    protected
    String                              m_szDescription             = null;

    protected
    String                              m_szUrlMain                 = null;

    protected
    String                              m_szUrlCurrent              = null;

    /**
     * Only plain actions use this value; a tool's group comes from its localized wrapper.
     */
    protected
    String                              m_szToolGroup               = ROOT_TOOL_GROUP;

    protected
    String                              m_szRevision                = null;

    protected
    String                              m_szFrame                   = null;

    protected
    int                                 m_nHeightSetAside           = 130;

    protected
    boolean                             m_bSeparateBefore           = false;

    protected
    boolean                             m_bSeparateAfter            = false;

    protected
    boolean                             m_bShowSelections           = false;

    protected
    String                              m_szHelpUrl                 = null;
        
    protected
    boolean                             m_bShowSetAside             = false;

    protected
    boolean                             m_bShowSnapOff              = false;

    protected
    String                              m_szMenuPath                = null;

    protected
    boolean                             m_bVisible                  = true;

    protected
    String                              m_szTooltip                 = null;

    protected
    String                              m_szTitle                   = null;

    protected
    boolean                             m_bShowTitle                = true;

    /**
     * Used only by plain actions; a tool with a menu-sort-key attribute ignores it.
     */
    protected
    int                                 m_nMenuSortKey              = Integer.MAX_VALUE;

    protected
    boolean                             m_bTrailBlazer              = false;

    protected
    boolean                             m_bShowEllipsis             = true;

    protected
    String                              m_szSystemPage              = null;

    protected
    MxTool_i18n                         m_i18nTool                  = null;

    /**
     * getUrlMain appends these to the main URL unless that URL held a "%y" token before
     * substitution.
     */
    protected
    String                              m_szUrlParams               = null;

    protected
    String                              m_szSubTitle                = null;

    /**
     * A non-null list marks this action as a submenu holder; isCascade and isShowEllipsis depend
     * on it.
     */
    protected
    MxActionList                        m_cascade                   = null;

    /**
     * Starts as the built-in default and is replaced with the localized text when the action is
     * built from a tool.
     */
    protected
    String                              m_szToolsString             = DEFAULT_TOOL_STRING;

    // -----------------------------------------------------------------------
    // Data members - static
    // -----------------------------------------------------------------------
    protected
    static
    Map                                 m_hashToolStrings           = new Hashtable();

    /**
     * Shared with other actions. Its stored exception redirects URL requests, and it resolves "@"
     * keys in menu paths; both are skipped while it is null.
     */
    protected MxActionMgr m_actionMgr = null;

    /**
     * Builds a submenu holder: the name is the last path item, so "Tools|Logs" gives "Logs". The
     * id is "X" plus the raw path's hash, which can be negative, for example "X-1234". The path
     * must be non-null because its hashCode is taken.
     */
    public
    MxAction(String szMenuPath , boolean bSorted , boolean bExpanded)
    {
        this.setName(getMenuTop(szMenuPath));
        this.setMenuPath(szMenuPath);
        this.setId("X"+szMenuPath.hashCode());
        m_cascade = new MxActionList();
        m_cascade.setSorted(bSorted);
        m_cascade.setExpanded(bExpanded);
    }
    
    /**
     * Each call takes the next number from the class-wide counter, so ids run "a1", "a2" and so on
     * in creation order.
     */
    public
    MxAction(String szName)
    {
    this.setName(szName);
    this.setId("a"+m_nAutoId++);
    }

    public
    MxAction()
    {
    this("");
    }

    /**
     * Chains to the no-argument constructor, so a tool action also uses up an auto id, although
     * getId reports the tool's id instead.
     */
    public
    MxAction(MxTool tool , Locale locale)
    {
        this();
        m_tool = tool;
        m_i18nTool = new MxTool_i18n(tool,locale);
        m_szToolsString = getToolsString(locale);
    }
    
    public void setActionMgr(MxActionMgr actionMgr) {
      m_actionMgr = actionMgr;
    }
    
    /*
    This method is used to check if an action represents a true
    (server-side) tool.
    This is useful for 'introspection' on the action when we 
    have a menu navigator view that contains both 'actions' and
    'tools'.  We need to know whether or not to go off and ask
    the server for stuff on this action.
    */
    public boolean isTrueTool()
    {
    return (m_tool != null);
    }

    /**
     * Caches the localized "tools-menu" text per locale in the class-wide map. Only the first call
     * for a locale loads the resource bundle, and "Tools" is the fallback when the key is missing.
     */
    protected
    static
    String getToolsString(Locale locale)
    {
        // l10n
    	String szTools = (String) m_hashToolStrings.get(locale);
        if(szTools == null)
        {
        	MxResourceBean rb = new MxResourceBean(locale,"MxPortal");
        	szTools = rb.get("tools-menu",DEFAULT_TOOL_STRING);
        	m_hashToolStrings.put(locale,szTools);
        }
        return(szTools);
    }
    
    public
    MxTool getMxTool(  )
    {
        return( m_tool );
    }

    public
    MxTool_i18n getMxTool_i18n(  )
    {
        return( m_i18nTool );
    }

    /**
     * Plain actions have no object id, so they return an empty string rather than null.
     */
    public
    String getGuid(  )
    {
        if(isTrueTool())
        return(m_tool.getObjectID().getGUID().toString());

        return( "" );
    }

    /**
     * For tools the id is the tool-id attribute if present, else the GUID, and m_szId is ignored;
     * plain actions return whatever was last set, possibly null.
     */
    public
    String getId(  )
    {
		if(isTrueTool())
		{
			// a tool may override its id through the tool-id attribute
			String szAlternateId = m_tool.getClientAttribute(ATTR_TOOL_ID);
			if (szAlternateId!=null)
				return(szAlternateId);
			
			return(getGuid());
		}

        return(m_szId);
    }
    
    public
    void setId(String szId)
    {
        m_szId = szId;
    }

    public
    boolean isDefault(  )
    {
        return( getId(  ).equals( "DEFAULT_ACTION" ) );
    }

    public
    String getName(  )
    {
        if(isTrueTool())
        return(m_i18nTool.getName());

        return(m_szName);
    }

    public
    void setName(String szName)
    {
        m_szName = szName;
    }

    public
    String getDescription(  )
    {
        if(isTrueTool())
        return(m_i18nTool.getDescription());

        return(m_szDescription);
    }

    public
    void setDescription(String szDescription)
    {
        m_szDescription = szDescription;
    }

    /*
    This method gets a title more suitable for a PAGE
    than a MENU.
    Specifically, we get the title if set, if not then name,
    then if it ends in "..." we strip the "..."
    because "..." is a convention for a menu, not
    a page or view title.
    */
    public
    String getTitleForWorkspace(MxLoginBean loginBean)
    {
        // Tries the title first and the name second, then drops one trailing "...":
        // "Properties..." gives "Properties". At least one of the two must be non-null, or
        // endsWith fails.
        String s = getTitle(loginBean);
        if(s == null)
        {
        s = getName();
        }
        if(s.endsWith("..."))
        {
        s = s.substring(0,s.length() - 3);
        }
    return(s);
    }

    /*
    This method gets the name, ensuring that it ends in "..." when
    ellipses are shown, so that we are consistent from menu to menu
    if this action shows up in more than one menu.
    */
    public String getNameForToolsMenu()
    {
        // Adds "..." only when it is missing, so "Run" and "Run..." both give "Run...". Cascades
        // never get one, because isShowEllipsis returns false for them.
        String s = getName();
		if(isShowEllipsis())
		{
			if(!s.endsWith("..."))
			{
			s = s + "...";
			}
		}
		
		return(s);
    }

    public
    String getToolGroup(  )
    {
        if(isTrueTool())
        return(m_i18nTool.getToolGroup());

        return( m_szToolGroup );
    }

    public
    void setToolGroup(String szGroup)
    {
        m_szToolGroup = szGroup;
    }

    /*
	An empty menu path falls back to "<Tools>|<tool group>".
	A menu path starting with '@' names a key (up to the first '|')
	that is replaced by the action manager's trail blazer menu path
	for that key, e.g.
		@MENU_PATH_LOGS|Name
	*/

    public
    String getMenuPath(  )
    {
		// For a tool, the localized path replaces m_szMenuPath even when it is empty. That path is
		// not run through convertMenuPath, so only a tool path that already begins with '@' is
		// substituted.
		String szPath = m_szMenuPath;
		if(isTrueTool())
		szPath = m_i18nTool.getMenuPath();
        if(szPath == null || szPath.length() == 0)
        {
        szPath = m_szToolsString + "|" + getToolGroup();
        }
        else
        {
			// attempt to substitute localized menu path
			// if the menu path starts with @, then the key is
			// looked up through the action manager.
			if(m_actionMgr != null)
			{
				if(szPath.charAt(0) == '@')
				{
					// @MENU_PATH_LOGS
					int iSep = szPath.indexOf('|');
					String szSubst;
					if(iSep < 0)
					{
						szSubst = szPath.substring(1).trim();
					}
					else
					{
						szSubst = szPath.substring(1,iSep).trim();
					}
					// If the manager has no path for the key, the '@' text is returned unchanged.
					String szTrail = m_actionMgr.getTrailBlazerMenuPath(szSubst);
					if(szTrail != null)
					{
						// replaceFirst treats its first argument as a regular expression, so the
						// key is matched as a pattern at its first occurrence. If the manager
						// returns "A|B", then "@MENU_PATH_LOGS|Name" becomes "A|B|Name".
						szPath = szPath.replaceFirst( "@" + szSubst , szTrail);
					}
				}
			}
        }
        return szPath;
    }
    
    public void setMenuPath(String szMenuPath)
    {
        m_szMenuPath = convertMenuPath(szMenuPath);
    }
    
    public static
    String convertMenuPath(String szMenuPath)
    {
    if(szMenuPath == null) return(null);
    
    // protect against english/japanese changes - put in key
    // to look up at runtime per locale.
    String logs_en = "Logs";
    String logs_ja = "\u30ed\u30b0";
    String logs_new = "@MENU_PATH_LOGS";
    
    if(szMenuPath.equals(logs_en) || 
        szMenuPath.startsWith(logs_en + "|"))
    {
		szMenuPath = szMenuPath.replaceFirst( logs_en , logs_new);
    }
    else if(
        szMenuPath.equals(logs_ja) || 
        szMenuPath.startsWith(logs_ja + "|"))
    {
		szMenuPath = szMenuPath.replaceFirst( logs_ja , logs_new);
    }
    return(szMenuPath);
    }

    public String[] getMenuPathArray()
    {
    return(parseMenuPath(getMenuPath()));
    }
    
    public void setUrlParams(String szParams)
    {
        m_szUrlParams = szParams;
    }

    /**
     * StringTokenizer skips empty items, so "A||B" gives two entries. Each item is trimmed, so "A|
     * |B" keeps a middle entry of "". A null path gives null, not an empty array.
     */
    protected
    static
    String[] parseMenuPath(String szMenuPath)
    {
        if(szMenuPath == null) return(null);

        StringTokenizer st = new StringTokenizer(szMenuPath,"|");
        String szMenuItems[] = new String[st.countTokens()];
        int i = 0;
        while(st.hasMoreTokens())
        {
            szMenuItems[i++] = st.nextToken().trim();
        }
        return(szMenuItems);
    }
    
    
    /**
     * Returns the last item: "Tools|Logs|Event" gives "Event". A null path, or one with no items,
     * gives "".
     */
    public
    static
    String getMenuTop(String szMenuPath)
    {
        String szItems[] = parseMenuPath(szMenuPath);
        if(szItems == null || szItems.length == 0)
        return("");
        
        return(szItems[szItems.length-1]);
    }

    /**
     * Joins items 0 through n, so n=1 on "A|B|C" gives "A|B". A negative n gives "", and an n past
     * the end gives the whole trimmed path. The path must be non-null, because the parsed array is
     * used directly.
     */
    public
    static
    String getMenuSubset(int n,String szMenuPath)
    {
        // joins the first n+1 items of the menu path
        String szItems[] = parseMenuPath(szMenuPath);
        StringBuffer sbResult = new StringBuffer();
        for(int i=0;i<=n && i<szItems.length;i++)
        {
            if(i > 0)
            sbResult.append("|");
            sbResult.append(szItems[i]);
        }
        return(sbResult.toString());
    }

    public
    String getTargetFrame(  )
    {
        if(isTrueTool())
        return(m_tool.getClientAttribute(ATTR_TARGET_FRAME));

        return( m_szFrame );
    }

    public
    void setTargetFrame(String szFrame)
    {
        m_szFrame = szFrame;
    }

    /**
     * For tools, an attribute that will not parse gives 130, not the field's value; only a missing
     * attribute falls through to m_nHeightSetAside.
     */
    public
    int getHeightSetAside(  )
    {
        if(isTrueTool())
        {
        String attr = m_tool.getClientAttribute(ATTR_SET_ASIDE_HEIGHT);
        if(attr != null)
        {
            int n = 130;
            try
            {
            n = Integer.parseInt(attr);
            }
            catch(Exception exc) {}
            return(n);
        }
        }

        return( m_nHeightSetAside );
    }

    public
    void setHeightSetAside(int nHeightSetAside)
    {
        m_nHeightSetAside = nHeightSetAside;
    }

    /**
     * For tools only the exact, case-sensitive values "true" or "before" give true, and the field
     * is ignored.
     */
    public
    boolean getSeparated(  )
    {
        if(isTrueTool())
        {
        String attr = m_tool.getClientAttribute(ATTR_INSERT_SEPARATOR);
        if(attr != null
            &&
            attr.equals(Boolean.TRUE.toString()) )
        {
            return( true );
        }
        else if(attr != null && attr.equals("before"))
        {
            return( true );
        }
        else
        {
            return(false);
        }
        
        }

        return( m_bSeparateBefore );
    }

    public
    void setSeparated(boolean bSeparated)
    {
        m_bSeparateBefore = bSeparated;
    }
    
    /**
     * For tools only the exact value "after" gives true, so "true" marks a separator before but
     * never after.
     */
    public
    boolean getSeparatedAfter(  )
    {
        if(isTrueTool())
        {
        String attr = m_tool.getClientAttribute(ATTR_INSERT_SEPARATOR);
        if(attr != null && attr.equals("after"))
        {
            return( true );
        }
        else
        {
            return( false );
        }
        }

        return( m_bSeparateAfter );
    }

    public
    void setSeparatedAfter(boolean bSeparated)
    {
        m_bSeparateAfter = bSeparated;
    }

    /*
    This gets the show-selections true/false attribute.
    */
    public
    boolean getShowSelections(  )
    {
        // Command tools show selections by default. The attribute can only switch this on, so
        // "false" does not hide selections for a command tool.
        if(isTrueTool())
        {
        boolean bShow = (m_tool instanceof MxCommandTool);
        String attr = m_tool.getClientAttribute(ATTR_SHOW_SELECTIONS);
        if(attr != null
            &&
            attr.equals(Boolean.TRUE.toString()) )
            {
            bShow = true;
            }
        return(bShow);
        }

        return( m_bShowSelections );
    }

    /*
    This sets the show-selections true/false attribute.
    */
    public
    void setShowSelections(boolean bShowSelections)
    {
        m_bShowSelections = bShowSelections;
    }

    public
    String getHelpUrl(  )
    {
        if(isTrueTool())
        return(m_i18nTool.getHelpUrl());

        return( m_szHelpUrl );
    }

    public
    void setHelpUrl(String szHelpUrl)
    {
        m_szHelpUrl = szHelpUrl;
    }

    public
    boolean hasHelpUrl(  )
    {
        return( getHelpUrl(  ) != null );
    }

    /**
     * Tools report their own visibility, and setVisible has no effect on them.
     */
    public boolean isVisible()
    {
    if(isTrueTool())
    {
        return(m_tool.getVisible());
    }
    return(m_bVisible);
    }

    public void setVisible(boolean bVisible)
    {
        m_bVisible = bVisible;
    }

    /**
     * A present but unparseable attribute gives DEFAULT_SORT_KEY, putting the tool last, rather
     * than falling back to the field.
     */
    public int getMenuSortKey()
    {
    if(isTrueTool())
    {
        String attr = m_tool.getClientAttribute(ATTR_MENU_SORT_KEY);
        if(attr != null)
        {
            int n = MxAction.DEFAULT_SORT_KEY;
            try
            {
            n = Integer.parseInt(attr);
            }
            catch(Exception exc) {}
            return(n);
        }
    }
    return( m_nMenuSortKey );
    }

    public void setMenuSortKey(int n)
    {
        m_nMenuSortKey = n;
    }

    /**
     * Only the exact string "true" counts; a missing or other value gives false for tools.
     */
    public boolean isTrailBlazer()
    {
    if(isTrueTool())
    {
        boolean bBlaze = false;
        String attr = m_tool.getClientAttribute(ATTR_TRAIL_BLAZER);
        if(attr!= null
        &&
        attr.equals(Boolean.TRUE.toString()))
        {
        bBlaze = true;
        }
        return(bBlaze);
    }
    return( m_bTrailBlazer );
    }

    public void setTrailBlazer(boolean bTrailBlazer)
    {
        m_bTrailBlazer = bTrailBlazer;
    }

    /**
     * The cascade check comes first, so a submenu never shows "..." whatever its attribute says. A
     * present attribute decides exactly; a missing one falls back to the field, whose default is
     * true.
     */
    public boolean isShowEllipsis()
    {
        if(isCascade())
        return(false);

        if(isTrueTool())
        {
            String attr = m_tool.getClientAttribute(ATTR_SHOW_ELLIPSIS);
            if(attr != null)
            {
            return(attr.equals(Boolean.TRUE.toString()));
            }
        }

        return( m_bShowEllipsis );
    }

    public void setShowEllipsis(boolean bShowEllips)
    {
        m_bShowEllipsis = bShowEllips;
    }

    public MxActionList getCascade()
    {
        return(m_cascade);
    }

    public void setCascade(MxActionList cascade)
    {
        m_cascade = cascade;
    }

    public boolean isCascade()
    {
        return(m_cascade != null);
    }

    /**
     * True when every entry is itself a cascade that is empty by the same test, checked
     * recursively. A cascade with no entries is empty, and a non-cascade never is.
     */
    public boolean isEmptyCascade()
    {
    if(!isCascade()) return(false);
    MxActionList list = getCascade();
    for(int i=0;i<list.size();i++)
    {
    MxAction action = list.get(i);
    if(!action.isCascade()) return(false);
    if(!action.isEmptyCascade()) return(false);
    }
    return(true);
    }


    public
    boolean hasSetAsideUrl(  )
    {

        // True only for a web-launch tool whose small URL is neither null nor "".
        if(isWebLaunch())
        {
            String s = ((MxWebLaunchTool) m_tool).getSmallURL(  );
            return( (s != null) && !s.equals( "" ) );
        }
        else
        {
            return( false );
        }
    }

    public
    boolean getShowSetAside(  )
    {
        // Having a set-aside URL forces true before the attribute is read. Otherwise tools need
        // the exact "true" attribute.
        if(hasSetAsideUrl(  )) return(true);

        if(isTrueTool())
        {
        String attr = m_tool.getClientAttribute(ATTR_SHOW_SET_ASIDE);
        if(attr != null
            &&
            attr.equals(Boolean.TRUE.toString()) )
        {
            return(true);
        }
        
        return(false);

        }

        return( m_bShowSetAside );
    }

    public
    void setShowSetAside(boolean bShowSetAside)
    {
        m_bShowSetAside = bShowSetAside;
    }

    public
    boolean getShowSnapOff(  )
    {
        if(isTrueTool())
        {
        String attr = m_tool.getClientAttribute(ATTR_SHOW_SNAP_OFF);
        if(attr != null
            &&
            attr.equals(Boolean.TRUE.toString()) )
        {
            return( true );
        }
        else
        {
            return( false );
        }
        }

        return( m_bShowSnapOff );
    }

    public
    void setShowSnapOff(boolean bShowSnapOff)
    {
        m_bShowSnapOff = bShowSnapOff;
    }

    /**
     * For example, a tool with a target frame and no show-title attribute hides its title, while
     * the same tool without a target frame shows it.
     */
    public
    boolean getShowTitle(  )
    {
        if(isTrueTool())
        {
        if(getTargetFrame() != null)
        {
            // explicit target frame: title hidden unless requested
            String attr = m_tool.getClientAttribute(ATTR_SHOW_TITLE);
            if(attr != null
            &&
            attr.equals(Boolean.TRUE.toString()) )
            {
            return( true );
            }
            else
            {
            return( false );
            }
        }
        else
        {
            // no target frame: title shown unless disabled
            String attr = m_tool.getClientAttribute(ATTR_SHOW_TITLE);
            if(attr != null
            &&
            attr.equals(Boolean.FALSE.toString()) )
            {
            return( false );
            }
            else
            {
            return( true );
            }
        }
        }

        return( m_bShowTitle );
    }

    public
    void setShowTitle(boolean bShowTitle)
    {
        m_bShowTitle = bShowTitle;
    }

    public
    String getTitle( MxLoginBean loginBean )
    {
        if(isTrueTool())
        return(m_i18nTool.getTitle());
        // Only plain actions with the id "STARTUP_PAGE" get their title translated through the
        // user settings, and only when a login bean is given.
        if(loginBean != null && getId().equals( "STARTUP_PAGE" ))
        {
            return MxUserSettings.translateTitle(loginBean, m_szTitle);
        }
        return( m_szTitle );
    }

    public
    void setTitle(String szTitle)
    {
        m_szTitle = szTitle;
    }

    public
    String getSubTitle()
    {
        return(m_szSubTitle);
    }

    public
    void setSubTitle(String szSubTitle)
    {
        m_szSubTitle = szSubTitle;
    }

    public String getTooltip()
    {
    if(isTrueTool())
    return(m_i18nTool.getTooltip());

    return( m_szTooltip );
    }

    public void setTooltip(String szTooltip)
    {
        m_szTooltip = szTooltip;
    }

    public
    String getSystemPageLinkGroupTitle(  )
    {
        if(isTrueTool())
        return(m_i18nTool.getSystemPageLinkGroupTitle());

        return( m_szSystemPage );
    }

    public
    void setSystemPageLinkGroupTitle(String szSystemPage)
    {
        m_szSystemPage = szSystemPage;
    }
    
    // -----------------------------------------------------------------------
    // Web Launch specific
    // -----------------------------------------------------------------------
    public
    boolean isWebLaunch(  )
    {
        if(!isTrueTool())
        return(false);

        if(m_tool instanceof MxWebLaunchTool)
        {
            return( true );
        }
        else
        {
            return( false );
        }
    }
    
    public void setWebLaunchSelections(MxObjList selectList)
    {
        m_selectList = selectList;
    }

    public MxObjList getWebLaunchSelections()
    {
        return(m_selectList);
    }

    /**
     * Launches straight away only for a not-yet-launched web tool that takes no targets or
     * parameters, has no custom-page-1 attribute, and whose default target is CMS; an empty
     * default counts as CMS. It returns true even when the launch throws, because that failure
     * then shows through the manager's stored exception.
     */
    public boolean bypassWizardIfPossible(MxLoginBean loginBean)
    {
        if(isWebLaunch() && isWebPreLaunch())
        {
            if(m_tool.getAcceptsTargets()) return(false);
            if(m_tool.getParameters().length > 0) return(false);
            if(m_tool.getClientAttribute(ATTR_CPP_1) != null) return(false);

            String szDefaultTarget = m_tool.getDefaultTarget();
            if(szDefaultTarget == null || szDefaultTarget.equals(""))
                szDefaultTarget = "CMS";
    
            if(!szDefaultTarget.equals("CMS")) return(false);
    
            MxNode cmsNode = loginBean.getCmsNode();
            if(cmsNode == null) return(false);
    
            // The empty selection list records that no targets were chosen; the CMS node is added
            // to the task as its only target.
            setWebLaunchSelections(new MxObjList());
            MxWebLaunchTool tool = (MxWebLaunchTool) m_tool;
            MxRunnableWebLaunchTask runnableTask = new MxRunnableWebLaunchTask(tool);
            runnableTask.addRawTarget(cmsNode.getObjectID());
            setRunnableWebLaunchTask(loginBean,runnableTask);
            return(true);
        }
        return(false);
    }

    /**
     * Clears any earlier exception first, so a previous failure does not outlive a new attempt.
     */
    public void setRunnableWebLaunchTask(MxLoginBean loginBean,MxRunnableWebLaunchTask runnableTask)
    {
        if(m_actionMgr != null)
            m_actionMgr.setException(null);
        try
        {
            m_runnableTask = loginBean.getMxWebLauncher().runWebLaunchTaskEx(runnableTask);
        }
        catch(Throwable e)
        {
            loginBean.getSessionLog().log(e);
            // On failure the task stays null, so the action remains pre-launch and can be launched
            // again.
            m_runnableTask = null;
            if(m_actionMgr != null)
            {
                // the stored exception makes the following URL requests
                // point at the tool exception page.
                m_actionMgr.setException(e);
            }
        }
    }

    /**
     * Returns the action to pre-launch and clears the shared exception, so the URL getters stop
     * pointing at the exception page.
     */
    public void resetRunnableWebLaunchTask()
    {
    // must call when reusing the tool for a subsequent launch
    // in this same session
    m_runnableTask = null;
    if(m_actionMgr != null) 
        m_actionMgr.setException(null);
    }
    
    public boolean isWebPreLaunch()
    {
        if(isWebLaunch())
        return(m_runnableTask == null);

        return(false);
    }

    public boolean isWebPostLaunch()
    {
        if(isWebLaunch())
        return(m_runnableTask != null);

        return(false);
    }

    /**
     * True for a web tool that is not yet launched and for any non-web tool; false for plain
     * actions and for launched web tools. In every case it is the exact opposite of
     * isPostLaunchOrAction.
     */
    public boolean isPreLaunchOrCli()
    {
    // prior to launch of an object
        if(isWebPreLaunch()) return(true);
        if(isTrueTool()) return(!isWebLaunch());
        return(false);
    }

    public boolean isPostLaunchOrAction()
    {
    // after launch of an object, or not an object
    // if false, the object must be launched
		if(isWebPostLaunch()) return(true);
		return(!isTrueTool());
    }

    /**
     * A stored exception wins over everything else. Tools use the wizard URL before launch and the
     * task's main URL after it. If a lookup throws, the error is logged and the URL stays at
     * m_szUrlMain.
     */
    public String getUrlMain(MxLoginBean loginBean)
    {
        if(m_actionMgr != null)
        {
            if(m_actionMgr.getException() != null)
            return("/mxportal/home/MxToolException.jsp?id=" + getId());
        }
        String szUrl = m_szUrlMain;
        try
        {
        if(isTrueTool())
        {
            if(isWebLaunch()) 
            {
                if(isWebPreLaunch())
                {
                    // pre-launch, just get main web launcher URL from main action manager
                    szUrl = MxActionMgr.getStaticTaskWizardUrl(getGuid());
                }
                else
                {
                    szUrl = m_runnableTask.getMainURL(1);
                }
            }
            else
            {
            // simple string manipulation
            szUrl = MxActionMgr.getStaticTaskWizardUrl(getGuid());
            }
        }
        }
        catch(Throwable e)
        {
        loginBean.getSessionLog().log(e);
        }
        
        // Only set for plain actions whose URL contains "%y". It stops m_szUrlParams from being
        // appended to the expanded URL.
        boolean hasSSSOToken = false;
        
        if(szUrl != null)
        {
        if(!isTrueTool())
        {
        // Substitution runs only for plain actions whose URL contains '%'; tool URLs are never
        // expanded here.
        if (szUrl.indexOf('%')>=0)
        {
            hasSSSOToken = szUrl.indexOf("%y") >= 0;
            szUrl = substituteParameters(loginBean, szUrl);
        }
        }
        }
        
        if(m_szUrlParams != null && !m_szUrlParams.equals("") && !hasSSSOToken)
        {
        szUrl = MxPortalRender.addUrlParam(szUrl,m_szUrlParams);
        }
        
        return(szUrl);
    }
    
    
    /**
     * Expands the '%' tokens against this action and the logged-in user. On either failure it logs
     * the raw URL, stores the error in the action manager, and returns the exception page, so
     * later URL requests also go there.
     */
    private String substituteParameters(MxLoginBean loginBean, String szUrl)
    {
        MxActionParamStringFacade facade;
        facade = new MxActionParamStringFacade(this, loginBean.getMxUser().getObjectID());
        MxParameterizedString paramString = new MxParameterizedString( szUrl );
        try
        {
            szUrl = paramString.getExpandedValue( facade );
        }
        catch(MxInvalidParamStringException ex)
        {
            loginBean.getSessionLog().log(szUrl);
            loginBean.getSessionLog().log(ex);
            if(m_actionMgr != null)
                m_actionMgr.setException(ex);

            return("/mxportal/home/MxToolException.jsp?id=" + getId());
        }
        catch(MxUnsupportedAPIError err)
        {
            loginBean.getSessionLog().log(szUrl);
            loginBean.getSessionLog().log(err);
            if(m_actionMgr != null)
                m_actionMgr.setException(err);

            return("/mxportal/home/MxToolException.jsp?id=" + getId());
        }
        return szUrl;
    }
    
    public
    void setUrlMain(String szUrl)
    {
        m_szUrlMain = szUrl;
    }

    /**
     * Only web-launch tools supply their own current URL: the tool's before launch, the task's
     * after it. A null or empty result falls back to getUrlMain, which also adds the URL params.
     */
    public
    String getUrlCurrent(MxLoginBean loginBean)
    {
        if(m_actionMgr != null)
        {
            if(m_actionMgr.getException() != null)
            return("/mxportal/home/MxToolException.jsp?id=" + getId());
        }
        String szUrl = m_szUrlCurrent;
        try
        {
        if(isWebLaunch()) 
        {
            if(isWebPreLaunch())
                szUrl = ((MxWebLaunchTool) m_tool).getCurrentURL(  );
            else
                szUrl = m_runnableTask.getCurrentURL(  );
        }
        }
        catch(Throwable e)
        {
        loginBean.getSessionLog().log(e);
        }
        
        if((szUrl == null) || szUrl.equals( "" ))
        {
            szUrl = getUrlMain(loginBean);
        }
        return( szUrl );
    }

    public
    void setUrlCurrent(String szUrl)
    {
        m_szUrlCurrent = szUrl;
    }

    /**
     * There is no stored set-aside URL, so anything other than a web-launch tool always ends up
     * with the main URL.
     */
    public
    String getUrlSetAside(MxLoginBean loginBean)
    {
        if(m_actionMgr != null)
        {
            if(m_actionMgr.getException() != null)
            return("/mxportal/home/MxToolException.jsp?id=" + getId());
        }
        String szUrl = null;
        try
        {
        if(isWebLaunch()) 
        {
            if(isWebPreLaunch())
            szUrl = ((MxWebLaunchTool) m_tool).getSmallURL(  );
            else
              szUrl = m_runnableTask.getSmallURL(  );
        }
        }
        catch(Throwable e)
        {
        loginBean.getSessionLog().log(e);
        }
        
        if((szUrl == null) || szUrl.equals( "" ))
        {
            szUrl = getUrlMain(loginBean);
        }
        return( szUrl );
    }
    
    public
    String getScriptToLaunch(  )
    {
    // Plain actions have an empty GUID, which gives "MxPortalWorkspaceTransfer('');".
    return("MxPortalWorkspaceTransfer('" + getGuid(  ) + "');");
    }

    public
    String getRevision(  )
    {
        return( m_szRevision );
    }

    public
    void setRevision(String szRevision)
    {
        m_szRevision = szRevision;
    }

    /**
     * Orders by sort key first, then by name ignoring case. Keys 5 and MAX_VALUE give -1, and
     * equal keys with "alpha" and "Beta" give a negative result. The argument must be an MxAction,
     * or the cast fails.
     */
    public int compareTo(Object o)
    {
        MxAction action = (MxAction) o;
        if(getMenuSortKey() < action.getMenuSortKey())
        return(-1);
        if(getMenuSortKey() > action.getMenuSortKey())
        return(1);
        return(getName().compareToIgnoreCase(action.getName()));
    }

}
