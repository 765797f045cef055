/*
 * Holds the portal's actions loaded through MxActionXml and answers lookups on them by id, menu
 * path or trail-blazer id. m_actions is null until init runs, so init must come before the
 * lookups. On the first init of any instance it also stores the help mapper, task wizard and
 * startup page values in static fields read by the getStatic methods. It then applies the user's
 * own startup page setting to the STARTUP_PAGE action. MxActionList.populate calls init and then
 * addVisibleActions to put the visible actions into a menu tree.
 */
package com.hp.mx.portal.core;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxPortalRender;
import com.hp.mx.portal.ui.MxUserSettings;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class MxActionMgr
{
	public static final String ID_STARTUP_PAGE = "STARTUP_PAGE";
	public static final String ID_DEFAULT_ACTION = "DEFAULT_ACTION";

	protected static final String ID_HELP_MAPPER = "HELP_MAPPER";
	protected static final String ID_TASK_WIZARD = "TASK_WIZARD";

	protected MxActionXml m_actions = null;
	/**
	 * Static, so a single flag for all instances: the cached URLs and startup title are computed
	 * once in total.
	 */
	protected static boolean m_bFirstTime = true;
	protected Throwable m_exception = null;

	protected static String m_szStartupPageTitle = null;
	protected static boolean m_bStartupPageShowTitle = false;
	protected static MxAction m_actionDefault = null;

	public MxActionMgr()
	{
		// One shared placeholder action with id DEFAULT_ACTION, created by the first constructor
		// call.
		if( m_actionDefault == null )
		{
			m_actionDefault = new MxAction(); 
			m_actionDefault.setId( ID_DEFAULT_ACTION );
		}
	}

	/**
	 * Reloads the cached actions on every call, but the static URLs and startup title are computed
	 * only on the first call made by any instance.
	 */
	public synchronized void init( MxLoginBean loginBean )
	{
		m_actions = new MxActionXml(loginBean);
		m_actions.cacheActions();
		if( m_bFirstTime )
		{
			m_bFirstTime = false;

			// These run before initStartupPageUrl below, so the stored startup URL and title are
			// read before the user's setting is applied in this call.
			m_urlHelpMapper = getHelpMapperUrl(loginBean);
			m_urlTaskWizard = getTaskWizardUrl(loginBean);
			m_urlStartupPage = getStartupPageUrl(loginBean);

			m_szStartupPageTitle = getStartupPageTitle();
			m_bStartupPageShowTitle = getStartupPageShowTitle();
		}

		// If the user set the startup page, change
		initStartupPageUrl( loginBean );
	}
	public static MxAction getDefaultAction() { return m_actionDefault; }
	
	public synchronized void addVisibleActions( MxActionList actionList )
	{
		// Every action, visible or not, is bound to this manager; only visible ones are filed into
		// the tree via addRecursive.
		List list = m_actions.getActions();
		for( int i=0; i<list.size(); i++ )
		{
			MxAction action = (MxAction)list.get(i);

			action.setActionMgr( this );

			if( action.isVisible() )
				actionList.addRecursive( action );
		}
	}

	/**
	 * Returns the menu path of the first trail-blazer action with exactly this id, or null.
	 */
	public synchronized String getTrailBlazerMenuPath( String szId )
	{
		List list = m_actions.getActions();
		for( int i=0; i<list.size(); i++ )
		{
			MxAction action = (MxAction)list.get(i);
			if( action.isTrailBlazer() )
				if( action.getId().equals(szId) )
					return action.getMenuPath();
		}

		return null;
	}

	/**
	 * Exact, case-sensitive match on the whole menu path, in cached order; an empty list means
	 * nothing matched.
	 */
	public synchronized List getListFromMenuPath( String szMenuPath )
	{
		List listResult = new Vector();

		List list = m_actions.getActions();
		for( int i=0; i<list.size(); i++ )
		{
			MxAction action = (MxAction)list.get(i);
			if( action.getMenuPath().equals( szMenuPath ) )
				listResult.add( action );
		}

		return listResult;
	}
	
	public synchronized List getActionList()
	{
		return this.m_actions.getActions();
	}
	
	
	// Urls cached on the first init
	protected static String m_urlHelpMapper = null;
	public static String getStaticHelpMapperUrl() { return m_urlHelpMapper; }

	protected static String m_urlTaskWizard = null;
	public static String getStaticTaskWizardUrl( String szId )
	{
		// Need to add ?id= to this
		return MxPortalRender.addUrlParam( m_urlTaskWizard, "id=" + szId );
	}
	
	protected static String m_urlStartupPage = null;
	public static String getStaticStartupPageUrl() { return m_urlStartupPage; }

	public static String getStaticStartupPageTitle()
	{
		return m_szStartupPageTitle;
	}
	public static boolean getStaticStartupPageShowTitle() { return m_bStartupPageShowTitle; }

	/**
	 * Matches the id only, not the GUID, and only among the flat cached list; the first match
	 * wins.
	 */
	public synchronized MxAction getById( String id )
	{
		List list = m_actions.getActions();
		for( int i=0; i<list.size(); i++ )
		{
			MxAction action = (MxAction)list.get(i);
			if( action.getId().equals( id ) )
				return action;
		}

		return null;
	}

	public Throwable getException() { return m_exception; }
	public void setException( Throwable e ) { m_exception = e; }
	
	/**
	 * Like the other URL getters here, returns an empty string when its action is absent.
	 */
	public synchronized String getTaskWizardUrl( MxLoginBean loginBean )
	{
		MxAction action = getById(ID_TASK_WIZARD);
		if( action == null )
			return "";

		return action.getUrlMain(loginBean);
	}
	
	/**
	 * Copies the user's saved startup page onto the STARTUP_PAGE action. A saved title turns the
	 * title on and replaces it, while no saved title turns it off. Nothing changes when the action
	 * or the saved URL is missing.
	 */
	public synchronized void initStartupPageUrl( MxLoginBean loginBean )
	{
		MxAction action = getById(ID_STARTUP_PAGE);
		if( action != null )
		{
			MxUserSettings settings = new MxUserSettings( loginBean );
			String szStartupPage = settings.getStartupPageUrl();
			if( szStartupPage != null )
			{
				action.setUrlMain( szStartupPage );

				String szStartupTitle = settings.getStartupPageTitle();
				action.setShowTitle( (szStartupTitle != null) );
				if( szStartupTitle != null )
					action.setTitle( szStartupTitle );
			}
		}
	}
	
	public synchronized String getStartupPageUrl( MxLoginBean loginBean )
	{
		MxAction action = getById(ID_STARTUP_PAGE);
		if( action == null )
			return "";

		return action.getUrlMain(loginBean);
	}

	public synchronized String getStartupPageTitle()
	{
		MxAction action = getById(ID_STARTUP_PAGE);
		if( action == null )
			return "";

		return action.getTitleForWorkspace(null);
	}
	public synchronized boolean getStartupPageShowTitle()
	{
		MxAction action = getById(ID_STARTUP_PAGE);
		if( action == null )
			return false;

		return action.getShowTitle();
	}
	
	/**
	 * Writes a link for each action on the hidden-banner menu path, joined by a bar padded with
	 * non-breaking spaces. The URL is HTML-entity-encoded, and a target attribute is added only
	 * when a frame is set.
	 */
	public synchronized void dumpBannerLinks( JspWriter out, MxLoginBean loginBean ) throws IOException
	{
		List list = getListFromMenuPath(MENUPATH_BANNER);
		for( int i=0; i<list.size(); i++ )
		{
			if( i > 0 )
				out.println( "&nbsp;&nbsp;|&nbsp;" );

			MxAction action = (MxAction)list.get(i);

			String szTarget = "";
			if( action.getTargetFrame() != null )
				szTarget = " target='" + action.getTargetFrame() + "'";

			out.print( "<a href='" +
									MxHtmlUtil.encodeHtmlEntities( action.getUrlMain(loginBean) ) +
								"'" + szTarget + ">" +
									action.getName() +
								"</a>"
			);
		}
	}
	
	public static final String MENUPATH_BANNER = "hidden-banner";

	public synchronized String getHelpMapperUrl( MxLoginBean loginBean )
	{
		MxAction action = getById(ID_HELP_MAPPER);
		if( action == null )
			return "";

		return action.getUrlMain(loginBean);
	}

	public static final String MENUPATH_PLUGINS = "plug-ins";
}
